/*
 * Holds a bitmap with its reference point, passed to missiles and animations as frame data.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;

/**
 * 基本class
 */
public class Sprite {
    
    public Bitmap img;
    public int refX;
    public int refY;
    
    public static void classLoad() {
    }
    
    public Sprite(Bitmap img, int refX, int refY) {
        this.img = img;
        this.refX = refX;
        this.refY = refY;
    }
}
