/*
 * Drives the computer opponent. Run counts ticks and, after 500 of them, calls set every setTime
 * ticks; set randomly tries a totem or a spell first and falls back to the other. setTotem and
 * setSpell read battle state from GameCanvas, such as the melee front, the archer position and the
 * enemy tower's health. When the chosen entry's cooldown is zero, they place one of the entries
 * from index 10 up in gc.totem or gc.spell near that point.
 */
package com.dranodex.ttmcg.uc;

public class AI
{
    // SETTYPE
    static final byte SET_TOTEM_NORMAL	= 0;
    static final byte SET_TOTEM_SPECIAL	= 1;

    static final byte SET_SPELL_NORMAL	= 2;
    static final byte SET_SPELL_SPECIAL	= 3;

    GameCanvas gc;

    int Level;
    int MaxUseable;
    int runCnt;
    int setTime;

    int setX;

    public AI(GameCanvas gc)
    {
        this.gc = gc;

        // 设置电脑等级
        this.Level = MMain.ARENA_GRADE2 / 3;
        if(this.Level > 4)
            this.Level = 4;

        this.MaxUseable = MMain.BUILD_STEP3 + 2;
        if(this.MaxUseable > 5)
            this.MaxUseable = 5;

        this.runCnt = 0;
        // Level is capped at 4, so setTime is at least 50 and the modulo in Run never divides by
        // zero; Level 0 waits 250 ticks between placements, Level 4 waits 50.
        this.setTime = 250 - this.Level * 50;
    }

    public void Run()
    {
        this.runCnt++;

        // 设置目标X
        this.setX = this.gc.curDieX;

        // With setTime 150, placements fire at runCnt 600, 750, 900 and so on.
        if(this.runCnt > 500)
        {
            if(this.runCnt % this.setTime == 0)
                this.set();
        }
    }

    // 执行设置
    public void set()
    {
        int rand = MMain.getRandomInt(2);

        if(rand == 0)
        {
            if (!setTotem())
            {
                setSpell();
            }
        }
        else
        {
            if (!setSpell())
            {
                setTotem();
            }
        }
    }

    public boolean setTotem()
    {
        boolean result = false;

        // A curMeleeX of -1 leaves nothing to aim at, so nothing is placed and set may try the
        // other kind.
        if(this.gc.curMeleeX == -1)
        {
            result = false;
        }
        else
        {
            Totem totem;

            int Num = 0;

            int rand = MMain.getRandomInt(100);

            // On maps up to 10, Num stays 0. Above that, rand below 80 - Level*10 picks slot rand
            // % MaxUseable, else slot 5 or 6: Level 2, MaxUseable 4, rand 47 gives Num 3; rand 73
            // gives 6.
            if(MMain.MAP_NO > 10)
            {
                if(rand < 80 - this.Level * 10)
                {
                    Num = rand % this.MaxUseable;
                }
                else
                    Num = 5 + rand % 2;
            }

            totem = this.gc.totem[10 + Num];

            if(totem.coolCnt == 0)
            {
                if(Num == SET_TOTEM_NORMAL || Num == 3)
                {
                    // The jitter is rand's last digit times 10, so 0 to 90.
                    totem.create(this.gc.curMeleeX + totem.RANGE / 2 - rand % 10 * 10);
                    result = true;
                }
                else if(Num == SET_TOTEM_SPECIAL)
                {
                    // The special totem needs more than one enemy archer or cannon totem;
                    // otherwise false is returned.
                    if(this.gc.totEArcher > 1 || this.gc.totECannon > 1)
                    {
                        totem.create(this.gc.curArcherX + 200 + rand % 10 * 10);
                        result = true;
                    }
                }
                else if(Num == 2 || Num == 4)
                {
                    totem.create(this.gc.curMeleeX);
                    result = true;
                }
                else if(Num == 5 || Num == 6)
                {
                    totem.create(this.gc.curMeleeX +600 - rand % 10 * 10);
                    result = true;
                }
            }
        }
        return result;
    }

    public boolean setSpell()
    {
        boolean result = false;

        if(this.gc.curMeleeX == -1)
        {
            result = false;
        }
        else
        {
            Spell spell;
            int Num = 0;

            int rand = MMain.getRandomInt(100);

            // With the enemy tower hit and under half its HP, rand below 70 picks spell 1. The
            // ordinary-slot branch then needs rand from 70 up to 80 - Level*10, which only Level 0
            // reaches.
            if(this.gc.enemyBldHitCnt > 0 && this.gc.building[this.gc.enemyTowerId].curHP < this.gc.building[this.gc.enemyTowerId].HP/2)
            {
                if(rand < 70)
                {
                    Num = 1;
                }
                else if(rand < 80 - this.Level * 10)
                {
                    Num = rand % MaxUseable;
                }
                else
                    Num = 5 + rand % 2;
            }
            else if(MMain.MAP_NO > 10)
            {
                if(rand < 80 - this.Level * 10)
                {
                    Num = rand % MaxUseable;
                }
                else
                    Num = 5 + rand % 2;
            }

            spell = this.gc.spell[10 + Num];

            if(spell.coolCnt == 0)
            {
                if(Num == 0 || Num == 3  || Num ==  6)
                {
                    spell.create(this.gc.curMeleeX - spell.RANGE / 2 + rand % 10 * 10, true);
                    result = true;
                }
                else if(Num == 1)
                {
                    // Num 1 can also come from rand % MaxUseable, hence the hit check; the enemy
                    // tower is made invincible and frozen along with the spell.
                    if(this.gc.enemyBldHitCnt > 0)
                    {
                        spell.create(this.gc.building[this.gc.enemyTowerId].buildX, true);
                        this.gc.building[this.gc.enemyTowerId].invin = true;
                        this.gc.building[this.gc.enemyTowerId].setFrozen(true);
                        result = true;
                    }
                }
                else if(Num == 2 || Num == 5)
                {
                    spell.create(this.gc.curMeleeX + rand % 10 * 10, true);
                    result = true;
                }
                else if(Num == 4)
                {
                    spell.create(this.gc.curMeleeX - 300 + rand % 10 * 10, true);
                    result = true;
                }
            }
        }
        return result;
    }
}
