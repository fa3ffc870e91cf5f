/*
 * Holds one quest in one of two layouts of Data.questData. A one-shot quest reads its definition
 * from groups of four in Data.ar_questData and keeps a state and progress pair at NORMAL_QUEST_OFF
 * + id*2. A daily quest uses four slots per id (state, type, target, progress) and can roll a new
 * type and target in reset. addVal adds progress, capped at the target, and writes it back.
 * chkComplete pays gold, plus gems if set, only while the state is "in progress", then marks the
 * quest complete, saves, and reloads the other saved data.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;

public class Quest {
    boolean complete;
    int id,rewardVal,rewardGem,per,targetId;
    byte type,targetVal,curVal;
    Bitmap icon;
    String strName,strDec;
    byte state;
    
    /** For One Shot Quest  **/
    public Quest(byte id){

        // The first three values of each group of four in ar_questData are type, target id and
        // target value.
        type = (byte) Data.ar_questData[id*4];
        targetId = Data.ar_questData[id*4+1];
        targetVal = (byte) Data.ar_questData[id*4+2];
        state = CONST.QUEST_STATE_ING;
        this.id = id;
        curVal  = Data.questData[id*2+CONST.NORMAL_QUEST_OFF+1];
        // The shown number is id+1, and quest names start at entry 10 of strQuest.
        strName = "No"+Integer.toString(id+1)+"."+MCanvas.strQuest[id+10];
        // Only types below 6 have a description; type 6 leaves strDec null.
        if(type < 6) strDec = MCanvas.strQuest[type];
        icon = MMain.loadImage(RES.idQuestFace[id+10]);    
        if(type == 3){
            // At MAP_NO 25, type 3 gives 300 + 2*50 = 400 and type 4 gives 500 + 100 = 600. Types
            // outside 3 to 6 keep a reward of 0.
            rewardVal = (100*3) + (MMain.MAP_NO/10*50);
        }else if(type == 4){
            rewardVal = (100*5) + (MMain.MAP_NO/10*50);
        }else if(type == 5)  rewardVal = 200;
        else if(type == 6)  rewardVal = 500;
        rewardGem = Data.hotPatch[CONST.PATCH_QUEST_GEM_NORMAL];
        if(curVal >= targetVal){
            complete = true;
        }
    }

    /** For Daily Quest **/
    public Quest(byte state,int id){

        this.id = id;
        // The given state is written into the save slot before anything else reads it.
        Data.questData[id*4] = state;
        this.state = state;
        type = Data.questData[id*4+1];
        targetVal = Data.questData[id*4+2];
        curVal = Data.questData[id*4+3];
        // A quest in the reset state is rolled first, so the icon and text below use the new type.
        if(state == CONST.QUEST_STATE_RESET)reset();

        icon = MMain.loadImage(RES.idQuestFace[type]);
        strName = MCanvas.strDailyQuest[type];
        strDec = MCanvas.strDailyQuest[type+8];
        per = MMain.getPercent(100, curVal, targetVal);
        if(id == 0){
            // Daily id 0 pays 100 per kill target, so a target of 8 pays 800. For type 7, a combo
            // target of 30 pays 200.
            rewardVal = targetVal*100;
        }else if(id == 1){
            rewardVal = 200 + (MMain.MAP_NO/10*20);
        }else if(id == 2){
            if(type == 7)  rewardVal = (targetVal*20/3);
            else  rewardVal = 200 + (MMain.MAP_NO/10*40);
        }
        rewardGem = Data.hotPatch[CONST.PATCH_QUEST_GEM_DAILY];
        if(state ==CONST.QUEST_STATE_ING && curVal >= targetVal){
            complete = true;
        }
    }

    public void init(){
        // Clears type to -1 and target and progress to 0, but leaves the state slot at id*4 as it
        // was.
        Data.questData[id*4+1] = -1;
        Data.questData[id*4+2] = 0;
        Data.questData[id*4+3] = 0;
        type = -1;
        targetVal = 0;
        curVal = 0;
    }

    public void reset(){
        int rand = MMain.getRandomInt(10);
        if(id == 0){  // MONSTER
            type = 0;
            // Kill target is 5 plus rand%6.
            targetVal= (byte) (5+rand%6);
        }else if(id == 1){  //Equip
            Data.questData[5] = type = (byte) (1+rand%3);
            if(type == 1) targetVal= (byte) (5+MMain.MAP_NO/10);
            else if(type == 2) targetVal= (byte) (10+MMain.MAP_NO/10);
            else if(type == 3) targetVal= (byte) (7+MMain.MAP_NO/10);
        }else if(id == 2){  //Skill
            Data.questData[9] = type = (byte) (4+rand%4);
            if(type == 4) targetVal = (byte) (5+MMain.MAP_NO/10);  //#.Normal SKill
            else if(type == 5) targetVal = (byte) (10+MMain.MAP_NO/5);  //#.BONUS SKILL
            else if(type == 6) targetVal = (byte) (10+MMain.MAP_NO/5);  //#.PASSIVE SKILL
            else if(type == 7) targetVal = (byte) (30+3*(MMain.MAP_NO/5));  //#. HIT COMBO            

        }
        // Rolling always restarts the quest: state becomes "in progress" and progress is set to 0,
        // both in memory and in the save slots.
        Data.questData[id*4] = state = CONST.QUEST_STATE_ING;
        Data.questData[id*4+1] = type;
        Data.questData[id*4+2] = targetVal;
        Data.questData[id*4+3] = 0;
        curVal = 0;
    }            



    public void addVal(int val,boolean daily) {
        // Summed as an int, so a large amount (gold spent) fills the byte up to targetVal.
        curVal = (byte) Math.min(curVal + val, targetVal);
        // Daily progress goes to slot id*4+3; one-shot progress goes to NORMAL_QUEST_OFF + id*2 +
        // 1.
        if(daily)Data.questData[id*4+3] = curVal;
        else Data.questData[id*2+CONST.NORMAL_QUEST_OFF+1] = curVal;
    }

    public void chkComplete(boolean daily){

        // The "in progress" check makes a second call after payout do nothing.
        if(curVal >= targetVal && state ==CONST.QUEST_STATE_ING){
            if(daily){
            	MMain.TOT_GOLD += rewardVal;
                MCanvas.createGoldReward(CONST.ITEM_GOLD, MCanvas.midX, MCanvas.midY, rewardVal/10, 10, 1);
                Data.questData[id*4] = CONST.QUEST_STATE_COMPLETE;
                state = CONST.QUEST_STATE_COMPLETE;
            }else{
            	MMain.TOT_GOLD += rewardVal;
                MCanvas.createGoldReward(CONST.ITEM_GOLD, MCanvas.midX, MCanvas.midY, rewardVal/10, 10, 1);
                Data.questData[id*2+CONST.NORMAL_QUEST_OFF] = CONST.QUEST_STATE_COMPLETE; 
                state = CONST.QUEST_STATE_COMPLETE;
            }
            if(rewardGem >0){
                MMain.TOT_JEM += rewardGem;
                MCanvas.createReward(CONST.ITEM_JEM, MCanvas.midX, MCanvas.midY,rewardGem);
            }
            MCanvas.saveItemData(true);
            MCanvas.saveEtcData(true);
            // Etc data is saved and then loaded back, so other state read from it reflects the
            // completion.
            MCanvas.loadEtcData();
            MCanvas.sndPlayer.playSound(8, false);
        }
    }

}
