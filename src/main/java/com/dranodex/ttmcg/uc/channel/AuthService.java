package com.dranodex.ttmcg.uc.channel;

import android.content.Context;

import com.dranodex.ttmcg.uc.MMain;

/**
 * Takes the channel SDK's sign-in: its uid becomes the player's SDK_ID, which the game sends when
 * it registers the player's name.
 */
public class AuthService {
	public static void startAuth(Context ctx, String token, String uid) {
		MMain.SDK_ID = uid;
	}
}
