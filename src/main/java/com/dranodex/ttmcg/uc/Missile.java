/*
 * A pooled projectile for a side-view battle: the constructor turns a per-missile byte table into
 * speed, owner, power, sound and effect settings and preloads smoke, blast and debris objects.
 * create() resets it at a launch point, then Run() is called once per frame: it moves the missile
 * by rules chosen by type, asks gc.rectChk for hits, and on impact starts effects, debris, sound
 * and vibration before clearing live. Position lives in ani, with mslX/mslY moved in step through
 * MuvX/MuvY.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;

public class Missile {
	/**
	 * Kept equal to ani.live by setLive.
	 */
	boolean live;
	int id, mslX, mslY;
	byte type; 
	/**
	 * Magic-type hit counter; Run ends the missile once it reaches 3.
	 */
	int hitCnt; 
	/**
	 * Mine fuse: 0 means waiting for a target, otherwise frames since trigger.
	 */
	int bombCnt; 
	int borrowHitCnt; 	
	
	Ani ani;
	Sprite[] sprite; 
	byte[] data; 
	/**
	 * Frames since create; bomb types use it as the index into ar_mvY, and its parity spaces out
	 * smoke and floor effects.
	 */
	int frmCnt; 
	int curFrm; 
	int totFrm; 
	/**
	 * Ground line for blast effects, set per launch in create.
	 */
	int effBoomY; 
	boolean dir_right; 	
	/**
	 * Vertical speed is CRTY divided by the flight time in frames. With CRTY 40, speedX 5 and dis
	 * 100: 100/5 = 20 frames, so speedY = 2. When dis < speedX that integer quotient would be 0,
	 * so 20 is used.
	 */
	public void setDis2(int dis,int mvRandInt) {
		if(dis >= this.speedX){
			this.speedY = data[CONST.MSLDATA_CRTY] / (dis/this.speedX);		
		}else{
			this.speedY = 20;
		}
	}
	/**
	 * Slots 0 to 4 are trail smoke, 5 the blast, 6 the second smoke; unused slots stay null.
	 */
	Effect[] eff=null;
	int speedX, speedY; 
	int disRange; 
	int sndFireIdx, sndBoomIdx;
	int totEff;
	int effCrtTime; 
	int effSmogHeight; 
	Bitmap effImg;
	byte own; 
	int rectX, rectY, rectW, rectH;
	int CRITICAL;
	int power;
	byte dir;
	/**
	 * Per-frame vertical steps for bomb types; the first entry also seeds speedY.
	 */
	int[] ar_mvY;
	byte effSmog, effFire, effSmog2; 
	
	Blood[] blood;
	GameCanvas gc;

	public Missile(GameCanvas gc, Ani a, byte[] data, int[] mvY, Bitmap[] chipImgs, int maxPower) {
		this.gc = gc;
		this.ani = a;
		this.data = data;
		this.totFrm = a.spr.length;

		type = this.data[CONST.MSLDATA_TYPE];		
		this.speedX = this.data[CONST.MSLDATA_MVX];		

		this.own = this.data[CONST.MSLDATA_OWN];
		this.effSmog = this.data[CONST.MSLDATA_EFFID];
		this.effFire = this.data[CONST.MSLDATA_BOOM_EFFID];		this.effSmog2 = this.data[CONST.MSLDATA_SMOG_EFFID];
		this.sndFireIdx = this.data[CONST.MSLDATA_SND_FIRE];
		this.sndBoomIdx = this.data[CONST.MSLDATA_SND_BOOM];
		this.ar_mvY = mvY;
		
		// Only a positive first step overrides speedY, which otherwise stays 0.
		if(this.ar_mvY[0] > 0) { this.speedY = ar_mvY[0]; }
		
		// power
		if(maxPower > 0){
			if(type == CONST.MSLTYPE_MAGIC || type==CONST.MSLTYPE_MAGIC2){
				power = maxPower/2;
			}else{
				power = maxPower;
			}
		}

		totEff = 7;
		eff = new Effect[totEff];
		// 연기 이펙트
		if (effSmog >= 0) {
			byte smogType = 0; 
			// Run only tests effCrtTime for being positive, so this acts as the switch for trail
			// smoke.
			if (type == CONST.MSLTYPE_FEAR || type == CONST.MSLTYPE_FEAR2) {
				effCrtTime = 8;
			}else if (type == CONST.MSLTYPE_NUCLEAR) {
				effCrtTime = 20;
			} else if(type == CONST.MSLTYPE_SHOT) {
				effCrtTime = 2;
				smogType = 13;
			}else{
				effCrtTime = 3;
			}
			Bitmap img = MMain.loadImage("ef" + Integer.toString(effSmog));
			// The five trail effects share one bitmap.
			for (int i = 0; i < 5; i++) {
				eff[i] = new Effect(img, smogType);
			}
			this.effSmogHeight = img.getHeight();
			System.gc();
		}

		if (effFire >= 0) {
			Bitmap img = MMain.loadImage("ef" + Integer.toString(effFire));
			eff[5] = new Effect(img, (byte) 9);
		}
		if (effSmog2 >= 0) {
			Bitmap img = MMain.loadImage("ef" + Integer.toString(effSmog2));
			eff[6] = new Effect(img, (byte) 4);
		}
		
		blood = null;
		if(chipImgs != null){
			// Three debris pieces that createChip picks from; without chipImgs blood stays null.
			int tx = 3;
			blood = new Blood[tx];
			for(int i=0;i<tx;i++){
				blood[i] = new Blood(chipImgs, (byte)3);
			}
		}

		System.gc();
	}

	public void create(int x, int y, boolean dir) {
		this.setLive(true);
		frmCnt = 0;
		curFrm = 0;
		hitCnt = 0;
		bombCnt = 0; 
		borrowHitCnt = 0;
		// Blast line is TOWER_Y plus ten times a random value, so explosions vary in depth.
		effBoomY = CONST.TOWER_Y + (MMain.getRandomInt(5) * 10);

		this.mslX = x + this.data[CONST.MSLDATA_CRTX];
		// Spawn height is raised by twice the table's CRTY.
		this.mslY = y - this.data[CONST.MSLDATA_CRTY]*2;

		this.ani.setX(mslX);
		this.ani.setY(mslY);
		this.ani.setFrame(0);
		this.dir_right = dir;

		if(this.sndFireIdx>0)
			GameCanvas.sndPlayer.playSound(this.sndFireIdx, false, MMain.getRealVol(x));

		// Bombs throw one chip at launch, so they need chipImgs.
		if(type==CONST.MSLTYPE_BOMB){
			createChip(1);
		}
	}
	
	public void createEff(int tp) {
		if(tp==0){
			// Trail smoke takes the first idle slot only, placed i*30 behind the missile on the
			// side opposite its heading.
			for(int i=0;i<5;i++){
				if(!eff[i].live){
					if(dir_right){
						eff[i].create(this.getX()-i*30, this.getY());
					}else{
						eff[i].create(this.getX()+i*30, this.getY());
					}
					return;
				}
			}
		}else{
			// Blast at the ground line, with the second smoke 50 pixels above it.
			if (eff[5] != null) eff[5].create(this.getX(), effBoomY);
			if (eff[6] != null) eff[6].create(this.getX(), effBoomY-50);
		}
	}
	
	public void setLive(boolean b){
		this.ani.live = b;
		this.live = b;
	}
	
	public void MuvX(int x) {
		this.mslX += x;
		this.ani.moveX(x);		
	}

	public void MuvY(int y) {
		this.mslY += y;		
		this.ani.moveY(y);
	}
	
	public int getX() {
		return this.ani.getX();
	}

	public int getY() {
		return this.ani.getY();
	}

	public void setDis(int dis) {
		// Spreads distance over the table length: dis 200 with 20 steps gives speedX 8.
		speedX=dis / ar_mvY.length - 2;
	}
	
	public void createChip(int tot){
		for(int i=0;i<tot;i++){
			// Folds the random value into 0..2 (4 becomes 1). A piece that is already live is
			// skipped, so fewer than tot chips may appear.
			int idx = MMain.getRandomInt(5);
			idx = idx % 3;
			if(!blood[idx].live){
				blood[idx].create(ani.getX(), ani.getY(), (byte)3, (byte)i);
				blood[idx].setIdx((byte)idx);
			}
		}
	}
	
	public void playBoomSound(){
		if(this.sndBoomIdx>0)
			GameCanvas.sndPlayer.playSound(this.sndBoomIdx, false, MMain.getRealVol(getX()));
	}

	public void Run() {
		// Bomb types stop frmCnt at the last index of ar_mvY, so the lookup stays in range: with
		// length 10 it holds at 9.
		if(this.type != CONST.MSLTYPE_BOMB && this.type != CONST.MSLTYPE_BOMB2){
			this.frmCnt++;
		}else{
			if( this.frmCnt < ar_mvY.length - 1 ) {
				frmCnt++;	
			}
		}
		this.ani.setFrame(curFrm);
		this.ani.setDir(this.dir_right);
		boolean chk=false;
		// Read before this frame's rectChk calls.
		Partner pt = gc.curHitPartner ;
		Enemy em = gc.curHitEnemy ;

		// Contact types end on their first hit.
		if(type==CONST.MSLTYPE_SHOT||type==CONST.MSLTYPE_FEAR||type==CONST.MSLTYPE_LOVE||type==CONST.MSLTYPE_POISON||type==CONST.MSLTYPE_FEAR2||type==CONST.MSLTYPE_ICED){
			chk = gc.rectChk(null, this, 50, 150, own, this.power);
			if(chk){
				setLive(false);
				if(blood != null)	createChip(3);

				if (effFire >= 0)
				{
					createEff(1);
				}
				playBoomSound();
			}
		}else if(type==CONST.MSLTYPE_SHOT2 || type == CONST.MSLTYPE_POISON2){
			MuvY(this.speedY);						

			// Falling shots burst at TOWER_Y+20 whether or not rectChk finds a target.
			if (getY() >= CONST.TOWER_Y + 20) {
				gc.rectChk(null, this, 50, 150, own, power);
				if(blood != null){
					createChip(3);
				}

				createEff(1);
				playBoomSound();
				setLive(false);
			} else    {
				chk = gc.rectChk(null, this, 50, 100, own, power);
				if(chk){			
					if(blood != null){
						createChip(3);
					}
		
					createEff(1);
					playBoomSound();
					setLive(false);
				}	
			}			
		}else if(type==CONST.MSLTYPE_MUTANT){
			if(gc.rectChk(null, this, -20, 200, own, power)){
				createEff(1);
				playBoomSound();
				setLive(false);
			}
		}else if(type==CONST.MSLTYPE_MAGIC || type == CONST.MSLTYPE_ICED2 || type==CONST.MSLTYPE_MAGIC2){
			chk = gc.rectChk(null, this, 10, 150, own, power);
			if(chk){				
				if(blood != null){
					createChip(1);
				}
				hitCnt++;			
				playBoomSound();

				if(dir_right){
					// A DEF-type target sets hitCnt to 5, ending the missile at once; others let
					// it pass through up to three hits.
					if(em!=null && em.unitType==CONST.MONTYPE_DEF)	hitCnt = 5;
				}else{
					if(pt!=null &&pt.unitType==CONST.MONTYPE_DEF)	hitCnt = 5;
				}
			}			
			if(hitCnt >= 3){ 
				setLive(false);
			}else{	
				if(frmCnt % 2==0){
					if(type == CONST.MSLTYPE_MAGIC2 ){
						gc.createEffFloor((byte)10,getX(), getY()+50, 1f, null);
					}else{
						gc.createEffFloor((byte)9,getX(), getY()+50, 1f, null);
					}
				}
				if(dir_right){
					if(getX()> gc.enemyTowerX) setLive(false);
				}else{
					if(getX()<gc.myTowerX) setLive(false);
				}
			}					
		}else if(type==CONST.MSLTYPE_MINE || type == CONST.MSLTYPE_ICEMINE){
			// Arming check passes power 0, using rectChk as a trigger.
			if(bombCnt==0){
				chk = gc.rectChk(null, this, 80, 200, own, 0);
				if(chk){
					bombCnt = 1;
				}	
			}else{
				// Step alternates +1 and -1 (bombCnt 1 gives +1, 2 gives -1), shaking in place
				// until the burst at 20; a sound plays at 10.
				this.MuvX((bombCnt%2)*2-1);
				bombCnt++;
				if(bombCnt>=20){
					gc.rectChk(null, this, 200, 200, own, power);
					createChip(3);
					createEff(1);
					if(type == CONST.MSLTYPE_MINE){
						gc.createFloorEff(getX(), effBoomY, 2, 2.0F);
						gc.createBoomEff(getX(), effBoomY, 1.5F);
					}else{
						gc.createFloorEff(getX(), effBoomY, 1,3F);	
					}
					
					playBoomSound();
					// Shake strength is power/20 capped at 3: power 50 gives 2.
					int vt = power / 20;
					if(vt > 3) vt = 3;
					gc.setVib((byte)vt);
					this.setLive(false);
					bombCnt=0;
				}else if(bombCnt==10){
					GameCanvas.sndPlayer.playSound(15, false, MMain.getRealVol(getX()));
				}
			}			
		}else if(type==CONST.MSLTYPE_BOMB){
			// Bombs follow the step table and only check for ground while falling, when the step
			// is positive.
			this.speedY = this.ar_mvY[ this.frmCnt ];
			MuvY(this.speedY);						
			
			if(this.speedY > 0) {
					if(getY() >= CONST.TOWER_Y){
						createChip(3);
						if (effFire >= 0)
						{
							createEff(1);
							gc.createFloorEff(getX(), effBoomY, 0, 2.0F);
							gc.createBoomEff(getX(), effBoomY, 1F);
						}
						int tx = power/20;
						if(tx > 3) tx = 3;
						gc.setVib((byte)1);
						playBoomSound();
						setLive(false);						
						chk = gc.rectChk(null, this, 100, 150, own, power);
					}
			}			
		}else if(type==CONST.MSLTYPE_BOMB2){
			this.speedY = this.ar_mvY[ this.frmCnt ];
			MuvY(this.speedY);						
			
			if (this.speedY > 0) 
			{
				if(getY() >= CONST.TOWER_Y)
				{
					createChip(3);
					if (effFire >= 0)
					{
						createEff(1);
						gc.createFloorEff(getX(), effBoomY, 0, 2.0F);
						gc.createBoomEff(getX(), effBoomY, 1F);
					}
					int tx = power/20;
					if(tx > 3) tx = 3;
					gc.setVib((byte)1);
					playBoomSound();
					setLive(false);						
					chk = gc.rectChk(null, this, 100, 150, own, power);
				}
				else 
				{
					chk = gc.rectChk(null, this, 100, 100, own, power);
					if(chk){
						playBoomSound();
						createChip(3);
						setLive(false);
						createEff(1);								
					}	
				}					
			}			
		}else if(type==CONST.MSLTYPE_NUCLEAR){
			if(getY() >= CONST.TOWER_Y)
			{
				// Blast 300 wide and full-screen high once it reaches the ground; until then it
				// falls 10 per frame.
				chk = gc.rectChk(null, this, 300, MMain.scrH, own, power);
				createChip(3);
				createEff(1);
				gc.createFloorEff(getX(), effBoomY, 3, 2.0F);
				gc.createBoomEff(getX(), effBoomY, 3F);
				playBoomSound();
				gc.setVib((byte)3);
				setLive(false);
			}
			else 
			{
				MuvY(10);
			}
		}else if(type==CONST.MSLTYPE_METEOR ||type==CONST.MSLTYPE_BLIZARD){
			// Meteors burst 50 pixels above the tower line, or earlier on contact.
			if(getY() >= CONST.TOWER_Y-50){
				gc.rectChk(null, this, 100, 100, own, power);
				createChip(3);				
				gc.setVib((byte)2);
				playBoomSound();
				setLive(false);	
				createEff(1);
				if(type==CONST.MSLTYPE_METEOR){
					gc.createFloorEff(getX(), effBoomY, 0, 2.0F);
					gc.createBoomEff(getX(), effBoomY, 1F);
				}else{
					gc.createFloorEff(getX(), effBoomY, 1, 2F);	
				}
			}else{
				MuvY(speedY);						
				
				chk = gc.rectChk(null, this, 0, 50, own, power);
				if(chk){
					playBoomSound();
					createChip(3);
					setLive(false);
					createEff(1);					
				}
			}
			
		}

		
		// Horizontal motion runs after the type logic each frame, including the frame the missile
		// dies.
		if(dir_right){
			MuvX(this.speedX);
		}else{
			MuvX(-this.speedX);
		}

		// Trail smoke is spawned on even frames while enabled.
		if(eff != null && effCrtTime > 0){
			if(frmCnt % 2==0){
				createEff(0);
			}
		}
	}
	
	/**
	 * Drops the effect and debris arrays; createEff and createChip use them without null checks,
	 * so they are not called after this.
	 */
	public void destroy() {
		
		eff = null;
		blood = null;
		
		System.gc();
	}
}
