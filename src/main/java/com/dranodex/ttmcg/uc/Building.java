/*
 * A building on one side of the battle (center, gate, tower, second tower type, grave or bunker),
 * built from one int data row and driven by GameCanvas. The constructor derives stats from that
 * row and the map number and fills fixed pools of chips, smoke and fire effects. initHit applies
 * damage and, at zero HP, starts the fireCnt countdown. Run, called each frame, fires tower
 * missiles, spawns grave monsters and plays out the collapse. draw renders the building and also
 * advances the grave opening counter that Run depends on. Towers need createMsl before Run,
 * because the missile slots stay empty until then.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Building {

	GameCanvas gc;

	/**
	 * Row read by index: 0 type, 1 owner, 2 HP in hundreds, 4 missile index (-1 for none), 5 and 6
	 * ranges in units of 40 pixels, 7 base attack.
	 */
	int[] bldData;
	int buildId;
	byte own;
	byte type;
	byte mslIdx;
	byte mslType;
	int buildX, buildY;
	int buildW, buildH;
	int ATK, HP, curHP, DEF;
	int crtEffX, crtEffY;

	boolean dir_right;
	boolean onCrt;
	boolean frozenFlag;
	int filterColor;
	int filterCnt;
	int totLimit;
	/**
	 * Zero while standing; set to 1 on destruction and then counted up once per Run to time the
	 * collapse sequence.
	 */
	int fireCnt;
	int frmCnt;
	boolean isHit;
	boolean live;
	int totFrm;

	Bitmap buildImg;
	Bitmap mslImg;
	Bitmap crtImg;

	Sprite sprite[];
	Missile msl[];
	Blood chip[];
	Effect smoke[];
	Effect fireEff[];
	Effect boomEff;
	Effect hitEff;
	Effect shootEff;
	int totChip;
	int smokeGap;
	int fireGap;

	byte idx;

	static final byte TOT_SMOKE = 10;

	/**
	 * One row per vibType; Run ends a shake after half a row's length minus one frames: 3 frames
	 * for row 0, 5 for row 1, 29 for row 2.
	 */
	static final byte[][] ar_vib = {
		{2,0,-2,0, 0,0,0,0},
		{3,0,-3,0, 2,0,-2,0, 0,0,0,0},
		{4,2,-4,-2, 0,0,0,0, 3,0,-3,0, 0,0,0,0, 4,-2,-4,2, 2,0,-2,0, 0,0,0,0, 3,2,-3,-2, 2,-2,-2,2, 0,0,0,0, 5,4,-5,-4, -4,-5,4,5, 5,4,-5,-4, -4,-5,4,5},
	};

	int graveOpenTime, graveOpenCnt, graveCrtCnt;
	int disRange, range1, range2, runePowerHP;

	int vibX, vibY;
	byte vibType;
	int vibCnt;
	int rand;
	boolean invin;

	public Building(GameCanvas gc, Bitmap bImg, int[] data, int topX, Bitmap[] bChipImg, byte id, boolean isLeft) {
		this.gc = gc;
		buildImg = bImg;
		bldData = data;
		buildId = id;
		invin = false;
		frozenFlag = false;
		filterColor = 0xffffffff;
		filterCnt = 0;

		type = (byte)bldData[0];
		own = (byte)bldData[1];
		mslIdx = (byte)bldData[4];

		buildX = topX;

		buildY = CONST.TOWER_Y;
		buildW = bImg.getWidth();
		// Buildings stand on TOWER_Y; buildH trims 40 pixels off the bitmap, and effects are
		// placed relative to this trimmed height.
		buildH = bImg.getHeight()-40;
		// Base attack plus a bonus from MMain.getPercent(base, MAP_NO, 40), so later maps give
		// stronger missiles.
		ATK = bldData[7] + MMain.getPercent(bldData[7], MMain.MAP_NO, 40);

		if(type== CONST.BLDTYPE_CENTER) {
			if(own== CONST.BLDOWN_MY) {
				if(gc.gameMode== CONST.GMODE_NET) {
					curHP = HP = MCanvas.getCastleData(0, MMain.BUILD_OFF, true)/2;
				}
				else {
					curHP = HP = MCanvas.getCastleData(0, MMain.BUILD_OFF, true);
				}
				crtImg = MMain.loadImage("ef17");
				crtEffX = 0;
				crtEffY = -35;
			}
			else {
				if(gc.gameMode== CONST.GMODE_NET) {
					curHP = HP = MCanvas.getCastleData(0, MMain.BUILD_OFF, true)/2;
				}
				else {
					// Offline enemy centers ignore castle data and scale with the map: map 5 gives
					// 2000 + 5*200 = 3000 HP.
					curHP = HP = 2000 + (MMain.MAP_NO*200);
				}
				crtImg = MMain.loadImage("ef18");
				crtEffX = 0;
				crtEffY = -45;
			}
		}
		else {
			HP = bldData[2]*100;
			curHP = HP += MMain.getPercent(HP, MMain.MAP_NO, 40);
			if(type== CONST.BLDTYPE_GRAVE) {
				crtImg = MMain.loadImage("ef38");
				crtEffX = 0;
				crtEffY = -buildH;
			}
			else if(type== CONST.BLDTYPE_GATE) {
				crtEffX = 0;
				crtEffY = -buildH;
			}
		}
		totLimit = 0;
		fireCnt = 0;
		isHit = false;
		live = true;

		if(mslIdx != -1) {
			// Slots stay null until createMsl fills them, and Run's tower branch reads them.
			msl = new Missile[2];
		}
		chip = new Blood[3];
		for(int i=0;i<3;i++) {
			chip[i] = new Blood(bChipImg, (byte)0);
		}
		smoke = new Effect[TOT_SMOKE];
		fireEff = new Effect[5];

		smokeGap = -1;

		Bitmap smokeImg = MMain.loadImage("ef3");
		for(int i=0;i<TOT_SMOKE;i++) {
			smoke[i] = new Effect(smokeImg, (byte)0);
		}

		Bitmap fireImg = MMain.loadImage("ef5");
		for(int i=0;i<5;i++) {
			fireEff[i] = new Effect(fireImg, (byte)26);
		}

		sprite = null;
		System.gc();
		int r = MMain.getRandomInt(5);
		if(type== CONST.BLDTYPE_CENTER || type== CONST.BLDTYPE_GATE) {
			boomEff = new Effect(MMain.loadImage("ef6"), (byte)9);
		}
		else {
			if(type== CONST.BLDTYPE_TOWER) {
				fireGap = 15;
				boomEff = new Effect(MMain.loadImage("ef22"), (byte)9);
				// Ranges are stored in tiles of 40, so a value of 3 becomes 120 pixels. range1 is
				// the minimum distance a target must exceed before Run fires.
				range1 = bldData[5]*40;
				range2 = bldData[6]*40;
			}
			else if(type== CONST.BLDTYPE_TOWER2) {
				fireGap = 30;
				boomEff = new Effect(MMain.loadImage("ef22"), (byte)9);
				shootEff = new Effect(MMain.loadImage("ef31"), (byte)8);
				range1 = bldData[5]*40;
				range2 = bldData[6]*40;
			}
			else if(type== CONST.BLDTYPE_GRAVE) {
				graveCrtCnt = 0;
				// Graves do not use this gap in Run; their spawn timing comes from graveOpenTime.
				fireGap = MMain.GAME_SPEED==0 ? 400 : 280;
				graveOpenTime = 30 + (2*r);
				boomEff = new Effect(MMain.loadImage("ef24"), (byte)9);
			}
			else if(type== CONST.BLDTYPE_BUNKER) {
				boomEff = new Effect(MMain.loadImage("ef24"), (byte)9);
			}
		}
		hitEff = new Effect(MMain.loadImage("ef58"), (byte)5);
		vibType = -1;
	}

	/**
	 * Builds two missiles. Each one takes the animation CreateAni just appended, found at
	 * gc.ani[gc.aniCnt-1], so the create call must come right before it. msl must already exist,
	 * which needs mslIdx != -1.
	 */
	public void createMsl(Sprite sprite[], byte mslInfo[], int mslData[], Bitmap mslChip[]) {
		mslType = mslInfo[0];

		for(int i=0;i<2;i++) {
			gc.CreateAni(sprite, 0, false, true, 0, (byte)1);
			msl[i] = new Missile(gc, gc.ani[gc.aniCnt-1], mslInfo, mslData, mslChip, ATK);
		}
	}

	public void initHit(int dm, int chipKind) {
		GameCanvas.sndPlayer.playSound(71, false, MMain.getRealVol(buildX));
		if(!invin && gc.gameState!= CONST.GSTATE_TIMEOVER) {
			// Defense cuts damage by percent through getPercent(dm, 100-DEF, 100). A hit that
			// lands during time-over or invincibility only plays the sound.
			dm = MMain.getPercent(dm, 100-DEF, 100);
			curHP -= dm;
			if(curHP <= 0) {
				isHit = true;
				// The fireCnt guard starts the collapse once, so later hits on a burning building
				// only replay the sound and shake.
				if(fireCnt== 0) {
					fireCnt = 1;
					createChip(3);
					createFire(buildX, buildY-buildH/2, 2.0f);
					if(type== CONST.BLDTYPE_CENTER || type== CONST.BLDTYPE_GATE) {
						if(own== CONST.BLDOWN_ENEMY) {
							// A destroyed enemy center or gate scrolls the camera to maxScrX, and
							// a destroyed own one scrolls it toward scrW, but only when the camera
							// is more than a quarter screen away.
							if((gc.maxScrX-gc.camX) > MMain.scrW/4) {
								gc.scrollScreen(gc.maxScrX-gc.camX, (byte)1);
							}
						}
						else if(own== CONST.BLDOWN_MY) {
							if((gc.camX-MMain.scrW) > MMain.scrW/4) {
								gc.scrollScreen(gc.camX-MMain.scrW, (byte)0);
							}
						}
					}
					else if(gc.gameMode== CONST.GMODE_DUNGEON && MCanvas.DUNGEON_TYPE== CONST.DUNGEON_TYPE_DESTROY) {
						gc.chkDungeonClear();
					}
				}
				if(type== CONST.BLDTYPE_CENTER || type== CONST.BLDTYPE_GATE) {
					GameCanvas.sndPlayer.playSound(23, false, MMain.getRealVol(buildX));
					vibType = 2;
				}
				else {
					if(type== CONST.BLDTYPE_BUNKER) {
						gc.setUnitSeen(own);
					}
					GameCanvas.sndPlayer.playSound(23, false, MMain.getRealVol(buildX));
				}
			}
			else {
				if(curHP < HP) {
					// Thresholds use integer division. With HP 1000: below 200 gives smoke every 3
					// frames plus 2 chips; 200 to 499 gives every 6 frames plus 1 chip; 500 to 799
					// gives every 10 frames; 800 and above turns smoke off.
					if(curHP < HP/10*8) {
						if(curHP < HP/10*2) {
							smokeGap = 3;
							createChip(2);
						}
						else if(curHP < HP/10*5) {
							smokeGap = 6;
							createChip(1);
						}
						else if(curHP < (HP/50)*49) {
							smokeGap = 10;
						}
					}
					else {
						smokeGap = -1;
					}
					if(type== CONST.BLDTYPE_CENTER || type== CONST.BLDTYPE_GATE) {
						if(own== CONST.BLDOWN_MY) {	// 나의 본진
							gc.myBldHitCnt = 1;
							if(hitEff != null) {
								// Offsets come from the damage and the remaining HP to scatter hit
								// sparks: dm 23 gives x buildX+80, and curHP 457 gives y
								// buildY-120.
								hitEff.create(buildX+50+(dm%5)*10, buildY-50-(curHP%10*10));
							}
						}
						else {	// 적 본진
							if(hitEff != null) {
								hitEff.create(buildX-50-(dm%5)*10, buildY-50-(curHP%10*10));
							}
							gc.enemyBldHitCnt = 1;
							if(!gc.emergency) {
								gc.emergency = true;
								gc.curBattleX = buildX;
								gc.curDieX = buildX;
							}
						}
						if(gc.gameMode== CONST.GMODE_NET) {
							createItem();
						}
					}
					else {
						if(hitEff != null) {
							hitEff.create(buildX-50+(dm%5)*25, buildY-20-(curHP%10*5));
						}
					}
				}
				isHit = true;
				gc.setVib((byte) (curHP%2));
				// Hits over 22 damage use the longer shake row. Destroyed centers and gates use
				// row 2.
				vibType = (byte) (dm>22 ? 1 : 0);
			}

		}
	}

	/**
	 * Picks one of the three chip slots at random for each requested chip. A slot that is already
	 * flying is skipped, but totChip still counts the request.
	 */
	public void createChip(int n) {
		int j;
		for(int i=0;i<n;i++) {
			j = MMain.getRandomInt(5)%3;
			if(!chip[j].live) {
				chip[j].create(buildX, CONST.TOWER_Y-buildH/2, (byte)0, (byte)i);
				chip[j].setIdx((byte)j);
			}
			totChip++;
		}
	}

	public void createSmoke(int x, int y) {
		for(int i=0;i<TOT_SMOKE;i++) {
			if(!smoke[i].live) {
				smoke[i].create(x, y);
				break;
			}
		}
	}

	public void moveX(int mv) {
		buildX += mv;
		for(int i=0;i<TOT_SMOKE;i++) {
			if(smoke[i].live) {
				smoke[i].move(mv, 0);
			}
		}
	}

	/**
	 * Only the bitmap changes; buildW and buildH keep the size measured from the constructor's
	 * image.
	 */
	public void buildUp(Bitmap img) {
		buildImg = img;
		// Both HP values as the constructor sets them: bldData[2] hundreds plus the map bonus.
		HP = bldData[2]*100;
		curHP = HP += MMain.getPercent(HP, MMain.MAP_NO, 40);
	}

	public void createFire(int x, int y, float size) {
		for(int i=0;i<5;i++) {
			if(!fireEff[i].live) {
				// Randomly shrinks the flame by twentieths of size, so at size 2.0 a random value
				// of 4 gives 1.6.
				fireEff[i].create(x, y, size-(MMain.getRandomInt(5)*(size/20.0f)));
				break;
			}
		}
	}

	/**
	 * Freezing tints the image and stops tower fire in Run. Unfreezing also resets filterCnt, so
	 * the next freeze tint sweeps up again from the base.
	 */
	public void setFrozen(boolean set) {
		if(set) {
			if(!frozenFlag) {
				frozenFlag = true;
				filterColor = 0xffbbfdfc;
			}
		}
		else {
			frozenFlag = false;
			filterColor = 0xffffffff;
			filterCnt = 0;
		}
	}

	public void Run() {
		frmCnt ++;

		if(type== CONST.BLDTYPE_TOWER || type== CONST.BLDTYPE_TOWER2) {
			if(!frozenFlag) {
				// When GAME_SPEED is nonzero the gap drops to two thirds: 15 frames become 10 and
				// 30 become 20.
				int gap = (MMain.GAME_SPEED==0 ? fireGap : fireGap*2/3);
				if(frmCnt%gap==0) {
					disRange = gc.disChk(buildX, (byte)(own==CONST.BLDOWN_MY ? 0 : 1), (byte)-1, range1, range2);
					// Fires into the first idle of the two missile slots only when disChk reports
					// a target beyond range1. With both slots busy the shot is skipped until a
					// later gap frame.
					if(disRange > range1) {
						for(int j=0;j<2;j++) {
							if(!msl[j].live) {
								msl[j].create(buildX, buildY, own==CONST.BLDOWN_MY);
								if(mslType== CONST.MSLTYPE_BOMB2) {
									msl[j].setDis(disRange);
								}
								else if(mslType== CONST.MSLTYPE_SHOT2) {
									msl[j].setDis2(disRange-100, 0);
								}
								if(shootEff != null) {
									shootEff.create(buildX-buildW/2, buildY-buildH);
								}
								if(type== CONST.BLDTYPE_TOWER2) {
									createSmoke(buildX-buildW/2, buildY-buildH);
								}
								break;
							}
						}
					}
				}
			}
		}
		else if(type== CONST.BLDTYPE_GRAVE) { // 묘지
			// Opening starts once per cycle: with graveOpenTime 34, when spendTime%34 is 33. draw
			// then counts graveOpenCnt up to 29 and sets onCrt, so a monster appears only if draw
			// keeps running.
			if(gc.spendTime % graveOpenTime == graveOpenTime-1 && graveOpenCnt==0) {
				graveOpenCnt = 1;
			}
			if(onCrt) {
				// 여기서 몬스터 생성
				onCrt = false;
				gc.createEnemy((byte)40, false, buildX-50, CONST.TOWER_Y);
			}
		}
		else if(type== CONST.BLDTYPE_CENTER) { // 거점

		}

		int sx;
		int rd;
		if(smokeGap!=-1 && frmCnt%smokeGap==0) {
			rd = MMain.getRandomInt(TOT_SMOKE);
			// One random value moves the puff right and up together, spreading smoke diagonally
			// over the damaged face.
			sx = (buildX-buildW/3)+(buildW/25)*rd;
			createSmoke(sx, (buildY-buildH/2)-(buildH/TOT_SMOKE)*rd);
		}
		if(fireCnt > 0) {
			fireCnt++;
			if(type== CONST.BLDTYPE_CENTER || type== CONST.BLDTYPE_GATE) {
				// Centers and gates burn for 45 frames: chips and a fire every 3rd frame, a floor
				// effect and sound at 35, the explosion with music stopped at 36, then live turns
				// false and the match moves to clear or game over.
				if(fireCnt > 45) {
					live = false;
					if(own== CONST.BLDOWN_ENEMY) {
						if(gc.gameMode== CONST.GMODE_WAR || gc.gameMode== CONST.GMODE_REPLAY || gc.gameMode== CONST.GMODE_NET || gc.gameMode== CONST.GMODE_RECORD) { // 전투후 결과 화면으로
							// Boss stages do not enter the clear state here.
							if(!gc.BOSS_STAGE) {
								gc.initState(CONST.GSTATE_CLEAR);
							}
						}
					}
					else if(own== CONST.BLDOWN_MY) {
						gc.initState(CONST.GSTATE_GAMEOVER);
					}
					if(smoke != null) {
						for(int i=0;i<TOT_SMOKE;i++) {
							if(smoke[i] != null) {
								smoke[i].live = false;
							}
						}
					}
				}
				else {
					if(fireCnt == 36) {
						createChip(3);
						MCanvas.sndPlayer.stop();
						GameCanvas.sndPlayer.playSound(31, false, MMain.getRealVol(buildX));
						boomEff.create(buildX, buildY);
					}
					else if(fireCnt == 35) {
						GameCanvas.sndPlayer.playSound(15, false, MMain.getRealVol(buildX));
						gc.createEffFloor((byte)6, buildX, buildY, 3.0f, null);
					}
					else {	// 36프레임, 35프레임 뺀 딜레이 불 터지는 효과 스폰 구간
						createChip(1);
						if(fireCnt%3 == 0) {
							isHit = true;
							rd = MMain.getRandomInt(4);
							sx = (buildX-buildW/3)+(buildW/4)*rd;	// 불 스폰 x좌표 결정
							createFire(sx, (buildY-buildH/5)-(buildH/8)*rd, 2.0f);	// 불 이펙트 생성
							GameCanvas.sndPlayer.playSound(15, false, MMain.getRealVol(buildX));
						}
					}
				}
				// Net matches roll a possible item drop every 10 frames while a center or gate
				// burns.
				if(fireCnt%10==0 && gc.gameMode== CONST.GMODE_NET) {
					createItem();
				}
			}
			else {
				// Other buildings collapse quickly: flames for frames 2 to 7 and 9, a floor effect
				// at 8, and at 10 the explosion, live set false and fireCnt reset to 0.
				if(fireCnt == 10) {
					live = false;
					fireCnt = 0;
					createChip(3);
					GameCanvas.sndPlayer.playSound(22, false, MMain.getRealVol(buildX));
					boomEff.create(buildX, buildY);
					for(int i=0;i<TOT_SMOKE;i++) {
						smoke[i].live = false;
					}
				}
				else {
					if(fireCnt == 8) {
						GameCanvas.sndPlayer.playSound(22, false, MMain.getRealVol(buildX));
						gc.createEffFloor((byte)6, buildX, buildY, 1.5f, null);
					}
					else { 	// 딜레이에 불 피어오르는 부분
						createChip(1);
						if(fireCnt%3 == 0) {
							rd = MMain.getRandomInt(4);
							sx = (buildX-buildW/3)+(buildW/4)*rd;	// 불 스폰 x좌표 결정
							createFire(sx, (buildY-buildH/5)-(buildH/8)*rd, 0.7f);	// 불 이펙트 생성
							GameCanvas.sndPlayer.playSound(21, false, MMain.getRealVol(buildX));
						}
					}
				}
			}
		}
		for(int i=0;i<TOT_SMOKE;i++) {
			if(smoke[i].live) {
				smoke[i].Run();
				smoke[i].move(0, -5);
			}
		}

		if(vibType != -1) {
			vibCnt ++;
			// Types 3 and above are never timed out here.
			if(vibType < 3 && vibCnt >= ar_vib[vibType].length/2-1) {
				vibType = -1;
				vibCnt = 0;
			}
		}
	}

	public void draw(Canvas g) {
		try {
			if(fireCnt > 0) {
				// A burning building jitters 10 pixels on alternate frames.
				vibX = (fireCnt%2)*10;
			}

			if(type== CONST.BLDTYPE_GRAVE && graveOpenCnt > 0) {
				float scale = 2.0f;
				// The spawn effect grows over the first 4 draws (0.7, 1.2, 1.7, 2.2), then holds
				// at 2.0. From the 21st draw its alpha drops by 18 per step, reaching 6 at 28.
				if(graveOpenCnt < 5) {
					scale = 0.2f + (graveOpenCnt * 0.5f);
				}
				int alp = 150;
				if(graveOpenCnt > 20) {
					alp = 150-(graveOpenCnt-20)*18;
				}
				if(crtImg != null) {
					MDraw.drawScaleImageB(g, buildX+crtEffX+vibX, buildY-100-graveOpenCnt, crtImg, scale, alp);
				}
				graveOpenCnt++;
				if(graveOpenCnt > 28) {
					graveOpenCnt = 0;
					onCrt = true;
				}
			}

			MDraw.drawScaleImage(g, buildX+vibX, buildY+vibY, buildImg, 1.0f, 0, 2);
			if(filterColor != 0xffffffff) {
				g.save();
				int sw = buildImg.getScaledWidth(g);
				int sh = buildImg.getScaledHeight(g);
				// The tint overlay grows 5 pixels per draw from the bottom up, held within the
				// scaled height, and is clipped so only that band is tinted.
				if(filterCnt+5 < sh) {
					filterCnt += 5;
				}
				MDraw.setClip(g, buildX+vibX-sw/2, buildY+vibY-filterCnt, sw, filterCnt);
				MDraw.drawFilterImage(g, buildX+vibX, buildY+vibY, buildImg, filterColor, 1.0f, (byte)0, (byte)2);
				g.restore();
			}
			MDraw.drawShadowImage(g, buildX, buildY-20, buildImg);

			if(type== CONST.BLDTYPE_GATE) {
				if(graveOpenCnt > 0) {
					float size = 1.0f;
					graveOpenCnt++;
					if(graveOpenCnt < 4) {
						size = graveOpenCnt * 0.5f;
					}
					else if(graveOpenCnt > 7) {
						size = 2.0f-graveOpenCnt*0.07f;
					}
					int alp = 250 - graveOpenCnt*8;
					if(graveOpenCnt > 26) {
						graveOpenCnt = 0;
					}
				}
			}
			else if(type== CONST.BLDTYPE_CENTER) {
				if(onCrt) {
					int alp = 255-(frmCnt%5)*20;
					if(crtImg != null) {
						MDraw.drawRotate(g, buildX+vibX, buildY-70+vibY, frmCnt*2, 4.0f+(frmCnt%10)*0.01f, alp, crtImg, false);
						MDraw.drawRotate(g, buildX+vibX, buildY-70+vibY, frmCnt, 3.5f+(frmCnt%10)*0.01f, alp, crtImg, true);
					}
				}
			}
			else if(type== CONST.BLDTYPE_GRAVE) {
				if(gc.spendTime < graveOpenTime) {
					// Before the first opening a dial shows progress. The angle step uses integer
					// division, so with graveOpenTime 34 each step is 10 degrees.
					MDraw.drawWatch(g, buildX, buildY-30, gc.spendTime*(360/graveOpenTime), 0.8f);
				}
			}

			if(type!= CONST.BLDTYPE_CENTER && type!= CONST.BLDTYPE_GATE) {
				// HP bar width is the bar image width scaled by curHP over HP. Centers and gates
				// show no bar here.
				MDraw.drawStat(g, buildX-50, buildY-buildH-80, MCanvas.imgBar[9], MCanvas.imgBar[7], MMain.getPercent(MCanvas.imgBar[7].getScaledWidth(g), curHP, HP), 0.4f, true);
			}
		}
		catch(ArrayIndexOutOfBoundsException ae) {
			ae.printStackTrace();
			System.out.println("Building draw Array Exception");
			System.out.println("vibType::"+vibType);
		}
	}

	/**
	 * One roll out of 200 decides the drop. Roll 0 is a gem: an own building deducts one while the
	 * player still holds some, and an enemy building grants one. Roll 1 grants a stone and rolls 2
	 * to 3 a ticket, both only for enemy buildings. Rolls 4 to 9 cost 1 or 2 gold (r%2+1) from an
	 * own building. Rolls 10 to 14 grant 1 to 3 gold (r%3+1) from an enemy building. Higher rolls
	 * drop nothing.
	 */
	public void createItem() {
		int r = MMain.getRandomInt(200);	// r 값에 따라 나온 숫자가 어떤 보석에 해당되는 지
		if(r < 1) {	// 보석
			if(own== CONST.BLDOWN_MY) {	// 플레이어의 경우
				if(Data.ar_itemMount[1] > 0) {
					MMain.TOT_JEM --;
					MCanvas.saveItemData(true);
					MCanvas.createReward2(CONST.ITEM_JEM, buildX, buildY-100, 1, own);
					Data.ar_getArenaItem[1] --;	// 보석 소모
				}
			}
			else {
				MMain.TOT_JEM ++;
				MCanvas.saveItemData(true);
				MCanvas.createReward2(CONST.ITEM_JEM, buildX, buildY-100, 1, own);
				Data.ar_getArenaItem[1] ++;	// 보석 획득
			}
		}
		else if(r < 2) {
			if(own== CONST.BLDOWN_ENEMY) {
				MMain.TOT_STONE ++;
				MCanvas.saveItemData(true);
				MCanvas.createReward2(CONST.ITEM_STONE, buildX, buildY-100, 1, own);
				Data.ar_getArenaItem[2] ++;
			}
		}
		else if(r < 4) {
			if(own== CONST.BLDOWN_ENEMY) {
				MMain.TOT_TICKET ++;
				MCanvas.saveItemData(true);
				MCanvas.createReward2(CONST.ITEM_TICKET, buildX, buildY-100, 1, own);
				Data.ar_getArenaItem[3] ++;
			}
		}
		else if(r < 10) {
			if(own== CONST.BLDOWN_MY) {
				int mount = (r%2)+1;
				// Gold is taken only while the held amount is strictly greater than the loss.
				if(Data.ar_itemMount[0] > mount) {
					MMain.TOT_GOLD -= mount;
					MCanvas.saveItemData(true);
					MCanvas.createReward2(CONST.ITEM_GOLD, buildX, buildY-100, mount, own);
					Data.ar_getArenaItem[0] -= mount;
				}
			}
		}
		else if(r < 15) {
			if(own== CONST.BLDOWN_ENEMY) {
				int mount = (r%3)+1;
				MMain.TOT_GOLD += mount;
				MCanvas.saveItemData(true);
				MCanvas.createReward2(CONST.ITEM_GOLD, buildX, buildY-100, mount, own);
				Data.ar_getArenaItem[0] += mount;
			}
		}
	}

	/**
	 * Drops the effect pools and missiles and recycles the bitmaps.
	 */
	public void destroy() {
		try {
			chip = null;
			smoke = null;
			fireEff = null;
			boomEff = null;
			if(msl != null) {
				for(int i=0;i<msl.length;i++) {
					msl[i] = null;
				}
				msl = null;
			}
			if(buildImg != null) {
				buildImg.recycle();
			}
			if(mslImg != null) {
				mslImg.recycle();
			}
			if(crtImg != null) {
				crtImg.recycle();
			}
			buildImg = null;
			mslImg = null;
			crtImg = null;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			System.gc();
		}
	}
}
