package com.dranodex.ttmcg.uc;

/**
 * Records up to 12000 button and creation events, each tagged with its frame, for replay by Run.
 */
public class Record {
		int curBCnt,curECnt,curCnt3,runCnt;
		int []data1,data2;
		byte []bD,eD,ePD;
		GameCanvas gc;
		public Record(GameCanvas gC){
			gc = gC;
			data1 = new int[12000];
			data2 = new int[12000];
			bD = new byte[12000];
			eD = new byte[12000];
			ePD = new byte[12000];
			curBCnt = curECnt = curCnt3 = 0;
		}
		public void putButtonData(int count,byte btn){
	    	// Events past 12000 are dropped.
	    	if(curBCnt < 12000 ){
	    		data1[curBCnt] = count;
	    		bD[curBCnt] = btn;
	    		curBCnt ++;
	    	}
	    }
		public void putCrtData(int count,byte crt){
	    	if(curECnt < 12000 ){
	    		data2[curECnt] = count;
	    		eD[curECnt] = crt;
	    		curECnt ++;
	    	}
	    }
		public void Run(){
	    	 // The same cursors read back entries whose frame equals runCnt, so entries must be in
	    	 // ascending frame order.
	    	 while(curBCnt < 12000 && data1[curBCnt] == runCnt){
	    		 byte dKey = bD[curBCnt];
	        	 curBCnt ++;
	         }
	    	 while(curECnt < 12000 && data2[curECnt] == runCnt){
	    		 // Stored values are id+1; 0 creates nothing.
	    		 byte skId = (byte) (eD[curECnt]-1);
	    		 if(skId>-1) gc.createRecordEnemy(skId, (byte)-1);           	
	    		 curECnt ++;
	         }
	    	 runCnt ++;

	     }


}
