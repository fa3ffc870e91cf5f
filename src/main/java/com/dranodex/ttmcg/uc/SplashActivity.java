/*
 * Splash screen that opens the MyGame activity when the splash ends, using background colour 0.
 */
package com.dranodex.ttmcg.uc;

import android.content.Intent;

import com.shkyhuawei.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {
    public SplashActivity() {
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public void onSplashStop() {
        // Starting the game and then calling finish removes the splash, so Back does not return to
        // it.
        startActivity(new Intent(SplashActivity.this, MyGame.class));
        finish();
    }
}
