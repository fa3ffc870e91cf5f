/*
 * A battle totem: the constructor works out its stats from the map number, its lab level or item
 * count and per-id table data, and when built for battle it also loads particle, debris, fire and
 * missile objects. create places it and stamps createTime, which drives its lifetime, its cooldown
 * and the watch dial. Run, called each frame, moves it through state 1 (dropping in), 0 (acting by
 * id) and 7 (dying), and ends with setLive(false). The draw methods render it in battle, as a
 * placement preview and in two info panels, one of which also animates a level-up. frmCnt, runCnt
 * and dieCnt pace the states, and curTime is set in Run and read in draw.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Totem {
   /**
    * Width in pixels, indexed by id, of the band where createEff scatters particles; for example,
    * id 1 spreads them over 250 px.
    */
   static final int[] ar_effRange = new int[]{50, 250, 250, 50, 50, 50, 50, 50, 50, 50};
   /**
    * Image name per id, loaded once and shared by all ten Effect slots.
    */
   static final String[] effStr = new String[]{"ef0", "ef45", "ef0", "ef49", "ef47", "ef38", "ef39", "ef47", "ef46", "ef47"};
   /**
    * Effect type per id, passed to every Effect slot's constructor.
    */
   static final byte[] effType = new byte[]{0, 1, 1, 0, 10, 1, 10, 1, 10, 10};
   GameCanvas gc;
   boolean live;
   /**
    * 1 while dropping in after create, 0 while acting, 7 while dying; set by initCreate, initStand
    * and initDie.
    */
   byte state;
   /**
    * Indexes the three static tables and RES.idTotem, and is offset by 5 into Data arrays and by
    * 10 into lab strings; ids below 5 are grade 0.
    */
   byte id;
   int X;
   int Y;
   int HP;
   int curHP;
   int POWER;
   /**
    * Base value from data column 0; ADD is the level-dependent column 1 value.
    */
   int EFF;
   int ADD;
   int RANGE;
   int COOLTIME;
   int COST;
   int UP_COST;
   int EFF_TYPE;
   int LIVETIME;
   /**
    * Seconds of life gained per level: one third of the base lifetime, rounded down by integer
    * division.
    */
   int ADDTIME;
   int dieCnt;
   int frmCnt;
   int runCnt;
   /**
    * Zero when idle; create sets it to 1 and Run keeps counting it up until COOLTIME has passed.
    */
   int coolCnt;
   /**
    * Cooldown progress expressed as 0 to 360 degrees.
    */
   int coolTimePer;
   long curTime;
   long createTime;
   /**
    * Counters that tick up during the level-up animation to show the per-level gain; nothing in
    * this class resets them.
    */
   int rVal1;
   int rVal2;
   int prvCnt;
   String strName;
   String strFullName;
   String strHelp;
   Bitmap imgTotem;
   byte GRADE;
   /**
    * -1 means not yet learned; it is shown to the player as level + 1.
    */
   byte level;
   boolean useable;
   Bitmap imgCircle;
   int HEIGHT;
   Effect[] eff;
   Effect effFire;
   int disappearCnt;
   Blood[] chip;
   int DEF;
   int effRange;
   byte mslId;
   Missile[] msl;
   /**
    * Side 0 uses up items, plays sounds and spawns partners; side 1 spawns enemies and shifts its
    * missiles' own value by one.
    */
   byte OWN;

   public static void classLoad() {
   }

   /**
    * The live argument only decides whether battle resources are loaded; the live field is always
    * false on return, so the totem does nothing until create.
    */
   public Totem(GameCanvas gc, byte id, boolean live, byte own) {
      this.gc = gc;
      this.id = id;
      this.coolCnt = 0;
      // HP and DEF grow with the map: on map 5, HP is 650 and DEF is 11 (5 / 5 + 10).
      this.curHP = this.HP = MMain.MAP_NO * 10 + 600;
      this.DEF = MMain.MAP_NO / 5 + 10;
      this.OWN = own;
      this.X = MCanvas.midX;
      this.msl = null;
      this.imgTotem = MMain.loadImage(RES.idTotem[id]);
      this.strName = MCanvas.strLaboratoryContents[id + 10];
      this.GRADE = (byte)(id < 5?0:1);
      int data;
      // only totems placed in battle need effects and debris
      if(live) {
         this.imgCircle = MMain.loadImage("ef48");
         this.HEIGHT = this.imgTotem.getHeight();
         this.eff = null;
         // Ten slots share one image; createEff starts the first slot that is not live.
         this.eff = new Effect[10];
         Bitmap effImg = MMain.loadImage(effStr[id]);

         for(int i = 0; i < 10; ++i) {
            this.eff[i] = new Effect(effImg, effType[id]);
         }

         Bitmap fireImg = MMain.loadImage("ef23");
         this.effFire = new Effect(fireImg, (byte)9);
         Bitmap[] chipImgs = gc.getChip(CONST.CHIP_BLOCK);
         this.chip = new Blood[3];

         for(int i = 0; i < 3; ++i) {
            this.chip[i] = new Blood(chipImgs, (byte)0);
         }

         // Asks the VM to collect after the image loads.
         System.gc();
      }

      // Grade 0 takes its level from the laboratory table; grade 1 totems have no levels.
      if(this.GRADE == 0) {
         this.level = Data.laboratoryLv[id + 5];
      } else {
         this.level = 0;
      }

      // A grade 0 totem is usable once learned (level 0 or more); a grade 1 totem is usable while
      // at least one of its items is owned.
      if(this.GRADE == 0) {
         if(this.level > -1) {
            this.useable = true;
         }
      } else if(Data.itemData[id + 5] > 0) {
         this.useable = true;
      }

      this.EFF = MCanvas.getTotemData(id, 0, 0);
      // Level -1 is clamped to 0 for the ADD lookup and for LIVETIME below.
      data = this.level < 0?0:this.level;
      this.ADD = MCanvas.getTotemData(id, 1, data);
      // Ids 5 and 6 scale power with the map number instead of ADD; for example, id 5 on map 4
      // gets EFF + 80.
      if(id == 5) {
         this.POWER = this.EFF + MMain.MAP_NO * 20;
      } else if(id == 6) {
         this.POWER = this.EFF + MMain.MAP_NO * 3;
      } else {
         this.POWER = this.EFF + this.ADD;
      }

      data = MCanvas.getTotemData(id, 2, 0);
      this.ADDTIME = data / 3;
      // Example: a base of 30 s at level 2 gives ADDTIME 10 and LIVETIME (30 + 2 * 10) * 1000 =
      // 50000 ms.
      this.LIVETIME = (data + (this.level < 0?0:this.level) * this.ADDTIME) * 1000;
      // A positive value at index 12 adds getPercent(LIVETIME, value, 100) to the lifetime; index
      // 14 below lowers COST the same way.
      if(Data.ar_antiqVal[12] > 0) {
         this.LIVETIME += MMain.getPercent(this.LIVETIME, Data.ar_antiqVal[12], 100);
      }

      // Range is stored in units of 50 px; the event flag halves the cooldown, so a column value
      // of 4 gives 2000 ms instead of 4000.
      this.RANGE = MCanvas.getTotemData(id, 3, 0) * 50;
      if(MMain.ON_EVENT_TOTEM) {
         this.COOLTIME = MCanvas.getTotemData(id, 4, 0) * 500;
      } else {
         this.COOLTIME = MCanvas.getTotemData(id, 4, 0) * 1000;
      }

      this.COST = MCanvas.getTotemData(id, 5, 0);
      if(Data.ar_antiqVal[14] > 0) {
         this.COST -= MMain.getPercent(this.COST, Data.ar_antiqVal[14], 100);
      }

      // Unlike ADD, this lookup uses the raw level, so -1 is passed as is.
      this.UP_COST = MCanvas.getTotemData(id, 6, this.level);
      this.EFF_TYPE = MCanvas.getTotemData(id, 7, 0);
      this.msl = null;
      // totems 0 and 3 shoot missiles
      if(live) {
         // Each shooting totem gets two missiles built from the missile table row for its mslId.
         if(id == 0 || id == 3) {
            Sprite[] sprite;
            if(id == 0) {
               this.mslId = 39;
               this.msl = new Missile[2];
               sprite = gc.getMslBufSprite(CONST.SPRTYPE_MSL, this.mslId);
            } else {
               this.mslId = 36;
               this.msl = new Missile[2];
               sprite = gc.getMslBufSprite(CONST.SPRTYPE_MSL, this.mslId);
            }

            byte[] mslData = Data.ar_mslData[this.mslId];
            int[] mvY = Data.ar_mslMvY[this.mslId];
            Bitmap[] chipImgs = gc.getChip(Data.ar_mslData[this.mslId][CONST.MSLDATA_CHIP]);
            this.createMsl(sprite, mslData, mvY, chipImgs);
            System.gc();
         }
      }

      // Even live totems start off; create turns them on.
      this.live = false;
   }

   /**
    * For each of the two slots, registers a sky animation with gc and binds the newest one
    * (ani[aniCnt - 1]) to a new Missile. msl must be allocated and POWER set before this runs,
    * because the missile takes POWER at build time.
    */
   public void createMsl(Sprite[] sprite, byte[] mslData, int[] mvY, Bitmap[] chipImgs) {
      for(int i = 0; i < 2; ++i) {
         this.gc.CreateAni(sprite, 0, false, true, 0, CONST.ANI_TYPE_SKY);
         this.msl[i] = new Missile(this.gc, this.gc.ani[this.gc.aniCnt - 1], mslData, mvY, chipImgs, this.POWER);
         if(this.OWN == 1) {
            this.msl[i].own = (byte)(mslData[CONST.MSLDATA_OWN] + 1);
         }
      }

   }

   /**
    * Starts Y 400 px above its resting spot; in state 1, Run adds 100 on frames 1 to 4, which
    * lands it at TOWER_Y - 20 plus a jitter of 0 to 36 taken from stateCount.
    */
   public void create(int x) {
      this.X = x;
      this.Y = CONST.TOWER_Y - 20 + MCanvas.stateCount % 10 * 4 - 400;
      this.runCnt = 0;
      this.dieCnt = 0;
      // Restarts the cooldown count, which Run clears once COOLTIME has passed since createTime.
      this.coolCnt = 1;
      this.createTime = System.currentTimeMillis();
      this.curHP = this.HP;
      this.setLive(true);
      // item totems use up one owned item
      if(this.id > 4 && this.OWN == 0) {
         --Data.itemData[this.id + 5];
         if(Data.itemData[this.id + 5] <= 0) {
            this.useable = false;
         }

         MCanvas.saveItemData(true);
      }

      if(this.OWN == 0) {
         MCanvas.chk1dayQuest(CONST.QUEST_TOTEM, 1);
         MCanvas.sndPlayer.playSound(40, false);
      }

      // In net and record modes, the placement is sent to the arena buffer as code id + 10;
      // setLive(false) sends the matching removal.
      if(this.gc.gameMode == CONST.GMODE_NET || this.gc.gameMode == CONST.GMODE_RECORD) {
         this.gc.putArenaBuf(this.OWN, (byte)(this.id + 10), true);
      }

   }

   /**
    * Going live restarts the drop-in animation; going off is also reported to the arena buffer in
    * net and record modes.
    */
   public void setLive(boolean live) {
      this.live = live;
      if(live) {
         this.initCreate();
      } else if(this.gc.gameMode == CONST.GMODE_NET || this.gc.gameMode == CONST.GMODE_RECORD) {
         this.gc.putArenaBuf(this.OWN, (byte)(this.id + 10), false);
      }

   }

   public void initCreate() {
      this.state = 1;
      this.frmCnt = 0;
   }

   public void initStand() {
      this.state = 0;
      this.frmCnt = 0;
      // Id 4 plays a sound as it becomes active.
      if(this.id == 4) {
         MCanvas.sndPlayer.playSound(59, false);
      }

   }

   /**
    * Reacts to a hit only with one debris chip.
    */
   public void initHit(int dmg) {
      this.createChip(1);
   }

   /**
    * Run calls this on every frame after LIVETIME runs out, so the dieCnt check makes it act once
    * per life; create resets dieCnt.
    */
   public void initDie() {
      if(this.dieCnt <= 0) {
         this.state = 7;
         this.dieCnt = 1;
         this.effFire.create(this.X, this.Y);
         this.createChip(3);
         GameCanvas.sndPlayer.playSound(21, false);
         GameCanvas.sndPlayer.playSound(23, false);
      }

   }

   /**
    * Shifts the totem, its ten particles and its fire effect horizontally; chips and missiles are
    * not moved.
    */
   public void moveX(int x) {
      this.X += x;

      for(int i = 0; i < 10; ++i) {
         this.eff[i].move(x, 0);
      }

      this.effFire.move(x, 0);
   }

   /**
    * Starts at most one particle per call. A single random value sets both its horizontal step and
    * its height: for id 1, rand 4 gives x = X - 125 + 48 and y = Y - 120.
    */
   public void createEff() {
      for(int i = 0; i < 10; ++i) {
         if(!this.eff[i].live) {
            int rand = MMain.getRandomInt(20);
            int w = ar_effRange[this.id];
            int x = this.X - w / 2 + w / 20 * rand;
            int y = this.Y - 100 - rand * 5;
            this.eff[i].create(x, y);
            if(this.id == 3 || this.id == 4) {
               this.eff[i].setMuv(rand / 5 + 5);
            }
            return;
         }
      }
   }

   /**
    * Each of n tries picks a random slot and skips it if that slot is already live, so fewer than
    * n chips may appear.
    */
   public void createChip(int n) {
      for(int i = 0; i < n; ++i) {
         int idx = MMain.getRandomInt(5) % 3;
         if(!this.chip[idx].live) {
            this.chip[idx].create(this.X, this.Y - 50, (byte)0, (byte)i);
            this.chip[idx].setIdx((byte)idx);
         }
      }

   }

   /**
    * Per-frame update; frmCnt and coolCnt advance even while the totem is not live.
    */
   public void Run() {
      ++this.frmCnt;
      if(this.live) {
         ++this.runCnt;
      }

      int i;
      if(this.coolCnt > 0) {
         ++this.coolCnt;
      }

      this.curTime = System.currentTimeMillis();
      // Lifetime expiry starts the death sequence.
      if(this.live && this.LIVETIME > 0 && this.createTime + this.LIVETIME <= this.curTime) {
         this.initDie();
      }

      // Once COOLTIME has passed, coolCnt is cleared; until then the progress angle is updated,
      // for example 1000 of 4000 ms gives 90.
      if(this.COOLTIME > 0) {
         if(this.createTime + this.COOLTIME <= this.curTime) {
            this.coolCnt = 0;
         } else {
            this.coolTimePer = (int)MMain.getPercent(360.0F, this.curTime - this.createTime, this.COOLTIME);
         }
      }

      if(this.live) {
         // Drop-in: move on frames 1 to 4, sound on frame 5, become active after frame 10.
         if(this.state == 1) {
            if(this.frmCnt > 10) {
               this.initStand();
            } else if(this.frmCnt == 5) {
               MCanvas.sndPlayer.playSound(58, false);
            } else if(this.frmCnt < 5) {
               this.Y += 100;
            }
         } else if(this.state == 0) {
            // Ids 0 and 3 shoot when a target is in range; the others act by id below.
            if(this.id != 0 && this.id != 3) {
               if(this.id == 1) {
                  // Id 1 runs an area attack every 20 live frames.
                  if(this.runCnt % 20 == 0) {
                     this.gc.spellRectcheck(CONST.SPELL_TYPE_ATK, this.X, this.RANGE, this.POWER, true, this.OWN == 0?(byte)0:(byte)1, this.LIVETIME);
                  }
               } else if(this.id == 5) {
                  // Id 5 spawns a skeleton on stand frames 1, 101, 201 and so on.
                  if(this.frmCnt % 100 == 1) {
                     if(this.OWN == 0) {
                        this.gc.createPartner(CONST.SPCMON_SKELL, (byte)-1, this.X, CONST.TOWER_Y + 10 + MMain.getRandomInt(5) * 6);
                     } else {
                        this.gc.createEnemy(CONST.SPCMON_SKELL, false, this.X, CONST.TOWER_Y);
                     }
                  }
               } else if(this.id == 6 && this.frmCnt == 5) {
                  if(this.OWN == 0) {
                     this.gc.createPartner(CONST.SPCMON_DRAGONP, (byte)-1, this.X, 180 + MMain.getRandomInt(5) * 5);
                  } else {
                     this.gc.createEnemy((byte)CONST.SPCMON_DRAGONE, false, this.X, 200);
                  }
               }
            } else if(this.gc.disChk(this.X, this.OWN, (byte)3, 0, this.RANGE) > 0) {
               byte baseOff;
               if(this.id == 0) {
                  baseOff = 15;
               } else {
                  baseOff = 12;
               }

               // fire faster when the game speed is raised
               int off;
               // Faster game speed shortens the interval by a third: 15 becomes 10 and 12 becomes
               // 8; a shot fires when runCnt % off is 2.
               if(MMain.GAME_SPEED != 0) {
                  off = baseOff * 2 / 3;
               } else {
                  off = baseOff;
               }

               if(this.runCnt % off == 2) {
                  // Fires the first idle missile of the two; if both are in flight, the shot is
                  // skipped.
                  for(i = 0; i < 2; ++i) {
                     if(!this.msl[i].live) {
                        this.msl[i].create(this.X, this.Y, this.OWN == 0);
                        break;
                     }
                  }
               }
            }

            // eff is null when the totem was not built for battle.
            if(this.eff != null && this.runCnt % 10 == 0) {
               this.createEff();
            }
         } else if(this.state == 7) {
            // The death sequence runs for ten frames, after which setLive(false) removes the
            // totem.
            ++this.dieCnt;
            if(this.dieCnt > 10) {
               this.setLive(false);
            } else if(this.dieCnt == 5) {
               this.gc.createEffFloor((byte)6, this.X, this.Y, 0.7F, null);
            } else if(this.dieCnt == 2) {
               if(this.id == 1) {
                  this.gc.spellRectcheck(CONST.SPELL_TYPE_ATK, this.X, this.RANGE, this.POWER, false, (byte)1, 0);
               } else if(this.id == 5) {
                  this.gc.spellRectcheck(CONST.SPELL_TYPE_HIDEN, this.X, this.RANGE, this.POWER, false, (byte)1, 0);
               } else if(this.id == 8) {
                  this.gc.spellRectcheck(CONST.SPELL_TYPE_MUTANT, this.X, this.RANGE, this.POWER, true, (byte)2, 0);
               }
            }
         }

      }
   }

   /**
    * State 1 fades in at alpha 50, 100 and 150 over frames 0 to 2. State 7 shrinks by 0.1 and
    * fades by 20 per death frame. Otherwise the totem is drawn with a watch dial showing the share
    * of LIVETIME used, in degrees.
    */
   public void draw(Canvas g) {
      byte scale = 1;
      if(this.state == 1) {
         if(this.frmCnt < 3) {
            MDraw.drawScaleImageB(g, this.X, this.Y, this.imgTotem, scale, this.frmCnt * 50 + 50);
         } else {
            MDraw.drawScaleImageB(g, this.X, this.Y, this.imgTotem, scale, 255);
         }
      } else if(this.state == 7) {
         float dieScale = scale - this.dieCnt * 0.1F;
         MDraw.drawScaleImageB(g, this.X, this.Y, this.imgTotem, dieScale, 255 - this.dieCnt * 20);
      } else {
         MDraw.drawScaleImageB(g, this.X, this.Y, this.imgTotem, scale, 255);
         int watchAngle = (int)MMain.getPercent(360.0F, this.curTime - this.createTime, this.LIVETIME);
         MDraw.drawWatch(g, this.X, this.Y - 30, watchAngle, 0.8F);
      }

   }

   /**
    * Draws ten circles 120 px apart along the tower line, with the totem pulsing from alpha 255
    * down to 115 every 15 calls.
    */
   public void drawPrv(Canvas g) {
      ++this.prvCnt;
      float scale = 1.0F;

      for(int i = 0; i < 10; ++i) {
         MDraw.drawScaleImage(g, i * 120, CONST.TOWER_Y + 20, this.imgCircle, scale, 200);
      }

      int alpha = 255 - this.prvCnt % 15 * 10;
      MDraw.drawScaleImageB(g, this.X, this.Y, this.imgTotem, scale, alpha);
   }

   /**
    * With lvupCnt at 0 this draws the info panel; otherwise lvupCnt is the current frame of the
    * level-up animation.
    */
   public void drawInfo(Canvas g, int cnt, int lvupCnt) {
      int midX = MCanvas.midX;
      int midY = MCanvas.midY;
      if(lvupCnt == 0) {
         MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xAF000000, 180);
         int baseW = 560;
         int baseH = 640;
         int per = 100;
         // cnt 1 and 3 enlarge the panel by 2% and 1%, so a width of 560 becomes 571 or 565.
         if(cnt == 1) {
            per = 102;
         } else if(cnt == 3) {
            per = 101;
         }

         int w = MMain.getPercent(baseW, per, 100);
         int h = MMain.getPercent(baseH, per, 100);
         float scale = 1.3F;
         MDraw.drawPopLayout(g, midX, midY, w, h, 320);
         int x = midX - w / 2 + 40;
         MDraw.drawRotate(g, x + 100, midY - 200, MCanvas.stateCount, 1.0F, 80, MCanvas.globalImg[36], true);
         MDraw.drawScaleImage(g, x + 100, midY - 200, this.imgTotem, scale, 250);
         MDraw.setFontSize(28);
         if(this.GRADE == 1) {
            MDraw.drawScaleImage(g, midX, midY - 270, MCanvas.globalImg[73], 1.2F, 100);
            MDraw.drawString(g, midX, midY - 260, this.strName, -1, 1);
         } else {
            MDraw.drawScaleImage(g, midX, midY - 270, MCanvas.globalImg[39], 1.2F, 100);
            MDraw.drawString(g, midX, midY - 260, this.strName, -1, 1);
            if(this.level > -1) {
               MDraw.drawScaleImage(g, midX - w / 2 + 60, midY - h / 2 + 60, MCanvas.globalImg[65], 0.7F);
               MDraw.drawInt(g, midX - w / 2 + 60, midY - h / 2 + 60, this.level + 1, 2, 0.43F, (byte)1);
            }
         }

         MDraw.drawLineText(g, this.strHelp, x, midY - 10, 24, 0xffdcdcdc, true);
         int y1 = midY + 60;
         // Id 9 shows the event time instead of the four stats, which are laid out in a 2 by 2
         // grid 280 px by 80 px apart.
         if(this.id != 9) {
            int x1 = midX - 230;
            int gap = 280;

            for(int i = 0; i < 4; ++i) {
               if(i == 0) {
                  int val = this.EFF + this.ADD;
                  int val2;
                  // The per-level gain is shown next to the value only at level 0 or 1.
                  if(this.level != 0 && this.level != 1) {
                     val2 = 0;
                  } else {
                     val2 = MCanvas.getTotemData(this.id, 1, 1);
                  }

                  if(this.id != 1 && this.id != 2 && this.EFF_TYPE != CONST.INFO_PER) {
                     MDraw.drawEtcInfoData(g, x1 + i % 2 * gap, y1 + i / 2 * 80, this.EFF_TYPE, val, val2, 0.8F, (byte)0, (byte)14);
                  } else {
                     MDraw.drawEtcInfoData(g, x1 + i % 2 * gap, y1 + i / 2 * 80, this.EFF_TYPE, val, val2, 0.8F, (byte)9, (byte)14);
                  }
               } else if(i == 1) {
                  int val = this.LIVETIME / 1000;
                  int val2;
                  if(this.id < 5) {
                     if(this.level != 0 && this.level != 1) {
                        val2 = 0;
                     } else {
                        val2 = this.ADDTIME;
                     }
                  } else {
                     val2 = 0;
                  }

                  MDraw.drawEtcInfoData(g, x1 + i % 2 * gap, y1 + i / 2 * 80, CONST.INFO_LIVE_TIME, val * 10, val2, 0.8F, (byte)6, (byte)14);
               } else if(i == 2) {
                  int val = this.RANGE;
                  MDraw.drawEtcInfoData(g, x1 + i % 2 * gap, y1 + i / 2 * 80, CONST.INFO_EFF_RANGE, val, 0, 0.8F, (byte)0, (byte)-1);
               } else {
                  int val = this.COOLTIME / 1000;
                  MDraw.drawEtcInfoData(g, x1 + i % 2 * gap, y1 + i / 2 * 80, CONST.INFO_COOLTIME, val * 10, 0, 0.8F, (byte)6, (byte)-1);
               }
            }
         } else {
            int curTime = MMain.getCurTime();
            // Remaining seconds of the totem event, or the full 3600 when none is left.
            int remain = MMain.getRemainTime(3600, MMain.EVENTTIME_TOTEM, curTime);
            int time;
            if(remain > 0) {
               time = remain;
            } else {
               time = 3600;
            }

            MDraw.drawEtcInfoData(g, midX - 100, y1, this.EFF_TYPE, time, 0, 0.8F, (byte)0, (byte)14);
         }

         MDraw.setFontSize(32);
         // Below level 2, grade 0 shows a learn or upgrade button with its cost. It is drawn
         // saturated-off when BUILD_STEP3 is below id for learning or below id + level + 1 for
         // upgrading; for example, id 2 at level 0 needs 3.
         if(this.GRADE == 0) {
            if(this.level < 2) {
               MDraw.setFontSize(30);
               boolean satu = false;
               if(this.level == -1) {
                  if(MMain.BUILD_STEP3 < this.id) {
                     satu = true;
                  }

                  if(satu) {
                     MDraw.drawScaleSatuImage(g, midX, midY + 250, MCanvas.globalImg[29], 1.1F);
                  } else {
                     MDraw.drawScaleImage(g, midX, midY + 250, MCanvas.globalImg[29], 1.1F);
                  }

                  MDraw.drawString(g, midX, midY + 245, MCanvas.strGlobal[22], -1, 0);
               } else {
                  if(MMain.BUILD_STEP3 < this.id + this.level + 1) {
                     satu = true;
                  }

                  if(satu) {
                     MDraw.drawScaleSatuImage(g, midX, midY + 250, MCanvas.globalImg[29], 1.1F);
                  } else {
                     MDraw.drawScaleImage(g, midX, midY + 250, MCanvas.globalImg[29], 1.1F, 255);
                  }

                  MDraw.drawString(g, midX, midY + 245, MCanvas.strGlobal[6], -1, 0);
               }

               if(satu) {
                  MDraw.drawScaleSatuImage(g, midX - 60, midY + 270, MCanvas.globalImg[33], 0.6F, 0, 0);
                  MDraw.drawInt(g, midX + 20, midY + 270, this.UP_COST, 0, 0.5F, (byte)0);
               } else {
                  MDraw.drawScaleImage(g, midX - 60, midY + 270, MCanvas.globalImg[33], 0.6F, 0, 0);
                  MDraw.drawInt(g, midX + 20, midY + 270, this.UP_COST, 1, 0.5F, (byte)0);
               }
            }
         } else {
            MDraw.setFontSize(25);
            // Id 9's button is active only while one of its items is owned; other grade 1 totems
            // show a fixed message bar.
            if(this.id == 9) {
               if(Data.itemData[this.id + 5] > 0) {
                  MDraw.drawScaleImage(g, midX, midY + 250, MCanvas.globalImg[50], 1.0F, 255);
               } else {
                  MDraw.drawScaleSatuImage(g, midX, midY + 250, MCanvas.globalImg[50], 1.0F, 0, 0);
               }

               MDraw.setFontSize(27);
               MDraw.drawString(g, midX, midY + 250, MCanvas.strGlobal[31], -1, 0);
            } else {
               MDraw.drawRoundRect(g, midX - w / 2 + 20, midY + 230, w - 40, 60, 0xff022933);
               MDraw.drawString(g, midX, midY + 270, MCanvas.strGlobal[32], 0xffd8d8d8, 0);
            }
         }
      } else {
         MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xAF000000, 200);
         MDraw.drawScaleImage(g, midX, midY - 270, MCanvas.globalImg[39], 1.5F, 255);
         String str;
         // The title shows the new level: 1 when first learned, otherwise level + 2, since level
         // is counted from zero.
         if(this.level == -1) {
            StringBuilder sb = new StringBuilder(String.valueOf(MCanvas.strGlobal[17]));
            String lvText = Integer.toString(1);
            str = sb.append(lvText).append(" - ").toString();
         } else {
            StringBuilder sb = new StringBuilder(String.valueOf(MCanvas.strGlobal[17]));
            String lvText = Integer.toString(this.level + 2);
            str = sb.append(lvText).append(" - ").toString();
         }

         MDraw.drawBoldString(g, midX, midY - 260, str + this.strName, 35, -1, 0);
         // The ring grows and speeds up for 50 frames, then settles at scale 2.5.
         if(lvupCnt < 50) {
            MDraw.drawRotate(g, midX, midY, lvupCnt * 2, 2.0F + lvupCnt * 0.01F, lvupCnt * 4 + 50, MCanvas.globalImg[36], true);
         } else {
            MDraw.drawRotate(g, midX, midY, lvupCnt, 2.5F, 200, MCanvas.globalImg[36], true);
         }

         int alpha = 200;
         // The burst fades in by 20 per frame up to frame 10, holds at 200, then drops 5 per frame
         // after frame 30 to reach 0 at frame 70.
         if(lvupCnt < 70) {
            if(lvupCnt < 10) {
               alpha = lvupCnt * 20;
            } else if(lvupCnt > 30) {
               alpha = 200 - (lvupCnt - 30) * 5;
            }

            float scale;
            if(lvupCnt < 10) {
               scale = 4.0F + lvupCnt * 0.11F;
            } else {
               scale = 5.0F;
            }

            MDraw.drawRotate(g, midX, midY, lvupCnt, scale, alpha, MCanvas.globalImg[3], false);
            if(lvupCnt < 10) {
               alpha = 200;
            }

            MDraw.drawRotate(g, midX, midY, lvupCnt * 9, scale, alpha, MCanvas.globalImg[8], true);
         }

         if(lvupCnt < 30) {
            float lightScale = 1.5F + (float)lvupCnt * 0.01F;
         } else if(lvupCnt < 50) {
            float lightScale = 1.8F - (float)(lvupCnt - 30) * 0.015F;
         }

         MDraw.drawLightingImage(g, midX, midY, this.imgTotem, -1, 1.5F, lvupCnt);
         // A first learn shows the help text after frame 60; an upgrade shows the two stats
         // instead.
         if(this.level == -1) {
            if(this.strHelp != null && lvupCnt > 60) {
               MDraw.drawLineText(g, this.strHelp, midX, midY + 180, 27, 0xffeaeaea);
            }
         } else {
            // stats slide in one after another and count up to the gained value
            for(int i = 0; i < 2; ++i) {
               int val2 = 0;
               // Stat i slides in after frame 60 + 10i, plays a sound on frame 61 + 10i and counts
               // rVal up by one per frame from 70 + 10i until it reaches the per-level gain.
               int startCnt = i * 10 + 60;
               int y = midY + 180;
               float scale = 1.0F;
               if(lvupCnt > startCnt) {
                  int x = MCanvas.getSlideX(midX - 300 + i * 500, lvupCnt - startCnt);
                  int val;
                  if(i == 0) {
                     val = this.EFF + this.ADD;
                     val2 = MCanvas.getTotemData(this.id, 1, 1);
                     if(this.EFF_TYPE != CONST.INFO_ATK && this.EFF_TYPE != CONST.INFO_DEF && this.EFF_TYPE != CONST.INFO_PER) {
                        MDraw.drawEtcInfoData(g, x, y, this.EFF_TYPE, val, this.rVal1, scale, (byte)0, (byte)14);
                     } else {
                        MDraw.drawEtcInfoData(g, x, y, this.EFF_TYPE, val, this.rVal1, scale, (byte)9, (byte)14);
                     }
                  } else if(i == 1) {
                     val = this.LIVETIME / 1000;
                     val2 = this.ADDTIME;
                     MDraw.drawEtcInfoData(g, x, y, CONST.INFO_LIVE_TIME, val * 10, this.rVal2, scale, (byte)6, (byte)14);
                  }

                  if(lvupCnt == i * 10 + 61) {
                     MCanvas.sndPlayer.playSound(24, false);
                  }

                  if(lvupCnt > i * 10 + 70) {
                     if(i == 0) {
                        if(this.rVal1 < val2) {
                           ++this.rVal1;
                           if(lvupCnt % 2 == 0) {
                              MCanvas.sndPlayer.playSound(40, false);
                           }
                        }
                     } else if(this.rVal2 < val2) {
                        ++this.rVal2;
                        if(lvupCnt % 2 == 0) {
                           MCanvas.sndPlayer.playSound(40, false);
                        }
                     }
                  }
               }
            }
         }

         // A white flash fades from alpha 230 by 25 per frame over frames 51 to 59.
         if(50 < lvupCnt && lvupCnt < 60) {
            int flashAlpha = 255 - (lvupCnt - 50) * 25;
            MDraw.fillRect(g, 0, 0, MMain.scrW + 100, MMain.scrH, -1, flashAlpha);
         }
      }

   }

   /**
    * A smaller card centred on x, y; learn swaps in a larger glow ring and adds a pulsing overlay.
    */
   public void drawInfo2(Canvas g, int x, int y, boolean learn) {
      int w = 520;
      int h = 340;
      MDraw.drawPopLayout(g, x, y, w, h, 320);
      MDraw.setFontSize(26);
      if(this.GRADE == 1) {
         MDraw.drawScaleImage(g, x, y - 100, MCanvas.globalImg[73], 1.2F, 100);
         MDraw.drawString(g, x + 20, y - 90, this.strName, -1, 1);
      } else {
         MDraw.drawScaleImage(g, x, y - 100, MCanvas.globalImg[39], 1.2F, 100);
         MDraw.drawString(g, x + 20, y - 90, this.strName, -1, 1);
      }

      int left = x - 260;
      int tx = left + 40;
      if(learn) {
         MDraw.drawRotate(g, tx + 100, y - 60, MCanvas.stateCount, 2.0F, 150, MCanvas.globalImg[42], true);
      } else {
         MDraw.drawRotate(g, tx + 100, y - 60, MCanvas.stateCount, 1.0F, 150, MCanvas.globalImg[36], true);
      }

      MDraw.drawScaleImage(g, tx + 100, y - 60, this.imgTotem, 1.2F, 250);
      MDraw.drawLineText(g, this.strHelp, left + 30, y + 170 - 50, 22, 0xffdcdcdc, true);
      if(learn) {
         MDraw.drawScaleImage(g, x, y, MCanvas.globalImg[56], 0.7F + (MCanvas.stateCount % 3) * 0.02F, 250);
      }

   }

   /**
    * Drops the images, particles, chips and missiles so they can be collected.
    */
   public void destroy() {
      this.imgTotem = null;
      this.strName = null;
      this.imgCircle = null;

      int i;
      for(i = 0; i < 10; ++i) {
         this.eff[i] = null;
      }

      this.effFire = null;
      this.chip = new Blood[3];

      for(i = 0; i < 3; ++i) {
         this.chip[i] = null;
      }

      if(this.msl != null) {
         for(i = 0; i < 2; ++i) {
            this.msl[i] = null;
         }

         this.msl = null;
      }

      System.gc();
   }
}
