/*
 * Represents one collectible item kind by id. The constructor reads its type, effect and growth
 * from Data.ar_antiqData and its level, state and owned count from Data, then derives price, the
 * ar_upPer rate and effect texts. set applies install, uninstall, sale, break, new-get and add
 * actions, keeping fields, Data arrays and the install slots in step and saving after changes.
 * reset changes the level and recomputes the derived values.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;

public class Antiq {
    /**
     * ar_price has one base price per TYPE, and ar_upPer has four values per TYPE, indexed TYPE *
     * 4 + (level - 1), covering levels 1 to 4.
     */
    static final int[] ar_price = {150, 50, 50, 300, 200, 1000, 200, 800, 100, 150, 200};
    static final int[] ar_upPer = {70, 50, 30, 10, 100, 70, 40, 10, 100, 70, 40, 10, 80, 50, 30, 10, 80, 50, 30, 10, 50, 35, 20, 5, 70, 50, 30, 10, 50, 35, 20, 5, 80, 60, 30, 10, 100, 70, 40, 10, 60, 40, 20, 10};
    int ADD;
    int ADD2;
    int CLASS;
    int DROPER;
    int EFF;
    int EFF2;
    int EFFTYPE;
    int EFFTYPE2;
    int EVOLVE_STATE;
    int LV;
    int NEXT_PRICE;
    int PRICE;
    int STATE;
    int TYPE;
    int UPPER;
    int X;
    int Y;
    GameCanvas gc;
    Bitmap img;
    boolean live;
    String strClass;
    String strDec;
    String strEff1;
    String strEff2;
    String strName;
    byte id;
    Sprite[] sprite;
    int tot;
    int runCnt;
    boolean flag_newGet;

    public static void classLoad() {
    }

    public Antiq(byte id, boolean live) {
        this.id = id;
        this.img = MMain.loadImage( RES.idAntiq[id]);
        this.LV = Data.antiqLv[id];
        this.STATE = Data.antiqState[id];
        this.tot = Data.antiqTot[id];

        // Each id owns four consecutive entries: TYPE, EFF, ADD and CLASS.
        this.TYPE = Data.ar_antiqData[(id * 4)];
        this.EFF = Data.ar_antiqData[(id * 4 + 1)];
        this.ADD = Data.ar_antiqData[(id * 4 + 2)];
        this.CLASS = Data.ar_antiqData[(id * 4 + 3)];

        int tlv = this.LV;
        // tlv is the zero-based level, with 0 and negative levels treated as level 1.
        if (this.LV <= 0) {
            tlv = 0;
        } else {
            tlv--;
        }
        // Price rises by half the base per level, using integer division: base 300 at level 3
        // gives 600, and base 50 at level 2 gives 75.
        this.PRICE = (ar_price[this.TYPE] + ar_price[this.TYPE] * tlv / 2);


        this.DROPER = Data.ar_antiqDropPer[id];
        this.UPPER = ar_upPer[(this.TYPE * 4 + tlv)];

        this.strName = MCanvas.strAntiqName[this.TYPE];
        this.strDec = MCanvas.strAntiqDec[this.TYPE];

        String info = "%";
        // strEff1 is the current effect EFF + ADD*tlv and strEff2 the next level's. These three
        // types are reductions, so they get a minus sign. EFF 10 and ADD 5 at level 2 give +15%
        // and +20%.
        if ((this.TYPE == CONST.ANTIQ_EFF_TOTEMCOST) || (this.TYPE == CONST.ANTIQ_EFF_NEEDMANA) || (this.TYPE == CONST.ANTIQ_EFF_GOOLTIME)) {
            this.strEff1 = ("-" + Integer.toString(this.EFF + this.ADD * tlv) + info);
            this.strEff2 = ("-" + Integer.toString(this.EFF + this.ADD * (tlv + 1)) + info);
        } else {
            this.strEff1 = ("+" + Integer.toString(this.EFF + this.ADD * tlv) + info);
            this.strEff2 = ("+" + Integer.toString(this.EFF + this.ADD * (tlv + 1)) + info);
        }
        this.flag_newGet = false;

        // The item is not live until create is called.
        this.live = false;
    }

    public void reset(int lv) {
        this.LV = lv;
        // The level is stored into Data as a byte and saved right away.
        Data.antiqLv[this.id] = ((byte) this.LV);

        int tlv = this.LV;
        if (this.LV <= 0) {
            tlv = 0;
        } else {
            tlv--;
        }
        this.UPPER = ar_upPer[(this.TYPE * 4 + tlv)];
        this.PRICE = (ar_price[this.TYPE] + ar_price[this.TYPE] * tlv / 2);

        String info = "%";
        if ((this.TYPE == CONST.ANTIQ_EFF_TOTEMCOST) || (this.TYPE == CONST.ANTIQ_EFF_NEEDMANA) || (this.TYPE == CONST.ANTIQ_EFF_GOOLTIME)) {
            this.strEff1 = ("-" + Integer.toString(this.EFF + this.ADD * tlv) + info);
            this.strEff2 = ("-" + Integer.toString(this.EFF + this.ADD * (tlv + 1)) + info);
        } else {
            this.strEff1 = ("+" + Integer.toString(this.EFF + this.ADD * tlv) + info);
            this.strEff2 = ("+" + Integer.toString(this.EFF + this.ADD * (tlv + 1)) + info);
        }
        MCanvas.saveGameData(true);
        // With no copies owned, the item is re-given as a new get, which resets to level 1; tot
        // rises from 0 to 1 first, so the nested reset(1) stops there.
        if (this.tot <= 0) {
            set(CONST.ANTIQ_STATE_NEWGET);
        }
    }

    public void create() {
        this.live = true;
    }

    public boolean set(byte action) {
        boolean ret = false;
        if (action == CONST.ANTIQ_STATE_INSTALL) {
            if (this.tot <= 0) {
                return false;
            }
            // Install needs an owned, uninstalled item and a free slot. Slots hold id + 1, so 0
            // marks an empty slot. With every slot full, nothing changes and false is returned.
            if (Data.antiqState[this.id] == CONST.ANTIQ_STATE_UNINSTALL) {
                for (int i = 0; i < CONST.MAX_ANTIQ_INSTALL; i++) {
                    if (Data.antiqInstall[i] == 0) {
                        Data.antiqInstall[i] = ((byte) (this.id + 1));
                        Data.antiqState[this.id] = CONST.ANTIQ_STATE_INSTALL;
                        this.STATE = CONST.ANTIQ_STATE_INSTALL;
                        MCanvas.sndPlayer.playSound(32, false);
                        ret = true;
                        MCanvas.saveGameData();
                        MMain.setAntiqVal();
                        return ret;
                    }
                }
            }
        } else if (action == CONST.ANTIQ_STATE_UNINSTALL) {
            if (this.tot <= 0) {
                return false;
            }
            // Data is saved even if no slot held this id, but ret is true only when a slot was
            // cleared.
            if (Data.antiqState[this.id] == CONST.ANTIQ_STATE_INSTALL) {
                Data.antiqState[this.id] = CONST.ANTIQ_STATE_UNINSTALL;
                this.STATE = CONST.ANTIQ_STATE_UNINSTALL;
                for (int i = 0; i < CONST.MAX_ANTIQ_INSTALL; i++) {
                    if (Data.antiqInstall[i] == (byte) (this.id + 1)) {
                        Data.antiqInstall[i] = 0;
                        ret = true;
                        MCanvas.sndPlayer.playSound(32, false);
                        MMain.setAntiqVal();
                        break;
                    }
                }
                MCanvas.saveGameData();
            }
        } else if ((action == CONST.ANTIQ_STATE_SALE) || (action == CONST.ANTIQ_STATE_BREAK)) {
            if (this.tot <= 0) {
                return false;
            }
            // Sale and break each remove one copy. Removing the last copy also uninstalls the item
            // and zeroes its level, and ret is true only if it sat in a slot.
            this.tot--;
            Data.antiqTot[this.id] = ((byte) this.tot);
            if (this.tot <= 0) {
                Data.antiqState[this.id] = CONST.ANTIQ_STATE_UNINSTALL;
                this.STATE = CONST.ANTIQ_STATE_UNINSTALL;

                Data.antiqLv[this.id] = 0;
                this.LV = 0;
                for (int i = 0; i < CONST.MAX_ANTIQ_INSTALL; i++) {
                    if (Data.antiqInstall[i] == (byte) (this.id + 1)) {
                        Data.antiqInstall[i] = 0;
                        ret = true;
                        MCanvas.sndPlayer.playSound(32, false);
                        MMain.setAntiqVal();
                        break;
                    }
                }
            }
            if (action == CONST.ANTIQ_STATE_SALE) {
                // The sale pays PRICE at the current level; the new gold total is mirrored into
                // ar_itemMount[0].
                Data.ar_itemMount[0] = (MMain.TOT_GOLD += this.PRICE);
                MCanvas.sndPlayer.playSound(9, false);
            }
            MCanvas.saveGameData();
            MCanvas.saveItemData(true);
        } else if ((action == CONST.ANTIQ_STATE_NEWGET) || (action == CONST.ANTIQ_STATE_ADD)) {
            if (action == CONST.ANTIQ_STATE_NEWGET) {
                Data.antiqLv[this.id] = 1;
                this.LV = 1;
                this.flag_newGet = true;
            }
            // The count is capped at 125, so it still fits the byte stored in Data.antiqTot.
            if (this.tot < 125) {
                this.tot += 1;
            }
            Data.antiqTot[this.id] = ((byte) this.tot);
            MCanvas.saveGameData();
            MCanvas.saveItemData(true);
            if (action == CONST.ANTIQ_STATE_NEWGET) {
                // UPPER, PRICE and the effect strings follow the new level 1.
                reset(1);
            }
        }
        return ret;
    }

    public void destroy() {
        // Only references are dropped; id, level and the Data entries remain.
        this.img = null;
        this.strName = null;
        this.strDec = null;
        this.strClass = null;
        this.strEff1 = null;
        this.strEff2 = null;
    }
}
