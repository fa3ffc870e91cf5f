/*
 * A one-shot or looping sprite effect, kept for reuse. create arms it with a position, a frame
 * table from Data.eff2Frm, a start scale and an optional Monster to follow. Run advances one step
 * per call and changes scale and alpha according to the effect id. draw renders the frame chosen
 * by the last Run, rotated or scaled depending on the id. Run must follow create before the first
 * draw, because only Run sets curFrm.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Effect2{
	Bitmap[] imgs;
	Monster owner;
	int[] frame;
	int curFrm;
	int frmCnt;
	int effX,effY,alphaV,fireFrm;
	int refX,refY,mvX,mvY,boomCnt;
	float scaleV;
	byte id;
	byte type;
	boolean live;
	boolean dir_right;
	GameCanvas gc;
	
	public Effect2(Bitmap[] image){
		imgs = image;
		live = false;
	}
	
	public void create(int x,int y,byte eId,float scaleValue,Monster mon){
		live = true;
		frmCnt = 0;
		effX = x;effY = y;
		frame = Data.eff2Frm[eId];
		id = eId;
		alphaV = 250;
		scaleV = scaleValue;
		owner = mon;
	}
	public void move(int x,int y){
		effX += x;effY += y;
	}
	public void Run(){
		// The frame is read before frmCnt is incremented, so the first call shows frame[0]. The
		// effect dies on the call where frmCnt reaches frame.length-1, so with 10 entries only
		// frame[0] to frame[7] are ever drawn.
		curFrm = frame[frmCnt];
		frmCnt++;
		if(frmCnt >= frame.length-1){
			live = false;
		}
		else{
			// Only x tracks the owner, so the effect stays at its own height.
			if(owner!=null) effX = owner.getX();
			// Ids 0-2 grow by 0.1 for the first three steps, then shrink slightly and fade by 20
			// per step.
			if(id==0 || id==1 || id==2){
				if(frmCnt<4) scaleV += 0.1f;
				else {
					scaleV -= 0.02f;
					alphaV -= 20;
				}
			}
			else if(id==13){
				if(frmCnt<6) scaleV += 0.1f;
				else alphaV -= 15;
			}
			else if(id==4){
				// For four steps the effect grows by 0.5 and rises 40 px each time. It then fades
				// by 30 per step, so from 250 it dies on the ninth fading step.
				if(frmCnt<4){
					scaleV += 0.5f;
					move(0, -40);
				}
				else {
					scaleV -= 0.02f;
					alphaV -= 30;
				}
				if(alphaV<=0) live = false;
			}
			else if(id==6){
				// 250 minus 40 per step ends the effect on the seventh step, at -30.
				alphaV-=40;
				scaleV += 0.1f;
				if(alphaV<=0) live = false;
			}
			else if(id==11){
				alphaV-=40;
				scaleV += 0.1f;
				if(alphaV<=0) live = false;
			}
			// This is a second, independent chain, so id 1 also gets this extra scale and alpha
			// change on top of the first chain.
			if(id==10){
				scaleV -= 0.05f;
				alphaV -= 10;
			}
			else if(id==1){
				scaleV += 0.05f;
				alphaV -= 10;
			}
			else if(id==5){
			}
			else if(id==7){
				scaleV += 0.1f;
				alphaV -= 10;
			}
			else if(id==8){
				alphaV -= 10;
				scaleV -= 0.05f;
			}
			else if(id==9){
				if(frmCnt<5) scaleV += 0.4f;
				else {
					scaleV -= 0.02f;
					alphaV -= 7;
				}
			}
			else if(id==10){
				scaleV -= 0.05f;
				alphaV -= 10;
			}
			else if(id==12){
				scaleV += 0.01f;
				alphaV -= 20;
				move(0, -10);
			}
			else if(id==14){
				// The reset happens at frame.length-2, before the end check above can reach
				// length-1. Run therefore never ends id 14: alpha dips by 10 per step, then climbs
				// back, and the cycle repeats.
				if(frmCnt>=frame.length-2){
					alphaV = 250;
					frmCnt = 0;
				}
				else if(frmCnt<5) alphaV -= 10;
				else alphaV += 10;
			}
		}
	}
	
	public void draw(Canvas g){
		if(live){
			// The angle-like argument grows with frmCnt, so the sprite turns further as frames
			// advance.
			if(id==11 || id==6)
				MDraw.drawScaleImageB(g, effX, effY, imgs[curFrm], scaleV, alphaV);
			else if(id==8 || id==10)
				MDraw.drawRotate(g, effX, effY, frmCnt*20, scaleV, alphaV, imgs[curFrm], true);
			else if(id==9){
				MDraw.drawRotate(g, effX, effY, frmCnt*10, scaleV, alphaV, imgs[curFrm], true);
			}
			else if(id==8){
				int r = (frmCnt/3)*45;
				MDraw.drawRotate(g, effX, effY, r, scaleV, alphaV, imgs[curFrm], true);
			}
			else if(id==0 || id==1 || id==2 || id==4){
				// During the first four steps the turn value is frmCnt itself, which is small;
				// afterwards it is five times larger.
				if(frmCnt<4)
					MDraw.drawRotate(g, effX, effY, frmCnt, scaleV, alphaV, imgs[curFrm], true);
				else 
					MDraw.drawRotate(g, effX, effY, frmCnt*5, scaleV, alphaV, imgs[curFrm], true);
			}
			else MDraw.drawScaleImage(g, effX, effY, imgs[curFrm], scaleV, alphaV);
		}
	}
	
	/**
	 * Recycled bitmaps can't be drawn, and imgs is set to null afterwards, so draw must not be
	 * called after this.
	 */
	public void destroy(){
		if(imgs != null){
			for(int i=0;i<imgs.length;i++){
				imgs[i].recycle();
			}
		}
		imgs = null;
	}
}
