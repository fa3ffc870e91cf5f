/*
 * Drives an enemy-side monster through a battle. The constructor scales its stats from the monster
 * table by stage, game mode and patch percentages, and for bosses it builds skills and an optional
 * spell from the boss skill table. create places the unit and picks its first action. Run is
 * called each tick: it ages damage numbers, plays the boss death countdown, sets endState from the
 * animation frame and draws one shared rand. It then hands off by id range to RunCommonAI,
 * RunBossAI or Run3partAI, which decide at state and frame boundaries and read and write shared
 * counters and targets on the GameCanvas.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Enemy extends Monster {
	/**
	 * Cleared by create and set once by Run3partAI when unit 89 or 90 first detects a target, so
	 * its detection effect, voice and 20-loop charge happen at most once per spawn.
	 */
	boolean flag_find;
	
	/**
	 * Redrawn from MMain.getRandomInt(10) every tick in Run, so every random threshold checked by
	 * the AI methods in one tick compares against the same value.
	 */
	int rand; 
	
	/**
	 * Only bosses whose skill rows include a type 1 entry get one; it is also handed to gc.spell2.
	 */
	Spell spell;
	/**
	 * Allocated only for bosses; Run uses these five slots for the explosions of the death
	 * countdown.
	 */
	Effect[] fireEff;
	/**
	 * Created only for non-boss units, and only the common AI spawns it, one frame after a melee
	 * hit.
	 */
	Effect atkEff;
	
	/**
	 * Scaling writes HP and curAtk but leaves ATK at its table value, and DEF is never scaled;
	 * later code that passes ATK rather than curAtk therefore uses the unscaled attack.
	 */
	public Enemy(GameCanvas gamec, Ani ani, byte[][] frm, Bitmap[] imgBlood, Bitmap[] imgBlood2, byte idx, int[] data, int no) {
		blood = new Blood[5];
		blood2 = new Blood[5];
		
		gc = gamec;
		ar_frm = frm;
		this.ani = ani;
		imgTot = ani.spr.length;
		id = idx;
		number = no;
		monData = data;
		unitType = monData[CONST.MONDATA_TYPE];
		unitGroup = monData[CONST.MONDATA_GROUP];  
		
		// Net and record modes never treat a unit as a boss, whatever the table says.
		if (gc.gameMode == CONST.GMODE_NET || gc.gameMode == CONST.GMODE_RECORD) {
			boss = false;
		} else {
			boss = monData[CONST.MONDATA_BOSS] == 1;
		}
		
		totBossSkill = 0;

		spell = null;
		if (boss) {
			// Each boss skill row takes four ints: type, skill id, run time, cool time. A table of
			// 12 ints gives 3 rows. A first pass counts the type 0 rows so that the bossSkill
			// array can be sized before the second pass fills it.
			int tot = Data.ar_bossSkillData[id - CONST.OFF_BOSSID].length/4;
			for (int i = 0; i < tot; i++) {
				int type = Data.ar_bossSkillData[id - CONST.OFF_BOSSID][i * 4 + 0];
				if (type == 0) {
					totBossSkill++;
				}
			}
			// With no type 0 rows bossSkill stays null, and RunBossAI skips the skill loop in that
			// case.
			if (totBossSkill > 0) {
				bossSkill = new Monster.mSkill[totBossSkill];
			}
			int cnt = 0;
			for (int i = 0; i < tot; i++) {
				int type = Data.ar_bossSkillData[id - CONST.OFF_BOSSID][i * 4 + 0];
				if (type == 0) {
					bossSkill[cnt] = new Monster.mSkill((byte) Data.ar_bossSkillData[id - CONST.OFF_BOSSID][i * 4 + 1]);
					bossSkill[cnt].RUNTIME  = Data.ar_bossSkillData[id - CONST.OFF_BOSSID][i * 4 + 2];
					// Skill cool time is stored multiplied by 20, while the spell cool time below
					// is stored as given; RunBossAI compares the spell value against elapsed whole
					// seconds.
					bossSkill[cnt].COOLTIME = Data.ar_bossSkillData[id - CONST.OFF_BOSSID][i * 4 + 3] * 20;
					cnt++;
				} else if (type == 1) {
					// If several type 1 rows exist, each one replaces the previous spell, so only
					// the last row is kept.
					spell = new Spell(gc, (byte) Data.ar_bossSkillData[id-CONST.OFF_BOSSID][i*4+1], true, (byte) 1, null);
					spell.RUNTIME  = Data.ar_bossSkillData[id-CONST.OFF_BOSSID][i*4+2];
					spell.COOLTIME = Data.ar_bossSkillData[id-CONST.OFF_BOSSID][i*4+3];
					gc.spell2 = spell;
				}
			}
		}

		byte stage;
		// Net, record and boss units take their stats for MMain.MAP_NO; ordinary enemies in other
		// modes use the canvas war stage instead.
		if (gc.gameMode == CONST.GMODE_NET || gc.gameMode == CONST.GMODE_RECORD) {
			stage = MMain.MAP_NO;
		} else {
			if (boss) stage = MMain.MAP_NO;
			else	  stage = gc.warStage;
		}
			
		curHp = HP = MCanvas.getUnitMonStat(id, CONST.MONDATA_HP, stage);
		curAtk = ATK = MCanvas.getUnitMonStat(id, CONST.MONDATA_ATK, stage);
		curDef = DEF = MCanvas.getUnitMonStat(id, CONST.MONDATA_DEF, stage);
		curSpeed = SPEED = monData[CONST.MONDATA_SPEED];

		if (boss) {
			// Boss HP is ten times the table value, then raised by the patch percentage when that
			// percentage is non-zero.
			HP = HP * 10;
			curHp = HP;
			int add = Data.hotPatch[CONST.PATCH_BOSS_HP];
			if (add != 0) curHp = HP += MMain.getPercent(HP, add, 100);
		} else {
			if (gc.gameMode == CONST.GMODE_NET) {
				// Net-mode percent is MAP_NO/3 + 60 + rand*5; for MAP_NO 30 and rand 2 that is 10
				// + 60 + 10 = 80, which is applied to both HP and attack.
				int rand = MMain.getRandomInt(5);
				int percent = MMain.MAP_NO/3 + 60 + rand * 5;
				
				curHp = HP = MMain.getPercent(HP, percent, 100);
				curAtk = MMain.getPercent(ATK, percent, 100);
			} else {
				int percent;
				percent = Data.hotPatch[CONST.PATCH_ENEMY_HP];
				// Percent is MAP_NO/2 plus the patch value, capped at 110: MAP_NO 40 with patch 95
				// gives 115, which is capped to 110, and patch 80 gives 100.
				if (MMain.MAP_NO/2 + percent> 110){
					percent = 110;
				}else{
					percent = MMain.MAP_NO/2 + percent;
				}
				curHp = HP = MMain.getPercent(HP, percent, 100);

				percent = Data.hotPatch[CONST.PATCH_ENEMY_ATK];
				if (MMain.MAP_NO/2 + percent> 110){
					percent = 110;
				}else{
					percent = MMain.MAP_NO/2 + percent;
				}

				curAtk = MMain.getPercent(ATK, percent, 100);
			}
			atkEff = new Effect(MMain.loadImages(RES.idEffAtk[2]), 100, 0, 1.0f);
		}

		unitType = monData[CONST.MONDATA_TYPE];
		// A negative missile index in the table means the unit has no missile.
		hasMsl = monData[CONST.MONDATA_MSL] >= 0 ? true : false;
		
		atkFrm = monData[CONST.MONDATA_FIREFRM];
		// In net and record modes, only ids below OFF_MONID get an attack sound; the value -1
		// marks no sound, and the AI checks for it before playing.
		if (gc.gameMode == CONST.GMODE_NET || gc.gameMode == CONST.GMODE_RECORD) {
			atkSnd = -1;
			if (id < CONST.OFF_MONID) {
				atkSnd = monData[CONST.MONDATA_ATKSND];
			}
		} else {
			atkSnd = monData[CONST.MONDATA_ATKSND2];
		}

		stepSnd = monData[CONST.MONDATA_WALKSND2];
		voiceSnd = -1;
		// Only bosses and units 89 and 90 get a voice; every other unit keeps -1, which the
		// callers test.
		if (boss || id == 89 || id == 90) {
			voiceSnd = monData[CONST.MONDATA_VOICE];
		}
		
		// SIZE and WIDTH come from the animation and are used for effect offsets, the death
		// explosion spread and the size of the death floor effect.
		SIZE = ani.aniHeight;
		WIDTH= ani.aniWidth;

		for (int i = 0; i < 5; i++) {
			blood[i] = new Blood(imgBlood, (byte) 2);
			blood2[i] = new Blood(imgBlood2, (byte) 8);
		}
		if (boss) {
			fireEff = new Effect[5];
			for (int i = 0; i < 5; i++) {
				fireEff[i] = new Effect(MMain.loadImage("ef13"), (byte) 5);
			}
		}
	}
	
	public void create(int x, int y, byte id_) {
		super.create(x, y, id_, (byte) 1);
		
		dir_right = false;
		flag_find = false;
		// The ranges are staggered by number % 3 so that units of one kind stop at different
		// distances. With a start range of 2 and number 7, range1 = 80 + 10 = 90. An end range of
		// 0 gives range2 = 40 + 10 = 50, and an end range of 3 gives 120 + 30 = 150.
		range1 = monData[CONST.MONDATA_RANGES] * 40 + number % 3 * 10;
		if (monData[CONST.MONDATA_RANGEE] == 0) {
			range2 = 40 + number % 3 * 10;
		} else {
			range2 = monData[CONST.MONDATA_RANGEE] * 40 + number % 3 * 30;
		}

		// Moving units other than the lamb start walking: OFF_MONID faces right and walks in
		// direction 0, unit 81 stands facing a random side, and other non-bosses walk in direction
		// 1. A moving boss gets none of these calls.
		if (SPEED != 0 && id != CONST.SPCMON_LAMB) {
			int rand = MMain.getRandomInt(2);
			if (id == CONST.OFF_MONID) {
				dir_right = true;
				initWalk((byte) 0);
			} else if (id == 81) {
				dir_right = rand == 0 ? true:false;
				initStand();
			} else if (!boss) {
				initWalk((byte) 1);
			}
		} else {
			initStand();
		}
		
		// Group 4 spawns hidden for 600; in every other group, a boss gets a floor effect that
		// follows it.
		switch (unitGroup) {
			case 4:
				setHiden(true, 600);
				break;
	    default:
			if (boss) {
				gc.createEffFloor((byte) 1, getX(), getY(), 1.5f, this);
			}
			break;
		}
		

		// create restores full HP and speed each time a unit is spawned; curAtk and curDef keep
		// the values set by the constructor.
		curHp = HP;
		curSpeed = SPEED;
	}

	@Override
	public void initDie() {
		// Live-enemy and kill counters are kept only for ordinary ids, meaning neither OFF_MONID
		// nor an id at or above OFF_BOSSID. The live count is never taken below zero.
		if (id != CONST.OFF_MONID && id < CONST.OFF_BOSSID) {
			if (gc.curLiveEnemy > 0) gc.curLiveEnemy--;
			gc.totKillUnit++;
			if (id == CONST.UNITID_MINER || id == CONST.UNITID_GHOST) gc.totEMiner = 0;
		}
		super.initDie();
		
		// A boss death ends the stage by moving the canvas to the clear state. Non-boss deaths,
		// special-range ids included, update the archer and cannon counts, the dungeon and quest
		// checks and the floor effect.
		if (boss) {
			MCanvas.chkQuest(id, 1, false);
			if (id == 61) {
				MCanvas.sndPlayer.playSound(61, false);
			} else {
				MCanvas.sndPlayer.playSound(76, false);
			}
			gc.initState(CONST.GSTATE_CLEAR);
		} else {
			gc.curBattleX = getX();
			if (unitType == CONST.MONTYPE_BOMB) {
				GameCanvas.sndPlayer.playSound(23, false, MMain.getRealVol(getX()));
			}
			int group = Data.ar_monData[id][CONST.MONDATA_GROUP];
			if (group == 1) gc.totEArcher--;
			else if (group == 3) gc.totECannon--;
			
			if (gc.gameMode == CONST.GMODE_DUNGEON && MCanvas.DUNGEON_TYPE == CONST.DUNGEON_TYPE_KILLMON) gc.chkDungeonClear();
			MCanvas.chkQuest(id, 1, false);
			if (id != 76 && id != 80 && id != 85) {
				// The effect scale grows 0.1 for each whole 40 px of width above 50, using integer
				// division: WIDTH 130 gives 0.7 + 2*0.1 = 0.9, WIDTH 100 gives 0.8, and WIDTH 30
				// gives 0.7.
				gc.createEffFloor((byte) 3, getX()+80, getY(), 0.7f + (WIDTH-50)/40 * 0.1f, null);
			}
		}
		
		// Marks this unit dead when it is the canvas's current target, so healers reading
		// curHitEnemy.live stop acting on it.
		if (gc.curHitEnemy == this) gc.curHitEnemy.setLive(false);
	}

	@Override
	public void Run() {
		// A damage number slot with a positive count ages one tick at a time; starting at 1 it
		// reaches 11 after ten ticks and is cleared to 0.
		for (int i = 0; i < 5; i++) {
			if (dmgData[i][0] > 0) {
				dmgData[i][0]++;
				if (dmgData[i][0] > 10) dmgData[i][0] = 0;
			}
		}
		// While dieCnt counts, the unit does nothing else. Every 5th tick it places an explosion
		// in the first free fire slot, and at tick 41 it fades out and calls initDie. The
		// explosion offset moves SIZE/5 right and SIZE/7 up for each step of r. If all five slots
		// are busy, no effect appears but the sound still plays.
		if (dieCnt > 0) {
			dieCnt++;
			if (dieCnt == 41) {
				MCanvas.fadeOutCnt = 1;
				GameCanvas.sndPlayer.playSound(8, false, MMain.getRealVol(getX()));
				initDie();
			} else if (dieCnt % 5 == 0) {
				int r = MMain.getRandomInt(5);
				for (int i = 0; i < 5; i++) {
					if (!fireEff[i].live) {
						fireEff[i].create(getX()-SIZE/3+SIZE/5*r, getY()-SIZE/5-SIZE/7*r);
						break;
					}
				}
				GameCanvas.sndPlayer.playSound(23, false, MMain.getRealVol(getX()));
				
			}
			return;
		}
		
		super.Run();

		// A frozen unit past its set time skips all AI for this tick.
		if (frozenFlag && frozenCnt > frozenSetTime) return;
		
		if (state >= 0 && state <= 3) {
			// A state's animation counts as finished once frmIdx reaches the second-to-last entry
			// of its frame list; with 8 entries that is frame 6. For states outside 0 to 3,
			// endState keeps its previous value.
			if (ar_frm[state].length - 2 <= frmIdx) {
				endState = true;
			} else  endState = false;    
		}
		rand = MMain.getRandomInt(10);
		// The AI is chosen by id range rather than by the boss flag, so a boss-range id in net
		// mode, where boss is false, still runs RunBossAI.
		if (id < CONST.OFF_BOSSID) RunCommonAI();
		else if (id < CONST.OFF_SPCMONID) RunBossAI();
		else Run3partAI();
	}
    
    public void RunCommonAI() {
    	// Healers use the canvas's current target as the unit they heal.
    	Enemy hitUnit = gc.curHitEnemy;
    	
		if (state == 0) {
			if (endState) {
				if (unitGroup == 4) {
					// A group 4 unit facing direction 0 scans with the negated range pair, which
					// looks along the opposite side.
					if (dir == 0) disRange = gc.disChk(getX(), (byte) 1, id, -range2, -range1);
					else		  disRange = gc.disChk(getX(), (byte) 1, id,  range1,  range2);
				} else {
					disRange = gc.disChk(getX(), (byte) 1, id,  range1,  range2);
				}
				
				// The AI treats a disChk result above range1 as a target in reach; otherwise the
				// unit walks on, unless its animation is unseen.
				if (disRange > range1) {
					if (gc.gameState == CONST.GSTATE_BATTLE) {
						if (unitType == CONST.MONTYPE_DEF) {
							initStand();
							gc.curMeleeX = getX();
						} else if (unitType == CONST.MONTYPE_HEAL) {
							
							if (hitUnit != null) {
								if (hitUnit.live) {
									if (Math.abs(getX() - hitUnit.getX()) < range2) {
										// A healer acts only when its emp counter has run out and
										// the target is hurt or afraid; if the target is out of
										// range2, the healer walks direction 0 when the target's x
										// is greater than its own, and direction 1 otherwise.
										if (empCnt <= 0) {
											if (hitUnit.curHp < hitUnit.HP) {
												initAttack();
											} else if (hitUnit.fearFlag) {
												initAttack();
											}
										}
									} else {
										if (hitUnit.getX() - getX() > 0) {
											initWalk((byte)0);
										} else {
											initWalk((byte)1);
										}
									}
								}
							} else {
								initStand();
							}
						} else if (unitGroup == 7) {
							if (empCnt <= 0) initAttack();
						} else if (id == CONST.UNITID_GHOST) {
							if (!msl[0].live) initAttack();
						} else {
							initAttack();
						}
					}
				} else if (!ani.unSeen) {
					if (unitType == CONST.MONTYPE_HEAL) {
						// Healers stop advancing once they are within range2 of the player's tower
						// x.
						if (getX() > gc.myTowerX + range2)initWalk((byte) 1);
					} else {
						initWalk((byte) 1);
					}
				}
				frmIdx = 0;
			}
		} else if (state == 1) {
			if (dir == 0) {
				if (unitType == CONST.MONTYPE_WORK) {
					// Workers shuttle: going out, they turn back 400 past the enemy tower while
					// that building is alive; coming back, they add MON_YIELD food at the tower
					// and go out again.
					if (getX() >= gc.enemyTowerX + 400) {
						if (gc.building[gc.enemyTowerId].live) {	
							setDir((byte) 1);
						}
					}
				} else if (unitGroup == 4) {
					disRange = gc.disChk(getX(), (byte) 1, id, -range2, -range1);
					if (disRange > range1) {
						if (id == CONST.UNITID_GHOST) {
							if (!msl[0].live) initAttack();
						} else {
							initAttack();
						}
					} else if (getX() >= gc.enemyTowerX) {
						setDir((byte) 1);
					}
				} else if (id == 36) {
					if (getX() > gc.enemyTowerX) {
						initStand();
						setDir((byte) 1);		
					} else {
						if (endState) {
							// At the end of each walk loop, unit 36 counts down walkCnt and turns
							// back when it runs out.
							walkCnt--;
							if (walkCnt <= 0) {
								initStand();
								setDir((byte) 1);	
							}
						}
					}
				}
				if (endState) frmIdx = 0;
			} else if (dir == 1) {
				if (unitType == CONST.MONTYPE_WORK) {
	            	if (getX() <= gc.enemyTowerX + 30) {
	            		gc.totEnemyFood += gc.MON_YIELD;
		                setDir((byte) 0);
	            	}
				} else {
					disRange = gc.disChk(getX(), (byte) 1, id, range1, range2);
					// While walking, the test uses >= range1, whereas the idle check uses >.
					if (disRange >= range1) {
						if (gc.gameState == CONST.GSTATE_BATTLE) {
							if (unitType == CONST.MONTYPE_DEF) {
								initStand();
							} else if (unitType == CONST.MONTYPE_HEAL) {
								if (hitUnit != null) {
									if (hitUnit.live) {
										if (Math.abs(hitUnit.getX() - getX()) < range2) {
											if (hitUnit.curHp < hitUnit.HP) {	
												initAttack();
											}
										} else initWalk((byte) 1);
									}
								} else {
									initStand();
								}
							} else {
								if (id == CONST.UNITID_GHOST) {
									if (!msl[0].live) {
										initAttack();
									}
								} else {
									initAttack();
								}
							}
						}
					} else {
						// A group 4 unit that finds nothing turns around 150 past the player's
						// tower.
						if (unitGroup == 4 && getX() <= gc.myTowerX + 150) {
							setDir((byte) 0);
						}
					}
					if (unitGroup == 1) {
						// When the type 5 rect check succeeds, a group 1 walker stops, plays a cue
						// and switches its animation to unseen, which blocks further walking from
						// the idle branch.
						if (gc.rectChk(this, null, 0, 50, (byte) 5, 0)) {
							MCanvas.sndPlayer.playSound(32, false, MMain.getRealVol(getX()));
							initStand();
							ani.setUnseen(true);
						}
					}
				}
                if (endState) frmIdx = 0;
            }
			
            // Step sounds play only outside net and record modes: group 2 plays one at each loop
            // end, and the others on frame 1. Unit 40 uses stepSnd directly; the others add 55 and
            // skip negative values.
            if (gc.gameMode != CONST.GMODE_NET && gc.gameMode != CONST.GMODE_RECORD) {
	    		if (unitGroup == 2) {
	    			if (endState) {
	    				MCanvas.sndPlayer.playSound(stepSnd + 55, false, MMain.getRealVol(getX()));
	    			}
	    		} else if (frmIdx == 1) {
	    			if (id == 40) {
	    				MCanvas.sndPlayer.playSound(stepSnd, false, MMain.getRealVol(getX()));
	    			} else {
	    				if (stepSnd >= 0) {
	    					MCanvas.sndPlayer.playSound(stepSnd + 55, false, MMain.getRealVol(getX()));
	    				}
	    			}
	    		}
            }
		} else if (state == 2) {
			if (endState) {
				if (unitType == CONST.MONTYPE_MINE) {
					if (id == CONST.UNITID_MINER) {
						// The miner launches into the first free of three missile slots; the ghost
						// always reuses slot 0 at the canvas's adtY. Both then resume walking in
						// their current direction.
						for (int i = 0; i < 3; i++) {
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
		                createMsl();
		                // Records the x of the latest firing archer on the canvas.
		                gc.curArcherX = getX();
	            	}
		    	} else if (unitType == CONST.MONTYPE_HEAL) {
		    		if (frmIdx == atkFrm) {
		    			// Heals by curAtk, and only targets below the special id range that are
		    			// alive.
		    			if (hitUnit != null && hitUnit.live && hitUnit.id < CONST.OFF_SPCMONID) {
		    				hitUnit.addHP(curAtk);
		    				if (hitUnit.fearFlag) {
		    					hitUnit.setFear(false);
		    				}
				    	}	
		            } else if (frmIdx == 1)  {
		            	eff[5].create(getX(), getY()-SIZE-50);
		            }
	            } else if (unitType == CONST.MONTYPE_HIT) {
	            	if (frmIdx == atkFrm) {
	            		gc.curMeleeX = getX();
	            		// Group 4 hits with the full rect width, other groups with a third of it;
	            		// the attack sound plays only when the rect check reports a hit.
	            		int w = unitGroup == 4 ? ani.rectW : ani.rectW/3;
	            		if (gc.rectChk(this, null, w, 50, (byte) 1, curAtk)) {
	            			if (atkSnd != -1) {
	            				MCanvas.sndPlayer.playSound(atkSnd, false, MMain.getRealVol(getX()));
	            			}
	            		}
	            		
	            	} else if (frmIdx == atkFrm + 1) {
						int ref = ani.getCurFrmRefX();
		                if (atkEff != null) atkEff.create(getX() + ref + 150, getY(), 0, 1.0f);
	            	}
	            }
	    	}
		} else if (state == 3) {
			if (endState) initStand();
		}
		
    }
    
    /**
     * Equals the length of bossSkill, and stays 0 for non-bosses.
     */
    int totBossSkill;
    
    public void RunBossAI() {
 
		if (bossSkill != null) {
			for (int i = 0; i < totBossSkill; i++) {
				bossSkill[i].RunSkill();
				// Each skill's help text is posted when gc.spendTime is exactly 7 below that
				// skill's run time.
				if (gc.spendTime == bossSkill[i].RUNTIME - 7) {
					gc.setBossSkillHelp(bossSkill[i].strName);
				}
			}
		}
    	
		// Until spendTime passes walkTime, the boss wanders near its start. Ids not listed get 0.
		// When spendTime equals walkTime exactly and dlgState is 3, the dialog is switched to
		// state 1.
		int walkTime = 0;
		if (id == 60) {
			walkTime = 120;
		} else if (id == 61 || id == 62) {
			walkTime = 180;
		} else if (id == 63 || id == 64 || id == 67) {
			walkTime = 300;
		} else if (id == 65) {
			walkTime = 300;
		} else if (id == 66) {
			walkTime = 420;
		}
		if (gc.spendTime == walkTime && gc.dlgState == 3) {
			gc.dlgState = 1;
			gc.drawDlgCnt = 1;
		}

		
		if (spell != null) {
			spell.Run();
			// Before the run time, NEXTTIME counts down to it. After that, it holds the whole
			// seconds elapsed since the spell was created.
			if (gc.spendTime > spell.RUNTIME) {
				spell.NEXTTIME = (int)(System.currentTimeMillis()/1000) - (int)(spell.createTime/1000);
			} else {
				spell.NEXTTIME = spell.RUNTIME - gc.spendTime;
				if (gc.spendTime == spell.RUNTIME - 7) {
					gc.setBossSkillHelp(spell.strName);
				}
			}
		}
		if (state == 0) {
			if (endState) {
					disRange = gc.disChk(getX(), (byte) 1, id, range1, range2);
					if (disRange > range1) {
						if (gc.gameState == CONST.GSTATE_BATTLE) {
							if (spell != null) {
								if (gc.spendTime > spell.RUNTIME) { 
									// A spell is cast if it was never created or if the elapsed
									// seconds are a multiple of COOLTIME; with COOLTIME 30,
									// elapsed 60 casts and elapsed 61 waits. The check is made
									// only when an idle loop ends.
									if (spell.createTime == 0 || (spell.NEXTTIME % spell.COOLTIME == 0)) {
										// A stunned or frozen boss still creates the spell, but
										// with false as the flag. Type 1 spells land at the boss's
										// x; others land rand*50 to its left.
										if (!sternFlag && !frozenFlag) {
											if (spell.TYPE == 1) {
												spell.create(getX(), true);
											} else {
												spell.create(getX()-rand*50, true);
											}
											spell.setName(getX() - 300);
										} else {
											spell.create(getX()-rand*50, false);
										}
									} 
								}
							}
							
							
							setDir((byte) 1);
							if (id == 66) {
								// Unit 66 splits its attacks on the shared rand: values below 5
								// use the first attack, the rest the second.
								if (rand < 5) initAttack();
								else		  initAttack2();
							} else {
								if (id == CONST.UNITID_GHOST) {
									if (!msl[0].live) {
										initAttack();
									}
								} else {
									initAttack();
								}
							}
							if (id == 61) {
								if (rand < 5) {
									MCanvas.sndPlayer.playSound(voiceSnd, false);
								}
							}
						}
					} else {
						// With no target in attack reach, a wider scan follows: ids 63 and 67 look
						// from range2 out to range2 + 800, the others from range1 out to range2 +
						// 300.
						if (id == 63 || id == 67) disRange = gc.disChk(getX(), (byte) 1, id, range2, range2+800);
						else					  disRange = gc.disChk(getX(), (byte) 1, id, range1, range2+300);
						if (disRange > range2) {
							if (id == 63) {
								if (dir == 1) {
									initAttack2();
								}
							} else {
								initWalk((byte) 1, 10);
							}
						} else {
							if (gc.spendTime > walkTime) {
								initWalk((byte) 1, 10);
							} else {
		                        // Before walkTime, the chance to move rises with id: per = id -
		                        // 58, capped at 7. For id 60, per is 2, so a rand of 3 or more
		                        // moves; for id 66, per is 7.
		                        int per = id + 2 - 60;
		                        if (per > 7) per = 7;
		                        if (rand > per) {
		                        	int max;
		                        	// Ids above 66 are bounded by the screen width minus 100, the
		                        	// others by 200 short of the enemy tower. Past that bound the
		                        	// boss walks direction 1 for 4 loops; otherwise it alternates
		                        	// direction.
		                        	if (id > 66) max = MMain.scrW-100;
		                        	else		 max = gc.enemyTowerX-200;
		                            if (getX() > max) {
		                                initWalk((byte) 1, 4);
		                            } else if (dir == 1) {
		                                initWalk((byte) 0, 1);
		                            } else {
		                            	initWalk((byte) 1, 3);
		                            }
		                        } else {
		                            initStand();
		                        }
							}
						}
					}
					frmIdx = 0;
			}
			if (id == 61) {
				if (frmIdx == 9) {
					GameCanvas.sndPlayer.playSound(20, false, MMain.getRealVol(getX()));
				}
			}
		} else if (state == 1) {
			if (dir == 0) { 
				if (getX() > gc.maxScrX) {
					initStand();
					setDir((byte) 1);
				} else {
					if (endState) {
						// The count itself goes down once, below, for either direction.
						if (walkCnt <= 1) {
							initStand();
							setDir((byte) 1);
						}
					}
					if (id == 66) {
						// Once its first skill's run time has passed, unit 66 calls createMsl on
						// every walking tick in direction 0 unless stunned; only free slots
						// launch.
						if (gc.spendTime > bossSkill[0].RUNTIME && !sternFlag) {
							createMsl();
						}
					}
				}
			} else if (dir == 1) {
				disRange = gc.disChk(getX(), (byte) 1, id, range1, range2);
				if (disRange >= range1) {
					if (gc.gameState == CONST.GSTATE_BATTLE) {
						if (id == CONST.UNITID_GHOST) {
							if (!msl[0].live) initAttack();
						} else {
							initAttack();
						}
					}
				}
			}
			if (endState) {
				frmIdx = 0;
				// The single walkCnt countdown shared by both directions; at zero the boss stands.
				walkCnt--;
				if (walkCnt <= 0) {
					initStand();
				}
			}
			if (id == 61) {
				if (frmIdx == 9) {
					GameCanvas.sndPlayer.playSound(20, false, MMain.getRealVol(getX()));
				}
			} else {
	            if (stepSnd >= 0) {
	            	if (frmIdx == 1) {
	    				MCanvas.sndPlayer.playSound(stepSnd + 55, false, MMain.getRealVol(getX()));
	    			}
	            }
			}
        } else if (state == 2) {
		    if (endState) {
		        initStand();
		    } else {
	            if (unitType == CONST.MONTYPE_MSL) {
	            	if (frmIdx == atkFrm)  {
						createMsl();
	            	}
	            } else if (unitType == CONST.MONTYPE_HIT) {
	            	if (frmIdx == atkFrm) {
						int ref = ani.getCurFrmRefX();
                        gc.effBossAtk.create(getX() + ref + 150, getY(), 1.5f);
						boolean stern = false;
	            		// The hit box is half the rect width and 200 tall. After their first
	            		// skill's run time, bosses 63 and 65 stun the current partner for 100 on a
	            		// rand below 2 or 3. Shake and sounds follow whether or not anything was
	            		// hit.
	            		if (gc.rectChk(this, null, ani.rectW/2, 200, (byte) 1, curAtk)) {
	            			if (id == 63 || id == 65) {
	            				if (gc.spendTime > bossSkill[0].RUNTIME) {
		            				int stunChance;
		            				if (id == 63) stunChance = 2;
		            				else		  stunChance = 3;
		            				if (rand < stunChance) {
		            					stern = true;
		            					Partner partner = gc.curHitPartner;
		            					if (partner != null) {
		            						partner.setStern(true, 100);
		            					}
		            					gc.createEffSkill((byte) 11, getX() + ref + 100, getY(), 2.0f, null);
		            					gc.createEffFloor((byte) 8, getX() + ref + 100, getY(), 1.2f, this);
		            					MCanvas.sndPlayer.playSound(23, false, MMain.getRealVol(getX()));
		            					if (voiceSnd != -1) {
		            						MCanvas.sndPlayer.playSound(voiceSnd, false, MMain.getRealVol(getX()));
		            					}
		            				}
	            				}
	            			}
	            		}
	            		gc.setVib((byte) 3);
	              		if (atkSnd != -1) {
	                		MCanvas.sndPlayer.playSound(atkSnd, false, MMain.getRealVol(getX()));
	    				}
	            		MCanvas.sndPlayer.playSound(23, false, MMain.getRealVol(getX()));
	            		// A stun uses floor effect 8; floor effect 5 is played only when no stun
	            		// happened.
	            		if (!stern) {
	            			gc.createEffFloor((byte) 5, getX() + ref + 100, getY(), 0.6f, this);
	            		}
	            	}
	            }
		    }
		} else if (state == 3) {
			if (endState) {
				initStand();
		    } else {
	            if (frmIdx == atkFrm) {
	            	if (id == 63) {
						createMsl();
	            	} else if (id == 66) {
	            		// Unit 66's second attack uses rect check type 3 and can stun a live
	            		// partner on a rand below 2. Its visual effects and sound play even when
	            		// nothing was hit.
	            		if (gc.rectChk(this, null, ani.rectW/2, 200, (byte) 3, curAtk)) {
		            		if (rand < 2) {
		            			Partner partner = gc.curHitPartner;
		            			if (partner != null) {
		            				if (partner.live) {
		            					partner.setStern(true, 100);
		            				}
		            			}
		            		}
		            		gc.setVib((byte) 3);
		                	MCanvas.sndPlayer.playSound(atkSnd, false, MMain.getRealVol(getX()*2));
	            		}
	            		int ref = ani.getCurFrmRefX();
                        gc.effBossAtk.create(getX() + ref + 150, getY(), 1.5f);
                        gc.createEffSkill((byte) 11, getX() + ref + 100, getY(), 2.0f, null);
        				gc.createEffFloor((byte) 5, getX() + ref + 100, getY(), 1.0f, this);
        				MCanvas.sndPlayer.playSound(23, false, MMain.getRealVol(getX()));
	            	}
	            }
		    }
		}
		
	
		if (spell != null) {
			if (spell.eff != null) {
				// Steps the live effects in the first ten slots of the spell's effect array every
				// tick, outside the state machine.
				for (int i = 0; i < 10; i++) {
		        	Effect ef = spell.eff[i];
		        	if (ef.live) ef.Run();
				}
			}
		}    
    }
    
    public void Run3partAI() {
        if (state == 0) {              	 
        	if (endState) {
        		if (id == CONST.SPCMON_LAMB) {
        			// The lamb walks on a rand of 0 or 1, using rand itself as the direction, and
        			// bleats only when heading in direction 0.
        			if (rand < 2) {
        				initWalk((byte) rand);
        				if (rand == 0) {
        					MCanvas.sndPlayer.playSound(39, false, MMain.getRealVol(getX()));
        				}
					}
        		} else {
        			if (id == 85) {
        				// Unit 85 passes mode 0 and the negated ranges when facing direction 0,
        				// the same backward scan the common AI uses for group 4.
        				if (dir == 0) 	 disRange = gc.disChk(getX(), (byte) 0, id, -range2, -range1); 
						else			 disRange = gc.disChk(getX(), (byte) 1, id,  range1, range2);
        			} else {
        				disRange = gc.disChk(getX(), (byte) 1, id, range1, range2);
        			}
        			if (disRange > range1) {
        				if (gc.gameState == CONST.GSTATE_BATTLE) {
        					if (unitType == CONST.MONTYPE_BOMB) {
        						if (id == 81) initWalk((byte) 1);
        					} else {
	        					if (id == 80) {
	        						if (gc.gameMode == CONST.GMODE_NET) {
	        							// In net mode, unit 80 gives up after runCnt exceeds 400
	        							// and walks direction 0 for 100 loops; in direction 0 it
	        							// then removes itself 300 past the enemy tower.
	        							if (runCnt > 400) {
	        								initWalk((byte) 0, 100);
	        							} else {
	        								initAttack();
	        							}
	        						} else {
	        							initAttack();
	        						}
	        					} else {
	        						initAttack();
	        					}
        					}
        					setDir((byte) 1);
        				}
        			} else {
        				if (id == 85) {
	        				if (getX() < MMain.scrW/2) {
	        					initWalk((byte) 0, 10);
	        				} else if (rand < 2) {
	        					initWalk((byte) 1, 3);
	        				} else if (rand < 4) {
	        					initWalk((byte) 0, 3);
	        				}
        				} else if (id == 76) {
        					initWalk((byte) 1, 3);
        				} else if (id == 81 || id == 84) {
            				if (rand < 2) {
	        					initWalk((byte) 1, 3);
	        				} else if (rand < 4) {
	        					initWalk((byte) 0, 3);
	        				}
            			} else if (id == 80) {
            				if (gc.gameMode == CONST.GMODE_NET) {
    							if (runCnt > 400) {
    								initWalk((byte) 0, 100);
    							} else {
    								initWalk((byte) 1, 3);
    							}
    						} else {
            				   if (rand < 2) {
		        					initWalk((byte) 1, 3);
	        				   } else if (rand < 4) {
		        					initWalk((byte) 0, 3);
	        				   }
    						}
                        } else if (id == 89 || id == 90) {
                        	int dis;
                        	if (id == 89) {
                        		// Units 89 and 90 scan out to 7 or 3 times range2. Only the first
                        		// find while facing direction 1 triggers the alert and charge;
                        		// after that this branch does nothing more.
                        		dis = range2*7;
                        	} else {
                        		dis = range2*3;
                        	}
                        	disRange = gc.disChk(getX(), (byte) 1, id, range1, dis);
	                        if (disRange >= range1 && dir == 1) {
	                        	if (!flag_find) {
	                        		flag_find = true;
	                        		gc.createEffSkill((byte) 13, getX(), getY() - SIZE, 1.0f, this);
	                        		if (voiceSnd != -1) {
	                        			MCanvas.sndPlayer.playSound(voiceSnd, false, MMain.getRealVol(getX()));
	                        		}
	                        		initWalk((byte) 1, 20);
	                        	}
            				} else {
            					// Default wandering: a rand of 0 walks forward 3 loops, 1 or 2
            					// walks back 2 loops, and anything higher stands.
            					if (rand < 1) {
		        					initWalk((byte) 1, 3);
	        				    } else if (rand < 3) {
		        					initWalk((byte) 0, 2);
	        				    } else {
	        				    	initStand();
	        				    }
            				}
            			}
        			}
        		}
            	if (id == 28 || id == 80) { 
					GameCanvas.sndPlayer.playSound(59, false, MMain.getRealVol(getX()));
				}
				frmIdx = 0;
			}
        } else if (state == 1) {
			if (dir == 0) { 
				if (id == 80) {
					if (gc.gameMode == CONST.GMODE_NET) {
						if (getX() > gc.enemyTowerX + 300) {
							// Calling initDie directly skips the death countdown that Run plays
							// for bosses.
							initDie();
						}
					} else {
						if (getX() > gc.enemyTowerX) {
							initWalk((byte) 1);
						}
					}
				} else {
					if (getX() > gc.enemyTowerX) {
						initWalk((byte) 1);
					}
				}
			} else if (dir == 1) {
				if (getX() < gc.myTowerX) initWalk((byte) 0);
				if (unitType == CONST.MONTYPE_BOMB) {
					if (id == 81) {
						// The bomb unit explodes on contact with its unscaled ATK and dies at
						// once.
						if (gc.rectChk(this, null, 50, 50, (byte) 1, ATK)) {
							initDie();
						}
					}
				} else {
					disRange = gc.disChk(getX(), (byte) 1, id, range1, range2);
					// Eating units keep walking through targets; all others stop when one is in
					// reach during battle.
					if (disRange >= range1 && gc.gameState == CONST.GSTATE_BATTLE && unitType != CONST.MONTYPE_EAT) {
						initStand();
					}
				}
	        }
			if (endState) {
				if (id == 28 || id == 80) {
					GameCanvas.sndPlayer.playSound(59, false, MMain.getRealVol(getX()));
				}
				frmIdx = 0;
				walkCnt--;
				if (walkCnt <= 0) {
					initStand();
				}
			} else {
				if (frmIdx == 1) {
					if (stepSnd >= 0) {
						MCanvas.sndPlayer.playSound(stepSnd + 55, false, MMain.getRealVol(getX()));
					}					
				}
			}
        } else if (state == 2) {
	        if (endState) {
	        	if (unitType == CONST.MONTYPE_EAT) {
					// After an eating attack, the unit walks direction 1 for another 20 loops
					// instead of standing.
					initWalk((byte) 1, 20);
			    } else {
			        initStand();
			    }
		        frmIdx = 0;
			} else {
	            if (unitType == CONST.MONTYPE_MSL) {
	            	if (frmIdx == atkFrm) {
						createMsl();
	            	}
		    	} else if (unitType == CONST.MONTYPE_HIT) {
	            	if (frmIdx == atkFrm) {
	            		if (gc.rectChk(this, null, 0, 50, (byte) 1, curAtk)) {
	                        MCanvas.sndPlayer.playSound(16, false, MMain.getRealVol(getX()));
	            		}
	            		int ref = ani.getCurFrmRefX();
	            		if (id == 89 || id == 90) {
	            			gc.effBossAtk.create(getX() + ref + 150, getY(), 1.0f);
	    					gc.createEffFloor((byte) 11, getX() + ref, getY(), 1.0f, this);
	    					MCanvas.sndPlayer.playSound(23, false, MMain.getRealVol(getX()));
	            		}
	            	} else if (frmIdx == atkFrm - 5) {
	            		if (voiceSnd != -1) {
	            			if (rand < 3) {
	            				MCanvas.sndPlayer.playSound(voiceSnd, false, MMain.getRealVol(getX()));
	            			}
	            		}
	            	}
	            } else if (unitType == CONST.MONTYPE_EAT) {
	            	if (frmIdx == atkFrm) {
	            		// The eating attack deals five times curAtk, and its sound plays whether
	            		// or not anything was hit.
	            		gc.rectChk(this, null, 50, 50, (byte) 1, curAtk*5);
	                    MCanvas.sndPlayer.playSound(16, false, MMain.getRealVol(getX()));
	            	}
		    	}
	    	}
        }
    }
    
    public void createMsl() {
		// Falling types spread their slots 120 apart: unit 66 launches from its x + 150 (slot 2
		// lands at x - 90); others launch from x + 500 - disRange. The start height is a random
		// multiple of 100 above zero.
		for (int i = 0; i < totMsl; i++) {
			if (!msl[i].live) {
	        	if (msl[i].type == CONST.MSLTYPE_METEOR || msl[i].type == CONST.MSLTYPE_BLIZARD) {
	        		// falling missiles: every free slot is launched
	        		int x;
	        		if (id == 66) {
	        			x = getX() + 150 -i*120;
	        			msl[i].create(x, -MMain.getRandomInt(5)*100, false);
	        		} else {
	        			x = getX() + 500 - disRange -i*120;
	        			msl[i].create(x, -MMain.getRandomInt(5)*100, dir_right);
	        		}
				} else {
					// Non-falling types fire only the first free slot. Bomb types take the current
					// disRange as their travel distance, plus 100 for unit 40. SHOT2 also receives
					// the vertical gap down to TOWER_Y.
					if (msl[i].type == CONST.MSLTYPE_BOMB || msl[i].type == CONST.MSLTYPE_BOMB2) {
						if (id == 40) {
							msl[i].setDis(disRange + 100);
						} else {
							msl[i].setDis(disRange);
						}
						msl[i].create(getX(), getY(), dir_right);
					} else if (msl[i].type == CONST.MSLTYPE_SHOT2) {
			        	msl[i].create(getX(), getY(), dir_right);
			        	msl[i].setDis2(disRange, CONST.TOWER_Y - getY());
					} else {
						msl[i].create(getX(), getY(), dir_right);
					}
					break;
				}
			}
		}
	}

    public void drawHP(Canvas g) {
    	// The bar is drawn only while the unit is damaged but alive; its length is the bar image
    	// width scaled by curHp/HP, drawn 150 above the unit.
    	if( curHp > 0 && curHp < HP ) {
            int len = MMain.getPercent(MCanvas.imgBar[7].getScaledWidth(g), this.curHp, this.HP);
            MDraw.drawStat(g, getX(), getY()-150, MCanvas.imgBar[9], MCanvas.imgBar[7], len, 0.4f, false);
    	}
    }
	
	@Override
	public void destroy() {
		// After this call fireEff and blood are null, so neither Run's death countdown nor
		// anything using the blood arrays may run on this unit again.
		if (fireEff != null) {
			for (int i = 0; i < 5; i++) {
				fireEff[i] = null;
			}
		}
		spell = null;
		for (int i = 0; i < 5; i++) {
			blood[i] = null;
		}
		
		
		fireEff = null;
		blood = null;
	}
}
