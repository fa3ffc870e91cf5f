/*
 * Holds one claimable reward (kind, amount, creation time, claim state and the row's screen Y).
 * chkReward hands it out at most once: it returns early if the post has expired or is already
 * claimed (state 1), checks the touch against the row unless told to skip that test, then adds the
 * amount to the matching MMain total. After that it spawns the on-screen reward effect, saves item
 * data and writes the new state to the database under the post's id.
 */
package com.dranodex.ttmcg.uc;

public class Post {
	static final String[] strDec = {"活动奖励","GM奖励","一般奖励"};
	final int[] arRewardId = {44,33,54,55};
	int id,rewardType,rewardVal,crtTime,state,rectY;
	String DEC;
	int type;
	public Post(int id,int type,int rewardT,int rewardV,int crtTime,int state,int drawY){
		this.id = id;
		// type must be 0, 1 or 2, since it indexes the three-entry label table; any other value
		// throws here.
		DEC = strDec[type];
		rewardType = rewardT;
		rewardVal = rewardV;
		this.crtTime = crtTime;
		this.state = state;
		rectY = drawY;
	}

	public void chkReward(float touchY,boolean skipHitTest){
		// Both an expired post and a claimed one (state 1) do nothing, so calling this twice never
		// pays twice.
		if(getRemainTime() <=0 || state == 1 )return;
		boolean chk = false;
		if(skipHitTest) chk = true;
		else {
			// Hit test on a vertical band from rectY to rectY+100, both ends inclusive; skipHitTest
			// skips the test.
			if(rectY <= touchY && touchY <= rectY+100)chk = true;
			else chk = false;
		}
		if(chk){
			// The post is marked claimed before any total changes, and that state is what
			// updateDB2 stores below.
			state = 1;
			if(rewardType == 0){  //캐쉬
				MMain.TOT_JEM +=rewardVal;
				MCanvas.onGemPlus = true;
				MCanvas.createReward(CONST.ITEM_JEM, MCanvas.midX, MCanvas.midY,rewardVal);
			}else if(rewardType == 1){  //금화
				MMain.TOT_GOLD+=rewardVal;
				// The gold effect takes rewardVal/10 as its count, so a 150-gold post passes 15.
				MCanvas.createGoldReward(CONST.ITEM_GOLD, MCanvas.midX, MCanvas.midY, rewardVal/10, 10, 1);
			}else if(rewardType == 2){ //스톤
				MMain.TOT_STONE +=rewardVal;
				MCanvas.createReward(CONST.ITEM_STONE, MCanvas.midX, MCanvas.midY,rewardVal);
			}else if(rewardType == 3){//신성 주화
				MMain.TOT_TICKET +=rewardVal;
				MCanvas.createReward(CONST.ITEM_TICKET, MCanvas.midX, MCanvas.midY,rewardVal);
			}
			// Totals are saved first, then the claimed state is written to the database, keyed by
			// the post id.
			MCanvas.saveItemData(true);
			MyGame.updateDB2(4, id, 0, 0, 0, 0, state);
		}
	}
	public int getRemainTime(){
		return MMain.getRemainTime(259200, crtTime, MMain.getCurTime());
	}
}
