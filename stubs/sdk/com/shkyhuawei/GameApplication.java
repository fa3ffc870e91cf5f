/*
 * Stand-in for the outside channel SDK (sign-in and billing service). That SDK is not rebuilt here;
 * this plain stand-in only lets the game run. The game's Application extends it; the stand-in
 * needs no start-up work of its own.
 */
package com.shkyhuawei;

import android.app.Application;

public class GameApplication extends Application {
}
