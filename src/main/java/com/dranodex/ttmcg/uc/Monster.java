/*
 * One battlefield unit: its stats, status-effect timers and the animation, effect, missile and
 * blood objects attached to it. create() resets per-spawn state. setEffect and the createMsl
 * variants fill the effect and missile pools. Run() is the per-tick driver: it rolls rand,
 * advances the frame, counts down each status timer and ends it through its setter, calls RunAI
 * for movement, then picks the sprite frame from ar_frm. Damage runs from the attacker-aware
 * initHit to the missile-aware initHit, and to initDie once a non-boss reaches zero HP. The inner
 * mSkill class reads and writes the outer unit's fields to apply passive values and fire skills.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Monster {

	static final int SPEEDY = 3;
	/**
	 * Rolled once per Run as 0..99, so every percentage check in that tick (crit, avoid, double
	 * attack, boss voice) compares against the same roll.
	 */
	int rand;
//第一次create出來的需要 初始化
	protected byte id; // 編號
	byte monOwn;
	GameCanvas gc;
	MCanvas cvs;
	protected boolean hasMsl;//是否 射擊了
	/**
	 * Chosen in setEffect as 9, 8 or 4; initDie uses it to place the death effect and pick its
	 * sound.
	 */
	protected byte effBoomType;
	/************** 第一次create出來的需要 初始化**********************/
	protected int frmIdx;//動作幀數
	protected byte state; // 狀態 (站、走、攻、魔)
	protected boolean dir_right;
	protected byte dir; // 方向 right=0 left=1
	protected int totEff;
	protected int totMsl;
	int voiceSnd,stepSnd,atkSnd;
	/************圖形Data********/
	protected boolean boss;
	protected int standFrm, atkFrm, hitX;
	protected int healX;
	protected int dieCnt;
	protected int healCnt;
	protected int runCnt;
	/***Attribute******/
	protected int unitType, unitGroup;
	protected int SIZE, WIDTH, DEF;
	protected int curSpeed,curAtkSpd,curAtk,curDef;//技能 加成，debuff 效果
	protected int AVOID;//閃避
	protected int CRITICAL;
	boolean critical;
	protected int disRange;
	protected int delayTime;
	protected int range1, range2,traceRange;// 攻擊範圍,索敵範圍
	protected int HP, curHp;// 血量
	protected int ATK_SPD;
	protected int ATK;// 攻擊力
	protected int SPEED;// 移動速度
	int rageTime;//狂暴-毀滅用
	boolean rageFlag;
	mSkill[] mskill;
	int totSkill;
	
	//--被打 受傷害 types
	protected boolean onHit;
	protected int hitCnt;//--被打次數
	protected int imgTot;
	protected int curDmg;//--目前傷害值
	/**
	 * Five slots of floating damage numbers; a slot whose flag column is 0 is free, setHitVal
	 * fills the first free one and create clears all of them.
	 */
	final int[][] dmgData=new int[5][4];//flag, val, x, color
	//--狀態 flag
	boolean invinFlag;//-- 是否 無敵狀態
	int invinCnt;//-- 無敵狀態時間
	//--狀態 byte
	byte bufIdx;//-- buff image idx
	byte bufIdx2;//-- buff image idx
	boolean getBufImg;//-- 是否得到buff
	protected boolean doubleAtk;//-- 是否 雙重攻擊
	int bufCnt;//-- buff 的運轉
	//--狀態 effect
	Effect[] effHeal;
	Effect[] eff;
	
	int curseCnt;
	boolean curseFlag;
	protected int sternCnt;
	boolean sternFlag;
	int poisonTime;
	int poisonCnt;
	int poisonDmg;
	boolean poisonFlag;
	int frozenSetTime;
	int frozenDmg;
	int frozenTime;
	int frozenCnt;	
	boolean frozenFlag;
	int icedTime;
	boolean icedFlag;
	boolean angryFlag;
	int angryTime;
	int hideCnt;
	boolean hideFlag;//僅用一次	
	int loveCnt;
	boolean loveFlag;
	int fearCnt;
	boolean fearFlag;
	
	//--Show Hp Data
	protected boolean showHP;//-- 是否秀 HP條
	protected int addHp;//-- 加hp
	protected boolean onHeal;//-- 是否 回復狀態
	protected int addHpCnt;
	int healPerSec;//--每秒回血
	//--技能 傷害
	int atkEffScale;
	Missile msl[];
	Missile msl2;
	protected int shadowY;
	protected int curHeal;
	protected float shadowScale;
	Ani ani;
	Blood[] blood;
	Blood[] blood2;
	Blood[] blood3;
	mSkill[] bossSkill;
	Bitmap imgShadow;
	int number;
	 int empCnt;//E.M.P 時間
	 /**
	  * Set to this in the constructor so the inner mSkill can hand the outer unit to gc's effect
	  * calls.
	  */
	 Monster skillMon;
	 
	protected boolean endState;
	protected boolean onMonHit;//是否 被玩家打
	protected int[] monData;
	protected int mxDis;//--矩離
	protected byte[][] ar_frm;
	protected boolean live;
	protected int unitX, unitY,unitW,unitH;
	Bitmap imgEff;
	protected int mslTot,mslSpeed;//射擊數、速度
	Sprite[] sprite;
	byte workerType;
	public Monster() {
		// ani is not created here, yet create, setLive, setX and setY all go through ani, so it
		// must be assigned before create is called.
		skillMon=this;
	}

	public void create(int x,int y, byte id_, byte monOwn_) {
		
		setLive( true);
		setX(x);
		setY(y);
		this.id = id_;
		this.monOwn = monOwn_;
		onHit = false;
		// buff
		bufCnt = 0;
		bufIdx = -1;
		bufIdx2 = -1;
		invinFlag = false;
		getBufImg = false;
		doubleAtk = false;
		curseFlag=false;
		sternFlag=false;
		poisonFlag=false;
		frozenFlag=false;
		icedFlag=false;
		angryFlag=false;
		angryTime=0;
		poisonCnt = 0;
		showHP = false;
		addHp = 0;
		hitCnt = 0;
		healCnt = 0;
		runCnt = 0;
		frozenCnt=0;
		loveCnt=0; loveFlag=false;
		fearFlag=false;	fearCnt=0;
		hideFlag=false;	hideCnt=0;
		onMonHit=false;
		rageTime = 0;
		rageFlag = false;
		addAtk = 0;
		addHpCnt = 0;
		empCnt=0;
	 	// Clears every pending damage number left over from the previous spawn.
	 	for (int i = 0; i < 5; i++) {
	 		for (int j = 0; j < 4; j++) {
				dmgData[i][j]=0;
			}
		}
		if(ani!=null){
			ani.setFilter(false, -1, 0);
		}
		// The lamb plays its boom effect 100 px above its spawn point as well as at death.
		if(id==CONST.SPCMON_LAMB&&eff[6]!=null){
			eff[6].create(getX(), getY()-100);
		}
	}
	
	/**
	 * Each missile gets a fresh animation from gc.CreateAni and takes gc.ani[gc.aniCnt - 1], so
	 * CreateAni must append its animation and advance aniCnt. Missile power is copied from curAtk
	 * now; addUnitAtk and resetUnitAtk later rewrite it only for groups 1, 3 and 7.
	 */
	public void createMsl(Sprite[] obj,byte[] mslData,int[] polyData ,int total,Bitmap[] nimg) { 
		totMsl = total;
		msl = new Missile[totMsl];
		for (int i = 0; i < totMsl; i++) {
			if(mslData[0]==1){
				gc.CreateAni(obj, 0, false, true, 0,(byte)2);
			}else{
				gc.CreateAni(obj, 0, false, true, 0,(byte)1);
			}
			msl[i] = new Missile(gc, gc.ani[gc.aniCnt - 1], mslData,polyData,nimg,curAtk);
			msl[i].CRITICAL=CRITICAL;
		}
	}
	/**
	 * Builds a single spare missile in msl2; total is ignored and CRITICAL is not copied onto it.
	 */
	public void createMsl2(Sprite[] obj,byte[] mslData,int[] polyData ,int total,Bitmap[] nimg) { 
		if(mslData[0]==1){
			gc.CreateAni(obj, 0, false, true, 0,(byte)2);
		}else{
			gc.CreateAni(obj, 0, false, true, 0,(byte)1);
		}
		msl2 = new Missile(gc, gc.ani[gc.aniCnt - 1], mslData,polyData,nimg,curAtk);
	}
	public void createMsl3(Sprite[] obj,byte[] mslData,int[] polyData ,int total,Bitmap[] nimg){
		totMsl = total;
		msl = new Missile[totMsl];
		for (int i = 0; i < totMsl; i++) {
			if(mslData[0]==1){
				gc.CreateAni(obj, 0, false, true, 0,(byte)2);
			}else{
				gc.CreateAni(obj, 0, false, true, 0,(byte)1);
			}
			msl[i] = new Missile(gc, gc.ani[gc.aniCnt - 1], mslData,polyData,nimg,curAtk);
			msl[i].CRITICAL=CRITICAL;
			// Even owner codes are bumped to the next odd value, e.g. 2 becomes 3; odd codes keep
			// what the Missile constructor set.
			if(mslData[7]%2==0){
				msl[i].own=(byte) (mslData[7]+1);
			}
		}
	}
	/**
	 * Slot layout: 0-2 hit sparks, 3 the bleed spark, 4 the killing-blow spark, 5 the heal mark
	 * and 6 the death explosion. Slot 6 stays null when monData[CONST.MONDATA_BOOM] is negative,
	 * which is why create and initDie test it for null.
	 */
	public void setEffect() {
		int num=monData[14];
		totEff=7;
		eff = new Effect[totEff];
		Bitmap img;
		if(boss){
			img=MMain.loadImage("ef13");
		}else{
			img=MMain.loadImage("ef12");
		}
		for (int i = 0; i < 3; i++) {
			eff[0+i] = new Effect(img, (byte) 5);
		}
		eff[3] = new Effect(MMain.loadImage("ef58"), (byte) 5);
		eff[4] = new Effect(MMain.loadImage("ef59"), (byte) 5);
		eff[5] = new Effect(MMain.loadImage("ef8"), (byte) 1);
		if(monData[CONST.MONDATA_BOOM]>=0){
			if(unitGroup==3||unitGroup==4){
				effBoomType=9;
			}else if(unitType==CONST.MONTYPE_BOMB){
				effBoomType=8;
			}else{
				effBoomType=4;
			}
			// The image name is built from the number, so a boom value of 20 loads "ef20".
			eff[6] = new Effect(MMain.loadImage("ef"+Integer.toString(monData[CONST.MONDATA_BOOM])), effBoomType);
		}
		effHeal=new Effect[3];
		for (int i = 0; i < 3; i++) {
			effHeal[i] = new Effect(MMain.loadImage("ef32"), (byte) 1);
		}
	}

	/**
	 * The star level comes from Data.laboratoryLv only for potion indexes below 5; higher indexes
	 * use star 0. potionVal sums columns 0 and 1 of the potion data.
	 */
	public void setItemStat(byte idx) {
		int star=0;
		if(idx<5){
			star=Data.laboratoryLv[idx];
		}
		bufIdx = (byte) MCanvas.getPotionData(idx, 5,star);
		if(bufIdx!=-1){
			getBufImg=true;
		}
		int potionVal = MCanvas.getPotionData(idx, 0,star) + MCanvas.getPotionData(idx, 1,star);
		switch (idx) {
		case 0:
			// Group 6 writes curAtk directly with half the value, bypassing addAtk. Other groups
			// go through addUnitAtk, which receives the whole boosted attack and not only the
			// bonus.
			if (unitGroup == 6) {
				curAtk = addStat(ATK, potionVal / 2);
			} else {
				addUnitAtk(addStat(ATK, potionVal));
			}
			setAtkSpeed(50);
			// Changes base SPEED, not curSpeed, so it takes effect at the next resetSpeed; e.g. a
			// base of 9 becomes 12.
			SPEED=monData[CONST.MONDATA_SPEED]+monData[CONST.MONDATA_SPEED]/3;
			ani.setFilter(true,-16758, 50);
			break;
		case 1:
			if (unitGroup == 2) {
				curDef = addStat(DEF, potionVal / 2);
			} else {
				curDef = addStat(DEF, potionVal);
			}
			ani.setFilter(true,-4456550, 50);
			break;
		case 2:
			break;
		case 3:
			// The invincibility length scales with the potion value: potionVal 5 gives 100 ticks.
			setInvin(true, potionVal * 20);
			break;
		case 4:
			addUnitAtk(addStat(ATK, 50));
			setInvin(true, potionVal * 20);
			break;
		case 5:
			setInvin(true, 300);
			// bufIdx2 3 and 4 are read back by setInvin(false), which ends poison or freeze. While
			// bufIdx2 is not -1, love, fear, curse, stun, poison, freeze, ice and EMP all refuse
			// to start.
			bufIdx2 = 3;
			ani.setFilter(true,-8191326, 50);
			break;
		case 6:
			setInvin(true, 300);
			bufIdx2 = 4;
			ani.setFilter(true,-4456964, 50);
			break;
		default:
			setInvin(true, 300);
			break;
		}
	}

	/**
	 * Only the first boost is applied; later calls are ignored until resetUnitAtk sets addAtk back
	 * to 0. A boost of 0 leaves the guard open.
	 */
	public void addUnitAtk(int atk) {
		if (addAtk == 0) {
			addAtk = atk;
			curAtk += addAtk;
			if (unitGroup == 1 || unitGroup == 3||unitGroup == 7) {
				for (int i = 0; i < totMsl; i++) {
					msl[i].power = curAtk;
				}
			}
		}
	}

	public void addDef(int def) {
		curDef += def;
	}

	public void addSpeed(int spd) {
		curSpeed += spd;
	}

	public void setAtkSpeed(int spd) {
		curAtkSpd = spd;
	}

	protected int addAtk;//向外攻加
	/**
	 * Restores curAtk to base, discarding addAtk as well as any direct curAtk write such as the
	 * group 6 potion.
	 */
	public void resetUnitAtk() {
		addAtk = 0;
		curAtk = ATK;
		if (unitGroup == 1 || unitGroup == 3||unitGroup == 7) {
			for (int i = 0; i < totMsl; i++) {
				msl[i].power = curAtk;
			}
		}
	}

	public void resetDef() {
		curDef = DEF;
	}

	public void resetSpeed() {
		curSpeed = SPEED;
	}

	public void resetAtkSpd() {
		curAtkSpd = ATK_SPD;
	}
	/**
	 * Turning on does nothing while already angry, and the attack bonus is lost if another
	 * addUnitAtk boost is active. Turning off restores attack speed and attack. Run counts
	 * angryTime down only while angryFlag is set.
	 */
	public void setAngry(boolean use,int per,int time){
		if(use){
			if(!angryFlag){
				setBuf(true, (byte) 0);
				angryFlag=true;
				angryTime=time;
				ani.setFilter(true,-1547431, 50);
				setAtkSpeed(50);
				addUnitAtk(MMain.getPercent(ATK,per,100));
				gc.createEffSkill((byte) 0, getX(), getY() - SIZE - 100,(boss?3:2),this);
			}
		}else{
			setBuf(false, (byte) 0);
			angryFlag=false;
			angryTime=time;
			ani.setFilter(false,-1, 0);
			resetAtkSpd();
			resetUnitAtk();
		}
	}
	
	/**
	 * Rage adds a third of SPEED to curSpeed, e.g. 12 adds 4, and places its effect 100 px behind
	 * the facing side, since dir 0 means facing right. Ending it resets attack speed and speed but
	 * leaves attack alone.
	 */
	public void setRage(boolean use, int time) {
		if (use) {
			if (!rageFlag) {
				setBuf(true, (byte) 0);
				rageFlag = true;
				rageTime = time;
				ani.setFilter(true,-2312933, 50);
				setAtkSpeed(50);
				addSpeed(SPEED / 3);
				if (dir == 0) {
					gc.createEffSkill((byte) 5, getX() - 100,
							getY() - SIZE / 2,1.5f,this);
				} else {
					gc.createEffSkill((byte) 5, getX() + 100,
							getY() - SIZE / 2,1.5f,this);
				}
			}
		} else {
			setBuf(false, (byte) 0);
			rageTime = 0;
			ani.setFilter(false,-1, 0);
			resetAtkSpd();
			resetSpeed();
		}
	}
	
	/**
	 * Refused for units that are stopped, already charmed, on buff 1, carrying any bufIdx2, or
	 * with id 0 or CONST.OFF_MONID. A charmed unit walks the opposite way at half speed. Run ends
	 * the charm once loveCnt passes 120.
	 */
	public void setLove(boolean use){
		if(use){
			if(curSpeed==0||loveFlag||bufIdx==1||bufIdx2!=-1||id==0||id==CONST.OFF_MONID) return;
			setBuf(true, (byte) 8);
			loveFlag=true;
			loveCnt=1;
			curSpeed=monData[CONST.MONDATA_SPEED]/2;
			if(id<CONST.OFF_MONID){
				initWalk((byte) 1);
			}else{
				initWalk((byte) 0);
			}
			GameCanvas.sndPlayer.playSound(54, false);
		}else{
			setBuf(false, (byte) 8);
			loveFlag=false;
			loveCnt=0;
			curSpeed=monData[CONST.MONDATA_SPEED];
			if(id<CONST.OFF_MONID){
				initWalk((byte) 0);
			}else{
				initWalk((byte) 1);
			}
		}
	}
	/**玩家-恐懼**/
	public void setFear(boolean use){
		if(use){
			if(curSpeed==0||bufIdx==1||curseFlag||fearFlag||frozenFlag||bufIdx2!=-1||id==0||id==CONST.OFF_MONID) return;
			setBuf(true, (byte) 5);
			fearFlag=true;
			fearCnt=1;
			curSpeed=monData[CONST.MONDATA_SPEED]+5;
			if(id<CONST.OFF_MONID){
				initWalk((byte) 1);
			}else{
				initWalk((byte) 0);
			}
			gc.createEffSkill((byte)7, getX(), getY()-100, 1.5f,this);
			GameCanvas.sndPlayer.playSound(48, false);
		}else{
			setBuf(false, (byte) 5);
			fearFlag=false;
			fearCnt=0;
			curSpeed=monData[CONST.MONDATA_SPEED];
			if(id<CONST.OFF_MONID){
				initWalk((byte) 0);
			}else{
				initWalk((byte) 1);
			}
		}
	}
	/**玩家-詛咒**/
	public void setCurse(boolean use){
		if(use){
			if(bufIdx==1||curseFlag||fearFlag||frozenFlag||bufIdx2!=-1) return;		
			setBuf(true, (byte) 5);
			curseFlag=true;
			int curseKind=MMain.getRandomInt(3);//效果隨機
			// Each of the three outcomes also sets the length:
			// 80, 85 or 90 ticks, counted down to below 0.
			curseCnt=80+curseKind*5;
			if(id<CONST.OFF_MONID){
				if(curseKind==0){
					/*停止*/initStand();
				}else if(curseKind==1){
					/*行走速度變慢*/
					curSpeed=monData[CONST.MONDATA_SPEED]/2;
					initWalk((byte) 0);
				}else{
					/*行走速度变快*/
					curSpeed=monData[CONST.MONDATA_SPEED] + 5;
					initWalk((byte) 1);
				}
			}
			showHP=true;
			ani.setFilter(true,-9749373, 100);
		}else{
			setBuf(false, (byte) 5);
			curseFlag=false;
			curseCnt=0;
			showHP=false;
			ani.setFilter(false,-1, 0);
			curSpeed=monData[CONST.MONDATA_SPEED];
			if(id<CONST.OFF_MONID){
				initWalk((byte) 0);
			}else{
				initWalk((byte) 1);
			}
		}
	}
	/**
	 * The alpha is set only when not already hidden, but the timer is always overwritten, so
	 * turning off with 0 also stops Run's countdown. Bosses keep their alpha when unhidden.
	 */
	public void setHiden(boolean use,int time){
		if(use){
			if(hideCnt<=0){
				ani.setAlpha(true, 100);
			}
		}else{
			if(!boss){
				ani.setAlpha(false, 0);
			}
		}
		hideCnt=time;
	}
	/**
	 * state -1 matches no RunAI case, and Run shows frame 0 while stunned. Length is 0..9 × 5 +
	 * time, e.g. time 30 gives 30 to 75 ticks.
	 */
	public void setStern(boolean use,int time){
		if(use){
			if(sternFlag||bufIdx==1||bufIdx2!=-1) return;		
			setBuf(true, (byte) 7);
			state=-1;
			sternFlag=true;
			sternCnt=MMain.getRandomInt(10)*5+time;
		}else{
			setBuf(false, (byte) 7);
			sternFlag=false;
			sternCnt=0;
			initStand();
		}
	}
	/**
	 * A running EMP is not extended; a new one starts only after empCnt has run out.
	 */
	public void setEMP(boolean use,int time){
		if(use){
			if(bufIdx2==-1 && empCnt<=0){
				empCnt=time;
			}
		}else{
			empCnt=0;
		}
	}
	/**
	 * Workers are immune. Run deals poisonDmg/5 whenever poisonCnt % 5 == 1, at counts 6, 11, …
	 * 101, so 20 hits before the count passes 100; e.g. dmg 50 gives 10 per hit, 200 in total. The
	 * tint is skipped while frozen or iced so their colour stays.
	 */
	public void setPoison(boolean use,int dmg){
		if(use){
			if(poisonFlag||bufIdx==1||bufIdx2!=-1||unitType==CONST.MONTYPE_WORK) return;
			setBuf(true, (byte) 3);
			poisonCnt=1;
			poisonDmg=dmg;
			poisonTime=100;
			poisonFlag=true;
			showHP=true;
			if(!frozenFlag&&!icedFlag){
				ani.setFilter(true,-1804546, 10);
			}
		}else{
			poisonFlag=false;
			poisonCnt=0;
			showHP=false;
			setBuf(false, (byte) 3);
			ani.setFilter(false,-1, 0);
		}
	}
	/**
	 * Freezing cancels hiding first. frozenSetTime is 10..14: Run advances frames and runs AI only
	 * while frozenCnt is below it, then holds the unit still. frozenDmg is dealt once at count 5,
	 * and the freeze ends after frozenTime.
	 */
	public void setFrozen(boolean use,int dmg,int time){
		if(use){
			if(frozenFlag||bufIdx==1||bufIdx2!=-1) return;
			setHiden(false, 0);
			setBuf(true, (byte) 4);
			frozenDmg=dmg;
			frozenTime=time;
			frozenFlag=true;
			frozenCnt=1;
			frozenSetTime=MMain.getRandomInt(5)+10;
			ani.setFilter(true,-4456964, 5);
		}else{
			frozenFlag=false;	
			frozenCnt=0;	
			setBuf(false, (byte)4 );
			ani.setFilter(false,-1, 0);
		}
	}
	/**
	 * Iced halves speed and zeroes attack speed. Ending it calls resetSpeed and resetAtkSpd, which
	 * also drop any other speed bonus such as rage.
	 */
	public void setIced(boolean use,int time){
		if(use){
			if(icedFlag||bufIdx==1||bufIdx2!=-1) return;
			setHiden(false, 0);
			icedTime=time;
			icedFlag=true;
			curSpeed=monData[CONST.MONDATA_SPEED]/2;curAtkSpd=0;
			ani.setFilter(true,-4456964, 30);
		}else{
			icedFlag=false;
			resetSpeed();resetAtkSpd();
			ani.setFilter(false,-1, 0);
		}
	}

	/**
	 * 設定無敵
	 * 
	 * @param use
	 *            setFlag
	 * @param time
	 *            timeCnt
	 */
	public void setInvin(boolean use, int time) {
		if (use) {
			if (!invinFlag) {
				invinFlag = true;
				invinCnt = time;
				ani.setFilter(true,-5075983, 50); 
			}
		} else {
			invinFlag = false;
			if(bufIdx2==4){
				setFrozen(false,0,0);
			}else if(bufIdx2==3){
				setPoison(false,0);
			}
			setBuf(false, (byte)2 );
			ani.setFilter(false,-1, 0);
		}
	}
	
	/**
	 * Clearing wipes both bufIdx and bufIdx2 whatever idx is passed; bufCnt restarts either way.
	 */
	public void setBuf(boolean use,byte idx) {
		if (use) {
			bufIdx = idx;
		} else {
			bufIdx = -1;
			bufIdx2=-1;
		}
		bufCnt = 0;
		getBufImg = use;
	}

	public int addStat(int value, int addVal) {
		return value + MMain.getPercent(value, addVal, 100);
	}
	
	/**
	 * Schedules a gradual heal rather than applying it: curHeal adds 0..4 from rand. Run adds
	 * addHp/10 per tick for 11 ticks or until full, so 103 heals up to 110, capped at HP.
	 */
	public void addHP(int hp) {
		curHeal=hp+rand%5;
		onHeal=true;
		healX=getX();
		showHP = true;
		addHp = curHeal;
		addHpCnt = 0;
		if (!eff[5].live) {
			eff[5].create(getX(), getY() - SIZE / 2
					- 30);
		}
	}
	/**恢復血*/
	public void addHP2(int hp) {
		// Applies the heal at once, capped at HP.
		curHp += hp;
		if (curHp >= HP) {
			curHp = HP;
		}
		showHP = true;
		if (!eff[5].live) {
			eff[5].create(getX(), getY() - SIZE / 2
					- 30);
		}
	}
	/**
	 * Only a negative curHp triggers initDie here; exactly 0 leaves the unit alive.
	 */
	public void desHP(int dmg) {
		curHp -= dmg;
		if (curHp < 0) {
			initDie();
		}
	}

	// **** Position ****//
	public void setLive(boolean b) {
		live = b;
		ani.setLive(live);
	}

	public void setDir(byte dir_) {
		dir = dir_;
		dir_right = (dir_ == 0) ? true : false;
		ani.setDir(dir_right);
	}

	public void setFrame(int frame) {
		ani.frame = frame;
	}

	/**
	 * unitX keeps the value set, but getX reads ani and moveX moves only ani, so unitX is not
	 * updated by movement.
	 */
	public void setX(int x) {
		unitX = x;
		ani.setX(x);
	}

	public void setY(int y) {
		unitY = y;
		ani.setY(y);
	}

	/**
	 * Live blood drops in the first five slots follow the unit horizontally, so blood must hold at
	 * least five entries.
	 */
	public void moveX(int x) {
		ani.moveX(x);
		if(live){
			for (int i = 0; i < 5; i++) {
				if(blood[i]!=null&&blood[i].live){
					blood[i].moveXY(x, 0);
				}
			}
		}
	}

	public void moveY(int y) {
		ani.moveY(y);
	}

	public int getX() {
		return ani.getX();
	}

	public int getY() {
		return ani.getY();
	}

	// **********AI Methods***********/
	public void initStand() {
		state = 0;
		int standLen=gc.ar_monFrm[id][0].length;
		int skipPer=curAtkSpd;
		if(unitGroup!=6&&MMain.GAME_SPEED!=0){
			skipPer+=20;
		}
		if(icedFlag){//之後慢
			frmIdx=0;
		}else{
			frmIdx = MMain.getPercent(standLen,skipPer, 100);
		}
		shadowY = getY() - 2;
	}

	public void initWalk(byte dir_) {
		state = 1;
		setDir(dir_);
		frmIdx = MMain.getRandomInt(2);
		if(boss&&id!=61)
			GameCanvas.sndPlayer.playSound(56, false, MMain.getRealVol(getX()));
	}
	protected int walkCnt;
	/**
	 * walkCnt gets 0..2 extra ticks, e.g. time 10 gives 10..12; this local rand shadows the
	 * per-tick field.
	 */
	public void initWalk(byte dir_,int time) {
		state = 1;
		setDir(dir_);
		int rand=MMain.getRandomInt(3);
		walkCnt=rand+time;
		frmIdx = rand%2;
		if(boss&&id!=61)
			GameCanvas.sndPlayer.playSound(56, false, MMain.getRealVol(getX()));
	}

	public void initAttack() {
		state = 2;
		// The attack animation starts on frame 0, 1 or 2. For id 18, rolls 0..9 (10 of 100) give a
		// double attack.
		frmIdx = rand%3;
		if(id==18){
			doubleAtk=false;
			if(rand<10){
				doubleAtk=true;
				GameCanvas.sndPlayer.playSound(38, false, MMain.getRealVol(getX()));
			}
		}
		if(id==CONST.UNITID_GHOST){
			gc.effNuclear.create(getX(), getY());
		}
		if(boss){
			if(voiceSnd!=-1&&rand<20)
				GameCanvas.sndPlayer.playSound(voiceSnd, false, MMain.getRealVol(getX()));
		}
	}
	public void initAttack2() {
		state = 3;
		frmIdx = 0;
	}
	public void initAttack3() {
		state = 4;
		frmIdx = 0;
	}

	/*********************依參考物件 HIT設定*********************/

	public void setHitVal(int val,int cor) {
		for (int i = 0; i < 5; i++) {
			if (dmgData[i][0] == 0) {
				dmgData[i][0] = 1;
				dmgData[i][1] = val;
				dmgData[i][2]=getX();
				dmgData[i][3]=cor;
				break;
			}
		}
	}
	
	/**
	 * Crit chance comes from the attacking unit, or else from the missile. A crit needs rand above
	 * 100 - cri, e.g. cri 15 passes on 86..99, and triples the damage. mon is used only for this
	 * roll.
	 */
	public void initHit(int atkVal, Monster mon, Missile msl) {
		critical=false;
		int cri=0;
		if(mon!=null){
			cri=mon.CRITICAL;
		}else
		if(msl!=null){
			cri=msl.CRITICAL;
		}
		if(cri>0){
			if((100-cri)<rand){
				critical=true;
				initHit(atkVal*3, msl, false);
				gc.setEffStr(getX(), getY()-SIZE, 1);
				return;
			}
		}
		
		initHit(atkVal, msl, false);
	}
	public void initHit(int atkVal, Missile msl, boolean bleed) {
		// The avoid check uses the same tick roll, e.g. AVOID 10 dodges on 0..9; only units with
		// id below CONST.OFF_MONID can dodge.
		if(id<CONST.OFF_MONID&&AVOID>0&&rand<AVOID){
			gc.setEffStr(getX(), getY()-SIZE, 0);
			return;
		}
		onHit = true;
		hitCnt = 0;
		// A null missile marks a melee hit; skills 1 and 12 react to onMonHit.
		if (msl == null) { 
			onMonHit = true;
		}
		if (invinFlag) {
			curDmg = 0;
		} else {
			// Defence removes curDef percent of the attack. The shown number adds 0..9 of jitter
			// that is not subtracted from HP. Invincible units take 0 and show no number.
			curDmg = (curDef != 0) ? atkVal - MMain.getPercent(atkVal, curDef,100) : atkVal;
			setHitVal(curDmg+rand%10,(critical||boss?-258815:-1));
		}
		if(boss){
			for (int i = 0; i < 3; i++) {
				if(!eff[0+i].live){
					// The boss x offset spans -WIDTH/2 to +WIDTH/2 in quarter-width steps.
					eff[0+i].create(getX()-WIDTH/2+(WIDTH/4)*MMain.getRandomInt(5), getY()-SIZE/2-rand%10*(SIZE/20));
					break;
				}
			}
		}else{
			if(!bleed){
				for (int i = 0; i < 3; i++) {
					if (!eff[0+i].live) {
						if(dir_right){
							eff[0+i].create(getX()+ (WIDTH/4)* (rand % 5), getY() - SIZE / 2 - rand%10*4);
						}else{
							eff[0+i].create(getX()- (WIDTH/4)* (rand % 5), getY() - SIZE / 2 - rand%10*4);
						}
						break;
					}
				}
			}else{
				// Bleed hits use eff[3] first and fall back to the spare spark slots while it is
				// still playing.
				if (eff[3].live) {
					for (int i = 0; i < 3; i++) {
						if(!eff[0+i].live){
							if(dir_right){
								eff[0+i].create(getX()+ (WIDTH/4)*(rand%5), getY()-SIZE/2-rand%10*4);
							}else{
								eff[0+i].create(getX()- (WIDTH/4)* (rand%5), getY()-SIZE/2-rand%10*4);
							}
							break;
						}
					}
				}else{
					if(dir_right){
						eff[3].create(getX()+ (WIDTH/4)*(rand%5), getY()-SIZE/2-rand%10*4);
					}else{
						eff[3].create(getX()- (WIDTH/4)* (rand%5), getY()-SIZE/2-rand%10*4);
					}
				}
				createBlood3();
			}
		}
		
		if(id<CONST.OFF_MONID&&unitGroup==2&&rand<10&&msl==null){
			GameCanvas.sndPlayer.playSound(1, false, MMain.getRealVol(getX()));
		}
		// A killing blow drops a non-boss at once. A boss is not removed here; only its first
		// lethal hit sets dieCnt and MCanvas.onSleepCnt to 1.
		if((curHp - curDmg) <= 0){
			curHp=0;
			if(!boss){
				if(!eff[4].live){
					eff[4].create(getX(), getY()-SIZE/2-rand%10*4);
				}
				initDie();
				return;
			}else{
				if(dieCnt==0){
					dieCnt = 1;
					MCanvas.onSleepCnt=1;
				}
			}
		}else{
			curHp-=curDmg;
			ani.isHit = true;
			ani.hitCnt = 0;
			if(boss){
				// The first hit that does not kill a boss starts the battle music, once per game
				// canvas.
				if(MMain.SND_BGM&&!gc.flag_startBGM){
					GameCanvas.sndPlayer.playBgSound(0,true,0.5f);
					gc.flag_startBGM=true;
				}
			}else{
				// A melee hit knocks group 2 back to standing.
				if(unitGroup==2&&msl==null) 
					initStand();
			}
		}
		if(id==77){
			// Depending on position against the enemy tower, ids 77 and 36 switch to walking in
			// direction 0 for 4..6 or 15..21 ticks.
			if(state!=1 && getX()<gc.enemyTowerX-MCanvas.ADT_W/3){
				initWalk((byte)0);
				walkCnt=MMain.getRandomInt(3)+4;
			}
		}else if(id==36){
			if(state!=1){
				int r=MMain.getRandomInt(3)+5;
				if(getX()+gc.objRefX<gc.enemyTowerX-MCanvas.ADT_W/4){
					initWalk((byte) 0);
					walkCnt=3*r;
				}
			}
		}
	}

	public void initDie() {
		// Stops a second death from replaying effects and sounds.
		if(!live)return;
		onHit = false;
		showHP=false;
		dieCnt = 0;
		frmIdx = 0;
		setLive(false);
		for (int i = 0; i < 3; i++) {
			if (!eff[0+i].live) {
				eff[0+i].create(getX(), getY()-SIZE/2);
				break;
			}
		}
		if(eff[6]!=null){
			if(effBoomType==9){
				eff[6].create(getX(), getY());
			}else{
				eff[6].create(getX(), getY()-SIZE/2);
			}
			if(effBoomType==4){
				GameCanvas.sndPlayer.playSound(59, false, MMain.getRealVol(getX()));
			}else if(effBoomType==8){
				GameCanvas.sndPlayer.playSound(23, false, MMain.getRealVol(getX()));
			}else{
				GameCanvas.sndPlayer.playSound(15, false, MMain.getRealVol(getX()));
			}
		}
		// The x parity picks one of two death sounds.
		if(getX()%2==0){
			GameCanvas.sndPlayer.playSound(21, false, MMain.getRealVol(getX()));
		}else{
			GameCanvas.sndPlayer.playSound(67, false, MMain.getRealVol(getX()));
		}
		createBlood(5);
		createBlood2();
		getBufImg = false;
		bufIdx = -1;
		// Fear and curse are cleared here so Run stops changing movement or draining HP; other
		// status flags are left as they are.
		fearFlag = false;
		fearCnt = 0;
		curseFlag=false;
		curseCnt=0;
	}

	public void createBlood(int tot) {
		for (int i = 0; i < tot; i++) {
			// Only drops that are not already playing are restarted, each with its slot index.
			if (!blood[i].live) {
				blood[i].create(getX(), getY(), (byte)2,(byte)i);
			}
		}
	}
	public void createBlood2() {
		for (int i = 0; i < 5; i++) {
			if(!blood2[i].live){
				blood2[i].create(getX()-50+MMain.getRandomInt(5)*20, getY()-ani.curFrmH+50-MMain.getRandomInt(5)*10, (byte)8);
			}
		}
	}
	public void createBlood3() {
		if(blood3!=null){
			for (int i = 0; i < 5; i++) {
				if(!blood3[i].live){
					blood3[i].create(getX()-50+MMain.getRandomInt(5)*20, getY()-ani.curFrmH+50-MMain.getRandomInt(5)*10, (byte)9,(byte)i);
				}
			}
		}
	}
	/************************ AI ************************/
	public void Run() {
		rand = MMain.getRandomInt(100);
		if (getBufImg) {
			bufCnt++;
		}
	
		if(frozenFlag){
			if(frozenCnt<frozenSetTime){
				frmIdx++;
			}
		}else{
			frmIdx++;
		}
		if(invinFlag){
			invinCnt--;
			if(invinCnt<0)
				setInvin(false, -1);
		}
		if(addHp>0){
			// Heals a tenth of the scheduled amount per tick.
			curHp+=addHp/10;
			addHpCnt++;
			if(curHp>=HP){
				curHp = HP;
				showHP=false;
				addHp = 0;
			}else {
				if(addHpCnt>10){
					showHP=false;
					addHp = 0;
					addHpCnt=0;
				}
			}
			// runCnt advances only inside RunAI, so sparkles pause while the AI is skipped.
			if(runCnt%5==0){
				for (int i = 0; i < 3; i++) {
					if(!effHeal[i].live){
						effHeal[i].create(getX()-50+rand%10*10, getY()-SIZE/2+rand%10*5);
						break;
					}
				}
			}
		}
		if(rageTime>0){
			rageTime--;
			if(rageTime<=0){
				setRage(false,0);
			}
		}
		if(angryFlag&&angryTime>0){
			angryTime--;
			if(angryTime<=0){
				setAngry(false,0,0);
			}
		}
		if(fearCnt>0){
			fearCnt++;
			if(fearCnt>70){
				setFear(false);
			}
		}
		if(loveFlag){
			loveCnt++;
			if(loveCnt>120){
				setLove(false);
			}
		}
		if(curseFlag){
			curseCnt--;
			// Drains one eightieth of MMain.getPercent(HP, 30, 100) per tick, so about that whole
			// amount over the 80 to 90 ticks.
			desHP(MMain.getPercent(HP,30,100)/80);
			if(curseCnt<0){
				setCurse(false);
			}
		}
		if(poisonFlag){
			poisonCnt++;
			if(poisonCnt%5==1){
				desHP(poisonDmg/5);
			}
			if(poisonCnt>poisonTime){
				setPoison(false,0);
			}
		}
		if(icedFlag){
			icedTime--;
			if(icedTime<=0){
				setIced(false,0);
			}
		}
		if(frozenFlag){
			frozenCnt++;
			if(frozenCnt==5)desHP(frozenDmg);
			else if(frozenCnt>frozenTime){
				setFrozen(false,0,0);
			}
		}
		if(hideCnt>0){
			hideCnt--;
			if(hideCnt<=0){
				setHiden(false, 0);
			}
		}
		if(empCnt>0){
			empCnt--;
			if(empCnt<=0){
				setEMP(false, 0);
			}
		}
		if(sternFlag){
			sternCnt--;
			if(sternCnt<=0){
				setStern(false,0);
			}
		}else if(frozenFlag){
			if(frozenCnt<frozenSetTime){
				RunAI();
			}
		}else{
			//-------------------AI------------------//
			RunAI();
		}
		// An out-of-range frmIdx or state is only logged; the stun branch avoids looking up state
		// -1 at all.
		try {
			if(sternFlag){
				setFrame(0);
			}else if(unitType==CONST.MONTYPE_WORK){
				if(id==0){
					if(monOwn==0){
						if (dir_right) {
							if(state==0){
								// Worker id 0 with owner 0 facing right uses fixed stand frames 9
								// or 10 and offsets other states by 3 or 6 by worker type. Other
								// workers facing left are offset by 3.
								if(workerType==CONST.WORKER_TYPE_YIELD){
									setFrame(9);	
								}else{
									setFrame(10);		
								}
							}else{
								if(workerType==CONST.WORKER_TYPE_YIELD){
									setFrame(ar_frm[state][frmIdx] + 3);
								}else{
									setFrame(ar_frm[state][frmIdx] + 6);
								}
								
							}
						} else {
							setFrame(ar_frm[state][frmIdx]);
						}
					}else{
						if (dir_right) {
							setFrame(ar_frm[state][frmIdx]);
						} else {
							setFrame(ar_frm[state][frmIdx] + 3);
						}
					}
				}else{
					if (dir_right) {
						setFrame(ar_frm[state][frmIdx]);
					} else {
						setFrame(ar_frm[state][frmIdx] + 3);
					}
				}
			}else{
				setFrame(ar_frm[state][frmIdx]);
			}
		} catch (Exception e) {
			MMain.LOG(
				"================================================> MONSTER[" + id + "] setFrame Exception : "
					+ frmIdx+" STATE:"+state);
		}
		ani.setDir(dir_right);
	}
	public void RunAI() {
		runCnt++;
		// The hit flag lasts 7 ticks and the heal flag 16.
		if (onHit) {
			hitCnt++;
			if (hitCnt > 6) {
				onHit = false;
				hitCnt = 0;
			}
		}
		if(onHeal){
			healCnt++;
			if (healCnt > 15) {
				onHeal = false;
				healCnt = 0;
			}
		}
		switch (state){
		case 1:
			// dir 0 moves toward +x only in battle or clear; dir 1 also moves during game over.
			// Defence-type units step only on frame 1, bosses ignore GAME_SPEED, and other units
			// with curSpeed 0 stay put.
			if (dir == 0) {
				if(gc.gameState==CONST.GSTATE_BATTLE||gc.gameState==CONST.GSTATE_CLEAR){
					if(unitType==CONST.MONTYPE_WORK){
						// Owner 0 workers move at half speed plus a worker bonus going right and
						// full speed going left; other owners do the reverse.
						if(monOwn==0){
							moveX(curSpeed / 2+gc.workerAddSpd+MMain.GAME_SPEED);
						}else{
							moveX(curSpeed +MMain.GAME_SPEED);
						}
					}else if(unitType==CONST.MONTYPE_DEF){
						if (frmIdx == 1) {
							moveX(curSpeed+MMain.GAME_SPEED*2);
						}
					}else
					if(id==36){
						moveX(curSpeed+3);
					}else
					if(boss){
						moveX(curSpeed);
					}else{
						if(curSpeed>0)
							moveX(curSpeed +MMain.GAME_SPEED);
					}
				}
			} else if (dir == 1) {
				if(gc.gameState==CONST.GSTATE_BATTLE||gc.gameState==CONST.GSTATE_CLEAR||gc.gameState==CONST.GSTATE_GAMEOVER){
					if(unitType==CONST.MONTYPE_WORK){
						if(monOwn==0){
							moveX(-curSpeed-gc.workerAddSpd -MMain.GAME_SPEED);
						}else{
							moveX(-curSpeed/2-MMain.GAME_SPEED);
						}
					}else if(id==CONST.OFF_MONID){
						moveX(-(curSpeed +MMain.GAME_SPEED));
					}else if(unitType==CONST.MONTYPE_DEF){
						if (frmIdx == 1) {
							moveX(-curSpeed-MMain.GAME_SPEED*2);
						}
					}else if(boss){
						moveX(-curSpeed);
					}else{
						if(curSpeed>0)
							moveX(-curSpeed -MMain.GAME_SPEED);
					}
				}
			}
			break;
		case 2:
			if(id==54){
				// While attacking, id 54 moves down by a fifth of CONST.TOWER_Y each tick.
				moveY(CONST.TOWER_Y/5);
			}
			break;
		case 5:
			if (dir == 0) {
				moveX(curSpeed * 2);
			} else if (dir == 1) {
				moveX(-curSpeed * 2);
			}
			break;
		case 7:
			// Run advanced frmIdx just before this, so state 7 holds frame 0.
			frmIdx = 0;
			break;
		}
	}
	
	/**
	 * Skill data comes from MCanvas.getSkillData (column 6 the type, column 5 the value). A boss's
	 * icon is indexed by id - CONST.OFF_BOSSID. Setting nameCnt to 1 starts the name popup drawn
	 * by drawName.
	 */
	public class mSkill{
		byte skillId;//技能編號
		byte skillType;
		int val;
		int COOLTIME;//技能冷卻時間
		int RUNTIME;//技能持續時間
		Bitmap imgIcon;
		int coolCnt;
		int nameCnt;
		String strName;
		
		public mSkill(byte skillId_) {
			skillId=skillId_;
			skillType=(byte)MCanvas.getSkillData(skillId, (byte)6);
			val=MCanvas.getSkillData(skillId, (byte)5);
			coolCnt=0;
			if(boss){
				imgIcon=MMain.loadImage(RES.idBossSkill[id-CONST.OFF_BOSSID]);
			}
			strName=MCanvas.strSkillName[skillId];
		}
		/**
		 * Passive skills overwrite base fields (ATK_SPD, SPEED, range2), so the reset methods
		 * restore the boosted values. range2 is (range value + val) × 40.
		 */
		public void SetSkill(){
			nameCnt=0;
			if(skillId==0||skillId==8||skillId==15){
				ATK_SPD=val;
			}else if(skillId==9){
				if(unitGroup==2){
					ATK_SPD=val;
				}else if(unitGroup==3){
					SPEED=monData[CONST.MONDATA_SPEED] + MMain.getPercent(monData[CONST.MONDATA_SPEED], val, 100);
				}
			}else if(skillId==2){
				 SPEED=monData[CONST.MONDATA_SPEED] + MMain.getPercent(monData[CONST.MONDATA_SPEED], val, 100);
			}else if(skillId==7){
				range2=monData[CONST.MONDATA_RANGEE]*40+val*40;
			}else if(skillId==13){
				setHiden(true,val + 400 + (Data.ar_dItemEff2[3] + Data.ar_dItemEff2[8]));
			}
			// On war stage 5, unit 19 overrides val after the passive step, so only RunSkill sees
			// the new values.
			if(gc.warStage==5&&id==19){
				if(skillId==6){
					this.val=50;
				}else if(skillId==17){
					this.val=30;
				}else if(skillId==19){
					this.val=20;
				}else if(skillId==21){
					this.val=5;
				}
			}
		}
		public void RunSkill(){
			// A separate roll from the unit's rand, drawn on each call.
			int rand=MMain.getRandomInt(100);
			if (skillId == 1) {
				// A counter to a melee hit while standing; onMonHit is consumed whether or not the
				// roll succeeds.
				if(state==0&&onMonHit){
					if (rand < val) {
						nameCnt=1;
						gc.createEffSkill((byte)4,getX(),getY()-SIZE-100,1.0f,skillMon);
						MCanvas.sndPlayer.playSound(36, false, MMain.getRealVol(getX()));
						initAttack2();
					}
					onMonHit=false;
				}
			}else
			if (skillId == 4) {
				if (curHp < (HP/5)){
					// Raises defence only while curDef still equals base, so it fires once below
					// 20% HP.
					if(curDef==DEF){
						nameCnt=1;
						addDef(val);
						gc.createEffSkill((byte)1,getX(),getY()-SIZE-100,2,skillMon);
					}
				}
			}else if (skillId == 5) {
				if (!rageFlag) {
					nameCnt=1;
					MCanvas.sndPlayer.playSound(35, false, MMain.getRealVol(getX()));
					setRage(true, val);
				}
			}else if (skillId == 6) {
				if(boss){
					if(gc.spendTime>RUNTIME){
						coolCnt++;
						// Once spendTime passes RUNTIME, the boss rages whenever coolCnt %
						// COOLTIME == 1, e.g. with COOLTIME 100 at counts 1, 101, 201.
						if(coolCnt%COOLTIME==1){
							setAngry(true,30, 200);
						}
					}
				}else{
					if (curHp < (HP/2)){
						if(curAtk==ATK){
							nameCnt=1;
							setAngry(true, val, 200);
						}
					}
				}
			}else if (skillId == 10) {
				// Re-enters the attack and sets frmIdx two steps before where the check fired.
				if(state==2&&frmIdx==atkFrm+1){
					if(rand<val){
						nameCnt=1;
						initAttack();
						frmIdx=atkFrm-1;
						gc.createEffSkill((byte)10,getX(),getY()-SIZE/2,1.5f,skillMon);
					}	
				}
			}
			else if (skillId == 12) {
				// Below 20% HP a melee hit sends the unit walking in direction 1 for 10..12 ticks,
				// with attack speed 40 and half of SPEED added.
				if (curHp < (HP/5)) {
					if(onMonHit){
						nameCnt=1;
						setAtkSpeed(40);
						addSpeed(SPEED/2);
						initWalk((byte)1);
						walkCnt=rand%3+10;
						onMonHit = false;
					}
				}
			}else if (skillId == 17) {//遠程射
				if(state==2&&frmIdx==atkFrm){
					if(boss){
						coolCnt++;
						if(rand<30){
							// A boss fires the first free missile on 30% of attack frames; if the
							// pool is full, none is fired.
							for (int i = 0; i < totMsl; i++) {
								if (!msl[i].live) {
									msl[i].create(getX(), getY(), dir_right);	
									break;
								}
							}
						}
					}else{
						if(rand<val){
							nameCnt=1;
							for (int i = 0; i < totMsl; i++) {
								if (!msl[i].live) {
									msl[i].create(getX(), getY()+60, dir_right);
									gc.createEffSkill((byte)8,getX(),getY()-SIZE/2,1.5f,skillMon);
									break;
								}
							}
						}
					}
				}
			}else if (skillId == 21) {//回血
				if (curHp < (HP/2)){
					// Below half HP, heals val percent of HP through addHP every 20th AI tick.
					if(runCnt%20==0){
						nameCnt=1;
						addHP(MMain.getPercent(HP,val,100));
						gc.createEffFloor((byte)0,getX(),getY(),1.8f,skillMon);
					}
				}
			}else if (skillId == 19) {
				if(monOwn==0){
					if(state==0&&frmIdx==3){
						if (rand < val){
							nameCnt=1;
							gc.createEffSkill((byte)2,getX(),getY()-SIZE-100,2,skillMon);
							initAttack3();
						}
					}
				}
			}else if (skillId == 20) {
				if (curHp < (HP/5)){
					// hideFlag is reset only in create, so this hides once per spawn for val × 20
					// ticks, e.g. 5 gives 100.
					if(!hideFlag){
						nameCnt=1;
						setHiden(true, val*20);
						hideFlag=true;
					}
				}
			} 	
		}
		public void drawName(Canvas g){
			int size=0;
			// The font shrinks 60, 50, 40, then stays at 30. For ten ticks the name is drawn
			// twice, 1 px apart, rising 2 px per tick. After that it shrinks by 1 and loses 20
			// alpha per tick until nameCnt passes 20 and restarts at 0.
			if(nameCnt<3){
				size=60-nameCnt*10;
			}else{
				size=30;
			}
			if(nameCnt<10){
				MDraw.drawAlphaString(g, getX(), getY() - SIZE - 100-nameCnt*2, strName, size,-1, 255);
				MDraw.drawAlphaString(g, getX()+1, getY() - SIZE - 100+1-nameCnt*2, strName, size, -10263709, 255);
			}else{
				MDraw.drawAlphaString(g, getX(), getY() - SIZE - 120, strName, size-(nameCnt-10),-5197648, 250-(nameCnt-10)*20);
			}
			nameCnt++;
			if(nameCnt>20)nameCnt=0;
		}
	}
	
	public void destroy(){
		// eff becomes null, so the unit must not be hit, healed or killed after destroy.
		eff=null;
		
		if(msl!=null){
			for (int i = 0; i < totMsl; i++) {
				if (msl[i]!=null) {
					msl[i].destroy();
					msl[i]=null;
				}
			}
		}
		if(msl2!=null){
			msl2.destroy();
			msl2=null;
		}
		for (int i = 0; i < 3; i++) {
			if (effHeal[i]!=null) {
				effHeal[i].destroy();
				effHeal[i]=null;
			}
		}
		
		if(imgEff!=null){
			imgEff.recycle();
		}
		imgEff=null;
		
		// Only asks the VM to collect the released bitmaps and objects.
		System.gc();
	}

}
