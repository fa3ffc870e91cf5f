package com.dranodex.ttmcg.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dranodex.ttmcg.R;

import java.util.Arrays;

/**
 * The battle screen: two bases, their units, towers, missiles, totems and spells. The field is
 * laid out in map coordinates from 0 to maxScrX, the player's base on the left; the view shows
 * [camX - scrW, camX]. Taps are queued by the UI thread and handled in mRun, so the battle objects
 * are only touched by the tick.
 */
public class GameCanvas extends MCanvas {

	/** Ticks per battle second: spendTime counts seconds, as the boss and grave timers expect. */
	static final int FPS = 12;
	/** Taps above this line are on the field, below it on the buttons. */
	static final int FIELD_Y = 520;

	byte gameMode, gameState = CONST.GSTATE_NONE, warStage;
	int stateCnt, spendTime, camX, maxScrX, objRefX, aniCnt, myTowerId, enemyTowerId, myTowerX, enemyTowerX;
	int curMeleeX = -1, curArcherX, curBattleX, curDieX, myBldHitCnt, enemyBldHitCnt, curLiveEnemy,
			totKillUnit, totEArcher, totECannon, totEMiner, totEnemyFood, MON_YIELD, totPWorker,
			workerAddSpd, totArcher, totCannon, totHealer, totWizard, minerId = -1, maxMine, dlgState,
			drawDlgCnt;
	boolean BOSS_STAGE, emergency, canUseTotem, flag_startBGM;
	Building[] building;
	Ani[] ani;
	byte[][][] ar_monFrm;
	Enemy curHitEnemy;
	Partner curHitPartner;
	Totem[] totem;
	Spell[] spell;
	Spell spell2;
	Effect effBossAtk, effNuclear;

	// Set by the menu before it starts a battle: the arena opponent's four units and name, and the
	// dungeon being entered.
	byte[] arenaUnit = new byte[4];
	String arenaName;
	int dungeonId;

	Partner[] partner;
	Enemy[] enemy;
	Enemy boss;
	Potion[] potion;
	AI ai;
	Effect2[] eff2 = new Effect2[20];
	Effect3[] eff3 = new Effect3[20];
	Effect[] floorEff = new Effect[CONST.TOT_FLOOR_EFF];
	Bitmap[] floorImg, imgBuf, imgBg, imgFace, imgIcon;
	Sprite[][] sprBuf = new Sprite[107][], mslBuf = new Sprite[45][];
	Bitmap[][] chipBuf = new Bitmap[10][];
	String[] strBattle;

	int world, bossId, battleCnt, pCnt, eCnt, food, gold, mana, maxFood, maxGold, timeLimit, reproCnt;
	int resultGold, resultExp, resultStar, resultCrown;
	int vibCnt, vibPow, scrollTo = -1, alramCnt, helpCnt, downX, downY, dragX;
	int[] slotCool = new int[5];
	int[][] effStr = new int[5][4];
	int[] taps = new int[8];
	int tapN;
	byte[] spawnIds;
	byte nextSpawn, armedPotion, aimType, aimIdx;
	boolean paused, win, dragged, rushed;
	boolean[][] arenaBuf = new boolean[2][30];
	String alramMsg, helpMsg;

	public GameCanvas(Context ctx) {
		super(ctx);
		ar_monFrm = new byte[RES.idMon_m.length][][];
		for (int i = 0; i < ar_monFrm.length; i++)
			ar_monFrm[i] = makeFrm(RES.idMon_m[i].length, i == 0 || i == CONST.OFF_MONID);
		effBossAtk = new Effect(MMain.loadImages(RES.idEffAtk[0]), 100, 0, 1f);
		effNuclear = new Effect(MMain.loadImage("ef31"), (byte) 5);
		Bitmap[] img = MMain.loadImages(RES.idEffSkill);
		Bitmap[] img2 = MMain.loadImages(RES.idEffFloor);
		for (int i = 0; i < 20; i++) {
			eff2[i] = new Effect2(img);
			eff3[i] = new Effect3(img2);
		}
		floorImg = MMain.loadImages(new String[] { "ef40", "ef41", "ef42", "ef37" });
		for (int i = 0; i < floorEff.length; i++)
			floorEff[i] = new Effect(floorImg[0], (byte) 26);
		imgBuf = MMain.loadImages(RES.idBuf);
		strBattle = getResources().getStringArray(R.array.strBattle);
	}

	/**
	 * Frame sequences per state for a sprite of n frames: 0 stand (its length paces the attacks),
	 * 1 walk, 2..4 attacks (the hit lands at frame index 5, MONDATA_FIREFRM), 5..7 still. Workers
	 * keep to frames 0..2, the code adds their carrying and facing offsets.
	 */
	static byte[][] makeFrm(int n, boolean worker) {
		byte[] f = new byte[5];
		for (int k = 0; k < 5; k++)
			f[k] = (byte) (worker || n < 2 ? k % 3 : 1 + k % (n - 1));
		byte[][] frm = new byte[8][];
		frm[0] = new byte[10];
		frm[1] = worker ? new byte[] { 0, 1, 2, 1, 0, 1, 2, 1 } : new byte[] { f[0], f[1], f[0], f[1], f[0], f[1] };
		frm[2] = frm[3] = frm[4] = worker ? frm[0] : new byte[] { 0, f[2], f[2], f[3], f[3], f[4], f[4], f[4], 0, 0 };
		frm[5] = frm[6] = frm[7] = new byte[4];
		return frm;
	}

	/** Builds the battle the menu asked for: GAME_MODE, MAP_NO and, for a dungeon, dungeonId and DUNGEON_*. */
	@Override
	public void init(int prvMode) {
		gameMode = MMain.GAME_MODE;
		gameState = CONST.GSTATE_ENTER;
		stateCnt = spendTime = battleCnt = aniCnt = pCnt = eCnt = 0;
		curLiveEnemy = totKillUnit = totEArcher = totECannon = totEMiner = totPWorker = 0;
		totArcher = totCannon = totHealer = totWizard = myBldHitCnt = enemyBldHitCnt = 0;
		curMeleeX = minerId = scrollTo = bossId = -1;
		curArcherX = curBattleX = curDieX = dlgState = drawDlgCnt = vibCnt = alramCnt = helpCnt = 0;
		emergency = flag_startBGM = paused = win = rushed = false;
		maxMine = CONST.TOT_MINE;
		armedPotion = -1;
		aimType = 0;
		tapN = 0;
		spell2 = null;
		boss = null;
		ai = null;
		curHitEnemy = null;
		curHitPartner = null;
		timeLimit = 0;
		Arrays.fill(slotCool, 0);
		for (boolean[] b : arenaBuf)
			Arrays.fill(b, false);
		for (int[] s : effStr)
			s[0] = 0;
		ani = new Ani[CONST.TOT_ANI];
		partner = new Partner[CONST.MAX_PARTNER];
		enemy = new Enemy[CONST.MAX_ENEMY];
		for (Effect2 e : eff2)
			e.live = false;
		for (Effect3 e : eff3)
			e.live = false;
		for (Item it : item)
			it.live = false;
		Arrays.fill(Data.ar_dItemEff1, 0);
		Arrays.fill(Data.ar_dItemEff2, 0);

		int mapNo = MMain.MAP_NO;
		spawnIds = new byte[0];
		if (gameMode == CONST.GMODE_DUNGEON) {
			warStage = (byte) Math.min(CONST.TOT_WAR - 1, mapNo + dungeonId);
			world = Math.min(dungeonId, 6);
			spawnIds = Data.ar_dungeonMon[dungeonId];
			if (DUNGEON_TYPE == CONST.DUNGEON_TYPE_BOSS)
				bossId = Data.ar_dungeonBoss[dungeonId];
			timeLimit = DUNGEON_TIME;
			// the owned dungeon items work in the dungeon
			for (byte i = 0; i < CONST.TOT_DUNGEONITEM; i++) {
				if (Data.ditemTot[i] > 0) {
					DungeonItem d = new DungeonItem(i, true);
					Data.ar_dItemEff1[i] = d.EFF + d.ADD;
					Data.ar_dItemEff2[i] = d.EFF2 + d.ADD2;
				}
			}
		} else if (gameMode == CONST.GMODE_NET || gameMode == CONST.GMODE_RECORD) {
			warStage = (byte) mapNo;
			world = 3;
			if (gameMode == CONST.GMODE_NET) {
				int n = 0;
				byte[] ids = new byte[4];
				for (byte id : arenaUnit)
					if (id > 0 && id <= CONST.OFF_HEROID)
						ids[n++] = id;
				spawnIds = Arrays.copyOf(ids, n);
				timeLimit = CONST.PVP_PART1_TIME + CONST.PVP_PART2_TIME;
				Arrays.fill(Data.ar_getArenaItem, 0);
				imgIcon = MMain.loadImages(RES.idBattleWindowIcon);
			}
		} else {
			world = 0;
			while (warStage >= mapstart[world + 1])
				world++;
			spawnIds = Arrays.copyOf(Data.ar_worldMon[world], Math.min(warStage - mapstart[world] + 1, Data.ar_worldMon[world].length));
			if (warStage == mapstart[world + 1] - 1)
				bossId = Data.ar_worldBoss[world];
			if (gameMode == CONST.GMODE_WAR)
				ma.record = new Record(this);
		}
		BOSS_STAGE = bossId != -1;
		nextSpawn = spawnIds.length > 0 ? spawnIds[0] : 0;

		maxScrX = MMain.scrW * 2 + world * 200;
		myTowerX = 500;
		enemyTowerX = maxScrX - 500;
		camX = MMain.scrW;
		imgBg = MMain.loadImages(RES.idBg_map[gameMode == CONST.GMODE_DUNGEON ? 7 : world]);
		buildField();

		// the player's totems, spells and potions: laboratory ones from their level, the others while in stock
		totem = new Totem[17];
		spell = new Spell[17];
		potion = new Potion[10];
		canUseTotem = false;
		for (byte i = 0; i < 10; i++) {
			if (i < 5 ? Data.laboratoryLv[i + 5] > -1 : Data.itemData[i + 5] > 0) {
				totem[i] = new Totem(this, i, true, (byte) 0);
				canUseTotem = true;
			}
			if (i < 5 ? Data.laboratoryLv[i + 10] > -1 : Data.itemData[i + 10] > 0)
				spell[i] = new Spell(this, i, true, (byte) 0, null);
			if (i < 5 ? Data.laboratoryLv[i] > -1 : Data.itemData[i] > 0)
				potion[i] = new Potion(i, false);
		}
		if (gameMode == CONST.GMODE_NET) {
			for (byte i = 0; i < 7; i++) {
				totem[10 + i] = new Totem(this, i, true, (byte) 1);
				spell[10 + i] = new Spell(this, i, true, (byte) 1, null);
			}
			ai = new AI(this);
		}

		imgFace = new Bitmap[5];
		for (int i = 0; i < 4; i++)
			if (slotUnit(i) > 0)
				imgFace[i] = MMain.loadImage(RES.idMc[slotUnit(i)]);
		imgFace[4] = MMain.loadImage(RES.idMc[0]);

		maxFood = getCastleData(CONST.CASTLEDATA_YIELD, MMain.BUILD_OFF, true);
		maxGold = getCastleData(CONST.CASTLEDATA_GOLD, MMain.BUILD_OFF, true);
		food = Math.min(maxFood, 60);
		gold = 0;
		mana = 30;
		workerAddSpd = MMain.ON_BOOSTER ? 2 : 0;
		newPartner((byte) 0, (byte) -1, myTowerX, CONST.TOWER_Y);

		// the opponent: its workers and food, or the recorded army, and a boss
		if (gameMode != CONST.GMODE_RECORD) {
			// a dungeon that counts kills or time sends monsters fast enough for its goal
			boolean many = gameMode == CONST.GMODE_DUNGEON
					&& (DUNGEON_TYPE == CONST.DUNGEON_TYPE_KILLMON || DUNGEON_TYPE == CONST.DUNGEON_TYPE_DEF);
			for (int i = 0; i < (many ? 3 : 1 + Math.min(2, world / 2)); i++)
				newEnemy((byte) CONST.OFF_MONID, enemyTowerX + i * 60, CONST.TOWER_Y);
			MON_YIELD = (12 + warStage / 2) * (many ? 2 : 1);
			totEnemyFood = 30;
		} else if (ma.record != null) {
			ma.record.curBCnt = ma.record.curECnt = 0;
			ma.record.runCnt = 1;
		}
		if (BOSS_STAGE) {
			boss = newEnemy((byte) bossId, enemyTowerX - 250, CONST.TOWER_Y);
			dlgState = 3;
		}
		playBgm();
	}

	/** The battle's music, or the boss's once it has been hit. */
	void playBgm() {
		sndPlayer.playBgSound(flag_startBGM ? 0 : gameMode == CONST.GMODE_NET ? 3 : 2, true, 0.5f);
	}

	/** Both bases, and towers, graves and bunkers by the stage (or the dungeon's goal). */
	void buildField() {
		int n = 2;
		int[][] extra = new int[3][];
		int[] at = new int[3];
		if (gameMode == CONST.GMODE_DUNGEON) {
			if (DUNGEON_TYPE == CONST.DUNGEON_TYPE_DESTROY)
				for (int i = 0; i < Math.max(1, Math.min(3, DUNGEON_VAL)); i++) {
					extra[i] = i == 1 ? tower(world) : new int[] { CONST.BLDTYPE_GRAVE, 2, 5 + world * 2, 9, -1, 0, 0, 0 };
					at[i] = 350 + i * 300;
				}
		} else if (gameMode != CONST.GMODE_NET && gameMode != CONST.GMODE_RECORD) {
			int k = warStage - mapstart[world];
			if (k % 3 == 2 || BOSS_STAGE) {
				extra[0] = tower(world);
				at[0] = 350;
			}
			if (world >= 1 && k % 4 == 1) {
				extra[1] = new int[] { CONST.BLDTYPE_GRAVE, 2, 5 + world * 2, 9, -1, 0, 0, 0 };
				at[1] = 650;
			}
			if (world >= 2 && k % 5 == 3) {
				extra[2] = new int[] { CONST.BLDTYPE_BUNKER, 2, 8 + world * 2, 10, -1, 0, 0, 0 };
				at[2] = 500;
			}
		}
		for (int[] e : extra)
			if (e != null)
				n++;
		building = new Building[n];
		myTowerId = 0;
		enemyTowerId = 1;
		building[0] = newBuilding(new int[] { 0, 1, 0, 0, -1, 0, 0, 0 }, myTowerX, 0);
		building[0].DEF = Data.ar_antiqVal[10];
		int img = gameMode == CONST.GMODE_NET || gameMode == CONST.GMODE_RECORD ? 0
				: gameMode == CONST.GMODE_DUNGEON ? 11 : 1 + world;
		building[1] = newBuilding(new int[] { 0, 2, 0, img, -1, 0, 0, 0 }, enemyTowerX, 1);
		n = 2;
		for (int i = 0; i < 3; i++)
			if (extra[i] != null)
				building[n] = newBuilding(extra[i], enemyTowerX - at[i], n++);
	}

	static int[] tower(int world) {
		return new int[] { CONST.BLDTYPE_TOWER, 2, 6 + world * 2, 8, 16, 0, 9, 12 + world * 4 };
	}

	Building newBuilding(int[] data, int x, int id) {
		Building b = new Building(this, MMain.loadImage(RES.idBld[data[3]]), data, x, getChip(CONST.CHIP_BLOCK), (byte) id, id == 0);
		int m = data[4];
		if (m != -1)
			b.createMsl(getMslBufSprite(CONST.SPRTYPE_MSL, (byte) m), Data.ar_mslData[m], Data.ar_mslMvY[m],
					getChip(Data.ar_mslData[m][4]));
		return b;
	}

	void CreateAni(Sprite[] spr, int add, boolean live, boolean mirror, int alphaV, byte type) {
		if (aniCnt == ani.length)
			ani = Arrays.copyOf(ani, aniCnt * 2);
		ani[aniCnt] = new Ani(spr, add, live, aniCnt, mirror, alphaV, type);
		aniCnt++;
	}

	Ani newAni(byte id) {
		CreateAni(getMslBufSprite(CONST.SPRTYPE_PARTNER, id), 0, false, true, 0, CONST.ANI_TYPE_LAND);
		return ani[aniCnt - 1];
	}

	/**
	 * A free slot of the list for a unit of this id: a dead one of the same id is reused (its
	 * object keeps its missiles), else an empty or dead slot gets a new object; -1 when all live.
	 */
	static int freeSlot(Monster[] list, int id) {
		int slot = -1;
		for (int i = 0; i < list.length; i++) {
			Monster m = list[i];
			if (m != null && !m.live && m.id == id && !m.boss)
				return i;
			if (slot == -1 && (m == null || !m.live && !m.boss))
				slot = i;
		}
		return slot;
	}

	Partner newPartner(byte id, byte item, int x, int y) {
		int i = freeSlot(partner, id);
		if (i < 0)
			return null;
		Partner p = partner[i];
		boolean reuse = p != null && p.id == id;
		if (!reuse) {
			p = partner[i] = new Partner(this, newAni(id), ar_monFrm[id], getChip(CONST.CHIP_BLOOD),
					getChip(CONST.CHIP_BLOOD2), getChip(CONST.CHIP_BLOOD3), id, Data.ar_monData[id], pCnt);
			p.setEffect();
		}
		pCnt++;
		p.create(x, y, id, item);
		int m = p.monData[CONST.MONDATA_MSL];
		if (!reuse && m >= 0) {
			Sprite[] spr = getMslBufSprite(CONST.SPRTYPE_MSL, (byte) m);
			p.createMsl(spr, Data.ar_mslData[m], Data.ar_mslMvY[m], id == CONST.UNITID_MINER ? maxMine : 2,
					getChip(Data.ar_mslData[m][4]));
			if (id == 21)
				p.createMsl2(spr, Data.ar_mslData[m], Data.ar_mslMvY[m], 1, getChip(Data.ar_mslData[m][4]));
		}
		int group = p.unitGroup;
		if (group == 1)
			totArcher++;
		else if (group == 3)
			totCannon++;
		else if (group == 6)
			totHealer++;
		else if (group == 7)
			totWizard++;
		if (p.unitType == CONST.MONTYPE_MINE)
			minerId = i;
		return p;
	}

	Enemy newEnemy(byte id, int x, int y) {
		int i = freeSlot(enemy, id);
		if (i < 0)
			return null;
		Enemy e = enemy[i];
		boolean reuse = e != null && e.id == id;
		if (!reuse) {
			e = enemy[i] = new Enemy(this, newAni(id), ar_monFrm[id], getChip(CONST.CHIP_BLOOD),
					getChip(CONST.CHIP_BLOOD2), id, Data.ar_monData[id], eCnt);
			e.setEffect();
			int m = e.monData[CONST.MONDATA_MSL];
			if (m >= 0) {
				byte[] d = Data.ar_mslData[m];
				Sprite[] spr = getMslBufSprite(CONST.SPRTYPE_MSL, (byte) m);
				int tot = d[0] == CONST.MSLTYPE_METEOR || e.unitType == CONST.MONTYPE_MINE ? 3 : 2;
				// player units fighting for the opponent shoot the player's missiles back
				if (id < CONST.OFF_MONID)
					e.createMsl3(spr, d, Data.ar_mslMvY[m], tot, getChip(d[4]));
				else
					e.createMsl(spr, d, Data.ar_mslMvY[m], tot, getChip(d[4]));
			}
		}
		eCnt++;
		e.create(x, y, id);
		if (id != CONST.OFF_MONID && id < CONST.OFF_BOSSID)
			curLiveEnemy++;
		if (e.unitGroup == 1)
			totEArcher++;
		else if (e.unitGroup == 3)
			totECannon++;
		if (id == CONST.UNITID_MINER || id == CONST.UNITID_GHOST)
			totEMiner = 1;
		return e;
	}

	void createPartner(byte id, byte item, int x, int y) {
		newPartner(id, item, x, y);
	}

	void createEnemy(byte id, boolean flag, int x, int y) {
		newEnemy(id, x, y);
	}

	/** A unit of the recorded army, replayed as the opponent. */
	void createRecordEnemy(byte id, byte item) {
		newEnemy(id, enemyTowerX - 40, CONST.TOWER_Y + eCnt % 4 * 6);
	}

	static byte slotUnit(int i) {
		return Data.ar_unitSlot[i] < 0 ? -1 : Data.ar_getUnit[Data.ar_unitSlot[i]];
	}

	int population() {
		int n = 0;
		for (Partner p : partner)
			if (p != null && p.live)
				n += p.monData[CONST.MONDATA_POPULATION];
		return n;
	}

	/**
	 * The player's summon: a slot unit pays its food (and the armed potion's cost), waits its
	 * cooldown and needs room in the army; other units (the tutorial's heroes) come free.
	 */
	void summonUnit(byte id) {
		if (gameState != CONST.GSTATE_BATTLE)
			return;
		int slot = -1;
		for (int i = 0; i < 4; i++)
			if (slotUnit(i) == id)
				slot = i;
		if (id == 0)
			slot = 4;
		Potion pt = slot >= 0 && slot < 4 && armedPotion >= 0 ? potion[armedPotion] : null;
		int cost = getUnitData(id, CONST.MONDATA_COST) + (pt != null ? pt.COST : 0);
		if (slot >= 0) {
			if (slotCool[slot] > 0) {
				setAlram(true, strGlobal[56], 20);
				return;
			}
			if (food < cost) {
				setAlram(true, strGlobal[51], 20);
				return;
			}
			if (population() + getUnitData(id, CONST.MONDATA_POPULATION) > getCastleData(CONST.CASTLEDATA_POPULATION,
					MMain.BUILD_OFF, true)) {
				setAlram(true, strGlobal[55], 20);
				if (gameMode == CONST.GMODE_WAR)
					setTutorial(36, true);
				return;
			}
		}
		if (getUnitData(id, CONST.MONDATA_TYPE) == CONST.MONTYPE_MINE && minerId != -1)
			return;
		Partner p = newPartner(id, pt == null ? -1 : pt.id, id == 0 ? myTowerX : myTowerX + 40,
				CONST.TOWER_Y + pCnt % 4 * 6);
		if (p == null)
			return;
		if (slot >= 0) {
			food -= cost;
			slotCool[slot] = getUnitData(id, CONST.MONDATA_TIME);
		}
		if (pt != null) {
			if (pt.GRADE == 1 && --Data.itemData[pt.id] <= 0)
				potion[pt.id] = null;
			armedPotion = -1;
			chk1dayQuest(CONST.QUEST_POTION, 1);
		}
		// recorded under the frame this tick is about to count, the one its replay runs in
		if (gameMode == CONST.GMODE_WAR && id != 0)
			ma.record.putCrtData(battleCnt + 1, (byte) (id + 1));
	}

	int getBaseStat(int id, int st) {
		return getUnitStat(id, (byte) st, getUnitCurLevel(id));
	}

	/** A worker at the base: food or gold by its type, up to the castle's storage. */
	boolean addMyResource(byte workerType) {
		if (gameState != CONST.GSTATE_BATTLE)
			return false;
		int gain = getCastleData(CONST.CASTLEDATA_GAIN, MMain.BUILD_OFF, true);
		if (workerType == CONST.WORKER_TYPE_YIELD) {
			if (food >= maxFood)
				return false;
			food = Math.min(maxFood, food + gain);
		} else {
			if (gold >= maxGold)
				return false;
			gold = Math.min(maxGold, gold + gain);
		}
		return true;
	}

	// Population is counted from the live units, so a death needs no bookkeeping here.
	void setPartnerDie(byte id) {
	}

	void setUnitSeen(byte own) {
		for (Monster m : own == CONST.BLDOWN_ENEMY ? enemy : partner)
			if (m != null)
				m.ani.setUnseen(false);
	}

	static boolean targetable(Monster m) {
		return m != null && m.live && !m.ani.unSeen && m.unitType != CONST.MONTYPE_WORK;
	}

	/** d (along the search) in [-30, hi]: the target is in reach; overlapping counts as 0. */
	static int reach(int d, int hi) {
		return d >= -30 && d <= hi ? Math.max(d, 0) : Integer.MAX_VALUE;
	}

	/**
	 * Distance to the nearest opposing unit or building ahead (side 0 = +x for the player's side,
	 * 1 = -x for the opponent's; a negative window looks behind), within the window's far end.
	 * Anything nearer than r1 counts as r1 + 1, so "found" is always a result above r1; -1 when
	 * nothing is in reach. Unit 85 scans as the opponent whatever its side.
	 */
	int disChk(int x, byte side, byte id, int r1, int r2) {
		boolean opp = side == 1 || id == 85;
		int dir = side == 0 ? 1 : -1, lo = r1, hi = r2;
		if (r2 < 0) {
			dir = -dir;
			lo = -r2;
			hi = -r1;
		}
		int best = Integer.MAX_VALUE;
		for (Monster m : opp ? partner : enemy)
			if (targetable(m))
				best = Math.min(best, reach((m.getX() - x) * dir, hi));
		for (Building b : building)
			if (b.live && b.own == (opp ? CONST.BLDOWN_MY : CONST.BLDOWN_ENEMY))
				best = Math.min(best, reach((b.buildX - x) * dir - b.buildW / 3, hi));
		return best == Integer.MAX_VALUE ? -1 : Math.max(best, lo + 1);
	}

	/** Unit 21's test for its area attack: at least two enemies within range. */
	boolean disChk(int x, int range) {
		int n = 0;
		for (Enemy e : enemy)
			if (targetable(e) && Math.abs(e.getX() - x) <= range)
				n++;
		return n >= 2;
	}

	/** Unit 21's area attack: every enemy and enemy building within range. */
	void rectchk(int x, int atk, int range) {
		for (Enemy e : enemy)
			if (targetable(e) && Math.abs(e.getX() - x) <= range)
				hitUnit(e, null, null, atk);
		for (Building b : building)
			if (b.live && b.own == CONST.BLDOWN_ENEMY && Math.abs(b.buildX - x) <= range + b.buildW / 3)
				b.initHit(atk, 0);
	}

	static boolean area(Missile m) {
		int t = m.type;
		return t == CONST.MSLTYPE_BOMB || t == CONST.MSLTYPE_METEOR || t == CONST.MSLTYPE_MINE || t == CONST.MSLTYPE_BOMB2 || t == CONST.MSLTYPE_SHOT2 || t == CONST.MSLTYPE_NUCLEAR || t == CONST.MSLTYPE_BLIZARD || t == CONST.MSLTYPE_POISON2 || t == CONST.MSLTYPE_ICEMINE;
	}

	/**
	 * A strike (attacker, reaching w ahead of it) or a missile (w either side of it, h high) on
	 * the other side: even type = the player's side hits the opponent, odd = the reverse. Melee
	 * and shots hit the nearest target, explosions and type 3 everything in reach; power 0 only
	 * detects. Type 5 asks whether an opponent unit stands at one of its bunkers. A strike reaches
	 * a building at least as far as disChk stops the attacker before it (range2).
	 */
	boolean rectChk(Monster attacker, Missile msl, int w, int h, byte type, int power) {
		int x = attacker != null ? attacker.getX() : msl.getX();
		int dir = attacker == null ? 0 : attacker.dir_right ? 1 : -1;
		if (type == 5) {
			for (Building b : building)
				if (b.live && b.type == CONST.BLDTYPE_BUNKER && b.own == CONST.BLDOWN_ENEMY && Math.abs(b.buildX - x) < 60)
					return true;
			return false;
		}
		boolean opp = type % 2 == 1, all = attacker == null ? area(msl) : type == 3, hit = false;
		Monster best = null;
		int bestD = Integer.MAX_VALUE;
		for (Monster m : opp ? partner : enemy) {
			if (!targetable(m) || !inReach(m.getX() - x, w, dir, 30)
					|| msl != null && !overlapsY(msl.getY(), h, CONST.TOWER_Y, 160))
				continue;
			hit = true;
			if (all)
				hitUnit(m, attacker, msl, power);
			else if (Math.abs(m.getX() - x) < bestD) {
				best = m;
				bestD = Math.abs(m.getX() - x);
			}
		}
		if (best != null)
			hitUnit(best, attacker, msl, power);
		for (Building b : building) {
			if (best != null || !b.live || b.own != (opp ? CONST.BLDOWN_MY : CONST.BLDOWN_ENEMY)
					|| !inReach(b.buildX - x, attacker == null ? w : Math.max(w, attacker.range2), dir, b.buildW / 3)
					|| msl != null && !overlapsY(msl.getY(), h, CONST.TOWER_Y, b.buildH))
				continue;
			hit = true;
			if (power > 0)
				b.initHit(power, msl == null ? 0 : msl.data[CONST.MSLDATA_CHIP]);
			if (!all)
				break;
		}
		return hit;
	}

	static boolean inReach(int d, int w, int dir, int slack) {
		return dir == 0 ? Math.abs(d) <= w + slack : d * dir >= -slack && d * dir <= w + slack;
	}

	/** The missile's band [y - h/2, y + h/2] meets a body standing on foot, size tall. */
	static boolean overlapsY(int y, int h, int foot, int size) {
		return y + h / 2 >= foot - size && y - h / 2 <= foot;
	}

	void hitUnit(Monster m, Monster attacker, Missile msl, int power) {
		if (power <= 0)
			return;
		m.initHit(power, attacker, msl);
		if (m instanceof Enemy)
			curHitEnemy = (Enemy) m;
		else
			curHitPartner = (Partner) m;
		if (msl == null || !m.live || m.boss)
			return;
		switch (msl.type) {
		case CONST.MSLTYPE_FEAR:
		case CONST.MSLTYPE_FEAR2:
			m.setFear(true);
			break;
		case CONST.MSLTYPE_ICED:
		case CONST.MSLTYPE_ICED2:
		case CONST.MSLTYPE_ICEMINE:
			m.setIced(true, 60);
			break;
		case CONST.MSLTYPE_LOVE:
			m.setLove(true);
			break;
		case CONST.MSLTYPE_POISON:
		case CONST.MSLTYPE_POISON2:
			m.setPoison(true, power);
			break;
		case CONST.MSLTYPE_MUTANT:
			mutate(m);
			break;
		}
	}

	/** The unit turns into a lamb of its own side. */
	void mutate(Monster m) {
		if (m.boss)
			return;
		int x = m.getX(), y = m.getY();
		m.initDie();
		if (m instanceof Partner)
			newPartner(CONST.SPCMON_LAMB, (byte) -1, x, y);
		else
			newEnemy(CONST.SPCMON_LAMB, x, y);
	}

	/**
	 * A spell or totem effect (CONST.SPELL_TYPE_*) on the units of target (0 the player's, 1 the
	 * opponent's, 2 both) within range of x; set false ends it. Called every tick while a spell
	 * lasts, so it relies on the units' setters ignoring a repeat.
	 */
	void spellRectcheck(int type, int x, int range, int power, boolean set, byte target, int time) {
		if (type == CONST.SPELL_TYPE_REPRODUCT) {
			if (stateCnt - reproCnt < FPS * 2)
				return;
			reproCnt = stateCnt;
		}
		for (int side = 0; side < 2; side++) {
			if (target != 2 && target != side)
				continue;
			for (Monster m : (side == 0 ? partner : enemy).clone()) {
				if (!targetable(m) || Math.abs(m.getX() - x) > range)
					continue;
				switch (type) {
				case CONST.SPELL_TYPE_POISON:
					m.setPoison(set, power);
					break;
				case CONST.SPELL_TYPE_HEAL:
					if (set)
						m.addHP2(power);
					break;
				case CONST.SPELL_TYPE_ATK:
					if (set)
						m.setAngry(true, power, 60);
					break;
				case CONST.SPELL_TYPE_CURSE:
					if (set)
						m.setCurse(true);
					break;
				case CONST.SPELL_TYPE_MUTANT:
					if (set)
						mutate(m);
					break;
				case CONST.SPELL_TYPE_HIDEN:
					m.setHiden(set, set ? 200 : 0);
					break;
				case CONST.SPELL_TYPE_FROZEN:
					m.setFrozen(set, power, 100);
					break;
				case CONST.SPELL_TYPE_FROZEN2:
					m.setIced(set, 100);
					break;
				case CONST.SPELL_TYPE_STERN:
					if (set)
						m.setStern(true, 30);
					break;
				case CONST.SPELL_TYPE_RAGE:
					if (set)
						m.setRage(true, 60);
					break;
				case CONST.SPELL_TYPE_REPRODUCT:
					if (set && !m.boss) {
						if (side == 0)
							newPartner(m.id, (byte) -1, m.getX() - 30, m.getY());
						else
							newEnemy(m.id, m.getX() + 30, m.getY());
					}
					break;
				}
			}
		}
	}

	/**
	 * Totems 2, 4, 7 and 9, whose work Totem.Run leaves to the field: every 20 ticks while one
	 * stands, on the units within its RANGE. The war drum (2) sends its own side into a rage by a
	 * POWER % chance; on the other side, fear (4) strikes for POWER and scares, the lamb totem (7)
	 * turns units into lambs by a POWER % chance and frost (9) freezes, hurting for POWER.
	 */
	void totemRectcheck(Totem t) {
		if (!t.live || t.state != 0 || t.runCnt % 20 != 0)
			return;
		for (Monster m : ((t.id == 2) == (t.OWN == 0) ? partner : enemy).clone()) {
			if (!targetable(m) || Math.abs(m.getX() - t.X) > t.RANGE)
				continue;
			switch (t.id) {
			case 2:
				if (MMain.getRandomInt(100) < t.POWER)
					m.setRage(true, 60);
				break;
			case 4:
				hitUnit(m, null, null, t.POWER);
				if (m.live)
					m.setFear(true);
				break;
			case 7:
				if (m.id != CONST.SPCMON_LAMB && MMain.getRandomInt(100) < t.POWER)
					mutate(m);
				break;
			case 9:
				m.setFrozen(true, t.POWER, 100);
				break;
			}
		}
	}

	/** The teleport spell: the player's fighters jump to x. */
	void unitTeleport(int x) {
		for (Partner p : partner) {
			if (targetable(p) && p.getY() >= CONST.TOWER_Y) {
				p.setX(x - p.number % 4 * 20);
				createTeleportEff(x, CONST.TOWER_Y, 200);
			}
		}
	}

	void createEffSkill(byte id, int x, int y, float scale, Monster owner) {
		for (Effect2 e : eff2)
			if (!e.live) {
				e.create(x, y, id, scale, owner);
				return;
			}
	}

	void createEffFloor(byte id, int x, int y, float scale, Monster owner) {
		for (Effect3 e : eff3)
			if (!e.live) {
				e.create(x, y, id, scale, owner);
				return;
			}
	}

	void createFloorEff(int x, int y, int type, float scale) {
		for (Effect e : floorEff)
			if (!e.live) {
				e.img = floorImg[type];
				e.create(x, y, scale);
				return;
			}
	}

	void createBoomEff(int x, int y, float scale) {
		for (Effect e : effBoom)
			if (!e.live) {
				e.create(x, y, scale);
				return;
			}
	}

	/** Floating text at a unit: type 1 a critical hit, 0 a miss. */
	void setEffStr(int x, int y, int type) {
		for (int[] s : effStr)
			if (s[0] == 0) {
				s[0] = 1;
				s[1] = x;
				s[2] = y;
				s[3] = type;
				return;
			}
	}

	void setVib(byte type) {
		vibCnt = 6 + type * 2;
		vibPow = 2 + type * 2;
	}

	void setAlram(boolean on, String msg, int time) {
		alramMsg = msg;
		alramCnt = on && msg != null ? time : 0;
	}

	void setBossSkillHelp(String name) {
		if (helpCnt <= 0 || !name.equals(helpMsg)) {
			helpMsg = name;
			helpCnt = 40;
		}
	}

	void putArenaBuf(byte own, byte iconId, boolean on) {
		arenaBuf[own][iconId] = on;
	}

	void scrollScreen(int dist, byte dir) {
		scrollTo = dir == 1 ? maxScrX : MMain.scrW;
	}

	/** Debris and blood images of a CONST.CHIP_* kind (five each), null for none. */
	Bitmap[] getChip(int chipId) {
		if (chipId < 0)
			return null;
		if (chipBuf[chipId] == null)
			chipBuf[chipId] = MMain.loadImages(RES.idCp, chipId * 2, 5);
		return chipBuf[chipId];
	}

	/** Missile sprites by RES.idMsl, unit sprites by RES.idMon_m (standing on their foot), kept for the game. */
	Sprite[] getMslBufSprite(byte sprType, byte id) {
		Sprite[][] buf = sprType == CONST.SPRTYPE_MSL ? mslBuf : sprBuf;
		if (buf[id] == null) {
			if (sprType == CONST.SPRTYPE_MSL)
				buf[id] = MMain.createSprite2(RES.idMsl[id], sprType);
			else {
				String[] names = RES.idMon_m[id];
				buf[id] = new Sprite[names.length];
				for (int i = 0; i < names.length; i++)
					buf[id][i] = MMain.createSprite2(names[i], sprType)[0];
			}
		}
		return buf[id];
	}

	/** 2 battle, 3 clear, 6 game over, 9 time over; once the battle has ended, later calls are ignored. */
	@Override
	protected void initState(int s) {
		if (gameState > CONST.GSTATE_BATTLE || gameState < 0)
			return;
		gameState = (byte) s;
		stateCnt = 0;
		aimType = 0;
		if (s == CONST.GSTATE_CLEAR)
			endBattle(true);
		else if (s == CONST.GSTATE_GAMEOVER)
			endBattle(false);
		else if (s == CONST.GSTATE_TIMEOVER)
			endBattle(gameMode == CONST.GMODE_NET && hpPer(building[myTowerId]) > hpPer(building[enemyTowerId]));
	}

	static int hpPer(Building b) {
		return MMain.getPercent(100, Math.max(0, b.curHP), b.HP);
	}

	/** The dungeon's goal by DUNGEON_TYPE: kills, the enemy buildings down, or holding out DUNGEON_TIME. */
	void chkDungeonClear() {
		boolean done = false;
		if (DUNGEON_TYPE == CONST.DUNGEON_TYPE_KILLMON)
			done = totKillUnit >= DUNGEON_VAL;
		else if (DUNGEON_TYPE == CONST.DUNGEON_TYPE_DESTROY) {
			done = true;
			for (Building b : building)
				if (b.own == CONST.BLDOWN_ENEMY && b.type != CONST.BLDTYPE_CENTER && b.curHP > 0)
					done = false;
		} else if (DUNGEON_TYPE == CONST.DUNGEON_TYPE_DEF)
			done = spendTime >= DUNGEON_TIME;
		if (done)
			initState(CONST.GSTATE_CLEAR);
	}

	/** The battle's outcome, saved at once: rewards, records and quests by the mode. */
	void endBattle(boolean won) {
		win = won;
		resultGold = resultExp = resultStar = resultCrown = 0;
		Arrays.fill(ar_resultLvup, 0);
		if (won)
			chk1dayQuest(CONST.QUEST_VICTORY, 1);
		if (gameMode == CONST.GMODE_DUNGEON) {
			if (won) {
				resultGold = 100 + dungeonId * 50;
				Data.ar_dungeonStateData[dungeonId] = CONST.DUNGEON_STATE_COMPLETE;
				if (dungeonId + 1 < Data.ar_dungeonStateData.length
						&& Data.ar_dungeonStateData[dungeonId + 1] == CONST.DUNGEON_STATE_LOCK)
					Data.ar_dungeonStateData[dungeonId + 1] = CONST.DUNGEON_STATE_UNLOCK;
				// a dungeon item may drop, by its chance
				int ditemId = MMain.getRandomInt(CONST.TOT_DUNGEONITEM);
				if (MMain.getRandomInt(100) < Data.ar_dungeonItemData[ditemId][CONST.DITEM_PER] && Data.ditemTot[ditemId] < 99)
					Data.ditemTot[ditemId]++;
			}
		} else if (gameMode == CONST.GMODE_NET) {
			int crown = Data.hotPatch[CONST.PATCH_ARENA_CROWN];
			if (won) {
				MMain.TOT_WIN2++;
				resultCrown = crown;
				resultGold = 30 + MMain.MAP_NO;
			} else {
				MMain.TOT_LOSE2++;
				resultCrown = -Math.min(MMain.TOT_CROWN, crown / 2);
			}
			MMain.TOT_CROWN += resultCrown;
			chk1dayQuest(CONST.QUEST_ARENA, 1);
		} else if (gameMode == CONST.GMODE_RECORD) {
			if (won)
				resultGold = 50;
		} else if (won) {
			int stage = warStage;
			resultGold = (40 + stage * 8) * (BOSS_STAGE ? 2 : 1);
			resultExp = 30 + stage * 5;
			int per = hpPer(building[myTowerId]);
			int star = per >= 70 ? 3 : per >= 40 ? 2 : 1;
			if (star > Data.stageStar[stage]) {
				resultStar = star - Data.stageStar[stage];
				Data.stageStar[stage] = (byte) star;
				MMain.TOT_STAR += resultStar;
				chk1dayQuest(CONST.QUEST_STAR, resultStar);
			}
			Data.stageClear[stage] = 1;
			if (stage == MMain.MAP_NO && MMain.MAP_NO < CONST.TOT_WAR - 1)
				MMain.MAP_NO++;
			MMain.TOT_WIN++;
			// an antique may drop, by its chance
			int antiq = MMain.getRandomInt(CONST.TOT_OPEN_ANTIQ);
			if (MMain.getRandomInt(100) < Data.ar_antiqDropPer[antiq])
				new Antiq((byte) antiq, false).set(Data.antiqTot[antiq] > 0 ? CONST.ANTIQ_STATE_ADD : CONST.ANTIQ_STATE_NEWGET);
			int exp = MMain.getPercent(20 + stage * 4, 100 + Data.ar_antiqVal[0] + Data.ar_antiqVal[13], 100);
			for (int i = 0; i < 4; i++)
				if (slotUnit(i) > 0 && addUnitExp(slotUnit(i), exp))
					ar_resultLvup[i] = 1;
		} else
			MMain.TOT_LOSE++;
		resultGold = MMain.getPercent(resultGold, 100 + Data.ar_antiqVal[3] + Data.ar_antiqVal[19], 100);
		resultExp = MMain.getPercent(resultExp, 100 + Data.ar_antiqVal[0] + Data.ar_antiqVal[13], 100);
		MMain.TOT_GOLD += resultGold;
		MMain.CASTLE_EXP += resultExp;
		if (resultGold > 0)
			createGoldReward(CONST.ITEM_GOLD, midX, midY, 10, resultGold / 10, resultGold % 10 + resultGold / 10);
		saveGameData();
		saveEtcData(true);
		saveItemData(true);
	}

	void leave() {
		gameState = CONST.GSTATE_NONE;
		sndPlayer.stop();
		Data.ar_itemMount[0] = MMain.TOT_GOLD;
		Data.ar_itemMount[1] = MMain.TOT_JEM;
		Data.ar_itemMount[2] = MMain.TOT_STONE;
		Data.ar_itemMount[3] = MMain.TOT_TICKET;
		MMain.setMode(ma.menuCanvas, gameMode == CONST.GMODE_DUNGEON ? CONST.MMODE_DUNGEON
				: gameMode == CONST.GMODE_NET || gameMode == CONST.GMODE_RECORD ? CONST.MMODE_ARENA : CONST.MMODE_MAIN);
	}

	void setPause(boolean on) {
		paused = on;
	}

	@Override
	public void destroy() {
		gameState = CONST.GSTATE_NONE;
	}

	/** The first battle tutorial this battle still owes the player. */
	void startTutorial() {
		if (gameMode != CONST.GMODE_WAR)
			return;
		int[] steps = { warStage == 0 ? 6 : -1, BOSS_STAGE ? 30 : -1, warStage == 5 ? 54 : -1,
				warStage == 5 ? 56 : -1, canUseTotem ? 22 : -1,
				first(spell, 0) >= 0 ? 24 : -1, first(potion, 0) >= 0 ? 26 : -1, warStage > 0 ? 28 : -1 };
		for (int s : steps)
			if (s >= 0 && Data.tutorialFlag[s / 2] != 1) {
				setTutorial(s, true);
				return;
			}
	}

	/** A tap on the tutorial dialog: its second page, or its end and the step it leads to. */
	void nextTutorial() {
		if (tutorialId % 2 == 0) {
			setTutorial(tutorialId + 1, true);
			return;
		}
		int id = curTutorialId;
		setTutorial(id, false);
		int next = id == 6 ? 8 : id == 30 && warStage == 5 ? 54 : id == 54 ? 56 : -1;
		if (next > 0)
			setTutorial(next, true);
	}

	@Override
	public void mRun() {
		if (gameState != CONST.GSTATE_NONE) {
			for (int i = 0; i < tapN; i++)
				onTap(taps[i * 2], taps[i * 2 + 1]);
			tapN = 0;
			if (tutorialState == 1)
				tutorialCnt++;
			else if (!paused && gameState != CONST.GSTATE_NONE)
				step();
		}
		setRepaint(this);
	}

	void step() {
		stateCnt++;
		switch (gameState) {
		case CONST.GSTATE_ENTER:
			if (stateCnt > 30) {
				initState(CONST.GSTATE_BATTLE);
				startTutorial();
			}
			break;
		case CONST.GSTATE_BATTLE:
			battleCnt++;
			spendTime = battleCnt / FPS;
			if (battleCnt % FPS == 0 && mana < 100)
				mana++;
			for (int i = 0; i < slotCool.length; i++)
				if (slotCool[i] > 0)
					slotCool[i]--;
			if (gameMode == CONST.GMODE_RECORD) {
				if (ma.record != null)
					ma.record.Run();
			} else
				spawn();
			if (ai != null)
				ai.Run();
			if (timeLimit > 0 && spendTime >= timeLimit) {
				if (gameMode == CONST.GMODE_DUNGEON && DUNGEON_TYPE == CONST.DUNGEON_TYPE_DEF)
					chkDungeonClear();
				else
					initState(CONST.GSTATE_TIMEOVER);
			}
			break;
		case CONST.GSTATE_CLEAR:
		case CONST.GSTATE_TIMEOVER:
			if (stateCnt > 50) {
				gameState = win ? CONST.GSTATE_RESULT : CONST.GSTATE_GAMEOVER;
				stateCnt = 0;
			}
			break;
		}
		if (dlgState == 1 && ++drawDlgCnt > 60)
			dlgState = 0;
		if (alramCnt > 0)
			alramCnt--;
		if (helpCnt > 0)
			helpCnt--;
		runField();
		if (scrollTo >= 0) {
			int d = scrollTo - camX;
			camX += Math.abs(d) < 20 ? d : d / 4;
			if (d == 0)
				scrollTo = -1;
		}
		if (vibCnt > 0)
			vibCnt--;
	}

	/** The opponent spends the food its workers bring on the stage's monsters. */
	void spawn() {
		if (spawnIds.length == 0 || curLiveEnemy >= 6 + world * 2)
			return;
		// the first blow on its base makes the opponent send what it can
		if (emergency && !rushed) {
			rushed = true;
			totEnemyFood += 40;
		}
		byte id = nextSpawn;
		int cost = Math.max(1, getUnitData(id, CONST.MONDATA_COST));
		if (totEnemyFood < cost || (id == CONST.UNITID_MINER || id == CONST.UNITID_GHOST) && totEMiner > 0)
			return;
		if (newEnemy(id, enemyTowerX - 40, CONST.TOWER_Y + eCnt % 4 * 6) != null)
			totEnemyFood -= cost;
		nextSpawn = spawnIds[MMain.getRandomInt(spawnIds.length)];
	}

	/** One tick of everything on the field. */
	void runField() {
		for (Building b : building)
			if (b.live)
				b.Run();
		boolean melee = false;
		for (Partner p : partner)
			if (p != null && p.live)
				p.Run();
		for (Enemy e : enemy)
			if (e != null && e.live) {
				e.Run();
				melee |= e.live && (e.unitType == CONST.MONTYPE_HIT || e.unitType == CONST.MONTYPE_DEF);
			}
		if (!melee)
			curMeleeX = -1;
		for (Totem t : totem)
			if (t != null) {
				t.Run();
				totemRectcheck(t);
			}
		for (Spell s : spell)
			if (s != null)
				s.Run();
		fxAll(null);
		for (Effect2 e : eff2)
			if (e.live) {
				if (e.owner != null && !e.owner.live)
					e.live = false;
				else
					e.Run();
			}
		for (Effect3 e : eff3)
			if (e.live) {
				if (e.owner != null && !e.owner.live)
					e.live = false;
				else
					e.Run();
			}
		fx(null, floorEff);
		for (int[] s : effStr)
			if (s[0] > 0 && ++s[0] > 15)
				s[0] = 0;
		for (Item it : item) {
			if (it.live) {
				// arena loot drops where the base stands: into screen coordinates
				if (it.frmCnt == 0 && it.absorbType > 0)
					it.moveXY(MMain.scrW - camX + adtX, 0);
				it.Run();
			}
		}
		fx(null, effTwinkle);
		fx(null, effShinee);
		fx(null, effLvUp);
	}

	// Runs (g null) or draws one effect, a set of them, blood and debris, or missiles with theirs.
	void fx(Canvas g, Effect e) {
		if (e != null && e.live) {
			if (g == null)
				e.Run();
			else
				e.draw(g);
		}
	}

	void fx(Canvas g, Effect[] a) {
		if (a != null)
			for (Effect e : a)
				fx(g, e);
	}

	void fx(Canvas g, Blood[] a) {
		if (a == null)
			return;
		for (Blood b : a) {
			if (b == null)
				continue;
			if (b.live) {
				if (g == null)
					b.Run();
				else
					b.draw(g);
			}
			fx(g, b.smog);
		}
	}

	void fx(Canvas g, Missile m) {
		if (m == null)
			return;
		if (g == null && m.live) {
			m.Run();
			if (m.getX() < -300 || m.getX() > maxScrX + 300 || m.getY() > MMain.scrH + 100)
				m.setLive(false);
		}
		fx(g, m.eff);
		fx(g, m.blood);
	}

	void fx(Canvas g, Missile[] a) {
		if (a != null)
			for (Missile m : a)
				fx(g, m);
	}

	/** The effects of everything but the pools; a boss spell's effects are run by its boss. */
	void fxAll(Canvas g) {
		for (Building b : building) {
			fx(g, b.chip);
			if (g != null)
				fx(g, b.smoke);
			fx(g, b.fireEff);
			fx(g, b.boomEff);
			fx(g, b.hitEff);
			fx(g, b.shootEff);
			fx(g, b.msl);
		}
		for (Monster[] list : new Monster[][] { partner, enemy }) {
			for (Monster m : list) {
				if (m == null)
					continue;
				fx(g, m.eff);
				fx(g, m.effHeal);
				fx(g, m.blood);
				fx(g, m.blood2);
				fx(g, m.blood3);
				fx(g, m.msl);
				fx(g, m.msl2);
				if (m instanceof Partner)
					fx(g, ((Partner) m).atkEff);
				else {
					fx(g, ((Enemy) m).atkEff);
					fx(g, ((Enemy) m).fireEff);
				}
			}
		}
		for (Totem t : totem) {
			if (t != null) {
				fx(g, t.eff);
				fx(g, t.effFire);
				fx(g, t.chip);
				fx(g, t.msl);
			}
		}
		for (Spell s : spell) {
			if (s != null) {
				fx(g, s.eff);
				fx(g, s.msl);
			}
		}
		if (spell2 != null) {
			if (g != null)
				fx(g, spell2.eff);
			fx(g, spell2.msl);
		}
		fx(g, effBoom);
		fx(g, effShot);
		fx(g, effBeam);
		fx(g, effBossAtk);
		fx(g, effNuclear);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (notPainted)
			return true;
		int tx = (int) (e.getX() * MMain.scrH / MMain.scrH2), ty = (int) (e.getY() * MMain.scrH / MMain.scrH2);
		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = dragX = tx;
			downY = ty;
			dragged = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			// dragging the field scrolls the view
			if (Math.abs(tx - downX) > 20 && downY < FIELD_Y) {
				dragged = true;
				camX = Math.max(MMain.scrW, Math.min(maxScrX, camX + dragX - tx));
				scrollTo = -1;
			}
			dragX = tx;
		} else if (action == MotionEvent.ACTION_UP && !dragged && tapN < taps.length / 2) {
			taps[tapN * 2] = downX;
			taps[tapN * 2 + 1] = downY;
			tapN++;
		}
		return true;
	}

	void onTap(int x, int y) {
		if (tutorialState == 1) {
			if (tutorialCnt > 10)
				nextTutorial();
			return;
		}
		if (paused) {
			// the app's pause stopped the music with the screen
			paused = false;
			playBgm();
			return;
		}
		if (tutorialPointCnt > 0) {
			if (!MMain.isTouch(tutorialRect, x, y))
				return;
			tutorialPointCnt = 0;
		}
		if (gameState == CONST.GSTATE_BATTLE)
			battleTap(x, y);
		else if ((gameState == CONST.GSTATE_RESULT || gameState == CONST.GSTATE_GAMEOVER) && stateCnt > 20)
			leave();
	}

	void battleTap(int x, int y) {
		if (aimType != 0 && y < FIELD_Y) {
			place(x + camX - MMain.scrW - adtX);
			return;
		}
		for (int i = 0; i < 4; i++)
			if (slotUnit(i) > 0 && MMain.isTouch(RES.rRect[25 + i], x, y))
				summonUnit(slotUnit(i));
		if (MMain.isTouch(RES.rRect[24], x, y))
			summonUnit((byte) 0);
		else if (MMain.isTouch(RES.rRect[81], x, y))
			aim((byte) 1, totem);
		else if (MMain.isTouch(RES.rRect[83], x, y))
			aim((byte) 2, spell);
		else if (MMain.isTouch(RES.rRect[84], x, y))
			armedPotion = (byte) first(potion, armedPotion + 1);
		else if (MMain.isTouch(RES.rRect[82], x, y)) {
			MMain.GAME_SPEED = MMain.GAME_SPEED == 0 ? 1 : 0;
			setAlram(true, strGlobal[69], 20);
		}
	}

	/** Index of the first the player can use at or after from among the player's (0..9), -1 for none. */
	static int first(Object[] a, int from) {
		for (int i = Math.max(0, from); i < 10; i++)
			if (a[i] instanceof Totem ? ((Totem) a[i]).useable : a[i] instanceof Spell ? ((Spell) a[i]).useable : a[i] != null)
				return i;
		return -1;
	}

	/** The totem or spell button: aims the next one the player has, or stops aiming after the last. */
	void aim(byte type, Object[] a) {
		int i = first(a, aimType == type ? aimIdx + 1 : 0);
		aimType = i < 0 ? 0 : type;
		aimIdx = (byte) i;
	}

	/** A tap on the field while aiming: the totem (paid in gold) or spell (paid in mana) goes to x. */
	void place(int x) {
		if (aimType == 1) {
			Totem t = totem[aimIdx];
			if (t.coolCnt > 0 || t.live) {
				setAlram(true, strGlobal[56], 20);
			} else if (gold < t.COST) {
				setAlram(true, strGlobal[49], 20);
			} else {
				gold -= t.COST;
				t.create(x);
			}
		} else {
			Spell s = spell[aimIdx];
			if (s.coolCnt > 0 || s.live) {
				setAlram(true, strGlobal[56], 20);
			} else if (mana < s.MANA) {
				setAlram(true, strGlobal[52], 20);
			} else {
				mana -= s.MANA;
				s.create(x, true);
			}
		}
		aimType = 0;
	}

	@Override
	protected void mPaint(Canvas g) {
		MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xFF000000);
		if (gameState == CONST.GSTATE_NONE || building == null)
			return;
		int left = camX - MMain.scrW;
		int vx = vibCnt > 0 ? (vibCnt % 2 * 2 - 1) * vibPow : 0;
		g.save();
		g.translate(adtX - left + vx, vx / 2);
		for (int x = left - left % 720; x < left + MMain.scrWW; x += 720) {
			MDraw.drawImage(g, x, 0, imgBg[0], 1, 1);
			MDraw.drawImage(g, x, MMain.scrH, imgBg[1], 1, 2);
		}
		for (Building b : building)
			if (b.live)
				b.draw(g);
		for (Effect3 e : eff3)
			e.draw(g);
		fx(g, floorEff);
		for (Totem t : totem)
			if (t != null && t.live)
				t.draw(g);
		for (Spell s : spell)
			if (s != null && s.live)
				s.draw(g);
		if (spell2 != null && spell2.live)
			spell2.draw(g);
		for (int i = 0; i < aniCnt; i++)
			ani[i].draw(g);
		drawUnitInfo(g, partner);
		drawUnitInfo(g, enemy);
		fxAll(g);
		for (Effect2 e : eff2)
			e.draw(g);
		for (int[] s : effStr)
			if (s[0] > 0)
				MDraw.drawAlphaString(g, s[1], s[2] - s[0] * 3, strBattle[s[3]], 30, s[3] == 1 ? 0xFFFFD200 : 0xFFFFFFFF,
						255 - s[0] * 12);
		g.restore();

		drawHud(g);
		if (spell2 != null && spell2.showCnt > 0)
			spell2.drawName(g);
		// the one aimed at, shown mid-screen over its marks until a tap places it
		if (aimType == 1 && !totem[aimIdx].live) {
			totem[aimIdx].X = midX;
			totem[aimIdx].Y = CONST.TOWER_Y - 20;
			totem[aimIdx].drawPrv(g);
		} else if (aimType == 2 && !spell[aimIdx].live) {
			spell[aimIdx].X = midX;
			spell[aimIdx].Y = CONST.TOWER_Y;
			spell[aimIdx].drawPrv(g);
		}
		drawMessages(g);
		for (Item it : item)
			if (it.live)
				it.draw(g);
		fx(g, effTwinkle);
		fx(g, effShinee);
		fx(g, effLvUp);
		if (paused) {
			MDraw.fillRect(g, 0, 0, MMain.scrWW, MMain.scrH, 0xFF000000, 150);
			MDraw.drawBoldString(g, midX, midY - 20, strGlobal[39], 60, 0xFFFFFFFF, 0);
			MDraw.drawBoldString(g, midX, midY + 60, strGlobal[40], 34, 0xFFFFEA00, 0);
		}
		if (tutorialState == 1)
			drawTutorial(g);
		else if (tutorialPointCnt > 0)
			MDraw.drawTutorialPoint(g, pointCircleX, pointCircleY, globalImg[40], 0.7f, 0.01f, stateCount % 20);
	}

	/** HP bars, damage numbers, buffs and skill names over the units. */
	void drawUnitInfo(Canvas g, Monster[] list) {
		for (Monster m : list) {
			if (m == null || !m.live || m.ani.unSeen)
				continue;
			if (m instanceof Partner)
				((Partner) m).drawHP(g);
			else
				((Enemy) m).drawHP(g);
			for (int[] d : m.dmgData)
				if (d[0] > 0)
					MDraw.drawInt(g, d[2], m.getY() - m.SIZE - d[0] * 4, d[1], d[3] == -1 ? 0 : 1, 0.5f, (byte) 0);
			if (m.getBufImg && m.bufIdx >= 0 && m.bufIdx < imgBuf.length)
				MDraw.drawScaleImage(g, m.getX(), m.getY() - m.SIZE - 20 - m.bufCnt % 10, imgBuf[m.bufIdx], 0.6f);
			if (m.mskill != null)
				for (Monster.mSkill s : m.mskill)
					if (s.nameCnt > 0)
						s.drawName(g);
		}
	}

	void drawHud(Canvas g) {
		int x0 = midX - 620;
		// the two bases
		drawBar(g, x0, 30, building[myTowerId], imgBar[8]);
		drawBar(g, midX + 380, 30, building[enemyTowerId], imgBar[7]);
		if (gameMode == CONST.GMODE_NET) {
			for (int own = 0; own < 2; own++)
				for (int i = 0, n = 0; i < 30; i++)
					if (arenaBuf[own][i])
						MDraw.drawScaleImage(g, (own == 0 ? x0 + 20 : midX + 400) + 40 * n++, 80, imgIcon[i], 0.35f);
		}
		if (boss != null && boss.live) {
			MDraw.drawBoldString(g, midX, 40, strUnitName[boss.id], 26, 0xFFFF6A4D, 0);
			MDraw.drawStat(g, midX - 100, 62, imgBar[9], imgBar[7],
					MMain.getPercent(imgBar[7].getWidth(), Math.max(0, boss.curHp), boss.HP), 1f, false);
		} else if (gameMode == CONST.GMODE_WAR)
			MDraw.drawBoldString(g, midX, 40, strStageName[warStage], 26, 0xFFFFFFFF, 0);
		if (timeLimit > 0)
			MDraw.drawInt(g, midX, 80, Math.max(0, timeLimit - spendTime), 0, 0.6f, (byte) 0);
		// food, gold and mana
		int[] val = { food, gold, mana };
		int[] name = { 3, 1, 4 };
		for (int i = 0; i < 3; i++) {
			MDraw.drawBoldString(g, x0 + i * 150, 100, strGlobal[name[i]], 22, 0xFFFFEA00, 1);
			MDraw.drawInt(g, x0 + 70 + i * 150, 100, val[i], 0, 0.5f, (byte) 1);
		}
		// worker and unit cards: face, cost, cooldown
		for (int i = 0; i < 5; i++) {
			int id = i == 4 ? 0 : slotUnit(i);
			if (id < 0)
				continue;
			int[] r = RES.rRect[i == 4 ? 24 : 25 + i];
			int cx = midX + r[0] + r[2] / 2, cy = midY + r[1] + r[3] / 2, cost = getUnitData(id, CONST.MONDATA_COST);
			if (food < cost)
				MDraw.drawScaleSatuImage(g, cx, cy, imgCard[0], 0.55f);
			else
				MDraw.drawScaleImage(g, cx, cy, imgCard[0], 0.55f);
			MDraw.drawScaleImage(g, cx, cy - 10, imgFace[i], 0.75f);
			MDraw.drawInt(g, cx, cy + 55, cost, 1, 0.45f, (byte) 0);
			if (slotCool[i] > 0) {
				int h = 154 * slotCool[i] / Math.max(1, getUnitData(id, CONST.MONDATA_TIME));
				MDraw.fillRect(g, cx - 55, cy + 77 - h, 110, h, 0xFF000000, 140);
			}
		}
		int ti = aimType == 1 ? aimIdx : first(totem, 0), si = aimType == 2 ? aimIdx : first(spell, 0);
		drawButton(g, 81, ti >= 0 ? totem[ti].imgTotem : null, ti >= 0 && totem[ti].coolCnt > 0 ? totem[ti].coolTimePer : 360);
		drawButton(g, 83, si >= 0 ? spell[si].imgIcon : null, si >= 0 && spell[si].coolCnt > 0 ? spell[si].coolTimePer : 360);
		drawButton(g, 84, armedPotion >= 0 ? potion[armedPotion].imgPotion : null, 360);
		drawButton(g, 82, null, 360);
		int[] r = RES.rRect[82];
		MDraw.drawBoldString(g, midX + r[0] + r[2] / 2, midY + r[1] + 50, strGlobal[42] + " x" + (MMain.GAME_SPEED + 1), 24,
				0xFFFFFFFF, 0);
	}

	void drawBar(Canvas g, int x, int y, Building b, Bitmap fill) {
		MDraw.drawStat(g, x, y, imgBar[9], fill, MMain.getPercent(fill.getWidth(), Math.max(0, b.curHP), b.HP), 1f, false);
	}

	void drawButton(Canvas g, int rect, Bitmap icon, int cool) {
		int[] r = RES.rRect[rect];
		int x = midX + r[0], y = midY + r[1];
		MDraw.drawRoundRect(g, x + 4, y + 4, r[2] - 8, r[3] - 8, 0xFF1C3340, 200);
		if (icon != null)
			MDraw.drawScaleImage(g, x + r[2] / 2, y + r[3] / 2, icon, 0.4f);
		if (cool < 360)
			MDraw.drawWatch(g, x + r[2] - 20, y + 20, cool, 0.6f);
	}

	/** Banners, the boss's words, alarms and the result panel. */
	void drawMessages(Canvas g) {
		if (gameState == CONST.GSTATE_ENTER)
			MDraw.drawBoldString(g, midX, midY - 100, gameMode == CONST.GMODE_WAR ? strStageName[warStage]
					: gameMode == CONST.GMODE_NET && arenaName != null ? arenaName : strGlobal[33], 50, 0xFFFFFFFF, 0);
		if (dlgState == 1 && boss != null) {
			MDraw.drawRoundRect(g, midX - 400, midY - 200, 800, 120, 0xFF000000, 180);
			MDraw.drawBoldString(g, midX - 380, midY - 165, strUnitName[boss.id], 26, 0xFFFF6A4D, 1);
			MDraw.drawBoldString(g, midX - 380, midY - 115, strBossDlg[boss.id - CONST.OFF_BOSSID], 28, 0xFFFFFFFF, 1);
		}
		if (helpCnt > 0)
			MDraw.drawAlphaString(g, midX, midY - 220, helpMsg, 40, 0xFFFF6A4D, Math.min(255, helpCnt * 12));
		if (alramCnt > 0)
			MDraw.drawAlphaString(g, midX, midY - 40, alramMsg, 34, 0xFFFFFFFF, Math.min(255, alramCnt * 20));
		int title = gameState == CONST.GSTATE_CLEAR ? 36 : gameState == CONST.GSTATE_TIMEOVER ? 38 : -1;
		if (title >= 0)
			MDraw.drawBoldString(g, midX, midY - 60, strGlobal[title], 80, 0xFFFFEA00, 0);
		if (gameState == CONST.GSTATE_RESULT || gameState == CONST.GSTATE_GAMEOVER) {
			drawTopInfo(g, false, 0);
			MDraw.drawPopLayout(g, midX, midY + 20, 720, 500, 320);
			MDraw.drawBoldString(g, midX, midY - 180, strGlobal[win ? 36 : 37], 50, win ? 0xFFFFEA00 : 0xFFB4C8D2, 0);
			int[] info = { CONST.INFO_BATTLE_TIME, CONST.INFO_MON_KILL, CONST.INFO_GAIN_GOLD };
			int[] val = { spendTime, totKillUnit, resultGold };
			for (int i = 0; i < 3; i++)
				MDraw.drawEtcInfoData(g, midX - 300 + i % 2 * 300, midY - 110 + i / 2 * 70, info[i], val[i], 0, 0.8f,
						(byte) 0, (byte) -1);
			MDraw.drawBoldString(g, midX, midY - 10 + 50, gameMode == CONST.GMODE_NET
					? strGlobal[46] + " " + resultCrown
					: strGlobal[47] + " +" + resultExp + "   " + strGlobal[43] + " +" + resultStar, 26, 0xFFFFFFFF, 0);
			for (int i = 0; i < 4; i++) {
				if (imgFace[i] == null)
					continue;
				MDraw.drawScaleImage(g, midX - 225 + i * 150, midY + 130, imgFace[i], 0.8f);
				if (ar_resultLvup[i] == 1)
					MDraw.drawBoldString(g, midX - 225 + i * 150, midY + 200, strGlobal[18], 24, 0xFF7CE84C, 0);
			}
			if (stateCnt > 20)
				MDraw.drawBoldString(g, midX, midY + 250, strGlobal[35], 28, 0xFFFFEA00, 0);
		}
	}
}
