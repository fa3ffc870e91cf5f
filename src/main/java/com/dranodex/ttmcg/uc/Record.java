/*
 * Records timed events in fixed 12000-entry arrays (button codes and creation codes, each with its
 * frame number) and replays them. Each Run call is one frame: it uses up every entry whose frame
 * equals runCnt, starting at the cursor, spawns an enemy for each creation entry, then advances
 * the frame. Entries must be stored in ascending frame order, because the replay stops at the
 * first entry whose frame doesn't match.
 */
package com.dranodex.ttmcg.uc;

public class Record {
		int curBCnt,curECnt,curCnt3,runCnt;
		int []btnFrame,crtFrame;
		byte []btnData,crtData,ePD;
		GameCanvas gc;
		public Record(GameCanvas gC){
			gc = gC;
			btnFrame = new int[12000];
			crtFrame = new int[12000];
			btnData = new byte[12000];
			crtData = new byte[12000];
			ePD = new byte[12000];
			curBCnt = curECnt = curCnt3 = 0;
		}
		/**
		 * Once 12000 entries are stored, further events are silently dropped.
		 */
		public void putButtonData(int count,byte btn){
	    	if(curBCnt < 12000 ){
	    		btnFrame[curBCnt] = count;
	    		btnData[curBCnt] = btn;
	    		curBCnt ++;
	    	}
	    }
		public void putCrtData(int count,byte crt){
	    	if(curECnt < 12000 ){
	    		crtFrame[curECnt] = count;
	    		crtData[curECnt] = crt;
	    		curECnt ++;
	    	}
	    }
		public void Run(){
	    	 while(curBCnt < 12000 && btnFrame[curBCnt] == runCnt){
	    		 byte dKey = btnData[curBCnt];
	        	 curBCnt ++;
	         }
	    	 while(curECnt < 12000 && crtFrame[curECnt] == runCnt){
	    		 // Creation codes are stored one-based, so 0 means no enemy is spawned for that
	    		 // entry.
	    		 byte unitId = (byte) (crtData[curECnt]-1);
	    		 if(unitId>-1) gc.createRecordEnemy(unitId, (byte)-1);           	
	    		 curECnt ++;
	         }
	    	 // The frame counter goes up by one per call, whether or not any entry matched.
	    	 runCnt ++;

	     }


}
