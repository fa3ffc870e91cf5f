/*
 * Builds a player-side combat unit on top of Monster and drives it one frame at a time. The
 * constructor reads its monData row to set attack ranges, sound and type values. It sets base HP,
 * ATK and DEF from tables, patch percentages, class-based bonuses and per-id item bonuses, and
 * builds its skills. create() picks the opening action and copies the base stats into the cur*
 * values that combat uses. Run() is a state machine on state: states 0 and 1 choose between
 * attacking, walking and standing through the init* calls, states 2 to 4 deal hits or fire
 * missiles at set frames, and state 7 ends the unit.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Partner extends Monster {
	/**
	 * Shared by every Partner, so each create() overwrites the value for all units. The value
	 * stays between -20 and -40 in steps of 5.
	 */
	static int atkPoint;

    /**
     * Stays null when MONDATA_AEFF is -1, so every atkEff.create call is guarded by a null check.
     */
    Effect atkEff;
    /**
     * Read from monData only for ids 1..OFF_HEROID, and it picks which antique bonuses apply (0 to
     * 3); for other ids it keeps its default.
     */
    int unitClass, grade;
    int getResourceCnt;

    /**
     * Fills the Monster fields from monData and computes the stats that create() later copies into
     * curHp, curAtk, curDef and curSpeed. The three blood pools of five entries each use their own
     * image set and byte tag.
     */
    public Partner(GameCanvas gamec, Ani ani, byte[][] ar_frm, Bitmap[] imgBlood, Bitmap[] imgBlood2, Bitmap[] imgBlood3,
                   byte id, int[] monData, int num) {
        blood = new Blood[5];
        blood2 = new Blood[5];
        blood3 = new Blood[5];
        this.gc = gamec;
        this.ar_frm = ar_frm;
        this.ani = ani;
        imgTot = ani.spr.length;
        this.id = id;
        this.number = num;
        bufIdx = -1;
        getResourceCnt = 0;
        invinFlag = false;
        getBufImg = false;

        this.monData = monData;

        // A negative MONDATA_MSL entry means the unit has no missile.
        hasMsl = monData[CONST.MONDATA_MSL] >= 0;

        // number % 3 staggers units of the same kind so they do not stack on one spot. With RANGES
        // 2 and number 5, range1 is 80 + 2*10 = 100.
        this.range1 = monData[CONST.MONDATA_RANGES] * 40 + number % 3 * 10;
        // A zero end range falls back to 40 plus the stagger. Otherwise the stagger step is 40,
        // not 10: RANGEE 3 and number 5 give 120 + 80 = 200, and RANGEE 0 gives 20 + 40 = 60.
        if (monData[CONST.MONDATA_RANGEE] == 0)
            this.range2 = number % 3 * 10 + 40;
        else
            this.range2 = monData[CONST.MONDATA_RANGEE] * 40 + number % 3 * 40;

        unitType = monData[CONST.MONDATA_TYPE];
        unitGroup = monData[CONST.MONDATA_GROUP];
        atkFrm = monData[CONST.MONDATA_FIREFRM];
        grade = monData[CONST.MONDATA_GRADE];
        stepSnd = monData[CONST.MONDATA_WALKSND];
        atkSnd = monData[CONST.MONDATA_ATKSND];
        SIZE = ani.aniHeight;
        for (int i = 0; i < 5; i++) {
            blood[i] = new Blood(imgBlood, (byte) 2);
            blood2[i] = new Blood(imgBlood2, (byte) 8);
            blood3[i] = new Blood(imgBlood3, (byte) 9);
        }
        atkEffScale = monData[CONST.MONDATA_AEFF];
        if (atkEffScale != -1) {
            atkEff = new Effect(MMain.loadImages(RES.idEffAtk[1]), 100, 0, 1.0f);
        }
        // Covers every nonzero id up to OFF_HEROID. The chained assignment curHp = HP += ...
        // updates HP first and then gives curHp the new value.
        if (this.id != 0 && this.id <= CONST.OFF_HEROID) {
            curHp = HP = gc.getBaseStat(id, CONST.MONDATA_HP);
            ATK = gc.getBaseStat(id, CONST.MONDATA_ATK);
            DEF = gc.getBaseStat(id, CONST.MONDATA_DEF);
            // The hot-patch table adds a per-type bonus, worked out by MMain.getPercent, on top of
            // the base stat. Melee and missile units get HP and ATK, shield units get only DEF.
            if (unitType == CONST.MONTYPE_HIT) {
                curHp = HP += MMain.getPercent(HP, Data.hotPatch[CONST.PATCH_MELEE_HP], 100);
                ATK += MMain.getPercent(ATK, Data.hotPatch[CONST.PATCH_MELEE_ATK], 100);
            } else if (unitType == CONST.MONTYPE_MSL) {
                curHp = HP += MMain.getPercent(HP, Data.hotPatch[CONST.PATCH_RANGE_HP], 100);
                ATK += MMain.getPercent(ATK, Data.hotPatch[CONST.PATCH_RANGE_ATK], 100);
            } else if (unitType == CONST.MONTYPE_DEF) {
                DEF += MMain.getPercent(DEF, Data.hotPatch[CONST.PATCH_SHIELD_DEF], 100);
            }
            if (this.id == CONST.UNITID_GHOST) {
                // Ghost ATK grows only when skill data (14, 5) is positive.
                int val = MCanvas.getSkillData(14, (byte) 5);
                if (val > 0) {
                    ATK += MMain.getPercent(ATK, val, 100);
                }
            }
        } else if (this.id == 26) {
            curHp = HP = MCanvas.getUnitMonStat(33, CONST.MONDATA_HP, MMain.MAP_NO);
            ATK = MCanvas.getUnitMonStat(33, CONST.MONDATA_ATK, MMain.MAP_NO) / 2;
            DEF = MCanvas.getUnitMonStat(33, CONST.MONDATA_DEF, MMain.MAP_NO);
        } else if (this.id == 28) {
            curHp = HP = MCanvas.getUnitMonStat(42, CONST.MONDATA_HP, MMain.MAP_NO);
            ATK = MCanvas.getUnitMonStat(42, CONST.MONDATA_ATK, MMain.MAP_NO);
            DEF = MCanvas.getUnitMonStat(42, CONST.MONDATA_DEF, MMain.MAP_NO);
        } else {
            // Every other id (0, or above OFF_HEROID apart from 26 and 28) uses its own monData HP
            // with the ATK and DEF of base-stat id 1.
            curHp = HP = monData[CONST.MONDATA_HP];
            ATK = gc.getBaseStat(1, CONST.MONDATA_ATK);
            DEF = gc.getBaseStat(1, CONST.MONDATA_DEF);
        }

        if (this.id > 0 && this.id <= CONST.OFF_HEROID) {
            unitClass = monData[CONST.MONDATA_CLASS];
            if (unitClass == 0) {
                if (Data.ar_antiqVal[1] > 0) {
                    CRITICAL = Data.ar_antiqVal[1];
                }
                if (Data.ar_antiqVal[2] > 0) {
                    AVOID = Data.ar_antiqVal[2];
                }
                if (gc.BOSS_STAGE) {
                    if (Data.ar_antiqVal[6] > 0)
                        ATK += MMain.getPercent(ATK, Data.ar_antiqVal[6], 100);
                    if (Data.ar_antiqVal[5] > 0)
                        DEF += MMain.getPercent(DEF, Data.ar_antiqVal[5], 100);
                }
                // Per-id item bonuses add flat values to ATK. Id 22 is the one case that adds a
                // percentage through getPercent.
                if (this.id == 16) {
                    if (Data.ar_dItemEff2[0] > 0) {
                        ATK += Data.ar_dItemEff2[0];
                    }
                }
            } else if (unitClass == 1) {
                if (Data.ar_antiqVal[4] > 0) {
                    CRITICAL = Data.ar_antiqVal[4];
                }
                if (Data.ar_antiqVal[7] > 0) {
                    AVOID = Data.ar_antiqVal[7];
                }
                if (gc.BOSS_STAGE) {
                    if (Data.ar_antiqVal[17] > 0)
                        ATK += MMain.getPercent(ATK, Data.ar_antiqVal[17], 100);
                    if (Data.ar_antiqVal[8] > 0)
                        DEF += MMain.getPercent(DEF, Data.ar_antiqVal[8], 100);
                }
                if (this.id == 21) {
                    if (Data.ar_dItemEff2[1] > 0) {
                        ATK += Data.ar_dItemEff2[1];
                    }
                } else if (this.id == 14) {
                    if (Data.ar_dItemEff2[5] > 0) {
                        ATK += Data.ar_dItemEff2[5];
                    }
                }
            } else if (unitClass == 2) {
                if (Data.ar_antiqVal[20] > 0) {
                    AVOID = Data.ar_antiqVal[20];
                }
                if (gc.BOSS_STAGE) {
                    if (Data.ar_antiqVal[18] > 0)
                        DEF += MMain.getPercent(DEF, Data.ar_antiqVal[18], 100);
                }
            } else if (unitClass == 3) {
                if (Data.ar_antiqVal[11] > 0) {
                    CRITICAL = Data.ar_antiqVal[11];
                }
                if (Data.ar_antiqVal[21] > 0) {
                    AVOID = Data.ar_antiqVal[21];
                }
                if (gc.BOSS_STAGE) {
                    if (Data.ar_antiqVal[22] > 0)
                        ATK += MMain.getPercent(ATK, Data.ar_antiqVal[22], 100);
                    if (Data.ar_antiqVal[23] > 0)
                        DEF += MMain.getPercent(DEF, Data.ar_antiqVal[23], 100);
                }
                if (this.id == CONST.UNITID_MINER) {
                    if (Data.ar_dItemEff2[2] > 0) {
                        ATK += Data.ar_dItemEff2[2];
                    }
                } else if (this.id == 22) {
                    if (Data.ar_dItemEff2[6] > 0) {
                        ATK += MMain.getPercent(ATK, Data.ar_dItemEff2[6], 100);
                    }
                } else if (this.id == 20) {
                    if (Data.ar_dItemEff2[7] > 0) {
                        ATK += Data.ar_dItemEff2[7];
                    }
                }
            }
        }

        SPEED = monData[CONST.MONDATA_SPEED];
        // Attack speed starts at 0 for every unit. create() copies it into curAtkSpd.
        ATK_SPD = 0;
        if (this.id > 0 && this.id <= CONST.OFF_HEROID) {
            // 创建技能
            totSkill = Data.ar_skillGroup[unitGroup].length;
            mskill = new mSkill[totSkill];
            for (int i = 0; i < totSkill; i++) {
                mskill[i] = new mSkill(Data.ar_skillGroup[unitGroup][i]);
            }
        }
    }

    /**
     * Chooses the first action and facing, then calls super.create, then resets the per-battle
     * stats. The item is applied last, after the stats are copied.
     */
    @Override
    public void create(int x, int y, byte idx, byte item) {
        this.dir_right = true;
        // Id 0 starts walking with dir 1 and facing left. When totems are allowed, every third
        // such unit is a gold worker: counts 3 and 6 give gold, counts 1, 2, 4 and 5 give yield.
        if (id == 0) {
            dir_right = false;
            initWalk((byte) 1);
            gc.totPWorker++;
            if (gc.canUseTotem) {
                if (gc.totPWorker % 3 == 0)
                    workerType = CONST.WORKER_TYPE_GOLD;
                else
                    workerType = CONST.WORKER_TYPE_YIELD;
            } else {
                workerType = CONST.WORKER_TYPE_YIELD;
            }
        } else {
            // Group 6 units and the lamb start standing, and only group 6 gets the floor effect.
            // Group 4 units walk forward with one skill effect above the head and one floor
            // effect.
            if (unitGroup == 6 || id == CONST.SPCMON_LAMB) {
                if (unitGroup == 6) {
                    gc.createEffFloor((byte) 0, x, y, 1.2f, this);
                }
                initStand();
            } else {
                initWalk((byte) 0);
                if (unitGroup == 4) {
                    gc.createEffSkill((byte) 14, getX(), y - SIZE - 50, 1.0f, this);
                    gc.createEffFloor((byte) 4, getX(), y, 1.0f, this);
                }
            }
        }

        // Example: stateCnt + number = 7 gives 7 % 5 = 2, so atkPoint = -20 - 10 = -30.
        atkPoint = -20 - (gc.stateCnt + number) % 5 * 5;

        // Passes item 0 to the parent so that the item is applied here only after the base stats
        // have been copied.
        super.create(x, y, idx, (byte) 0);

        // Each skill is reset for the new spawn. The loop depends on totSkill and mskill set up by
        // the constructor.
        for (int i = 0; i < totSkill; i++)
            mskill[i].SetSkill();

        curHp = HP;
        curAtk = ATK;
        curDef = DEF;
        curSpeed = SPEED;
        curAtkSpd = ATK_SPD;

        // Runs after the cur* copies, so whatever setItemStat changes is not overwritten by them.
        if (item != -1)
            setItemStat(item);
    }

    /**
     * Notifies the game via setPartnerDie before the parent death handling, then clears
     * invincibility. The group counters lowered here and the group sounds are chosen by the first
     * matching branch of the else-if chain.
     */
    @Override
    public void initDie() {
        gc.setPartnerDie(id);
        super.initDie();
        setInvin(false, -1);
        if (unitGroup == 4) {
            gc.minerId = -1;
            // Setting bombCnt to 1 on every live mine is done only for the miner id.
            if (id == CONST.UNITID_MINER) {
                for (int i = 0; i < gc.maxMine; i++) {
                    if (msl[i].live) {
                        msl[i].bombCnt = 1;
                    }
                }
            }
            MCanvas.sndPlayer.playSound(62, false, MMain.getRealVol(getX()));
        } else if (unitGroup == 6) {
            gc.totHealer--;
            MCanvas.sndPlayer.playSound(61, false, MMain.getRealVol(getX()));
        } else if (unitGroup == 1) {
            gc.totArcher--;
            MCanvas.sndPlayer.playSound(80, false, MMain.getRealVol(getX()));
        } else if (unitGroup == 7) {
            gc.totWizard--;
        } else if (unitGroup == 3) {
            gc.totCannon--;
        } else if (unitGroup == 2) {
            MCanvas.sndPlayer.playSound(48, false, MMain.getRealVol(getX()));
        } else if (unitGroup == 0) {
            MCanvas.sndPlayer.playSound(81, false, MMain.getRealVol(getX()));
        } else if (id == 0 && gc.gameState == CONST.GSTATE_BATTLE) {
            MCanvas.sndPlayer.playSound(62, false, MMain.getRealVol(getX()));
        }
        // Clears the shared target reference so that healers stop reading a dead unit in Run().
        if (gc.curHitPartner == this) {
            gc.curHitPartner = null;
        }
        if (gc.BOSS_STAGE) {
            gc.setAlram(true, MCanvas.strLoadHelp[5], 100);
        }
        gc.curDieX = getX();
        // (WIDTH - 50) / 40 is integer division before the multiply. WIDTH 130 gives 2, so the
        // scale is 0.9, and WIDTH 100 gives 1, so the scale is 0.8. Id 28 gets no effect.
        if (id != 28)
            gc.createEffFloor((byte) 2, getX() - 80, getY(), 0.7f + (WIDTH - 50) / 40 * 0.1f, null);
    }

    /**
     * Per-frame update. It ticks damage counters, runs skills and then acts on state, where each
     * branch checks endState or a specific frmIdx to trigger its work.
     */
    @Override
    public void Run() {
        // Nonzero dmgData[i][0] entries count up each frame and return to 0 once past 10. This
        // runs before the frozen check, so the counters keep ticking while frozen.
        for (int i = 0; i < 5; i++) {
            if (dmgData[i][0] > 0) {
                dmgData[i][0]++;
                if (dmgData[i][0] > 10) {
                    dmgData[i][0] = 0;
                }
            }
        }
        // A frozen unit skips the parent update, skills and every state branch.
        if (frozenFlag)
            return;
        super.Run();

        // Taken once here. Later branches use this copy, even where they test gc.curHitPartner
        // again.
        Partner hitUnit = gc.curHitPartner;

        // endState is set only for states 0 to 3 and becomes true once frmIdx reaches the frame
        // list length minus 2. State 4 makes the same test inline.
        if (state >= 0 && state <= 3)
            endState = ar_frm[state].length - 2 <= frmIdx;

        if (id > 0) {
            for (int i = 0; i < totSkill; i++) {
                // Only skills with a positive val are run.
                if (mskill[i].val > 0) {
                    mskill[i].RunSkill();
                }
            }
        }

        if (state == 0) {
            if (endState) {
                // A unit of type WORK that finishes its cycle walks back with dir 1 if
                // addMyResource accepts it, and stands otherwise.
                if (unitType == CONST.MONTYPE_WORK) {
                    if (gc.addMyResource(workerType)) {
                        initWalk((byte) 1);
                    } else {
                        initStand();
                    }
                } else if (id == 5) {
                    disRange = gc.disChk(getX(), (byte) 0, id, -range2, -range1);
                    if (disRange > range1) {
                        setDir((byte) 1);
                        initAttack();
                    } else {
                        setDir((byte) 0);
                        disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                        if (disRange > range1) {
                            if (unitType == CONST.MONTYPE_DEF) {
                                initStand();
                            } else {
                                initAttack();
                            }
                        } else {
                            if (!ani.unSeen)
                                initWalk((byte) 0);
                        }
                    }
                } else if (unitType == CONST.MONTYPE_HEAL) {
                    disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                    if (disRange < range2) {
                        initAttack();
                    }
                    if (hitUnit != null && hitUnit.live) {
                        // Within range2, a damaged or feared target triggers a heal. Outside it,
                        // the healer walks toward the target: dir 0 when the target's x is
                        // greater, dir 1 otherwise.
                        if (Math.abs(hitUnit.getX() - getX()) < range2) {
                            if (hitUnit.curHp < hitUnit.HP) {
                                initAttack();
                            } else if (hitUnit.fearFlag) {
                                initAttack();
                            }
                        } else {
                            if (hitUnit.curHp < hitUnit.HP
                                    || hitUnit.fearFlag) {
                                if (hitUnit.getX() - getX() > 0) {
                                    initWalk((byte) 0);
                                } else {
                                    initWalk((byte) 1);
                                }
                            }
                        }
                    } else {
                        initStand();
                    }
                } else if (id == CONST.SPCMON_LAMB) {
                    // Only rand values 0 or 1 start a walk. rand doubles as the direction byte
                    // and, plus 5, as the second initWalk argument.
                    int rand = MMain.getRandomInt(10);
                    if (rand < 2) {
                        initWalk((byte) rand, rand + 5);
                        MCanvas.sndPlayer.playSound(39, false, MMain.getRealVol(getX()));
                    }
                } else if (id == 21) {
                    // The boolean disChk for id 21 takes priority and starts the second attack.
                    // Failing that, it falls back to the normal range check.
                    if (gc.disChk(getX(), range2)) {
                        initAttack2();
                    } else {
                        disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                        if (disRange > range1) {
                            initAttack();
                        } else {
                            initWalk((byte) 0);
                        }
                    }
                } else if (unitType != CONST.MONTYPE_MINE) {
                    // Id 19 measures from 20 units further along x. DEF types never attack from
                    // here, and units with ani.unSeen set do not start walking.
                    disRange = gc.disChk(id == 19 ? getX() + 20 : getX(), (byte) 0, id, range1, range2);
                    if (disRange > range1) {
                        if (unitType != CONST.MONTYPE_DEF) {
                            initAttack();
                        }
                    } else {
                        if (!ani.unSeen)
                            initWalk((byte) 0);
                    }
                    // Id 28 plays its sound every cycle. Once runCnt passes 400 it walks off with
                    // dir 1, and the dir 1 walk branch kills it at x <= -200.
                    if (id == 28) {
                        MCanvas.sndPlayer.playSound(59, false, MMain.getRealVol(getX()));
                        if (runCnt > 400) {
                            initWalk((byte) 1, 100);
                        }
                    }
                }
                // Restarts the animation so that this decision runs again on the next cycle end.
                frmIdx = 0;
            }
        } else if (state == 1) {
            if (dir == 1) {
                // A unit of type WORK turns back to dir 0 when the stage is cleared, or when it
                // reaches myTowerX - 400 while not feared.
                if (unitType == CONST.MONTYPE_WORK) {
                    if (gc.gameState == CONST.GSTATE_CLEAR) {
                        setDir((byte) 0);
                    } else if (getX() <= gc.myTowerX - 400 && !fearFlag) {
                        setDir((byte) 0);
                    }
                } else if (unitType == CONST.MONTYPE_HEAL) {
                    if (hitUnit != null && hitUnit.live && Math.abs(hitUnit.getX() - getX()) < range2) {
                        if (hitUnit.getX() - getX() > 0) {
                            setDir((byte) 0);
                        } else {
                            setDir((byte) 1);
                        }

                        initAttack();
                    }
                    if (disRange > range1) {
                        initAttack();
                    }
                } else if (unitType == CONST.MONTYPE_MINE) {
                    // A unit of type MINE turns around at its own tower and then measures ahead.
                    if (getX() <= gc.myTowerX) {
                        setDir((byte) 0);
                    }
                    disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                } else if (id == 28) {
                    if (getX() <= -200) {
                        initDie();
                    }
                }
            } else if (dir == 0) {
                if (unitType == CONST.MONTYPE_WORK) {
                    // During battle, a unit of type WORK that reaches myTowerX - 30 tries to
                    // deposit. It turns back on success and stands when refused.
                    if (gc.gameState == CONST.GSTATE_BATTLE && getX() >= gc.myTowerX - 30) {
                        if (gc.addMyResource(workerType)) {
                            setDir((byte) 1);
                        } else {
                            initStand();
                        }
                    }
                } else if (unitType == CONST.MONTYPE_HEAL) {
                    disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                    if (disRange > range1) {
                        initAttack();
                    } else if (getX() > gc.enemyTowerX - range2) {
                        initStand();
                    }
                    if (gc.curHitPartner != null) {
                        if (Math.abs(hitUnit.getX() - getX()) < range2
                                && hitUnit.curHp < hitUnit.HP) {
                            initAttack();
                        }
                    }
                } else if (id == 21) {
                    if (gc.disChk(getX(), range2)) {
                        initAttack2();
                    } else {
                        disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                        if (disRange > range1) {
                            initAttack();
                        }
                    }
                } else if (unitType == CONST.MONTYPE_MINE) {
                    // A unit of type MINE turns back at the enemy tower. On boss stages in war or
                    // replay mode it turns back ADT_W / 3 earlier. It measures behind itself while
                    // moving forward.
                    if (gc.BOSS_STAGE) {
                        if (gc.gameMode == CONST.GMODE_WAR
                                || gc.gameMode == CONST.GMODE_REPLAY) {
                            if (getX() >= gc.enemyTowerX - MCanvas.ADT_W / 3) {
                                setDir((byte) 1);
                            }
                        } else {
                            if (getX() >= gc.enemyTowerX) {
                                setDir((byte) 1);
                            }
                        }
                    } else {
                        if (getX() >= gc.enemyTowerX) {
                            setDir((byte) 1);
                        }
                    }
                    disRange = gc.disChk(getX(), (byte) 0, id, -range2, -range1);
                } else if (id == 5) {
                    disRange = gc.disChk(getX(), (byte) 0, id, -range2, -range1);
                    if (disRange > range1) {
                        if (gc.gameState == CONST.GSTATE_BATTLE) {
                            setDir((byte) 1);
                            initAttack();
                        }
                    } else {
                        setDir((byte) 0);
                        disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                        if (disRange > range1) {
                            if (gc.gameState == CONST.GSTATE_BATTLE) {
                                if (unitType == CONST.MONTYPE_DEF) {
                                    initStand();
                                } else {
                                    initAttack();
                                }
                            }
                        }
                    }
                } else if (id != CONST.SPCMON_LAMB) {
                    disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                    if (disRange > range1) {
                        if (unitType == CONST.MONTYPE_DEF) {
                            initStand();
                        } else {
                            initAttack();
                        }
                    }
                }
            }
            // Each finished walk cycle restarts the frames. The lamb and group 1 units count
            // walkCnt down on cycle ends; group 1 counts only while moving with dir 1 and not
            // feared or charmed, then stops facing dir 0 and resets its speed.
            if (endState) {
                frmIdx = 0;
                if (id == CONST.SPCMON_LAMB) {
                    walkCnt--;
                    if (walkCnt <= 0) {
                        initStand();
                    }
                } else if (id == 28) {
                    MCanvas.sndPlayer.playSound(59, false, MMain.getRealVol(getX()));
                } else if (unitGroup == 1) {
                    if (dir == 1 && !fearFlag && !loveFlag) {
                        walkCnt--;
                        if (walkCnt <= 0) {
                            initStand();
                            setDir((byte) 0);
                            resetSpeed();
                        }
                    }
                } else if (unitGroup == 2) {
                    MCanvas.sndPlayer.playSound(stepSnd + 55, false, MMain.getRealVol(getX()));
                }
            }
            // The footstep sound plays on frame 1 of each walk cycle when stepSnd is not negative.
            // Group 2 also plays it at the end of a cycle.
            if (frmIdx == 1) {
                if (stepSnd >= 0) {
                    MCanvas.sndPlayer.playSound(stepSnd + 55, false, MMain.getRealVol(getX()));
                }
            }
        } else if (state == 2) {
            if (endState) {
                // When the attack ends, the miner places a mine in the first free slot of the
                // gc.maxMine slots, and the ghost always reuses slot 0 at adtY. Both then keep
                // walking in their current direction.
                if (unitType == CONST.MONTYPE_MINE) {
                    if (id == CONST.UNITID_MINER) {
                        for (int i = 0; i < gc.maxMine; i++) {
                            if (!msl[i].live) {
                                msl[i].create(getX(), getY(), true);
                                break;
                            }
                        }
                    } else if (id == CONST.UNITID_GHOST) {
                        msl[0].create(getX(), MCanvas.adtY, true);
                    }
                    initWalk(dir);
                } else {
                    initStand();
                }
            } else {
                if (unitType == CONST.MONTYPE_MSL) {
                    if (frmIdx == atkFrm) {
                        // On the fire frame, the range to the target is measured once and shared
                        // by every missile slot below.
                        disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                        for (int i = 0; i < totMsl; i++) {
                            if (!msl[i].live) {
                                if (msl[i].type == CONST.MSLTYPE_METEOR || msl[i].type == CONST.MSLTYPE_BLIZARD) {
                                    // missiles falling from above, spread around the target distance
                                    msl[i].create(getX() - 500 + disRange + i * 100,
                                            -MMain.getRandomInt(5) * 100, dir_right);
                                } else {
                                    // Bomb types get their travel distance before create: 100 past
                                    // the target for BOMB, exactly at it for BOMB2. Only
                                    // non-meteor shots break, so a single one fires.
                                    if (msl[i].type == CONST.MSLTYPE_BOMB) {
                                        msl[i].setDis(disRange + 100);
                                    } else if (msl[i].type == CONST.MSLTYPE_BOMB2) {
                                        msl[i].setDis(disRange);
                                    }
                                    msl[i].create(getX(), getY(), dir_right);
                                    break;
                                }
                            }
                        }
                        if (id == 20) {
                            gc.createEffFloor((byte) 6, getX() + 100, getY() + 20, 1.5f, this);
                        } else if (id == 21) {
                            // Id 21 fires its second missile only when the item value is positive
                            // and below rand, and only when msl2 exists and is idle.
                            if (Data.ar_dItemEff1[1] > 0) {
                                if (Data.ar_dItemEff1[1] < rand) {
                                    if (msl2 != null && !msl2.live) {
                                        msl2.create(getX(), getY(), dir_right);
                                    }
                                }

                            }
                        }
                    } else if (frmIdx == atkFrm + 2) {
                        // When doubleAtk is set, the attack starts again two frames after firing.
                        if (doubleAtk) {
                            initAttack();
                        }
                    }
                } else if (unitType == CONST.MONTYPE_HEAL) {
                    // The healer shows an effect on frame 1. On atkFrm it applies the rectChk area
                    // with range2 and curAtk, then heals the current target by curAtk.
                    if (frmIdx == 1) {
                        eff[5].create(getX(), getY() - SIZE - 50);
                    } else if (frmIdx == atkFrm) {
                        gc.rectChk(this, null, range2, 100, (byte) 0, curAtk);
                        gc.createEffSkill((byte) 12, getX(), getY() - SIZE / 2, 1.0f, this);
                        gc.createEffFloor((byte) 0, getX(), getY(), 1.2f, this);
                        if (hitUnit != null && hitUnit.live) {
                            hitUnit.addHP(curAtk);
                            gc.createEffFloor((byte) 0, hitUnit.getX(), hitUnit.getY(), 1.0f, hitUnit);
                            // Skill level 1 clears fear, and level 2 or higher also clears curse.
                            // Both levels add the extra skill effect.
                            int lv = MCanvas.getSkillData(18, (byte) 4);
                            if (lv > 0) {
                                if (hitUnit.fearFlag)
                                    hitUnit.setFear(false);
                                if (lv > 1) {
                                    if (hitUnit.fearFlag) {
                                        hitUnit.setFear(false);
                                    }
                                    if (hitUnit.curseFlag) {
                                        hitUnit.setCurse(false);
                                    }
                                }
                                gc.createEffSkill((byte) 9, getX(), getY() - SIZE / 2, 2.0f, this);
                            }
                        }
                    }
                } else if (unitType == CONST.MONTYPE_HIT) {
                    // The effect is shifted back as it scales up. With atkEffScale 5, scale is
                    // 1.5, and with ref 60 the x offset is 60 - 30 = 30. rageFlag picks variant 0
                    // instead of 2.
                    if (frmIdx == atkFrm + 1) {
                        int ref = ani.getCurFrmRefX();
                        float scale = 1.0f + atkEffScale * 0.1f;
                        if (atkEff != null)
                            atkEff.create(getX() + ref - (int) ((scale - 1.0f) * ref),
                                    getY(), rageFlag ? 0 : 2, scale);

                        // The attack sound plays only when rectChk reports a hit.
                        if (gc.rectChk(this, null, range1, 50, (byte) 0, curAtk)) {
                            if (atkSnd != -1) {
                                MCanvas.sndPlayer.playSound(atkSnd, false, MMain.getRealVol(getX()));
                            }
                        }
                        if (unitGroup == 8 || unitGroup == 5) {
                            gc.createEffFloor((byte) 11, getX() + ref, getY(), 1.0f, this);
                        }
                    }
                }
            }
        } else if (state == 3) {
            if (endState) {
                initStand();
            }
            // Id 21 deals damage through the lowercase rectchk overload on its fire frame. Melee
            // units hit on frame 4 with effect variant 4, and their hit sound depends on
            // unitGroup.
            if (id == 21) {
                if (frmIdx == atkFrm) {
                    gc.rectchk(getX(), curAtk, range2);
                    MCanvas.sndPlayer.playSound(19, false,
                            MMain.getRealVol(getX()));
                }
            } else if (unitType == CONST.MONTYPE_HIT) {
                if (frmIdx == 4) {
                    int ref = ani.getCurFrmRefX();
                    float scale = 1.0f + atkEffScale * 0.1f;
                    if (atkEff != null)
                        atkEff.create(getX() + ref - (int) ((scale - 1.0f) * ref),
                                getY()
                                , 4, scale);
                    if (gc.rectChk(this, null, range1, 50, (byte) 0, curAtk)) {
                        int snd = 65;
                        if (unitGroup == 5) {
                            snd = 67;
                        } else if (unitGroup == 8) {
                            snd = 69;
                        }
                        MCanvas.sndPlayer.playSound(snd, false,
                                MMain.getRealVol(getX()));
                    }
                }
            }
        } else if (state == 4) {
              // State 4 does not use endState, so it makes the same frame-end test here.
              if (ar_frm[state].length - 2 <= frmIdx) {
                initStand();
            } else {
                if (frmIdx == atkFrm) {
                    if (atkEff != null) {
                        atkEff.create(getX(), getY());
                    }
                    // Group 8 deals double curAtk, and if something is hit it stuns gc.curHitEnemy
                    // for 80. It adds effects, two sounds and vibration.
                    if (unitGroup == 8) {
                        if (gc.rectChk(this, null, range1, 50, (byte) 0,
                                curAtk * 2)) {
                            Enemy hitEnemy = gc.curHitEnemy;
                            if (hitEnemy != null)
                                hitEnemy.setStern(true, 80);
                        }
                        gc.createEffFloor((byte) 7, getX() + 100, getY(), 1.0f, this);
                        gc.createEffSkill((byte) 6, getX() + 100, getY(), 1.0f, null);
                        MCanvas.sndPlayer.playSound(23, false, MMain.getRealVol(getX()));
                        MCanvas.sndPlayer.playSound(36, false, MMain.getRealVol(getX()));
                        gc.setVib((byte) 0);
                    }
                    if (atkSnd != -1)
                        MCanvas.sndPlayer.playSound(atkSnd, false, MMain.getRealVol(getX()));
                }
            }
        } else if (state == 7) {
            // The unit stays in state 7 until dieCnt passes 10 and is then marked not live.
            dieCnt++;
            if (dieCnt > 10) {
                setLive(false);
            }
        }
    }

    /**
     * Draws the bar only for a living, damaged unit, so units at full health show none. The bar
     * length is getPercent of the bar width by curHp over HP, drawn 200 above the unit.
     */
    public void drawHP(Canvas g) {
        if (curHp > 0) {
            if (curHp < HP) {
                int len = MMain.getPercent(MCanvas.imgBar[7].getScaledWidth(g), curHp, HP);
                MDraw.drawStat(g, getX(), getY() - 200, MCanvas.imgBar[9],
                        MCanvas.imgBar[8], len, 0.4f, false);
            }
        }
    }

    /**
     * Drops the references to atkEff and to the blood pool entries and array.
     */
    @Override
    public void destroy() {
        atkEff = null;
        for (int i = 0; i < 5; i++) {
            blood[i] = null;
        }
        blood = null;
    }
}
