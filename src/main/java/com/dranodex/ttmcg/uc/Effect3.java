/*
 * A frame-table sprite effect like Effect2, driven by Data.eff3Frm. create also stores
 * defaultScale so that looping ids can return to their start size. Run picks per-id growth, fade
 * or loop rules. draw always uses plain scaled drawing.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Effect3{
	Bitmap[] imgs;
	Monster owner;
	int[] frame;
	int curFrm;
	int frmCnt;
	int effX,effY,alphaV,fireFrm;
	int refX,refY,mvX,mvY,boomCnt;
	float scaleV,defaultScale;
	byte id;
	byte type;
	boolean live;
	boolean dir_right;
	GameCanvas gc;
	
	public Effect3(Bitmap[] image){
		imgs = image;
		live = false;
	}
	
	public void create(int x,int y,byte eId,float scaleValue,Monster mon){
		live = true;
		frmCnt = 0;
		effX = x;effY = y;
		frame = Data.eff3Frm[eId];
		id = eId;
		alphaV = 250;
		scaleV = scaleValue;
		defaultScale = scaleValue;
		owner = mon;
	}
	public void move(int x,int y){
		effX += x;effY += y;
	}
	public void Run(){
		// frmCnt is incremented before it is read, so frame[0] is skipped and the table needs at
		// least two entries.
		frmCnt++;
		curFrm = frame[frmCnt];
		if(id==0){
			if(frmCnt>=frame.length-1){
				live = false;
			}
			else{
				// The effect grows by a fifth of its start size on steps 1-3, so a start scale of
				// 1.0 reaches 1.6.
				if(frmCnt<4) scaleV += defaultScale/5;
				else alphaV -= 20;
			}
		}
		else if(id==1 || id==4){
			// follows the monster and pulses in a loop
			if(owner!=null) effX = owner.getX();
			// Example with a table of 20 entries: steps 1-9 drop alpha to 160, steps 10-18 bring
			// it back to 250, and step 19 resets, so the effect pulses until it is stopped from
			// outside Run.
			if(frmCnt>=frame.length-1){
				frmCnt = 0;
				alphaV = 250;
				scaleV = defaultScale;
			}
			else if(frmCnt<frame.length/2){
				alphaV -= 10;
				scaleV -= 0.01f;
			}
			else{
				alphaV += 10;
				scaleV += 0.01f;
			}
		}
		else if(id==2 || id==3){
			if(frmCnt>=frame.length-1){
				live = false;
			}
			else{
				// This branch never changes the scale, only the alpha, after step 4.
				if(frmCnt>4) alphaV -= 10;
			}
		}
		else if(id==6){
			if(frmCnt>=frame.length-1){
				live = false;
			}
			else{
				if(frmCnt<3) scaleV += 0.4f;
				else if(frmCnt>10){
					scaleV -= 0.005f;
					alphaV -= 10;
				}
			}
		}
		else if(id==11){
			if(frmCnt>=frame.length-1){
				live = false;
			}
			else{
				if(frmCnt<3) scaleV += 0.2f;
				else if(frmCnt>5){
					scaleV -= 0.01f;
					alphaV -= 20;
				}
			}
		}
		else if(id==9 || id==10){
			if(frmCnt>=frame.length-1){
				live = false;
			}
			else{
				if(frmCnt<3) scaleV += 0.4f;
				else if(frmCnt>10){
					scaleV -= 0.01f;
					alphaV -= 20;
				}
			}
		}
		else if(id==5 || id==7 || id==8){
			if(frmCnt>=frame.length-1){
				live = false;
			}
			else{
				if(frmCnt<3) scaleV += 0.4f;
				else if(frmCnt>10){
					scaleV -= 0.01f;
					alphaV -= 20;
				}
			}
		}
		else{
			// Any other id fades by 10 per step and restarts at alpha 200 when it wraps, and this
			// branch never sets live to false.
			alphaV -= 10;
			if(frmCnt>=frame.length-1){
				frmCnt = 0;
				alphaV = 200;
			}
		}
	}
	
	public void draw(Canvas g){
		if(live){
			// curFrm comes from the most recent Run.
			MDraw.drawScaleImage(g, effX, effY, imgs[curFrm], scaleV, alphaV);
		}
	}
	
	public void destroy(){
		if(imgs != null){
			for(int i=0;i<imgs.length;i++){
				imgs[i].recycle();
			}
		}
		imgs = null;
	}
}
