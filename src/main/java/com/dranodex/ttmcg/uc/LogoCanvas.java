/*
 * Runs the startup screens as a state machine stepped one frame at a time: a health notice, an
 * announcement and ID-registration screen, a title fade, a loading bar, and a scripted intro
 * cutscene for players whose MAP_NO is 0. Each frame, mRun raises runCnt and calls an init* method
 * to move to the next state. Each init* method resets runCnt and loads what the new state draws.
 * mPaint reads the same fields to draw the current state. onTouchEvent finishes or advances dialog
 * lines, answers popups and opens text input. Server replies are polled in mRun through
 * CON_RESULT, CON_TYPE and CHK_CON while in the info state.
 */
package com.dranodex.ttmcg.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dranodex.ttmcg.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * Screen canvas whose state field selects which branch of mRun, mPaint and onTouchEvent runs.
 */
public class LogoCanvas extends MCanvas {
	private Context mContext;

	public Locale locale;
	public String lancode;



	static final byte STATE_LOGO = 0;
	static final byte STATE_INFO = 1;
	static final byte STATE_TITLE = 2;
	static final byte STATE_LOADING = 3;
	static final byte STATE_INTRO = 4;
	static final byte STATE_PERMISSION = 5;
	/**
	 * Set by init when the previous mode is 4; any touch in this state exits the app.
	 */
	static final byte STATE_EXIT = 5;
	/**
	 * First state after a fresh start (previous mode 0); after 40 frames mRun moves on to the info
	 * screen.
	 */
	static final byte STATE_HEALTH = -1;


	static final int TOT_ANI = 6;

	final static byte ACT_0 = 0;
	final static byte ACT_1 = 1;
	final static byte ACT_2 = 2;
	final static byte ACT_3 = 3;
	final static byte ACT_4 = 4;
	final static byte ACT_5 = 5;
	final static byte ACT_6 = 6;

	/**
	 * Walk-cycle frame table indexed by runCnt % 10, so the cycle repeats every 10 frames; frames
	 * 3 and 7 play footstep sound 55, e.g. runCnt 13 gives index 3 and frame 3.
	 */
	final static int ar_frm[] = { 1, 1, 2, 3, 4, 5, 5, 6, 7, 4 };

	byte state;
	int runCnt;

	Sprite sprite[] = null;
	Ani ani[];
	Bitmap[] imgIntro;
	Bitmap[] imgBG;

	int cutonY1;
	int cutonY2;

	byte actState;

	int aniX;
	int add;
	int hp = 400;
	int atk = 120;
	int max = 15;
	boolean flag;
	int base;
	int brCnt;
	int brVal;
	int dlgCnt;
	int dlgStep;
	int skipCnt;
	int loginCnt;

	int totAni;

	/**
	 * alramList holds the character offsets that bound each announcement page, totAlram counts the
	 * offsets in use, and curAlramCnt is the page being shown.
	 */
	int curAlramCnt, totAlram; //공지사항 총갯수, 현재 광고 index , 줄 총 갯수
	int[] alramList; //광고 및 공지사항 글자 길이 리스트
	boolean onAlram;

	String[] strIntro;
	/**
	 * Fourteen x,y pairs passed with the RES.idMon_m[1] images to MMain.createSprites.
	 */
	final int[] refXY = {
			// intro
			58, 153,
			47, 154,
			47, 148,
			52, 146,
			51, 151,
			71, 154,
			68, 151,
			66, 150, // 7
			54, 203,
			57, 194,
			71, 188,
			50, 149,
			52, 157,
			52, 157, // 13
	};

	Bitmap imgLogo;
	Bitmap imgTitle;
	Bitmap imgHealth;

	boolean inputEnd;
	String strGetId;
	boolean autoLogin;

	Paint sPaint = new Paint();
	Paint tPaint = new Paint();

	public LogoCanvas(Context ctx) {
		super(ctx);
		mContext = ctx;


		locale = getContext().getResources().getConfiguration().locale;
		// Locale.getLanguage gives the language code of the device configuration, such as "en".
		lancode = locale.getLanguage();

	}

	@Override
	public void init(int prvMode) {
		imgHealth = MMain.loadImage("health");
		imgTitle = MMain.loadImage("title");
		if (prvMode == 4) {
			state = STATE_EXIT;
			setPopup(30,1);

		} else if (prvMode == 0) {
			initHealth();
			inputEnd = true;
			autoLogin = false;
		}

		sndPlayer.playSound(31, false);
		sndPlayer.playSound(74, false);
		sndPlayer.playSound(76, false);
	}

	public void initHealth()
	{
		state = STATE_HEALTH;
		runCnt = 0;
		// A null name makes the info screen ask the player to create an ID.
		MMain.USER_NAME = ma.loadString("username");
	}

	public void initLogo()
	{
		state = STATE_LOGO;
		runCnt = 0;

		imgLogo = MMain.loadImage("logo");
	}

	public void initInfo() {
		state = STATE_INFO;
		runCnt = 0;
		// totAlram starts at 1 because entry 0 is the fixed start offset 0; mRun doubles the array
		// when the announcement has more page breaks.
		alramList = new int[5];
		totAlram = 1;
		curAlramCnt = 0;
		// The reply is picked up by the STATE_INFO branch of mRun, which parses it into pages.
		ma.startTask(CONST.CONNECT_TYPE_ALRAM, null, null, null);
	}

	public void initTitle() {
		state = STATE_TITLE;
		runCnt = 0;
		inputEnd = true;
		onAlram = false;
		ma.setUserInfo(false);
		ma.startTask(CONST.CONNECT_TYPE_HOTPATCH, null, null, null);
	}

	public void initPermission()
	{

	}


	public void initLoading() {
		state = STATE_LOADING;

		runCnt = 0;
		setTip();
	}


	public void initIntro() {
		state = STATE_INTRO;
		sndPlayer.playSound(7, false);
		sndPlayer.playSound(24, false);
		actState = 0;
		dlgStep = 0;
		dlgCnt = 0;

		// One leader (ani[0]) plus four followers that stay hidden until act 3.
		totAni = 5;
		runCnt = 0;
		// Both curtain edges start at the screen middle, so the scene opens from fully covered.
		cutonY1 = cutonY2 = midY;
		strIntro = getResources().getStringArray(R.array.strIntro);
		strCurTutorial = strIntro[dlgStep];

		imgIntro = MMain.loadImages(RES.idIntro);

		imgBG = new Bitmap[2];
		for (int i = 0; i < 2; i++)
			imgBG[i] = MMain.loadImage(RES.idBg_map[8][i]);

		ani = new Ani[totAni];

		sprite = MMain.createSprites(RES.idMon_m[1], refXY);
		// The leader starts off the right edge at scrW+100 and walks in; followers are lined up
		// left of adtX at 60 px steps, but only ani[0] is set live here.
		for (int i = 0; i < totAni; i++) {
			if (i == 0) {
				aniX = MMain.scrW + 100;
				ani[i] = new Ani(sprite);
			} else {
				aniX = adtX - i * 60;
				ani[i] = new Ani(sprite);
			}
			ani[i].setX(aniX);
			ani[i].setY(CONST.TOWER_Y);

			ani[0].setLive(true);
		}

		// The Ani objects already hold the frames, so this reference is no longer needed.
		sprite = null;
		System.gc();

	}

	@Override
	public void mKeyPressed(int keyCode) {
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			int current = SndPlayer.getAudioManager().getStreamVolume(
					AudioManager.STREAM_MUSIC);

			// Volume moves by one step and is clamped to the range 0 to the stream maximum;
			// FLAG_SHOW_UI shows the system volume slider.
			if (current < SndPlayer.getAudioManager().getStreamMaxVolume(
					AudioManager.STREAM_MUSIC))
				current++;

			SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, current,
					AudioManager.FLAG_SHOW_UI);
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){

			int current = SndPlayer.getAudioManager().getStreamVolume(
					AudioManager.STREAM_MUSIC);

			if (current > 0)
				current--;

			SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, current,
					AudioManager.FLAG_SHOW_UI);
		}
	}

	@Override
	public void mPaint(Canvas g) {

		// 게임 화면을 그리기 전에 일단 검은색으로 채운다.
		MDraw.fillRect(g, 0, 0, MMain.scrWW+100 , MMain.scrH, 0xFF000000);

		if (state == STATE_LOGO) {
			// From runCnt 11 to 24 the logo fades in at 15 alpha per frame (runCnt 20 gives alpha
			// 150, scale 1.01). It then shrinks from 1.025 toward 1.0 until runCnt 34 and holds.
			// From 45 it loses 20 alpha per frame, so it is gone by runCnt 58.
			if (runCnt > 10) {
				float scale = 1.0f;
				int alpha;
				if (runCnt < 25) { // 나타나기
					scale += (runCnt - 10) * 0.001f;
					alpha = (runCnt - 10) * 15;
				} else if (runCnt < 35) { // 유지
					scale = 1.025f - (runCnt - 25) * 0.0025f;
					alpha = 255;
				} else if (runCnt < 45) { // 유지
					alpha = 255;
				} else { // 사라지기
					alpha = 255 - (runCnt - 45) * 20;
				}
				if (alpha > 0)
					MDraw.drawScaleImage(g, midX, midY, imgLogo, scale, alpha); // 로고가 크게 다가오게


			}
		}
		else if (state == STATE_HEALTH) {
			MDraw.drawImage(g, midX, midY, imgHealth, 0, 0);


		}
		else if (state == STATE_INFO) {
			MDraw.drawImage(g, midX, midY, imgTitle, 0, 0, 255);
			MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xAF000000, 180);
			if (onAlram) {
				int w = 800;
				int h = 700;
				MDraw.drawPopLayout2(g, midX, midY, w, h, true, 0xFF172B36);
				String s = MMain.LANGUAGE_ZH ? "公告" : "Announcement";
				MDraw.drawBoldString(g, midX, midY - h / 2 + 60, s, 40,
						0xFF96A4B1, 0);
				if(CON_RESULT!=null){
					// The current page is the text between two neighbouring offsets,
					// alramList[curAlramCnt] and alramList[curAlramCnt + 1].
					int st = alramList[curAlramCnt];
					int ed = alramList[curAlramCnt + 1];
					MDraw.drawLineChar(g, CON_RESULT.toCharArray(), st, ed, midX - w / 2 + 40,
							midY - h / 2 + 140, 720, 33, 0xFFDCDCDC);
				}
				MDraw.drawImage(g, midX, midY + h / 2 - 100, globalImg[29], 0, 0);

				MDraw.drawImage(g, midX, midY + h / 2 - 100, globalImg[43],
						0, 0);
			} else if (MMain.USER_NAME == null) {

				if (MMain.LANGUAGE_ZH) {
					MDraw.drawAlphaString(g, midX, midY, "点击屏幕创建角色名!", 30,
							0xFFFFFFFF, stateCount * 5 + 250);

					MDraw.drawAlphaString(g, midX, midY + 50,
							"建议使用中文、英文、数字混合形式创建！", 30, 0xFFFFFFFF,
							stateCount * 5 + 250);
					MDraw.drawAlphaString(g, midX, midY + 100, "限制6个字符内喔！",
							30, 0xFFFFFFFF, stateCount * 5 + 250);
				} else {
					MDraw.drawAlphaString(g, midX, midY + 50, "Touch the Screen！", 30, 0xFFFFFFFF, stateCount * 5 + 250);

				}
			}
		}

		else if (state == STATE_TITLE) {
			int alpha = 255;
			// Fades in over 10 frames (runCnt 5 gives 125) and out after 70 (runCnt 75 gives 130);
			// mRun leaves this state after frame 80, before alpha drops below zero.
			if (runCnt < 10)
				alpha = runCnt * 25;
			else if (runCnt > 70)
				alpha = 255 - (runCnt - 70) * 25;
			if (alpha > 0) {
				MDraw.drawImage(g, midX, midY, imgTitle, 0, 0, alpha);
				// Only returning players (MAP_NO above 0) see the bar, and only at full opacity.
				if (MMain.MAP_NO > 0 && alpha == 255) {
					int barwidth = (int) (imgBar[2].getScaledWidth(g) * 0.8f);
					// Progress is 2% per frame after frame 10, capped at 100; runCnt 40 gives 60.
					int progress = (runCnt - 10) * 2 > 100 ? 100 : (runCnt - 10) * 2;
					MDraw.drawStat(g, midX - barwidth / 2, ADT_H - 50,
							imgBar[0], imgBar[2],
							MMain.getPercent(imgBar[2].getScaledWidth(g), progress, 100),
							0.8f, false);
					MDraw.drawBoldString(g, midX, ADT_H - 80, "Connecting to Server...", 30, 0xFFFFFFFF, 0);
				}
			}
		} else if (state == STATE_LOADING)
		{
			// The loading value rises with runCnt, jumps to and holds 50 from frame 20 to 49,
			// rises again, holds 80 from frame 70 to 79, then follows runCnt until mRun hands off
			// after frame 100.
			if (runCnt < 10)
			{
				MDraw.drawLoadImage(g, runCnt);
			}
			else if (runCnt < 20)
			{
				MDraw.drawLoadImage(g, runCnt * 2);
			}
			else if (runCnt < 50)
			{
				MDraw.drawLoadImage(g, 50);
			}
			else if (runCnt < 70)
			{
				MDraw.drawLoadImage(g, runCnt);
			}
			else if (runCnt < 80)
			{
				MDraw.drawLoadImage(g, 80);
			}
			else
			{
				MDraw.drawLoadImage(g, runCnt);
			}

		} else if (state == STATE_INTRO) {
			MDraw.drawImage(g, midX, adtY, imgBG[0], 2, 1);
			MDraw.drawImage(g, midX, adtY, imgBG[0], 1, 1);
			MDraw.drawImage(g, midX, MMain.scrH, imgBG[1], 2, 2);
			MDraw.drawImage(g, midX, MMain.scrH, imgBG[1], 1, 2);
			// Acts 3 and later show the whole column of walkers on the second map backgrounds;
			// earlier acts show the two intro images and the leader alone.
			if (actState >= 3) {
				for (int i = 0; i < totAni; i++) {
					ani[i].draw(g);
				}
				if (actState == 4) {
					MDraw.fillRect(g, 0, MMain.scrH - 225,
							MMain.scrWW, 207, 0xFFFFFFFF, 150);
					MDraw.fillRect(g, 0, MMain.scrH - 220,
							MMain.scrWW, 200, 0xFF000000, 180);
					// dlgCnt limits how many characters are shown; mRun raises it each frame and a
					// touch jumps it to the full length.
					MDraw.drawChar(g, strCurTutorial.toCharArray(), dlgCnt,
							midX - 350, MMain.scrH - 120, MMain.scrW, 44, 0xFFFFFFFF);
					int portraitX = 0;
					// The right-hand portrait slides in 100 px per frame, starting at scrWW+280 at
					// runCnt 0, then rests at scrWW-10 after frame 3.
					if (runCnt > 3)
						portraitX = MMain.scrWW - 10;
					else
						portraitX = MMain.scrWW + 280 - runCnt * 100;
					MDraw.drawImage(g, portraitX, MMain.scrH - 30,
							imgIntro[3], 2, 2);

				}
			} else {
				MDraw.drawImage(g, MMain.scrW / 4, CONST.TOWER_Y, imgIntro[1], 0, 2);
				MDraw.drawImage(g, MMain.scrW / 4 + 200, CONST.TOWER_Y, imgIntro[0], 0, 2);
				ani[0].draw(g);

				if (actState == 1) {
					MDraw.fillRect(g, 0, MMain.scrH - 225,
							MMain.scrWW, 207, 0xFFFFFFFF, 150);
					MDraw.fillRect(g, 0, MMain.scrH - 220,
							MMain.scrWW, 200, 0xFF000000, 180);
					MDraw.drawChar(g, strCurTutorial.toCharArray(), dlgCnt,
							midX - 250, MMain.scrH - 120, MMain.scrW, 44, 0xFFFFFFFF);
					int portraitX = 0;
					// The left-hand portrait slides from -200 at runCnt 0 to 100 at runCnt 3, then
					// rests at 180.
					if (runCnt > 3)
						portraitX = 180;
					else
						portraitX = runCnt * 100-200;
					MDraw.drawImage(g, portraitX, MMain.scrH - 30,
							imgIntro[2], 0, 2);
				}
			}
			// The top curtain covers everything above cutonY1 and the bottom curtain everything
			// below cutonY2; mRun moves these edges to open or close the scene.
			MDraw.fillRect(g, 0, cutonY1 - MMain.scrH / 2,
					MMain.scrWW, MMain.scrH / 2, 0xFF000000);
			MDraw.drawScaleImage(g, midX, cutonY1, globalImg[84], 4.0f);

			// During the dialog acts the bottom curtain is pushed off screen so it does not cover
			// the dialog box.
			if (actState == 1)
				cutonY2 = MMain.scrH + 100;
			if (actState == 4)
				cutonY2 = MMain.scrH + 100;
			MDraw.fillRect(g, 0, cutonY2, MMain.scrWW,
					MMain.scrH / 2, 0xFF000000);
			MDraw.drawScaleImage(g, midX, cutonY2, globalImg[84],
					4.0f);
		}
		if(onPopup){
			MDraw.drawPopup(g);
		}
		if(onSmogStrCnt>0){
			// The floating message is advanced in paint, not in mRun. It rises one pixel per
			// painted frame, stays opaque until count 40, then loses 20 alpha per frame, and is
			// cleared after count 50. The dark shadow copy is drawn only while fully opaque.
			onSmogStrCnt++;
			int alpha; if(onSmogStrCnt<40)alpha=255;else alpha = 255 - (onSmogStrCnt-40)*20;
			MDraw.fillRect(g, 0, strSmogY-45-onSmogStrCnt, MMain.scrWW, 50, 0xFF000000,100);
			if(alpha==255){
				MDraw.drawAlphaString(g, strSmogX, strSmogY+2-onSmogStrCnt, strSmog, 30, 0xFF000000, alpha);
			}
			MDraw.drawAlphaString(g, strSmogX, strSmogY-onSmogStrCnt, strSmog, 30, 0xFFFAFD04, alpha);
			if(onSmogStrCnt>50)
			{
				onSmogStrCnt = 0;
			}
		}
		if(onPopup && popupId==18){
			MDraw.drawImage(g, 100, 100, globalImg[82], 0, 0,250);
			MDraw.drawImage(g, 100, 50, globalImg[26], 0, 0,stateCount*10);
		}
		
		if(strGetId!=null){
			MDraw.drawBoldString(g, midX, 150, strGetId, 50, 0xFFFFFFFF, 0);
		}


	}

	@Override
	public void mRun() {
		// runCnt is the per-state frame clock; every init* method resets it to 0.
		runCnt++;
		if (state == STATE_HEALTH) {
			if (runCnt > 40)
				initInfo();
		} else if (state == STATE_INFO) {
			// While a request is pending, wait up to 30 frames for CON_RESULT, then give up with
			// popup 18. Returning early skips the result handling below until a result arrives;
			// only the announcement (request 0) falls through when it gives up, to popup 32.
			if(CHK_CON){
				if(CON_RESULT == null){
					connect_cnt++ ;
					if(connect_cnt>30)
					{
						CHK_CON = false;
						setPopup(18,1);
					}
					if(connect_cnt<=30 || CON_TYPE!=CONST.CONNECT_TYPE_ALRAM) return;
				}
				
				// For the ID search, "0" shows popup 24 and clears the input, "1" shows the
				// confirm popup 25, and "44" shows popup 18. Any other reply leaves CHK_CON set,
				// so this branch runs again next frame.
				if(CON_TYPE ==CONST.CONNECT_TYPE_SEARCHID){
					switch(CON_RESULT){
					case "0":
						MMain.INPUT_ID = null;
						setPopup(24,1);
						CHK_CON = false;
						CON_RESULT = null;
						break;
					case "1":
						strGetId = null;
						setPopup(25,3);
						CHK_CON = false;
						CON_RESULT = null;
						break;
					case "44":
						MMain.INPUT_ID = null;
						setPopup(18,1);
						CHK_CON = false;
						CON_RESULT = null;
						break;
					}		
				
			    }else if(CON_TYPE ==CONST.CONNECT_TYPE_SETID){ // register

					switch(CON_RESULT){
					case "0":
						MMain.INPUT_ID = null;
						MMain.USER_NAME = null;
						setPopup(18,1);
						CHK_CON = false;
						CON_RESULT = null;
						break;
					case "1":
						// On a successful registration the name is saved locally so later starts
						// skip the ID prompt; after the floating message is shown, the screen
						// moves to the title.
						MMain.USER_NAME = MMain.INPUT_ID;
						ma.saveString("username", MMain.USER_NAME);
						inputEnd = true;
						String str = "您已注册您的名字。["+MMain.USER_NAME+"]";
						if(!MMain.LANGUAGE_ZH)
							str = "Have registered your ID。["+MMain.USER_NAME+"]";
						setSmogString(midX, midY, str);
						CHK_CON = false;
						CON_RESULT = null;
						initTitle();
						break;
		
					}
				}
				else if(CON_TYPE ==CONST.CONNECT_TYPE_ALRAM){ // announcement
					if(!onAlram){
						if(CON_RESULT != null){
							// Each 'N' and the last character add a page-end offset. For "abNcd"
							// the list becomes [0, 2, 4] and totAlram becomes 3, which gives two
							// pages: characters 0 to 2 and 2 to 4.
							char[] c = CON_RESULT.toCharArray();
							alramList[0]=0;
							for(int i=0;i<c.length;i++){
								if(c[i]=='N' || i==c.length-1){
									// The array is grown before the write, so the index totAlram-1
									// always fits.
									if(totAlram >= alramList.length)
										alramList = Arrays.copyOf(alramList, alramList.length * 2);
									totAlram++;
									alramList[totAlram-1] = i;
								}
								
							}
							
							onAlram = true;
							CHK_CON = false;
							sndPlayer.playSound(40, false);
						}
						else{
							
							// Reached only after the wait has given up with no reply; popup 32
							// then exits the app on the next touch.
							setPopup(32,1);

							
						}
					}
					
				}
				else CHK_CON = false;
				
			}
		} else if (state == STATE_TITLE) {
			// After frame 80, a MAP_NO of 0 plays the intro and any other value goes to the
			// loading screen.
			if (runCnt > 80) {
				if (MMain.MAP_NO == 0)
					initIntro();
				else
					initLoading();
			} else if (runCnt == 10) {
				sndPlayer.playSound(44, false);
			} else if (runCnt == 40) {
				sndPlayer.playSound(45, false);

			}
		} else if (state == STATE_LOADING) {
			// After 100 frames control passes to the menu canvas.
			if (runCnt > 100 )
				MMain.setMode(ma.menuCanvas, CONST.MMODE_TITLE);
		} else if (state == STATE_INTRO) {
			if (actState == 0) {
				// Act 0: the leader walks left 10 px per frame while the curtains open 20 px per
				// frame. At midX+100 it stops and act 1, the first dialog, begins.
				ani[0].moveX(-10);
				int f = ar_frm[runCnt % ar_frm.length];

				ani[0].setFrame(f);
				if (f == 3 || f == 7)
					sndPlayer.playSound(55, false);
				if (ani[0].getX() <= midX + 100) {
					runCnt = 0;
					actState = 1;
					ani[0].setFrame(0);
					// 맨 앞에 있는 기사 대화 
					sndPlayer.playSound(7, false);
					sndPlayer.playSound(24, false);
				}

				if (cutonY1 > 0)
					cutonY1 -= 20;
				if (cutonY2 < MMain.scrH)
					cutonY2 += 20;
			} else if (actState == 1 || actState == 4) {
				dlgCnt++;
			} else if (actState == 2 || actState == 5) // 초반 행군

			{
				// Acts 2 and 5 march right and close the curtains 10 px per frame toward the
				// middle.
				ani[0].moveX(10);
				int f = ar_frm[runCnt % ar_frm.length];

				ani[0].setFrame(f);
				if (f == 3 || f == 7)
					sndPlayer.playSound(55, false, MMain
							.getRealVol(MMain.scrW + ani[0].getX()));
				if (actState == 2) {
					// Past scrWW-200 in act 2, the scene switches to the map 9 backgrounds. The
					// leader is reset to x 400, and the followers are made live at x 100, 0, -100
					// and -200.
					if (ani[0].getX() > MMain.scrWW - 200) {
						runCnt = 0;
						actState = 3;

						for (int i = 0; i < 2; i++)
							imgBG[i] = MMain.loadImage(RES.idBg_map[9][i]);
						ani[0].setX(400);

						for (int i = 1; i < totAni; i++) {
							ani[i].setLive(true);
							ani[i].setDir(true);
							ani[i].setX(200 - i * 100);
						}
						dlgStep++;
						// Moves on to the next dialog line, which act 4 shows after the march.
						strCurTutorial = strIntro[dlgStep];
						dlgCnt = 0;
					}
				} else {
					if (ani[0].getX() > MMain.scrWW) {
						// actState 6 matches no branch, so the intro stops updating while the menu
						// takes over.
						actState = 6;
						MMain.setMode(ma.menuCanvas, CONST.MMODE_TITLE);
					} else {
						for (int i = 1; i < totAni; i++) {
							ani[i].moveX(10);
							ani[i].setFrame(f);
						}
					}
				}

				if (cutonY1 < MMain.scrH / 2)
					cutonY1 += 10;
				if (cutonY2 > MMain.scrH / 2)
					cutonY2 -= 10;
			} else if (actState == 3) {
				// Act 3: all walkers move right for 50 frames; then they stop and the leader turns
				// back for the act 4 dialog.
				if (runCnt < 50) {
					int f = ar_frm[runCnt % ar_frm.length];
					if (f == 3 || f == 7)
						sndPlayer.playSound(55, false, MMain
								.getRealVol(MMain.scrW + ani[0].getX()));

					for (int i = 0; i < totAni; i++) {
						ani[i].moveX(10);
						ani[i].setFrame(f);
					}

					if (cutonY1 > 0)
						cutonY1 -= 20;
					if (cutonY2 < MMain.scrH)
						cutonY2 += 20;
				} else {
					for (int i = 0; i < totAni; i++) {
						ani[i].setFrame(0);
					}

					ani[0].setDir(false);
					actState = 4;
					sndPlayer.playSound(24, false);
				}
			}
		}
		setRepaint(this); // 화면을 다시 그리도록 설정.
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if(notPainted)return true;
		// Both axes are scaled by scrH/scrH2 to convert screen pixels into game coordinates.
		float tx = e.getX() * MMain.scrH / MMain.scrH2;
		float ty = e.getY() * MMain.scrH / MMain.scrH2;
		if(e.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (state == STATE_HEALTH) {
				// Touches in the first 20 frames are ignored; later ones call ma.initQuick and
				// restart the frame count.
				if (runCnt > 20) {
					ma.initQuick();
					runCnt = 0;
				}
			}
			else if (state == STATE_EXIT)
			{
				onPopup = false;
				ma.exitApp();
			}
			else if (state == STATE_INFO) {
				
				if(onPopup){
					// Popup 25 sends the registration with rectangle 51 or cancels with rectangle
					// 52. Popup 24 clears the typed ID. Popup 18 goes on to the title without
					// announcements. Popup 32 exits.
					if(popupId==25){
						if (MMain.isTouch(RES.rRect[51], tx, ty)) {
							onPopup = false;
							ma.startTask(CONST.CONNECT_TYPE_SETID, "uid=" + MMain.SDK_ID, "id="
									+ MMain.INPUT_ID, null);

						} else if (MMain.isTouch(RES.rRect[52], tx, ty)) { // 닫
							onPopup = false;
							MMain.INPUT_ID = null;
	
						}
					}
					else if(popupId==24)
					{
						onPopup = false;
						MMain.INPUT_ID = null;
					}
					else if(popupId==18)
					{
						onPopup = false;
						CHK_CON = false;
						inputEnd = false;
						onAlram = false;
						initTitle();
					}
					else if(popupId == 32){
						ma.exitApp();
						
					}
					else onPopup = false;
				}
				else if (runCnt > 5) {
					if (MMain.USER_NAME == null) {
						String s = MMain.LANGUAGE_ZH ? "请输入您的名字（最多6个字符）"
								: "Create an ID (up to 6 characters)";
						ma.setTextInputPop(s, CONST.INPUT_ID);
						onAlram = false;
					} else {
						if (onAlram) {
							if (MMain.isTouch(RES.rRect[113], tx, ty)) {
								curAlramCnt++;
								// Each tap on the page area shows the next page. With totAlram 3
								// there are two pages, and the second tap makes curAlramCnt 2,
								// which ends the announcement.
								if (curAlramCnt >= totAlram - 1){
								onAlram = false;
								initTitle();
							  }
							}
						}
					}
				}
			} else if (state == STATE_INTRO) {
				if (actState == 1) {
					if (dlgStep < 5) {
						if (dlgCnt < strCurTutorial.length())
							dlgCnt = strCurTutorial.length();
						else {
							dlgStep++;
							strCurTutorial = strIntro[dlgStep];
							dlgCnt = 0;
						}
					} else {
						if (dlgCnt < strCurTutorial.length())
							dlgCnt = strCurTutorial.length();
						else {
							actState = 2;
							ani[0].setDir(true);
						}
					}
				} else if (actState == 4) {
					if (dlgStep < 8) {
						if (dlgCnt < strCurTutorial.length())
							dlgCnt = strCurTutorial.length();
						else {
							dlgStep++;
							strCurTutorial = strIntro[dlgStep];
							dlgCnt = 0;
						}
					} else {
						if (dlgCnt < strCurTutorial.length())
							dlgCnt = strCurTutorial.length();
						else {
							actState = 5;
							ani[0].setDir(true);
						}
					}
				}

			}
		}
		return true;
	}

	@Override
	public void destroy() {

		// Releases the logo, title and intro bitmaps that init, initLogo and initIntro loaded, and
		// nulls them so the finished canvas no longer holds them.
		if (imgLogo != null) {
			imgLogo.recycle();
			imgLogo = null;
		}
		if (imgTitle != null) {
			imgTitle.recycle();
			imgTitle = null;
		}

		strIntro = null;
		if (imgIntro != null) {
			for (int i = 0; i < imgIntro.length; i++) {
				imgIntro[i].recycle();
				imgIntro[i] = null;
			}
			imgIntro = null;
		}

		System.gc();

	}
}
