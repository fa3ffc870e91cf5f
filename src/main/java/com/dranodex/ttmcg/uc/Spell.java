/*
 * Builds one spell from its id and runs it in battle and in the info screens. The constructor
 * reads the stats through MCanvas.getSpellData and applies level, stock and reduction values; with
 * loadEffect it also builds up to five missiles and ten sparkle effects. create() casts the spell
 * at a position and starts its lifetime and cooldown clock from createTime. Run() is then called
 * once per frame and applies the effect chosen by TYPE until LIVETIME ends, while draw() renders
 * the area and refreshes size, which createEff and the teleport step read. drawInfo, drawInfo2,
 * drawPrv and drawName draw the panels, the placement preview and the floating name.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 主动技能类
 */
public class Spell {
    
    Bitmap imgIcon, imgSpell;         //스펠 영역그림, 스펠아디콘
    /**
     * Circle frames that draw cycles with runCnt % 3 over the area picture; when null, only the
     * area picture is drawn.
     */
    Bitmap[] imgCircle;
    GameCanvas gc;
    String strName, strHelp;          // 스펠명칭, 스펠설명

    /**
     * X starts at the screen middle, is set by create and shifted by moveX; Y is fixed to the
     * tower line at create.
     */
    int X, Y;            // 위치
    /**
     * Scaled width of imgSpell, refreshed on every draw; it stays 0 until the first draw, and
     * createEff and the teleport target use it to spread around X.
     */
    float size;

    /**
     * Wall-clock milliseconds at the cast; Run compares the current time against it plus LIVETIME
     * and plus COOLTIME.
     */
    long createTime;
    /**
     * Frames run while live; it drives the fade-in, the missile rhythm, sparkle spawning and the
     * teleport moment.
     */
    int runCnt;
    /**
     * Frames counted during the last 1.5 seconds of life; draw lowers alpha with it.
     */
    int disappearCnt;
    /**
     * coolCnt above 0 means cooling down: create sets 1, each Run adds 1 and Run resets it to 0
     * once COOLTIME has passed; coolTimePer is the elapsed part scaled to 360 for a round gauge.
     */
    int coolCnt, coolTimePer;                // 재사용대기시간, 재사용대기시간비
    boolean useable, live;
    
    /**
     * Frames drawn by drawPrv, used for its blinking alpha.
     */
    int prvCnt;
    /**
     * showCnt 0 means the name is not showing; setName starts it at 1 and drawName advances it
     * every frame.
     */
    int showCnt, showX;
    /**
     * A level of -1 marks a basic spell not yet registered: it stays unusable and drawInfo shows
     * the register button instead of upgrade.
     */
    byte OWN, id, GRADE, level;                        // 어느편인가, 스펠id, 등급, 레벨

    /**
     * RUNTIME and NEXTTIME are never read or written by the code shown here.
     */
    int RUNTIME, NEXTTIME;
    
    int TYPE, EFF, ADD, POWER;        // 종류, 주력량, 추가요소, 총력량 
    /**
     * LIVETIME and COOLTIME are in milliseconds; RANGE is the table value times 50.
     */
    int LIVETIME, RANGE;                // 생존시간, 범위 
    int COOLTIME, MANA;                // 재사용대기시간, 마나  
    int EFF_TYPE, SOUND, TARGET;        // 효과 유형, 음성, 공격목표 
    int UP_COST;    // 수정비용
    
    byte mslId;
    Missile[] msl;
    Sprite[] sprite;

    Effect[] eff;
    /**
     * Effect image names indexed by id; its 15 entries cover ids 0 to 14 when loadEffect is true.
     */
    static final String effStr[] = { "ef1", "ef49", "ef43", "ef49", "ef44", "ef45", "ef49", "ef45", "ef46", "ef47", "ef44", "ef49", "ef43", "ef46", "ef44" };
    /**
     * Counters the level-up panel raises by one per frame toward the next-level bonus, so the
     * shown bonus counts up.
     */
    int rVal1, rVal2;
    
    public static void classLoad() {
    }    
    
    /**
     * Builds a spell that is not yet live; create must be called to cast it.
     */
    public Spell(GameCanvas gc, byte id, boolean loadEffect, byte OWN, Bitmap[] imgCircle) {
        this.gc = gc;
        this.id = id;
        coolCnt = 0;
        X = MCanvas.midX;
        this.OWN = OWN;
        this.imgCircle = imgCircle;

        // 등급
        GRADE = (byte)(id < 5 ? 0 : 1);

        // 아디콘과 스킬영역그림을 얻는다.
        imgIcon = MMain.loadImage(RES.idSpellIcon[id]);
        imgSpell = MMain.loadImage(RES.idSpell[id]);
        // 스킬명
        strName = MCanvas.strLaboratoryContents[(id + 20)];

        // Ids 0 to 4 take their level from laboratoryLv at id + 10 and ids 5 to 9 get 0; ids above
        // 13 use the map number; ids 10 to 13 keep the default 0.
        if (id < 10) {
            level = GRADE == 0 ? Data.laboratoryLv[(id + 10)] : 0;
        } else if (id > 13) {
            level = MMain.MAP_NO;
        }

        // 사용가능한가?
        if (GRADE == 0) {
            // A basic spell is usable once registered (level 0 or more); an advanced spell with id
            // 5 to 9 needs stock in itemData at id + 10; higher ids are never marked usable here.
            if (level > -1) {
                useable = true;
            }
        }
        else {
            if (id < 10 && Data.itemData[(id + 10)] > 0) {
                useable = true;
            }
        }

        // Each stat is one column of getSpellData for this id; the third argument picks the
        // level-dependent value and is 0 for the fixed columns.
        TYPE = MCanvas.getSpellData(id, 0, 0);
        EFF = MCanvas.getSpellData(id, 1, 0);
        // A negative level is clamped to 0 for ADD and LIVETIME. UP_COST below passes level as it
        // is.
        ADD = MCanvas.getSpellData(id, 2, level < 0 ? 0 : level);
        // Total strength handed to every missile and area check; for example EFF 30 and ADD 10
        // give POWER 40.
        POWER = EFF + ADD;
        // 생존시간,범위,재사용대기시간,마나,수정비용,효과종류,음성종류
        LIVETIME = MCanvas.getSpellData(id, 3, 0) * 1000;
        LIVETIME += MCanvas.getSpellData(id, 4, level < 0 ? 0 : level) * 1000;
        RANGE = MCanvas.getSpellData(id, 5, 0) * 50;
        COOLTIME = MCanvas.getSpellData(id, 6, 0) * 1000;
        // The cooldown reduction applies only to ids 0 to 8, while the mana reduction below
        // applies to every id.
        if (id < 9) {
            // 기본스킬의 대기시간수정
            if (Data.ar_antiqVal[15] > 0) {
                COOLTIME -= MMain.getPercent(COOLTIME, Data.ar_antiqVal[15], 100);
            }
        }
        MANA = MCanvas.getSpellData(id, 7, 0);
        if (Data.ar_antiqVal[16] > 0) {
            MANA -= MMain.getPercent(MANA, Data.ar_antiqVal[16], 100);
        }
        UP_COST = MCanvas.getSpellData(id, 8, level);
        EFF_TYPE = MCanvas.getSpellData(id, 9, 0);
        SOUND = MCanvas.getSpellData(id, 10, 0);
        TARGET = MCanvas.getSpellData(id, 11, 0); // 0:适用于友方，1：适用于敌方
    
        // 적이나 적들은 방어와 공격대상을 뒤집계 된다.
        if (id < 10 && OWN == 1) {
            // An enemy cast of ids below 10 swaps the side: 0 becomes 1 and 1 becomes 0, so a buff
            // for the caster still lands on the caster's own units.
            TARGET = ((TARGET + 1) % 2);
        }

        // 두 부류의 스펠이 미사일을 가진다.
        // 미사일류 스펠은 구성원이 다섯개있다.

        if (loadEffect) {
            eff = null;
            // 미사일의 설치
            if (id == 0) {
                mslId = 8;
                msl = new Missile[5];
                sprite = MMain.createSprite2(RES.idSpellMsl[0], CONST.SPRTYPE_MSL);
                createMsl(sprite, Data.ar_mslData[mslId], Data.ar_mslMvY[mslId], gc.getChip(Data.ar_mslData[mslId][CONST.MSLDATA_CHIP]));
            } else if (id == 6) {
                mslId = 24;
                msl = new Missile[5];
                sprite = MMain.createSprite2(RES.idSpellMsl[1], CONST.SPRTYPE_MSL);
                createMsl(sprite, Data.ar_mslData[mslId], Data.ar_mslMvY[mslId], gc.getChip(Data.ar_mslData[mslId][CONST.MSLDATA_CHIP]));
            }
            
            // Ten sparkle slots share one image; the teleport type builds them with 16 as the
            // second argument instead of 1.
            eff = new Effect[10];
            Bitmap effImg = MMain.loadImage(effStr[id]);
            for (int i = 0; i < 10; i++) {
                if (TYPE == CONST.SPELL_TYPE_TELEPORT) { // 텔레포트 스킬
                    eff[i] = new Effect(effImg, (byte) 16);
                } else {
                    eff[i] = new Effect(effImg, (byte) 1);
                }
            }
        }
        // A new spell is never live until create runs.
        live = false;
    }    
    
    // 미사일 생성
    public void createMsl(Sprite[] sprite, byte[] infoData, int[] mvY, Bitmap[] chipImgs) {
        for (int i = 0; i < 5; i++) {
            gc.CreateAni(sprite, 0, false, true, 0, CONST.ANI_TYPE_SKY);
            msl[i] = new Missile(gc, (gc.ani[gc.aniCnt - 1]), infoData, mvY, chipImgs, POWER);
            // own is base 1
            if (OWN == 1) {
                // Enemy missiles use the table's side value plus 1.
                msl[i].own = (byte)(infoData[CONST.MSLDATA_OWN] + 1);
            }
        }
    }    
    
    /**
     * Casts the spell at posX: resets all counters, starts the clock and applies side effects;
     * setArBf becomes the live flag.
     */
    public void create(int posX, boolean setArBf) {
        X = posX;
        Y = CONST.TOWER_Y;

        runCnt = 0;
        disappearCnt = 0;
        // A value of 1 starts the cooldown counting in Run.
        coolCnt = 1;
        prvCnt = 0;
        showCnt = 0;

        createTime = System.currentTimeMillis();

        // 면역성스펠
        if (id == 1) {
            // The caster's own tower, the one setLive(false) clears.
            int towerId = OWN == 0 ? gc.myTowerId : gc.enemyTowerId;
            gc.building[towerId].invin = true;
            gc.building[towerId].setFrozen(true);
        }

        if (SOUND != -1) {
            MCanvas.sndPlayer.playSound(SOUND, false);
        }

        // 고급스펠이고 창고에 있으면 스펠 개수를 감소한다.
        if (4 < id && id < 10 && OWN == 0) {
            Data.itemData[(id + 10)]--;

            if (Data.itemData[(id + 10)] <= 0) {
                useable = false;
            }
            
            MCanvas.saveItemData(true);
        }

        if (OWN == 0) {
            MCanvas.chk1dayQuest(CONST.QUEST_SPELL, 1);
        }

        // 장외전 스펠의 배녕을 채운다.
        if (gc.gameMode == CONST.GMODE_NET || gc.gameMode == CONST.GMODE_RECORD) {
            if (setArBf) {
                gc.putArenaBuf(OWN, (byte) (20 + id), true);
            }
        }

        // Runs last so it sees the effects above; with setArBf false, setLive(false) runs at once,
        // clearing the id 1 tower flags just set and writing a false arena entry.
        setLive(setArBf);
    }
    
    /**
     * Sets the live flag; turning it off ends the spell: the id 1 tower flags are cleared for the
     * caster's side and, in net or record mode, the end is logged.
     */
    public void setLive(boolean live) {
        this.live = live;

        if (!live) {
            // 면역스펠
            if (id == 1) {
                if (OWN == 0) {
                    gc.building[gc.myTowerId].invin = false;
                    gc.building[gc.myTowerId].setFrozen(false);
                } else {
                    gc.building[gc.enemyTowerId].invin = false;
                    gc.building[(gc.enemyTowerId)].setFrozen(false);
                }
            }

            if (gc.gameMode == CONST.GMODE_NET || gc.gameMode == CONST.GMODE_RECORD) {
                gc.putArenaBuf(OWN, (byte) (20 + id), false);
            }
        }
    }    
    
    /**
     * Moves the spell and every sparkle by the same horizontal step, so they keep their place
     * relative to the area.
     */
    public void moveX(int for_x) {
        X += for_x;
        
        if (eff != null) {
            for (int i = 0; i < 10; i++) {
                if (eff[i] != null) {
                    eff[i].move(for_x, 0);
                }
            }
        }
    }    
    
    /**
     * Starts at most one sparkle per call in the first free slot; it does nothing when the effects
     * were not loaded or every slot is busy.
     */
    public void createEff() {
        if (eff == null) {
            return;
        }

        for (int i = 0; i < 10; i++) {
            
            if (!eff[i].live) {
                int val = MMain.getRandomInt(20);
                
                // The random value places the sparkle across the area and lifts it upward; with
                // size 400 and val 10, tmpX = X - 200 + 200 = X and tmpY = Y - 50.
                int tmpX = X - (int) size / 2 + ((int) size / 20) * val;
                int tmpY = Y - 5 * val;

                eff[i].create(tmpX, tmpY);

                return;
            }
        }
    }    
    
    /**
     * Per-frame update: advance the counters, end the spell when its time is up, update the
     * cooldown gauge, then apply the effect chosen by TYPE.
     */
    public void Run() {
        long curTime;
    
        if (live) {
            runCnt++;
        }
    
        if (coolCnt > 0) {
            coolCnt++;
        }
    
        curTime = System.currentTimeMillis();

        if (live) {
            // Expiry is checked before the effect step, so the last frame applies nothing; frozen
            // types then call spellRectcheck once more with false to end the freeze.
            if ((createTime + LIVETIME) <= curTime) {
                setLive(false);

                if (TYPE == CONST.SPELL_TYPE_FROZEN || TYPE == CONST.SPELL_TYPE_FROZEN2) {
                    gc.spellRectcheck(TYPE, X, RANGE, POWER, false, (byte) TARGET, LIVETIME / 1000);
                }
            }
            // 종료 1.5초 전부터 사라지기 시작한다.
            else if ((createTime + LIVETIME) - 1500 <= curTime) {
                // Makes draw fade the area out.
                disappearCnt++;
            }
        }
    
        // The cooldown runs on wall time from the cast, separately from LIVETIME, so it can end
        // before or after the spell.
        if ((createTime + COOLTIME) <= curTime) {
            coolCnt = 0;
        } else {
            coolTimePer = (int) MMain.getPercent(360f, (curTime - createTime), COOLTIME);     // 원모양
        }

        if (live) {
            // 미사일의 발사
            if (TYPE == CONST.SPELL_TYPE_METEOR || TYPE == CONST.SPELL_TYPE_BLIZARD) {
                // One missile on frames 1, 13, 25 and so on, taken from the first idle slot; if
                // all five are flying, this turn is skipped.
                if (runCnt % 12 == 1) {        // 간격을 두고 발사

                    for (int i = 0; i < 5; i++) {
                        if (!msl[i].live) {
                            if (OWN == 0) {
                                // Side 0 drops from 600 left of X in steps of 60; the enemy side
                                // is mirrored to the right, with a false last argument.
                                msl[i].create(X - 600 + MMain.getRandomInt(5) * 60, -100, true);
                            } else {
                                msl[i].create(X + 600 - MMain.getRandomInt(5) * 60, -100, false);
                            }

                            break;
                        }
                    } //for()
                }
            }
            else if (TYPE == CONST.SPELL_TYPE_HEAL) {
                // Healing runs every frame at one twentieth of POWER.
                gc.spellRectcheck(TYPE, X, RANGE, POWER / 20, true, (byte) TARGET, LIVETIME / 1000);
            }
            // 텔레포트
            else if (TYPE == CONST.SPELL_TYPE_TELEPORT) {
                // Teleport fires once, on the tenth live frame, aimed at X + size / 2.
                if (runCnt == 10) {
                    gc.unitTeleport(X + (int) size / 2);
                }
            }
            else {
                // All other types apply full POWER every frame with 1000 as the last argument.
                gc.spellRectcheck(TYPE, X, RANGE, POWER, true, (byte) TARGET, 1000);
            }

            // 스펠영역을 위해 반짝이는 빛을 보내다.
            if (eff != null && runCnt % 5 == 0) {
                createEff();
            }
        }
    }    
    
    /**
     * Draws the spell area with a grow and fade-in at the start and a fade-out near the end; it
     * also refreshes size.
     */
    public void draw(Canvas g) {
        float scale = 1.5F;
        int alpha = 200;

        // 스펠을 발사할때 커지는 효과
        if (runCnt < 5) {
            // Scale climbs 0.5, 0.7, 0.9, 1.1, 1.3 over the first five frames, then holds at 1.5.
            scale = 0.5f + runCnt * 0.2f;
        }

        // 나타나다
        if (runCnt < 20) {
            // Alpha rises by 10 per frame to 190 at frame 19.
            alpha = runCnt * 10;
        }
        // 소멸하다
        else if (disappearCnt > 0) {
            // Starts at 211 and falls 9 per frame; after 25 frames it reaches -5 and nothing is
            // drawn.
            alpha = 11 * 20 - disappearCnt * 9;
        }

        size = imgSpell.getScaledWidth(g);

        if (alpha > 0) {
            MDraw.drawScaleImage(g, X, Y, imgSpell, scale, alpha);

            if (imgCircle != null) {
                MDraw.drawScaleImage(g, X, Y, imgCircle[(runCnt % 3)], scale, alpha);
            }
        }
    }    
    
    /**
     * Starts the floating name only if none is showing, so repeated calls while it floats keep the
     * first position.
     */
    public void setName(int posX) {
        if (showCnt == 0) {
            showCnt = 1;
            showX = posX;
        }
    }    
    
    /**
     * Each frame the name rises 1 pixel, shrinks 1 font step and loses 7 alpha; at showCnt 37
     * alpha is -4, so it stops and showCnt returns to 0.
     */
    public void drawName(Canvas g) {
        int fontSize = 100 - showCnt;
        int alpha = 0xff - showCnt * 7;

        showCnt++;

        if (alpha > 0) {
            // A black copy offset by one pixel is drawn first as a shadow under the white text.
            MDraw.drawAlphaString(g, MCanvas.midX + 1, (200 - showCnt) + 1, strName, fontSize, 0xff000000, alpha);
            MDraw.drawAlphaString(g, MCanvas.midX, 200 - showCnt, strName, fontSize, 0xffffffff, alpha);
        } else {
            showCnt = 0;
        }
    }    

    /**
     * Placement preview: ten faint copies 200 pixels apart along the tower line, plus one copy at
     * X whose alpha falls from 255 to 115 and repeats every 15 frames.
     */
    public void drawPrv(Canvas g) {
        prvCnt++;
        for (int i = 0; i < 10; i++) {
            MDraw.drawScaleImage(g, 100 + i * 200, CONST.TOWER_Y, imgSpell, 1.0f, 100);
        }

        MDraw.drawScaleImageB(g, X, Y, imgSpell, 1.0f, 255 - (prvCnt % 15) * 10);
    }    
    
    /**
     * With lvupCnt 0 it draws the info and register panel; any other value draws frame lvupCnt of
     * the level-up animation.
     */
    public void drawInfo(Canvas g, int cnt, int lvupCnt) {
        int w, h, i, per, x, y, midX = MCanvas.midX, midY = MCanvas.midY;
        float scale;
        int val, val2;

        if (lvupCnt == 0) {//스펠등록 및 스펠정보
            // 밑바닥막
            MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xAF000000, 180);                          // 밑바닥막

            scale = 0;
            w = 560;
            h = 490 + 150;

            per = 100;
            // cnt 1 and 3 enlarge the panel slightly for a short pop.
            if (cnt == 1) {
                per = 102;
            } else if (cnt == 3) {
                per = 101;
            }

            w = MMain.getPercent(w, per, 100);
            h = MMain.getPercent(h, per, 100);

            // 스펠정보창
            scale = 1.2f;

            MDraw.drawPopLayout(g, midX, midY, w, h, 320);
            x = midX - w / 2 + 40;

            MDraw.drawRotate(g, x + 100, midY - 200, MCanvas.stateCount, 1, 80, MCanvas.globalImg[36], true);

            MDraw.drawScaleImage(g, x + 100, midY - 200, imgIcon, scale, 250);        // 스펠아디콘

            if (imgSpell != null) {
                MDraw.drawScaleImage(g, midX, midY - 100, imgSpell, scale, 100);
            }

            MDraw.setFontSize(28);

            if (GRADE == 1) {
                MDraw.drawScaleImage(g, midX, midY - 270, MCanvas.globalImg[73], 1.2f, 100);
                MDraw.drawString(g, midX, midY - 260, strName, 0xffffffff, 1);
            } else {
                MDraw.drawScaleImage(g, midX, midY - 270, MCanvas.globalImg[39], 1.2f, 100);
                MDraw.drawString(g, midX, midY - 260, strName, 0xff00e4ff, 1);

                // The level badge shows level + 1, so stored level 0 reads as 1.
                if (level > -1) {
                    MDraw.drawScaleImage(g, midX - w / 2 + 60, midY - h / 2 + 60, MCanvas.globalImg[65], 0.7f);
                    MDraw.drawInt(g, midX - w / 2 + 60, midY - h / 2 + 60, level + 1, 2, 0.43f, (byte) 1);
                }
            }

            //설명구역
            int gap = 280;
            byte addType = 14;
            y = midY - 10;
            MDraw.drawLineText(g, strHelp, x, y, 24, 0xffdcdcdc, true);

            x = midX - 220;
            y = MCanvas.midY + 60;

            if (id != 9) {
                byte flag = 9;

                // Four stats in a two-by-two grid: i % 2 picks the column 280 apart and i / 2 the
                // row 80 apart.
                for (i = 0; i < 4; i++) {
                    if (i == 0) {
                        val = EFF + ADD;
                        val2 = 0;

                        // The next-level bonus is shown only at levels 0 and 1.
                        if (level == 0 || level == 1) {
                            val2 = MCanvas.getSpellData(id, 2, 1);//ADD
                        }

                        if (EFF_TYPE == CONST.INFO_HP || EFF_TYPE == CONST.INFO_DEF || EFF_TYPE == CONST.INFO_PER) {
                            MDraw.drawEtcInfoData(g, x + (i % 2) * gap, y + (i / 2) * 80, EFF_TYPE, val, val2, 0.8f, flag, addType);
                        } else {
                            MDraw.drawEtcInfoData(g, x + (i % 2) * gap, y + (i / 2) * 80, EFF_TYPE, val, val2, 0.8f, (byte) 0, addType);
                        }
                    } else if (i == 1) {
                        val = LIVETIME / 1000;
                        val2 = 0;
                        if (id < 5) {
                            if (level == 0 || level == 1) {
                                // Ids below 5 show an extra 2 or 4 for levels 0 and 1.
                                val2 = 2 * (level + 1);
                            }
                        }
                        MDraw.drawEtcInfoData(g, x + (i % 2) * gap, y + (i / 2) * 80, CONST.INFO_LIVE_TIME, val * 10, val2, 0.8f, (byte) 6, addType);
                    } else if (i == 2) {
                        val = RANGE;

                        MDraw.drawEtcInfoData(g, x + (i % 2) * gap, y + (i / 2) * 80, CONST.INFO_EFF_RANGE, val, 0, 0.8f, (byte) 0, (byte) -1);
                    } else {
                        val = COOLTIME / 1000;
                        MDraw.drawEtcInfoData(g, x + (i % 2) * gap, y + (i / 2) * 80, CONST.INFO_COOLTIME, val * 10, 0, 0.8f, (byte) 6, (byte) -1);
                    }
                }
            } else {
                // Id 9 shows the time left on a 7200-second cycle instead of stats; zero or less
                // shows the full 7200.
                int remainTime = MMain.getRemainTime(60 * 60 * 2, MMain.EVENTTIME_SPELL, MMain.getCurTime());
                if (remainTime <= 0) {
                    remainTime = 60 * 60 * 2;
                }
                
                MDraw.drawEtcInfoData(g, midX - 100, y, EFF_TYPE, remainTime, 0, 0.8f, (byte) 0, addType);
            }

            // 스펠의 등록정보
            MDraw.setFontSize(32);

            if (GRADE == 0) {
                // The register or upgrade button appears only for levels -1, 0 and 1.
                if (level < 2) {
                    MDraw.setFontSize(32);
                    boolean satu = false;

                    // 레벨없음상태면 최초 진입임
                    if (level == -1) {
                        // satu picks the drawScaleSatuImage variant for both the button and the
                        // cost.
                        if (MMain.BUILD_STEP3 < id) {
                            satu = true;
                        }

                        if (satu) {
                            MDraw.drawScaleSatuImage(g, midX, midY + 250, MCanvas.globalImg[29], 1.1f);
                        } else {
                            MDraw.drawScaleImage(g, midX, midY + 250, MCanvas.globalImg[29], 1.1f);
                        }

                        MDraw.drawString(g, midX, midY + 245, MCanvas.strGlobal[22], -1, 0);        // 해금（등록）
                    } else {
                        // For upgrades the test uses id + level + 1 instead of id alone.
                        if (MMain.BUILD_STEP3 < (id + level + 1))
                        {
                            satu = true;
                        }
                        
                        // 등록되고 업그레이드할수 있을때
                        if (satu) {
                            MDraw.drawScaleSatuImage(g, midX, midY + 250, MCanvas.globalImg[29], 1.1f);
                        } else {
                            MDraw.drawScaleImage(g, midX, midY + 250, MCanvas.globalImg[29], 1.1f, 255);
                        }

                        MDraw.drawString(g, midX, midY + 245, MCanvas.strGlobal[6], -1, 0);        // 업그레이드

                    }

                    // 비용
                    if (satu) {
                        MDraw.drawScaleSatuImage(g, midX - 60, midY + 270, MCanvas.globalImg[33], 0.6f, 0, 0);
                        MDraw.drawInt(g, midX + 20, midY + 270, UP_COST, 0, 0.5f, (byte) 0);
                    } else {
                        MDraw.drawScaleImage(g, midX - 60, midY + 270, MCanvas.globalImg[33], 0.6f, 0, 0);
                        MDraw.drawInt(g, midX + 20, midY + 270, UP_COST, 1, 0.5f, (byte) 0);
                    }
                }
            } else {
                // Id 9 shows a button whose variant depends on stock in itemData; the other
                // advanced ids show a text bar.
                if (id == 9) {
                    if (Data.itemData[(id + 10)] > 0) {
                        MDraw.drawScaleImage(g, midX, midY + 250, MCanvas.globalImg[50], 1.0f, 255);

                    // 없을때는 회색버전
                    } else {
                        MDraw.drawScaleSatuImage(g, midX, midY + 250, MCanvas.globalImg[50], 1.0f, 0, 0);
                    }

                    MDraw.setFontSize(27);
                    MDraw.drawString(g, midX, midY + 250, MCanvas.strGlobal[31], 0xffffffff, 0);
                } else {
                    MDraw.setFontSize(25);

                    MDraw.drawRoundRect(g, midX - w / 2 + 20, midY + 230, w - 40, 60, 0xff022933);
                    MDraw.drawString(g, midX, midY + 270, MCanvas.strGlobal[32], 0xffd8d8d8, 0);
                }
            }
        } else {
            // 밑바닥막
            MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xAF000000, 200);        // 밑바닥막

            MDraw.drawScaleImage(g, midX, midY - 270, MCanvas.globalImg[39], 1.5f, 255);

            String addLv = "";

            // The title names the level being reached: 1 when unregistered, otherwise level + 2.
            if (level == -1) {
                addLv = new StringBuilder(String.valueOf(MCanvas.strGlobal[17])).append(Integer.toString(1)).append(" - ").toString();
            } else {
                addLv = new StringBuilder(String.valueOf(MCanvas.strGlobal[17])).append(Integer.toString(level + 2)).append(" - ").toString();
            }
            MDraw.drawBoldString(g, midX, midY - 260, new StringBuilder(addLv).append(strName).toString(), 35, 0xffffffff, 0);

            // For 50 frames the ring grows from scale 2 and alpha 50 to about 2.49 and 246, then
            // holds at 2.5 and 200.
            if (lvupCnt < 50) {
                MDraw.drawRotate(g, midX, midY, lvupCnt * 2, 2 + lvupCnt * 0.01f, 50 + lvupCnt * 4, MCanvas.globalImg[36], true);
            } else {
                MDraw.drawRotate(g, midX, midY, lvupCnt * 1, 2.5f, 200, MCanvas.globalImg[36], true);
            }

            int alpha = 200;

            // For 70 frames: alpha rises 20 per frame to 180 at frame 9, holds 200 until frame 30,
            // then falls 5 per frame to 5 at frame 69.
            if (lvupCnt < 70) {
                if (lvupCnt < 10) {
                    alpha = 20 * lvupCnt;
                } else if (lvupCnt > 30) {
                    alpha = 200 - 5 * (lvupCnt - 30);
                }

                // Scale goes from 4 up to 4.99 over the first ten frames, then stays at 5.
                if (lvupCnt < 10) {
                    scale = 4 + 0.11f * lvupCnt;
                } else {
                    scale = 5;
                }

                MDraw.drawRotate(g, midX, midY, lvupCnt * 1, scale, alpha, MCanvas.globalImg[3], false);
                if (lvupCnt < 10) {
                    alpha = 200;
                }

                MDraw.drawRotate(g, midX, midY, lvupCnt * 9, scale, alpha, MCanvas.globalImg[8], true);
            }

            if (lvupCnt < 30) {
                scale = 1.5f + 0.01f * lvupCnt;
            } else if (lvupCnt < 50) {
                scale = 1.8f - 0.015f * (lvupCnt - 30);
            }

            MDraw.drawLightingImage(g, midX, midY, imgIcon, 0xffffffff, 1.5f, lvupCnt);
           
            // A newly registered spell shows its help text after frame 60 instead of the stat
            // counters.
            if (level == -1) {
                if (strHelp != null && lvupCnt > 60) {
                    midY = MCanvas.midY + 180;
                    MDraw.drawLineText(g, strHelp, midX, midY, 27, 0xffeaeaea);
                }
            } else {
                byte flag = 9, flag2 = 6;

                for (i = 0; i < 2; i++) {
                    val = 0;
                    val2 = 0;

                    x = midX - 300 + i * 500;
                    y = midY + 180;

                    scale = 1.0f;

                    // The first stat slides in after frame 60 and the second after frame 70.
                    if (lvupCnt > 60 + i * 10) {
                        x = MCanvas.getSlideX(x, lvupCnt - (60 + i * 10));

                        if (i == 0) {
                            val = EFF + ADD;
                            val2 = MCanvas.getSpellData(id, 2, 1);

                            if (EFF_TYPE == CONST.INFO_HP || EFF_TYPE == CONST.INFO_DEF || EFF_TYPE == CONST.INFO_PER) {
                                MDraw.drawEtcInfoData(g, x, y, EFF_TYPE, val, rVal1, scale, flag, (byte) 14);
                            } else {
                                MDraw.drawEtcInfoData(g, x, y, EFF_TYPE, val, rVal1, scale, (byte) 0, (byte) 14);
                            }
                        } else if (i == 1) {
                            val = LIVETIME / 1000;
                            if (level != -1) {
                                val2 = MCanvas.getSpellData(id, 4, level + 1);
                            }
                            MDraw.drawEtcInfoData(g, x, y, CONST.INFO_LIVE_TIME, val * 10, rVal2, scale, flag2, (byte) 14);
                        }

                        // The slide sound plays once, one frame after each stat appears.
                        if (lvupCnt == 60 + i * 10 + 1) {
                            MCanvas.sndPlayer.playSound(24, false);
                        }

                        // Ten frames after appearing, each counter rises by one per frame until it
                        // reaches its target, ticking a sound on even frames.
                        if (lvupCnt > 60 + i * 10 + 10) {
                            if (i == 0) {
                                if (rVal1 < val2) {
                                    rVal1++;

                                    if (lvupCnt % 2 == 0) {
                                        MCanvas.sndPlayer.playSound(40, false);
                                    }
                                }
                            } else {
                                if (rVal2 < val2) {
                                    rVal2++;

                                    if (lvupCnt % 2 == 0) {
                                        MCanvas.sndPlayer.playSound(40, false);
                                    }
                                }
                            } // if( i == 0 )
                            
                        }
                    }
                } // for(i)
            }
        } // if(lvupCnt==0)
    }    

    
    /**
     * Compact popup: the name bar on top, the area picture, the icon on the left with a ring and
     * the help text; isNew swaps the ring image and adds a pulsing mark.
     */
    public void drawInfo2(Canvas g, int midX, int midY, boolean isNew) {
        int w, h;

        w = 520;
        h = 340;
        MDraw.drawPopLayout(g, midX, midY, w, h, 320);

        MDraw.setFontSize(26);

        if (GRADE == 1) {
            MDraw.drawScaleImage(g, midX, midY - 100, MCanvas.globalImg[73], 1.2f, 100);
            MDraw.drawString(g, midX + 20, midY - 90, strName, 0xffffffff, 1);
        } else {
            MDraw.drawScaleImage(g, midX, midY - 100, MCanvas.globalImg[39], 1.2f, 100);
            MDraw.drawString(g, midX + 20, midY - 90, strName, 0xffffffff, 1);
        }
        MDraw.drawScaleImage(g, midX, midY - 20, imgSpell, 1.2f, 170);

        // 스펠아디콘
        midX -= 260;

        // Together with the -260 above, the icon column sits 220 left of the popup centre.
        midX += 40;

        if (isNew) {
            MDraw.drawRotate(g, midX + 100, midY - 60, MCanvas.stateCount, 2f, 150, MCanvas.globalImg[42], true);
        } else {
            MDraw.drawRotate(g, midX + 100, midY - 60, MCanvas.stateCount, 1, 150, MCanvas.globalImg[36], true);
        }
        
        MDraw.drawScaleImage(g, midX + 100, midY - 60, imgIcon, 1.0f, 250);

        //설명구역
        midX += 220;
        // After the +220 midX is back at the centre, so the help text starts 230 left of it.
        MDraw.drawLineText(g, strHelp, midX - 260 + 30, midY + 170 - 50, 22, 0xffdcdcdc, true);

        if (isNew) {
            MDraw.drawScaleImage(g, midX, midY, MCanvas.globalImg[56], 0.7f + (MCanvas.stateCount % 3) * 0.02f, 250);
        }
    }    
    
    /**
     * Drops the images, name, effects and missiles; the spell must not be drawn or run afterwards,
     * since those paths read the cleared fields.
     */
    public void destroy() {
        strName = null;
        imgIcon = null;
        imgSpell = null;

        int i;

        if (eff != null) {
            for (i = 0; i < 10; i++) {
                eff[i] = null;
            }
            eff = null;
        }

        if (msl != null) {
            for (i = 0; i < 5; i++) {
                msl[i] = null;
            }
            msl = null;
        }

        // Asks the runtime to collect the dropped images right away.
        System.gc();

    }    
    
}
