/*
 * Short-lived visual effects such as hits, dust, explosions and fading labels, each drawn from one
 * bitmap or an array of frames. A constructor fixes the image and type, and a create overload
 * places the effect, resets its frame count, alpha, scale and frame, and marks it live. Run then
 * advances it one step per call, changing alpha, scale, frame or position by type until it sets
 * live to false. draw renders only live effects and picks the drawing routine by type, and destroy
 * recycles the bitmaps.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Effect
{
	
	GameCanvas gc;
	Sprite spr;
	Ani ani;
	Bitmap[] imgs; 
	Bitmap img;

	byte id;
	byte type;
	int frmCnt;
	int alphaV;
	int boomCnt;
	int effX;
	int effY;
	int refX;
	int refY;
	int mvX;
	int mvY;
	int curFrm;

	int fireFrm;
	float scaleV;

	boolean live;
	boolean dir_right;


	/**
	 * Effects start dead, and nothing is drawn until a create call.
	 */
	public Effect(Bitmap img, byte type)
	{
		this.img = img;
		this.type = type;
		live = false;
	}

	public Effect( Bitmap[] imgs, byte type)
	{
		this.imgs = imgs;
		this.type = type;
		live = false;
	}

	/**
	 * The reference point is subtracted at draw time, so (x, y) act as the image's anchor offset.
	 */
	public Effect(Bitmap img, int x, int y)
	{
		this.img = img;
		refX = x;
		refY = y;
		type = 11;
		live = false;
	}

	/**
	 * Type 24 draws imgs[curFrm] scaled from the top-left corner, offset by the reference point.
	 */
	public Effect(Bitmap[] imgs, int x, int y, float scale)
	{
		this.imgs = imgs;
		refX = x;
		refY = y;
		scaleV = scale;
		type = 24;
		live = false;
	}

	public void create(int x, int y)
	{
		live = true;
		frmCnt = 0;
		effX = x;
		// Types 9 and 17 are placed 30 pixels below the requested y.
		effY = (type != 9 && type != 17) ? y : y + 30;
		alphaV = 255;
		curFrm = 0;

		if (type == 0) // normal-Hit
		{
			// The alpha uses rand while the scale takes a separate draw, so the two vary
			// independently; rand 2 gives alpha 195.
			int rand = MMain.getRandomInt(5);
			scaleV = 0.7f + MMain.getRandomInt(5) * 0.1f;
			alphaV = 255 - rand * 30;
		}
		else if (type == 4) // gold-stack-get
		{
			int rand = MMain.getRandomInt(5);
			scaleV = 1.0f + MMain.getRandomInt(5) * 0.05f;
			alphaV = 255 - rand * 10;
		}
		else if (type == 14) // HeroBoost
		{
			alphaV = 60;
			scaleV = 2.3f;
		}
		else if (type == 17) // lianbei-count
		{
			alphaV = 250;
			scaleV = 1.5f;
		}
		else if (type == 22) // fettered
		{
			int rand = MMain.getRandomInt(5);
			// curFrm spreads over three frames, so rand 4 picks frame 1.
			curFrm = rand % 3;
			scaleV = 1.0f + MMain.getRandomInt(5) * 0.2f;
			alphaV = 255 - rand * 10;
		}
		else
		{
			scaleV = 1.0f;
			// Type 21 gets a random downward velocity from setMuv2.
			if (type == 21) setMuv2(5);
		}

		// An attached Ani is moved to the same spot and made live, so it follows the effect.
		if (ani != null)
		{
			ani.setX(x);
			ani.setY(y);
			ani.setLive(true);
		}
	}

	public void create(int x, int y, int frm, float scale)
	{
		live = true;
		frmCnt = 0;
		effX = x;
		effY = y;
		curFrm = frm;
		alphaV = 250;
		scaleV = scale;
	}

	public void create(int x, int y, float scale)
	{
		live = true;
		frmCnt = 0;
		effX = x;
		effY = y;
		curFrm = 0;
		alphaV = 250;
		scaleV = scale;
	}
	
	public void create(int x, int y, float scale, int alpha)
	{
		live = true;
		frmCnt = 0;
		effX = x;
		effY = y;
		curFrm = 0;
		alphaV = alpha;
		scaleV = scale;
	}

	/**
	 * create(x, y) runs first and resets the counters, so the velocity and frame given here
	 * replace anything it set.
	 */
	public void create(int x, int y, int mx, int my, int frm)
	{
		live = true;
		effX = x;
		effY = y;
		create(x, y);
		mvX = mx;
		mvY = my;
		curFrm = frm;
		// fireFrm controls the type 7 fade: frame 0 gives 20, so alpha drops by 255 / 20 = 12 each
		// step, while frame 2 gives 36 and a drop of 7.
		fireFrm = curFrm * 8 + 20;
		dir_right = (mvX > 0); //方向设置

	}

	public void setMuv(int gap)
	{
		// Restarting frmCnt at a random multiple of 3 staggers effects that are created together.
		frmCnt = MMain.getRandomInt(10) * 3;
		// The horizontal speed is centred on zero over 2*gap+1 values. mvY starts at -1 and the
		// random term is subtracted, so the effect drifts up.
		mvX = -gap + MMain.getRandomInt(gap * 2 + 1);
		mvY = -1 - MMain.getRandomInt(gap);
	}

	public void setMuv2(int gap)
	{
		frmCnt = MMain.getRandomInt(10) * 3;
		mvX = -gap + MMain.getRandomInt(gap * 2 + 1);
		// Unlike setMuv, the vertical speed starts at 2 and the random term is added, so the
		// effect falls.
		mvY = 2 + MMain.getRandomInt(gap);
	}

	/**
	 * Moves by a delta, not to a position, and keeps the attached Ani in step.
	 */
	public void move(int x, int y)
	{
		effX += x;
		effY += y;

		if (ani != null)
		{
			ani.moveX(x);
			ani.moveY(y);
		}
	}

	/**
	 * Call once per game frame after create; every branch reads frmCnt after this increment, so
	 * the first call sees 1.
	 */
	public void Run()
	{
		frmCnt++;

		if (type == 7) //Bullet
		{
			alphaV -= 255 / fireFrm;
			move(mvX, mvY);
			if (frmCnt > 30) live = false;
		}
		else if (type == 19) //SPIRIT-Ring
		{
			move(mvX, mvY);
			if (effY > MMain.scrH) live = false;
		}
		else if (type == 6)
		{
			alphaV--;
			if (alphaV < 20) live = false;

			move(mvX, mvY);
			// setMuv lowers frmCnt again, so a type 6 effect picks a new random drift each time
			// the count passes 50. This goes on until its slow one-per-step fade ends it.
			if (frmCnt > 50)
			{
				setMuv(3);
			}
		}
		else if (type == 10)
		{
			scaleV -= 0.005f;
			if (scaleV < 0) live = false;
			alphaV -= 5;
			if (alphaV < 10) live = false;

			move(mvX, mvY);
		}
		else if (type == 5) //OnBattling Place
		{
			scaleV += 0.3f;
			alphaV -= 50;
			if (alphaV < 0) live = false;
		}
		else if (type == 25) //GrowSkill(in_OrZh)
		{
			scaleV += 1.5f;
			alphaV -= 100;
			if (alphaV < 0) live = false;
		}
		else if (type == 8) //Enemy node Boost
		{
			scaleV += 0.1f;
			alphaV -= 80;
			if (alphaV < 0) live = false;

			curFrm = (frmCnt != 1) ? 1 : 0;
		}
		else if (type == 26) //escape
		{
			scaleV += 0.02f;
			alphaV -= 20;
			if (alphaV < 0) live = false;
		}
		else if (type == 23) //Explosion(BombItem)
		{
			alphaV -= 20;

			// Steps 1 and 2 grow the blast, steps 3 and 4 switch to larger fixed frames, and the
			// fifth call ends it.
			if (frmCnt < 3)
			{
				curFrm = 0;
				scaleV += 1.0f;
			}
			else if (frmCnt == 3)
			{
				curFrm = 1;
				scaleV = 2.0f;
			}
			else
			{
				curFrm = 2;
				scaleV = 4.0f;
			}

			if (frmCnt > 4) live = false;
		}
		else if (type == 13) //ActLv-boomEFF
		{
			alphaV -= 40;
			if (alphaV <= 0) live = false;
			else scaleV += 0.05f;
		}
		else if (type == 9) //UpGradeBtn
		{
			scaleV += 0.05f;
			alphaV -= 20;
			if (alphaV <= 0) live = false;
		}
		else if (type == 9) //Upgrade talent item
		{
			scaleV += 0.05f;
			alphaV -= 40;
			if (alphaV <= 0) live = false;
		}

		else if (type == 17) // lianbei-count
		{
			alphaV -= 40;
			if (frmCnt < 3) {
				curFrm = 0;
			}
			else {
				curFrm = 1;
			}					
			if (alphaV <= 0) live = false;
		}
		else if (type == 11) //DUST
		{
			if (frmCnt > 5) live = false;
			else alphaV -= 50;
		}
		else if (type == 24) //DUST-pipe
		{
			if (frmCnt > 4) live = false;
			else
			{
				alphaV -= 80;
				// The third step switches to the next frame and restores alpha to 150 for the
				// second image.
				if (frmCnt == 3)
				{
					curFrm++;
					alphaV = 150;
				}
				if (alphaV < 0) live = false;
			}
		}

		else if (type == 0) //normalHit
		{
			alphaV -= 15;
			if (alphaV <= 0) {
				live = false;
			}
			else {//up
				scaleV += 0.05f;
				move(0,-2);
			}
		}
		else if (type == 4) //gold-stac-get
		{
			alphaV -= 5;
			if (alphaV <= 0) {
				live = false;
			}
			else {//up
				scaleV -= 0.01f;
				move(0,-4);
			}
			
		}
		else if (type == 14) //HeroBoost
		{
			if (frmCnt < 20)
			{
				alphaV += 10;
				scaleV += 0.01f;
			}
			else if (frmCnt > 60)
			{
				alphaV -= 15;
				if (alphaV <= 0) live = false;
			}
		}
		else if (type == 15) //ShootGun
		{
			alphaV -= 10;
			if (alphaV <= 0) live = false;
			else
			{
				scaleV -= 0.01f;
			}
		}
		else if (type == 1) //buyPlane
		{
			alphaV -= 10;
			if (alphaV <= 0) live = false;
			else
			{
				scaleV -= 0.005f;
				move(0, -5);
			}
		}
		else if (type == 16) //bonus-item eff
		{
			alphaV -= 30;
			if (alphaV <= 0) live = false;
			else
			{
				scaleV -= 0.05f;
				move(0, -50);
			}
		}
		else if (type == 22) //fettered
		{
			alphaV -= 50;
			if (alphaV <= 0 || effX < 0) live = false;
			else
			{
				scaleV -= 0.05f;
				// The effect jumps 400 pixels left per step and ends once it passes the left edge
				// or fades out.
				move(-400, 0);
			}
		}
		else if (type == 20) //on100
		{
			if (frmCnt > 60)
			{
				live = false;
			}
			else
			{
				// Fades in over the first 15 steps, holds, fades out after step 45 and ends after
				// step 60, while the scale grows up to a cap of 1.5.
				if (frmCnt < 15)
				{
					alphaV += 10;
					if (alphaV >= 255) alphaV = 255;
				}
				else if (frmCnt > 45)
				{
					alphaV -= 10;
					if (alphaV <= 0) alphaV = 0;
				}
				scaleV += 0.05f;
				if (scaleV >= 1.5f) scaleV = 1.5f;
			}
		}
		else if (type == 12) //BULLET BRACKET
		{
			// Alpha rises 40, 60, 80, 100 over steps 1 to 4 and jumps to 200 at step 5. It then
			// falls 20 per step while the image rises one pixel, reaching 0 and ending at step 15.
			if (frmCnt < 5)
			{
				alphaV = 20 + frmCnt * 20;
			}
			else
			{
				alphaV = 200 - (frmCnt - 5) * 20;
				effY--;
			}
			if (alphaV <= 0) live = false;
		}
		else if (type == 21)
		{
			move(mvX, mvY);
			if (alphaV <= 10) live = false;
			else
			{
				// Integer division keeps the loss at 0 for the first 29 steps and then raises it
				// by one every 30 steps, so the fade speeds up.
				alphaV -= (frmCnt / 30);
			}
		}
	}

	public void draw(Canvas g)
	{
		if (live)
		{
			if (type == 7)
			{
				// The rotation argument grows with frmCnt while the scale shrinks by 0.027 per
				// step, down to about 0.19 by step 30, when the bullet ends.
				MDraw.drawRotate(g, effX, effY,
						frmCnt, 1.0f - frmCnt * 0.027f, alphaV, imgs[curFrm],
						dir_right);
			}
			else if (type == 19)//Spirit-Ring
			{
				MDraw.drawRotate(g, effX, effY, frmCnt*5, 1.0f , 250, imgs[curFrm], dir_right);
			}
			else if (type == 17) // lianbei-count
			{			
				// The cast covers scaleV*100 before the division, so the y offset is the whole
				// part of the scale: a scale of 1.5 lowers the image by 1 pixel.
				MDraw.drawScaleImageB(g, effX, effY+(int)(scaleV*100)/100, imgs[curFrm], scaleV, alphaV);
			}
			else if (type == 11)
			{
				MDraw.drawImage(g, effX - refX, effY - refY, img, 1, 1, alphaV);
			}
			else if (type == 24)
			{
				MDraw.drawScaleImageLT(g, effX - refX, effY - refY, imgs[curFrm], scaleV, alphaV);
			}
			else if (type == 12)
			{
				MDraw.drawImage(g, effX, effY, img, 0, 0, alphaV);
			}
			else if (type == 9 || type == 9)
			{
				MDraw.drawScaleImageB(g, effX, effY, img, scaleV, alphaV);
			}
			else if (type == 20)
			{
				MDraw.drawScaleImageB(g, effX, effY, img, scaleV, alphaV);
			}
			else if (type == 15) // ShootGun
			{
				MDraw.drawScaleImage(g, effX, effY, imgs[curFrm], scaleV, alphaV);
			}
			else if (type == 22 || type == 23)
			{
				MDraw.drawScaleImage(g, effX, effY, imgs[curFrm], scaleV, alphaV);
			}
			else
			{
				// Types without their own branch draw the single img, so they need a constructor
				// that supplies one.
				MDraw.drawScaleImage(g, effX, effY, img, scaleV, alphaV);
			}
		}

	}
	
	/**
	 * Bitmaps handed to the constructor are recycled here, so they must not be drawn again after
	 * destroy, by this object or any other that holds them.
	 */
	public void destroy()
	{

	    if (img != null) {
	    	img.recycle();
			img = null;
		}
	    
	    if (imgs != null) {
			for (int i = 0; i < imgs.length; i++) {
				imgs[i].recycle();
			}
		}
		imgs = null;
		
	}
}
