/*
 * Holds one animated sprite's position, frame, facing and effects; draw renders the current frame
 * on each call as a plain, mirrored, rotated, fading or tinted sprite. Several effects advance
 * inside draw, so the number of draw calls sets their length. Alpha fades step down once per call,
 * the tint filter wipes upward a little per call, and the hit flash clears itself. A separate
 * image array, img2, keeps its own frame and position.
 */
package com.dranodex.ttmcg.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Ani
{
	Bitmap img2[];
	int img2X;
	int img2Y;
	int frame2;

	boolean unSeen;
	int shadowY;
	boolean isShadow;

	int  curFrmH;
	int  curFrmW;

	boolean live;

	int id;
	int frame;
	int aniX;
	int aniY;

	int aniWidth;
	int aniHeight;
	/**
	 * Hit-box width starts as aniWidth + add and is replaced on every draw by two thirds of the
	 * scaled frame width.
	 */
	int rectW;
	int rectH;

	// 是否执行透明度处理
	boolean isAlpha;
	int alphaV;
	int mAlpha;

	boolean isHit;
	int hitCnt;

	float shadowScale;
	Sprite spr[];

	boolean mirror;
	boolean dirR;

	/**
	 * filterColor -1 means no tint. filterCnt is the height of the tint wipe shown so far, grown
	 * by filterSpd per draw.
	 */
	int filterColor;
	int filterCnt;
	int filterSpd;

	byte type;

	int tAlpha = 255;

	public Ani(Sprite spr[])
	{
		this.shadowScale = 1f;
		this.spr = spr;
		this.live = false;
		this.mirror = true;
		this.isShadow = false;
	}

	public Ani(Sprite spr[], int add, boolean live, int id, boolean mirror, int alphaV, byte type)
	{
		this.shadowScale = 1f;
		this.spr = spr;

		setLive(live);

		this.id = id;
		this.mirror = mirror;
		this.frame = 0;
		this.aniWidth = spr[0].img.getWidth();
		this.aniHeight = spr[0].img.getHeight();
		this.rectW = this.aniWidth + add;
		this.rectH = 20;
		this.alphaV = alphaV;
		this.tAlpha = 255;

 		this.hitCnt = 0;

		this.filterColor = -1;
		this.filterCnt = 0;

		this.isAlpha = false;

		this.isShadow = true;

		this.type = type;

		// Wide frames get a bigger shadow: a 300-pixel frame gives shadowScale 1.5.
		if(this.aniWidth > 200)
  			this.shadowScale = (float)this.aniWidth / 200;
	}

	public Ani(Sprite spr[], boolean dirRight, int id)
	{
		this.shadowScale = 1f;
		this.spr = spr;
		this.id = id;
		this.live = false;
		this.mirror = true;
		this.dirR = dirRight;
		this.isShadow = false;
	}
    public void setAlpha(boolean alpha, int minAlpha)
    {
        this.isAlpha = alpha;
        // The step is fixed at 10, starting from 250. Since draw checks before subtracting,
        // minAlpha 105 ends the fade at 100.
        this.alphaV = 10;
        this.tAlpha = 250;
        this.mAlpha = minAlpha;
    }

	public void setFilter(boolean set, int color, int speed)
	{
		if(set)
		{
			this.filterColor = color;
			this.filterSpd = speed;
		}
		else
		{
			// Turning the filter off also rewinds the wipe, so the next tint starts from zero
			// height.
			this.filterColor = -1;
			this.filterCnt = 0;
		}
	}

 	public static void classLoad()
	{
 	}

    public void setDir(boolean dir)
    {
        this.dirR = dir;
    }

    public void setLive(boolean live)
    {
        this.live = live;
    }

    // 设置是否隐藏
	public void setUnseen(boolean unseen)
	{
        this.unSeen = unseen;
    }

	// 设置帧
	public void setFrame(int frm)
	{
		this.frame = frm;
	}

	//////////////////////////////////////////////////////////////

	// 获取当前帧的参考点
	public int getCurFrmRefX()
	{
		return (this.dirR) ? (this.curFrmW + this.spr[this.frame].refX) : -(this.curFrmW + this.spr[this.frame].refX);
	}

	public Bitmap getCurImg2()
	{
		return	this.img2[this.frame2];
	}

	public void setXY2(int x, int y)
	{
		this.img2X = x;
		this.img2Y = y;
	}

	public void moveX2(int x)
	{
		this.img2X += x;
	}

	public void moveY2(int y)
	{
		this.img2Y += y;
	}
	//////////////////////////////////////////////////////////////

	public void setX(int x)
	{
		this.aniX = x;
	}

	public void setY(int y)
	{
		this.aniY = y;

		// Land sprites cast their shadow at their own y; sky sprites cast it on TOWER_Y plus
		// MMain.getRandomInt(5) times 10. Any other type loses its shadow here even if the
		// constructor enabled it.
		if(type == CONST.ANI_TYPE_LAND)
			this.shadowY = y;
		else if(type == CONST.ANI_TYPE_SKY)
			this.shadowY = CONST.TOWER_Y + MMain.getRandomInt(5) * 10;
		else
			this.isShadow = false;

	}

	public void moveX(int x)
	{
		this.aniX += x;
	}

	public void moveY(int y)
	{
        this.aniY += y;
	}

	public int getY()
	{
		return this.aniY;
	}

	public int getX()
	{
        return this.aniX;
	}

	public void draw(Canvas g)
	{
        // frame must index into spr, and the Ani must be live and not hidden; otherwise nothing is
        // drawn and no effect advances.
        if((this.spr.length > this.frame) && this.live && !this.unSeen)
        {
            if(spr[this.frame].img != null)
            {
                this.curFrmH = spr[this.frame].img.getScaledHeight(g);
                this.curFrmW = spr[this.frame].img.getScaledWidth(g);

                this.rectW = this.curFrmW * 2 / 3;

                if(this.isShadow)
                    MDraw.drawShadowImage(g, this.aniX, this.aniY - 10, spr[this.frame].img);
            }

            if(this.mirror)
            {
                if(this.dirR)
                {
                    if(this.isAlpha)
                    {
                        if(this.tAlpha > this.mAlpha)
                            this.tAlpha -= this.alphaV;

                        MDraw.drawSprite(g, this.aniX, this.aniY, spr[this.frame], tAlpha);
                    }
                    else
                    {
                        if(this.isHit)
                        {

							// hitCnt is never reset after construction, so the first hit flashes
							// for two draws and later hits flash for one.
							MDraw.drawFilterSprite(g, this.aniX, this.aniY, spr[this.frame], 0xFFFD4809);
							hitCnt++;
                            if(hitCnt > 1)
                            	isHit = false;
                        }
                        else
                        {
							if(this.type == CONST.ANI_TYPE_ROTATE)
								MDraw.drawRotateSprite(g, this.aniX, this.aniY, MCanvas.stateCount * 30, spr[this.frame], this.dirR);
							else
								MDraw.drawSprite(g, this.aniX, this.aniY, spr[this.frame]);


                        	if(this.filterColor != -1)
                        	{
                        		g.save();

								int w = this.spr[frame].img.getScaledWidth(g);
								int h = this.spr[frame].img.getScaledHeight(g);

								// The reveal grows by filterSpd each draw and clamps at the frame
								// height: with h 120 and speed 50 it goes 50, 100, 120.
								if(filterCnt + filterSpd < h)
									filterCnt += filterSpd;
								else
                        			filterCnt = h;

								// The clip is a band filterCnt high just above aniY and twice the
								// frame width, centred on aniX, so the tint rises from the base;
								// save and restore keep the clip off later drawing.
								MDraw.setClip(g, this.aniX - w, this.aniY - filterCnt, w * 2, filterCnt);

                        		MDraw.drawFilterSprite(g, this.aniX, this.aniY, spr[this.frame], this.filterColor);

                        		g.restore();
							}
                        }
                    }
                }
                else // 镜像
                {
                    if(this.isAlpha)
                    {
						if(this.tAlpha > this.mAlpha)
                            this.tAlpha -= this.alphaV;

                        MDraw.drawMirrorSprite(g, this.aniX, this.aniY, spr[this.frame], tAlpha);
                    }
                    else
                    {
						if(this.type == CONST.ANI_TYPE_ROTATE)
							MDraw.drawRotateSprite(g, this.aniX, this.aniY, MCanvas.stateCount * 30, spr[this.frame], this.dirR);
						else
							MDraw.drawMirrorSprite(g, this.aniX, this.aniY, spr[this.frame]);


						// When mirrored, an active filter wins and a hit flashes only when no
						// filter is set, the reverse of the right-facing order.
						if(this.filterColor != -1)
						{
							g.save();

							int w = this.spr[frame].img.getScaledWidth(g);
							int h = this.spr[frame].img.getScaledHeight(g);

							if(filterCnt + filterSpd < h)
								filterCnt += filterSpd;
							else
								filterCnt = h;

  							MDraw.setClip(g, this.aniX - w, this.aniY - filterCnt, w * 2, filterCnt);

  							MDraw.drawMirrorFilterSprite(g, this.aniX, this.aniY, spr[this.frame], this.filterColor);

  							g.restore();

                    	}
                    	else if(this.isHit)
                    	{
                    		MDraw.drawMirrorFilterSprite(g, this.aniX, this.aniY, spr[this.frame], 0xFFFD4809);
                        	hitCnt++;
                            if(hitCnt > 1)
                                isHit = false;
                    	}
                    }
                }
            }
			else
			{
				// Without mirroring, alphaV picks the mode: 0 draws normally or tinted, a positive
				// value fades out, and a negative value draws nothing.
				if(alphaV == 0)
				{
					if(isHit)
					{
						MDraw.drawFilterSprite(g, this.aniX, this.aniY, spr[this.frame], 0xAFFD9997);
						// Here a hit flashes for one draw and also drops any filter.
						isHit = false;
						filterColor = -1;
					}
					else if(filterColor != -1)
					{
						MDraw.drawFilterSprite(g, this.aniX, this.aniY, spr[this.frame], filterColor);
					}
					else
					{
						if(this.type == CONST.ANI_TYPE_ROTATE)
							MDraw.drawRotateSprite(g, this.aniX, this.aniY, MCanvas.stateCount * 30, spr[this.frame], true);
						else
							MDraw.drawSprite(g, this.aniX, this.aniY, spr[this.frame]);
					}
				}
				else if(alphaV > 0)
				{

					// From 255 with step 51, four frames are visible (204, 153, 102, 51); the
					// sprite is not drawn once tAlpha reaches 0.
					tAlpha -= alphaV;

					if(tAlpha > 0)
						MDraw.drawSprite(g, this.aniX, this.aniY, spr[this.frame], tAlpha);
				}
			}
        }
	}

	public void destroy()
	{
		// This clears the images on the shared Sprite objects, so any other Ani holding this array
		// loses them too; draw must not run afterwards, since spr is null.
		for(int i = 0; i < spr.length; i++)
			spr[i].img = null;

		spr = null;
	}
}
