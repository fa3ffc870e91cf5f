/*
 * A dropped pickup run as a per-frame state machine. An item bounces, then stands, then gets
 * absorbed: it flies toward a screen-edge or HUD x target until it is above y 120. At that point
 * it credits MCanvas.addReward and goes dead. frmCnt is shared by every state: each init method
 * resets it, and Run increments it at the end of every call. draw also uses frmCnt for the gold
 * flicker and the absorb shrink.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Item{
	final static byte STATE_BANG = 0;
	final static byte STATE_STAND = 1;
	final static byte STATE_ABSORB = 2;
	int itemX,itemY;
	int gravity;
	int standY;
	byte state;//状态：0-弹跳 1-静止 2-吸收
	int dstX,curFrm,maxFrm,mvX,mvY,totFrm;
	int rectX,rectY,rectW,rectH,frmCnt;
	int id;
	int maxAir;
	int rand1,rand2,rand3;
	byte type;
	byte absorbType;
	boolean dir_right,dir_up;
	boolean live;
	Rect rect;
	Bitmap image;
	Bitmap itemImage;
	Bitmap[] images;
	/**
	 * This is the amount credited for gold; create never sets it.
	 */
	int goldVal;
	
	public Item(Bitmap[] img){
		images = img;
		itemImage = img[0];
		totFrm = img.length;
		rect = new Rect();
		setLive(false);
		frmCnt = 0;
	}
	
	public void create(byte itemType,int x,int y,int id_){
		frmCnt = 0;
		type = itemType;
		id = id_;
		absorbType = 0;
		// Gold cycles images 0-2 in draw, while a type value t always draws images[t+2].
		if(type == CONST.ITEM_GOLD){
			curFrm = 0;
		}else{
			curFrm = type+2;
		}
		// setXY runs after the init call, so for standing types the passed y overrides the standY
		// value that initStand copied in.
		if(type==CONST.ITEM_EXP || type==CONST.ITEM_POINT || type==CONST.ITEM_STAR || type==CONST.ITEM_CROWN)
			initStand();
		else initBang();
		setLive(true);
		setXY(x, y);
	}
	public void setLive(boolean b){
		live = b;
	}
	public void setXY(int x,int y){
		itemX = x; itemY = y;
	}
	public void moveXY(int x,int y){
		itemX += x;itemY += y;
	}
	public void moveX(int x){
		itemX += x;
		rect.set(itemX-50, itemY-100, itemX+50, itemY+50);
	}
	public void moveY(int y){
		itemY += y;
	}
	public void initBang(){
		state = STATE_BANG;
		int rand = MMain.getRandomInt(20);
		// The upward speed is 40 plus 5 per random step, so a random value of 4 gives 60 px.
		gravity = 40+rand*5;
		mvX = MMain.getRandomInt(40)-20;
		// absorbType is reset to 0 in create, so a newly created item lands in a band near the
		// bottom of the screen.
		if(absorbType==0) standY = MMain.scrH-100+rand*2;
		else standY = CONST.TOWER_Y+rand;
		dir_up = true;
	}
	public void initStand(){
		state = STATE_STAND;
		itemY = standY;
		gravity = 40+MMain.getRandomInt(10)*2;
		// A random even start count staggers the gems, which are absorbed once frmCnt passes 5; a
		// start of 8 goes straight to absorb.
		if(type==CONST.ITEM_JEM) frmCnt = MMain.getRandomInt(10)*2;
		else frmCnt = 0;
	}
	public void initAbsorb(){
		state = STATE_ABSORB;
		frmCnt = 0;
		if(absorbType==0){
			dstX = MMain.scrW/2-200;
			// scrW/2-200 is the default target for gold and for any type not listed.
			if(type==CONST.ITEM_JEM) dstX = MMain.scrW/2;
			else if(type==CONST.ITEM_EXP || type==CONST.ITEM_POINT) dstX = 50;
			else if(type==CONST.ITEM_STONE){
				dstX = MMain.scrW/2+280;
			}
			else if(type==CONST.ITEM_TICKET){
				dstX = MMain.scrW/2+380;
			}
			else if(type==CONST.ITEM_STAR) dstX = MMain.scrW-100;
			else if(type==CONST.ITEM_CROWN) dstX = MMain.scrW-50;
		}
		else if(absorbType==1){
			dstX = MMain.scrW;
		}
		else if(absorbType==2){
			dstX = 0;
		}
	}
	public void Run(){
		if(state==STATE_BANG){//bang
			// The rising speed halves each step: 60 gives moves of 60, 30, 15, 7 and 3 px. The
			// fall then doubles from 1 until standY is reached.
			if(dir_up){
				moveXY(mvX,-gravity);
				gravity /= 2;
				if(gravity<=1) dir_up = false;
			}
			else{
				moveXY(mvX,gravity);
				gravity*=2;
				if(itemY>=standY){
					initStand();
				}
			}
		}
		else if(state==STATE_STAND){//stand
			if(type==CONST.ITEM_GOLD || type==CONST.ITEM_STONE)
			{
				// The id staggers pickups: the item is absorbed exactly at frmCnt 3+id/2, so id 4
				// goes at 5.
				if(frmCnt>2)
				if(frmCnt-3 == id/2)
					initAbsorb();
			}
			else if(type==CONST.ITEM_JEM || type==CONST.ITEM_TICKET){
				if(frmCnt>5) initAbsorb();
				moveXY(0,2);
			}
			else
			{
				// The first match is at frmCnt 3*id, so id 2 waits 6 steps while drifting down 2
				// px per step.
				if(frmCnt/3 == id)
					initAbsorb();
				moveXY(0,2);
			}
		}
		else if(state==STATE_ABSORB){//absorb get
			// For the first five steps the item rises by 0, 5, 10, 15 and 20 px. At step 5 a fixed
			// velocity is set that covers a tenth of the remaining x gap and of the height each
			// step. This takes the item above y 120 after roughly nine more steps.
			if(frmCnt<5){
				mvX = 0;
				mvY = -frmCnt*5;
			}
			else if(frmCnt == 5){
				mvX = (dstX-itemX)/10;
				mvY = -itemY/10;
			}
			moveXY(mvX, mvY);
			if(itemY<120){
				// Only absorbType 1 passes false, and exp, star, point and crown always pass true.
				boolean get = absorbType==1?false:true;
				if(type==CONST.ITEM_GOLD) MCanvas.addReward(goldVal, (byte)0,get);
				else if(type==CONST.ITEM_JEM) MCanvas.addReward(1, (byte)1,get);
				else if(type==CONST.ITEM_EXP) MCanvas.addReward(1, (byte)5,true);
				else if(type==CONST.ITEM_STAR) MCanvas.addReward(1, (byte)3,true);
				else if(type==CONST.ITEM_POINT) MCanvas.addReward(1, (byte)6,true);
				else if(type==CONST.ITEM_STONE) MCanvas.addReward(1, (byte)2,get);
				else if(type==CONST.ITEM_TICKET) MCanvas.addReward(1, (byte)7,get);
				else if(type==CONST.ITEM_CROWN) MCanvas.addReward(1, (byte)8,true);
				setLive(false);
			}
		}
		frmCnt++;
	}
	public void draw(Canvas g){
		Bitmap img;
		if(type==CONST.ITEM_GOLD) img = images[frmCnt%3];
		else img = images[curFrm];
		if(type==CONST.ITEM_JEM) MDraw.drawRotate(g, itemX-img.getWidth()/2, itemY-img.getHeight()/2, frmCnt*2, 1.0f, 255,
				MCanvas.globalImg[36],true);
		if(state==STATE_ABSORB){
			// The item shrinks by 4% per absorb step, for example to 0.8 at step 5, and the size
			// is clamped to 0.6 from step 10 on.
			float scale = 1.0f-frmCnt*0.04f<0.6f?0.6f:1.0f-frmCnt*0.04f;
			MDraw.drawScaleImage(g, itemX-img.getWidth()/2, itemY-img.getHeight()/2, img,scale);
		}
		else MDraw.drawScaleImage(g, itemX-img.getWidth()/2, itemY-img.getHeight()/2, img,1.0f);
	}
	
	public void destroy(){
		if(images != null){
			for(int i=0;i<images.length;i++){
				images[i].recycle();
			}
		}
		if(image != null) image.recycle();
		image = null;
		images = null;
	}
}
