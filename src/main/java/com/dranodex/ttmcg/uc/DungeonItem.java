/*
 * Builds a dungeon item's view from the shared Data tables for one kind id: its name, level, owned
 * count, buy and sale prices, two effects with their per-level bonuses, and the display strings
 * for those effects. levelUp and sale change both this object and the shared Data counters, then
 * save through MCanvas.saveItemData, so Data stays the record that later instances read. EFFTYPE
 * picks how the first effect string is labelled and EFFTYPE2 picks the second.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;

public class DungeonItem
{
	Sprite[] sprite;
	Effect[] eff;
	GameCanvas gc;
	Bitmap img;

	byte id;//itemKindID.
	int X;
	int Y;
	int coolCnt;
	int crtCnt;
	int runCnt;
	long createTime;
	float size;
	boolean live;

	String strName;
	int LV;
	int tot;
	int PRICE;
	int SALE_PRICE;
	int EFF;
	int ADD;
	int EFF2;
	int ADD2;
	int CLASS;
	int DROPER;
	int EFFTYPE;//0:%roll/1:second/2:count/3:nullAni
	int EFFTYPE2;//0:damage/1:second/2:magicRate 
	int STATE;
	String strEff1;
	String strEff2;
	boolean useable;

	public static void classLoad()
	{
	}//classLoad()

	public DungeonItem(byte id, boolean live)
	{
		this.id = id;

		// id indexes the RES, MCanvas and Data arrays alike, so it must be a valid kind for all of
		// them.
		img = MMain.loadImage(RES.idDItem[id]);

		strName = MCanvas.strDItem[id];
		LV = Data.ditemLv[id];
		// A negative stored level is shown as level 0 here, but Data itself is not changed.
		if (LV < 0) LV = 0;
		
		tot = Data.ditemTot[id];
		PRICE = Data.ar_dungeonItemPrice[id];
		// Sale prices sit 15 slots after buy prices, so id 2 reads its buy price at index 2 and
		// its sale price at 17.
		SALE_PRICE = Data.ar_dungeonItemPrice[id+15];
		EFF = Data.ar_dungeonItemData[id][CONST.DITEM_EFF];
		// The bonus scales with level: level 3 with a per-level value of 5 gives ADD 15.
		ADD = LV * Data.ar_dungeonItemData[id][CONST.DITEM_ADD];
		EFF2 = Data.ar_dungeonItemData[id][CONST.DITEM_EFF2];
		ADD2 = LV * Data.ar_dungeonItemData[id][CONST.DITEM_ADD2];
		CLASS = Data.ar_dungeonItemData[id][CONST.DITEM_CLASS];
		DROPER = Data.ar_dungeonItemData[id][CONST.DITEM_PER];
		EFFTYPE = Data.ar_dungeonItemData[id][CONST.DITEM_EFFTYPE];
		EFFTYPE2 = Data.ar_dungeonItemData[id][CONST.DITEM_EFF2TYPE];

		String info = "%";

		// Example: EFFTYPE 0 with EFF 10 and ADD 15 yields "<label> : 10+15%", and with no bonus
		// it yields "<label> : 10%". A zero EFF leaves strEff1 null.
		if (EFF > 0)
		{
			if (EFFTYPE == 0)
			{
				this.strEff1 = MCanvas.strInfo[30] + " : " + Integer.toString(EFF);
				if (ADD > 0)
					this.strEff1 += "+" + Integer.toString(ADD) + info;
				else
					this.strEff1 += info;
			}
			else if (EFFTYPE == 1)
			{
				this.strEff1 = MCanvas.strInfo[35] + " : " + Integer.toString(EFF);
				if (ADD > 0)
					this.strEff1 += "+" + Integer.toString(ADD) + MCanvas.strGlobal[25];
				else
					this.strEff1 += MCanvas.strGlobal[25];
			}
			else if (EFFTYPE == 2)
			{
				// Count effects show only the bonus, falling back to +1 at level 0.
				if (ADD > 0)
					this.strEff1 = MCanvas.strGlobal[0] + " : +" + Integer.toString(ADD);
				else
					this.strEff1 = MCanvas.strGlobal[0] + " : +1";
			}
			else if (EFFTYPE == 3)
			{
				// Type 3 shows the sum, so EFF 2 with ADD 4 prints 6.
				this.strEff1 = MCanvas.strGlobal[5] + " : "+MCanvas.strGlobal[17]+Integer.toString(EFF + ADD);
			}
		}

		// A zero EFF2 leaves strEff2 null.
		if (EFF2 > 0)
		{
			if (EFFTYPE2 == 0)
			{
				this.strEff2 = MCanvas.strInfo[1] + " + " + Integer.toString(EFF2);
				if (ADD2 > 0)
					this.strEff2 += "+" + Integer.toString(ADD2);
			}
			else if (EFFTYPE2 == 1)
			{
				this.strEff2 = MCanvas.strInfo[36] + " + " + Integer.toString(EFF2);
				if (ADD2 > 0)
					this.strEff2 += "+" + Integer.toString(ADD2) + MCanvas.strGlobal[25];
				else
					this.strEff2 += MCanvas.strGlobal[25];
			}
			else if (EFFTYPE2 == 2)
			{
				this.strEff2 = MCanvas.strInfo[17] + " + " + Integer.toString(EFF2);
				if (ADD2 > 0)
					this.strEff2 += "+" + Integer.toString(ADD2) + info;
				else
					this.strEff2 += info;
			}
		}
	}

	/**
	 * Raises the level by one and rebuilds ADD, ADD2 and both strings in the same way as the
	 * constructor, then updates Data and saves.
	 */
	public void levelUp()
	{
		LV++; 

		ADD = LV * Data.ar_dungeonItemData[id][CONST.DITEM_ADD];
		ADD2 = LV * Data.ar_dungeonItemData[id][CONST.DITEM_ADD2];
		
		String info = "%";

		if (EFF > 0)
		{
			if (EFFTYPE == 0)
			{
				this.strEff1 = MCanvas.strInfo[30] + " : " + Integer.toString(EFF);
				if (ADD > 0)
					this.strEff1 += "+" + Integer.toString(ADD) + info;
				else
					this.strEff1 += info;
			}
			else if (EFFTYPE == 1)
			{
				this.strEff1 = MCanvas.strInfo[35] + " : " + Integer.toString(EFF);
				if (ADD > 0)
					this.strEff1 += "+" + Integer.toString(ADD) + MCanvas.strGlobal[25];
				else
					this.strEff1 += MCanvas.strGlobal[25];
			}
			else if (EFFTYPE == 2)
			{
				if (ADD > 0)
					this.strEff1 = MCanvas.strGlobal[0] + " : +" + Integer.toString(ADD);
				else
					this.strEff1 = MCanvas.strGlobal[0] + " : +1";
			}
			else if (EFFTYPE == 3)
			{
				this.strEff1 = MCanvas.strGlobal[5] + " : "+MCanvas.strGlobal[17]+" "+Integer.toString(EFF + ADD);
			}
		}

		if (EFF2 > 0)
		{
			if (EFFTYPE2 == 0)
			{
				this.strEff2 = MCanvas.strInfo[1] + " + " + Integer.toString(EFF2);
				if (ADD2 > 0)
					this.strEff2 += "+" + Integer.toString(ADD2);
			}
			else if (EFFTYPE2 == 1)
			{
				this.strEff2 = MCanvas.strInfo[36] + " + " + Integer.toString(EFF2);
				if (ADD2 > 0)
					this.strEff2 += "+" + Integer.toString(ADD2) + MCanvas.strGlobal[25];
				else
					this.strEff2 += MCanvas.strGlobal[25];
			}
			else if (EFFTYPE2 == 2)
			{
				this.strEff2 = MCanvas.strInfo[17] + " + " + Integer.toString(EFF2);
				if (ADD2 > 0)
					this.strEff2 += "+" + Integer.toString(ADD2) + info;
				else
					this.strEff2 += info;
			}

		}

		// Each level-up raises both the owned count and the stored level.
		Data.ditemTot[id]++;
		Data.ditemLv[id]++;//level-up

		MCanvas.saveItemData(true);
	}

	public void sale()
	{
		// Selling with no copies owned does nothing: no gold, no sound and no save.
		if (Data.ditemTot[id] > 0)
		{
			Data.ditemTot[id]--;
			// Selling the last copy resets the stored level, so a newly bought item starts over.
			if (Data.ditemTot[id] <= 0)
			{
				Data.ditemLv[id] = 0;
			}

			// The gold total grows by the sale price, and the same value is copied into the first
			// slot of Data.ar_itemMount.
			Data.ar_itemMount[0] = MMain.TOT_GOLD += SALE_PRICE;
			MCanvas.sndPlayer.playSound(13, false);//sound

			MCanvas.saveItemData(true);
		}
	}

	/**
	 * Clears the image and text references; the numeric stats and the Data entries are kept.
	 */
	public void destroy()
	{
		img = null;
		strName = null;
		strEff1 = null;
		strEff2 = null;
	}


}
