/*
 * Application subclass whose onCreate only runs the inherited startup.
 */
package com.dranodex.ttmcg.uc;

public class GameApplication extends com.shkyhuawei.GameApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}


}
