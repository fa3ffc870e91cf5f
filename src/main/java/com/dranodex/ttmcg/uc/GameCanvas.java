package com.dranodex.ttmcg.uc;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The battle screen: two bases, their units, towers, missiles, totems and spells.
 */
public class GameCanvas extends MCanvas {

	byte gameMode, gameState, warStage;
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

	public GameCanvas(Context ctx) {
		super(ctx);
	}

	void CreateAni(Sprite[] spr, int add, boolean live, boolean mirror, int alphaV, byte type) {
		ani[aniCnt] = new Ani(spr, add, live, aniCnt, mirror, alphaV, type);
		aniCnt++;
	}

	boolean rectChk(Monster attacker, Missile msl, int w, int h, byte type, int power) {
		return false;
	}

	int disChk(int x, byte side, byte id, int r1, int r2) {
		return -1;
	}

	boolean disChk(int x, int range) {
		return false;
	}

	void rectchk(int x, int atk, int range) {
	}

	void spellRectcheck(int type, int x, int range, int power, boolean set, byte target, int time) {
	}

	void unitTeleport(int x) {
	}

	void createEffSkill(byte id, int x, int y, float scale, Monster owner) {
	}

	void createEffFloor(byte id, int x, int y, float scale, Monster owner) {
	}

	void createFloorEff(int x, int y, int type, float scale) {
	}

	void createBoomEff(int x, int y, float scale) {
	}

	void setEffStr(int x, int y, int type) {
	}

	void setVib(byte type) {
	}

	void setAlram(boolean on, String msg, int time) {
	}

	void setBossSkillHelp(String name) {
	}

	void setPartnerDie(byte id) {
	}

	void setUnitSeen(byte own) {
	}

	boolean addMyResource(byte workerType) {
		return false;
	}

	void createPartner(byte id, byte item, int x, int y) {
	}

	void createEnemy(byte id, boolean flag, int x, int y) {
	}

	void createRecordEnemy(byte id, byte item) {
	}

	void summonUnit(byte id) {
	}

	int getBaseStat(int id, int st) {
		return getUnitStat(id, (byte) st, getUnitCurLevel(id));
	}

	Bitmap[] getChip(int chipId) {
		return null;
	}

	Sprite[] getMslBufSprite(byte sprType, byte id) {
		return null;
	}

	void putArenaBuf(byte own, byte iconId, boolean on) {
	}

	void chkDungeonClear() {
	}

	void setPause(boolean on) {
	}

	void scrollScreen(int dist, byte dir) {
	}
}
