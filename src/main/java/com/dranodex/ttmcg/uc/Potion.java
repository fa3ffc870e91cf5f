/*
 * Builds one potion's numbers from MCanvas.getPotionData and draws its screens. Field 0 of that
 * table is the base effect, field 1 the per-level bonus, 2 the cost, 3 the upgrade cost and 4 the
 * effect type, and the lab level in Data selects the bonus row. drawInfo draws the info popup when
 * count is 0. Any other count is an animation frame of the advance screen, and that screen's
 * counter rVal ticks up toward the next bonus. crtCnt, set by code outside this class, drives the
 * popup's progress bar and pressed button, and destroy releases the bitmap and strings.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Potion {

	byte id,level,GRADE;
	int EFF,ADD,POWER,COST,UP_COST,EFF_TYPE;
	int X,Y,runCnt,rVal,crtCnt,coolCnt,COOLTIME;
	float size;
	String strName,strHelp;
	byte mslId;
	long createTime;;
	boolean live,useable;
	Bitmap imgPotion;

	public static void classLoad() {

	}

	public Potion(byte id,boolean hidden) {
		this.id = id;
		coolCnt = 0;
		X = MCanvas.midX;
		// Ids below 5 are grade 0; every other id is grade 1, and its level is always 0 without
		// reading Data.laboratoryLv.
		GRADE = id<5?(byte)0:(byte)1 ;
		imgPotion = MMain.loadImage(RES.idPotion[id]);
		strName = MCanvas.strLaboratoryContents[id];
		level = GRADE==0?Data.laboratoryLv[id]:0;
		// A level of -1 means not yet made: useable stays false and the popup shows the "make"
		// label instead of the upgrade one.
		if(level > -1)useable = true;	

		EFF = MCanvas.getPotionData(id,0,0);
		// At level -1 there is no bonus row, so ADD is 0 and POWER equals the base effect.
		if(level == -1) ADD = 0;
		else {
			ADD = MCanvas.getPotionData(id, 1, level);
		}
		POWER = EFF + ADD;
		COST = MCanvas.getPotionData(id,2,0);
		// The upgrade cost is looked up with level unchanged, including -1 for a potion not yet
		// made.
		UP_COST = MCanvas.getPotionData(id, 3, level);
		EFF_TYPE = MCanvas.getPotionData(id, 4, 0);
		live = false;
	}

	public void drawInfo(Canvas g,int cnt,int count){
		int dx = MCanvas.midX;
		int dy = MCanvas.midY;
		int width,height;
		if(count == 0){
			MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xAF000000, 180);
			width = 560;height = 640;
			// cnt picks a factor of 102 (cnt 1), 101 (cnt 3) or 100 (otherwise), applied to both
			// sides of the 560x640 popup.
			int factor = cnt==1?102 : cnt==3?101:100;
			width = MMain.getPercent(width, factor, 100);
			height= MMain.getPercent(height, factor, 100);
			float scale = 1.2f;
			MDraw.drawPopLayout(g, dx, dy, width, height,320);
			int drawX = dx-width/2+40;
			MDraw.drawRotate(g, dx+100, dy-200, MCanvas.stateCount, 1.0f, 80, MCanvas.globalImg[36],true);
			MDraw.drawScaleImage(g, dx+100, dy-200, imgPotion, scale, 250);
			MDraw.setFontSize(28);
			if(GRADE == 1){
				MDraw.drawScaleImage(g, dx, dy-270, MCanvas.globalImg[73], 1.2f, 100);
				MDraw.drawString(g, dx, dy-260, strName, 0xffffffff, 1);
			}else{
				MDraw.drawScaleImage(g, dx, dy-270, MCanvas.globalImg[39], 1.2f, 100);
				MDraw.drawString(g,dx, dy-260, strName, 0xff00e4ff, 1);
				if(level > -1){
					MDraw.drawScaleImage(g, dx-width/2+60, dy-height/2+60,MCanvas.globalImg[65], 0.7f);
					// The badge shows level+1, so level 0 reads as 1.
					MDraw.drawInt(g, dx-width/2+60, dy-height/2+60, level+1, 2, 0.43f,(byte)1);
				}
			}
			MDraw.drawLineText(g, strHelp, drawX, dy-10, 25, 0xffdcdcdc,true);
			drawX = dx-230;
			int drawY = dy+60;
			int end = EFF +  ADD;
			int next = 0;
			if(id < 5){
				// A "next" value is shown only for ids below 5 at level 0 or 1; every other case
				// passes 0.
				if(level ==0 || level==1) next = MCanvas.getPotionData(id,1,1);
			}
			if(id==9){
				// id 9 shows the time left in a 3600 window from MMain.EVENTTIME_POTION; once that
				// has run out it shows the full 3600 instead of 0 or a negative.
				int time = MMain.getRemainTime(3600, MMain.EVENTTIME_POTION, MMain.getCurTime());
				if(time<=0)time=3600;
				MDraw.drawEtcInfoData(g, dx-100, drawY, EFF_TYPE, time, next, 0.8f, (byte)0,(byte)18);
			}else if(EFF_TYPE==CONST.INFO_ATK || EFF_TYPE ==CONST.INFO_DEF || EFF_TYPE == CONST.INFO_MINERS_TIME)
				MDraw.drawEtcInfoData(g, drawX, drawY, EFF_TYPE, end, next, 0.8f, (byte)9,(byte)14);
			else MDraw.drawEtcInfoData(g, drawX, drawY, EFF_TYPE, end, next, 0.8f, (byte)0,(byte)14);
			if(GRADE ==0){
				MDraw.drawEtcInfoData(g, drawX+260, drawY, CONST.INFO_MAKE_COST, COST,0,0.8f, (byte)0,(byte) -1);
				// The upgrade button is drawn desaturated, and its cost in style 0 instead of 1,
				// when BUILD_STEP3 is below this id or the level is already 2 or more.
				boolean locked = (MMain.BUILD_STEP3 < id || level >= 2);
				if(locked){
					MDraw.drawScaleSatuImage(g, dx-140, dy+100+150, MCanvas.globalImg[29], 1.0f);
				}else{
					MDraw.drawScaleImage(g, dx-140, dy+100+150, MCanvas.globalImg[29], 1.0f, 255);
				}
				MDraw.setFontSize(28);
				if(level == -1){
					MDraw.drawString(g, dx-140, dy+240, MCanvas.strGlobal[22], 0xffFFFFFF	, 0);
				}else MDraw.drawString(g, dx-140, dy+240, MCanvas.strGlobal[6], 0xffffffff, 0);
				scale = 0.6f;
				if(locked){
					MDraw.drawScaleSatuImage(g, dx-200, dy+260, MCanvas.globalImg[33], scale);
					MDraw.drawInt(g, dx-120, dy+260, UP_COST, 0, 0.5f, (byte)0);
				}else {
					MDraw.drawScaleImage(g, dx-200, dy+260, MCanvas.globalImg[33], scale);
					MDraw.drawInt(g,dx-120, dy+260, UP_COST, 1, 0.5f, (byte)0);
				}
				// While crtCnt is 2 the right-hand button is drawn at 0.9 scale, which gives it a
				// pressed look.
				if(crtCnt == 2){
					MDraw.drawScaleImage(g, dx+140, dy+100+150, MCanvas.globalImg[28], 0.9f, 255);
				}else MDraw.drawScaleImage(g, dx+140, dy+100+150, MCanvas.globalImg[28], 1.0f, 255);
				MDraw.drawString(g, dx+140, dy+100+150, MCanvas.strGlobal[15], -1, 0);
				// crtCnt out of 20 sets how much of the 400-wide bar is filled; at 0 no fill image
				// is passed.
				MDraw.drawStat(g, dx-200, dy+100+80, MCanvas.imgBar[0], crtCnt==0?null:MCanvas.imgBar[10], MMain.getPercent(400, crtCnt, 20), 1, false);	
				int remain = Data.itemData[id];
				// The stock count is drawn only when Data.itemData holds more than 0 for this id.
				if(remain>0)MDraw.drawInt(g, dx+240, dy+100+80, remain, 15, 0.6f, (byte)0);

			}else{
				if(id ==9){
					MDraw.setFontSize(28);
					// The id 9 button is drawn in full colour only while stock is above 0;
					// otherwise it is desaturated.
					if(Data.itemData[id]>0) MDraw.drawScaleImage(g, dx, dy+100+150, MCanvas.globalImg[50], 1.0f, 255);
					else MDraw.drawScaleSatuImage(g, dx, dy+100+150, MCanvas.globalImg[50], 1.0f,0,0);
					MDraw.drawString(g, dx, dy+100+150, MCanvas.strGlobal[31], -1, 0);
				}else{
					MDraw.drawEtcInfoData(g, drawX+280, drawY,CONST.INFO_INVIN_TIME,15,0, 0.8f,(byte)0,(byte) -1);
					MDraw.drawRoundRect(g, dx-width/2+20, dy+100+130, width-40, 60, 0xff022933);
					MDraw.setFontSize(25);
					MDraw.drawString(g, dx, dy+100+170, MCanvas.strGlobal[32], 0xffd8d8d8, 0);
				}
			}
		}else{//ADVANCE
			// Advance animation: count is the frame number, and each visual phase below is keyed
			// to fixed frame ranges.
			MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xAF000000, 200);
			MDraw.drawScaleImage(g, dx, dy-270, MCanvas.globalImg[39], 1.5f, 255);
			int y = dy-260;
			String txt;
			// The title shows the level being reached: 1 from level -1, otherwise level+2, so
			// level 0 shows 2.
			if(level == -1) txt = MCanvas.strGlobal[17] + Integer.toString(1) +" - ";
			else txt = MCanvas.strGlobal[17] + Integer.toString(level+2) +" - ";
			txt += strName;
			MDraw.drawBoldString(g, dx, y, txt, 35, -1, 0);
			// During the first 50 frames the glow grows. At count 20, for example, it draws angle
			// 40, scale 2.2 and alpha 130; from frame 50 it stays at scale 2.5 and alpha 200.
			if(count < 50)MDraw.drawRotate(g, dx, dy, count*2, 2+count*0.01f, 50+count*4, MCanvas.globalImg[36], true);
			else MDraw.drawRotate(g, dx, dy, count, 2.5f, 200, MCanvas.globalImg[36],true);
			int alpha = 200;
			float scale;
			// Before frame 70: alpha rises by 20 a frame (0 to 180) for 10 frames, holds at 200
			// until 30, then drops by 5 a frame (frame 60 gives 50, frame 69 gives 5). Scale
			// climbs from 4.0 to 4.99, then stays at 5.0.
			if(count<70){
				if(count<10)alpha = count*20;
				else if(count>30) alpha = 200-(count-30)*5; 
				if(count<10)scale = 4.0f+count*0.11f;	
				else scale = 5.0f;
				MDraw.drawRotate(g, dx, dy, count, scale, alpha, MCanvas.globalImg[3],false);
				// The second layer skips the fade-in and uses alpha 200 straight away, but shares
				// the later fade-out.
				if(count < 10) alpha = 200;
				MDraw.drawRotate(g, dx, dy, count*9, scale, alpha, MCanvas.globalImg[8],true);
			}

			scale = 1.5f;
			// The potion image grows from 1.5 to 1.79 until frame 30, shrinks from 1.8 by 0.015 a
			// frame until 50, then stays at 1.5.
			if(count<30)scale = 1.5f+count*0.01f;
			else if(count<50) scale = 1.8f-(count-30)*0.015f;
			MDraw.drawLightingImage(g, dx, dy, imgPotion, -1, scale, count);

			y = dy+180;
			if(level == -1){
				if(strHelp!=null && count>60)MDraw.drawLineText(g, strHelp, dx, y, 27, 0xffeaeaea);
			}else{
				scale = 1.0f;
				if(count>60){
					// From frame 61 the stat line slides in from dx-100, offset by frames since
					// 60.
					int slideX = MCanvas.getSlideX(dx-100, count-60);
					int end = EFF +  ADD;
					int next = MCanvas.getPotionData(id,1,1);
					if(id==9)MDraw.drawEtcInfoData(g, slideX, y, EFF_TYPE, end, rVal, scale, (byte)0,(byte)18);
					else if(EFF_TYPE==CONST.INFO_ATK || EFF_TYPE ==CONST.INFO_DEF  || EFF_TYPE ==CONST.INFO_MINERS_TIME)
						MDraw.drawEtcInfoData(g, slideX, y, EFF_TYPE, end, rVal, scale, (byte)9,(byte)14);
					else MDraw.drawEtcInfoData(g, slideX, y, EFF_TYPE, end, rVal, scale, (byte)0,(byte)14);
					// Sound 24 plays exactly once, on frame 61.
					if(count==61)
						MCanvas.sndPlayer.playSound(24, false);
					// From frame 71, rVal rises by 1 a frame until it reaches the level-1 bonus,
					// with a tick sound on even frames only.
					if(count>70 && rVal < next) {
						rVal ++;
						if(count%2 == 0)    MCanvas.sndPlayer.playSound(40, false);
					}
				}
			}
			// A white flash covers frames 51 to 59, fading by 25 a frame: 230 at frame 51, 30 at
			// frame 59.
			if(50<count && count<60){
				MDraw.fillRect(g, 0, 0, MMain.scrW+100, MMain.scrH, 0xffffffff, 255-(count-50)*25);
			}
		}
	}


	/**
	 * Drops the references to the bitmap and strings and asks for a garbage collection.
	 */
	public void destroy(){
		imgPotion = null;
		strName = null;
		strHelp = null;
		System.gc();
	}
}
