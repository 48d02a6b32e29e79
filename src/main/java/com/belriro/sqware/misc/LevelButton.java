/*
 * A level-select button that holds one level's saved progress: three coin flags and three
 * challenge flags from Save, plus a locked flag. A locked button animates a swinging padlock. The
 * constructor gives it a random start angle, update swings it back toward zero with gravity-like
 * acceleration and damping, and shake kicks it and briefly enlarges the chains. An unlocked button
 * draws the level tile with its number, challenge icons and coins, and dims any that are not done.
 * state 0 or 1 picks the tile image, and setState plays a bleep when the state changes.
 */
package com.belriro.sqware.misc;

import com.belriro.sqware.entities.World;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class LevelButton {
    public Vector2 position;
    public float zoom;
    public float lockAngle;
    public float lockAngleSpeed;
    public float lockSpeedRatio;
    public float maxAngle;
    /**
     * draw reads indices 0 to 2 of both this array and doneChallenges, so each needs at least
     * three entries.
     */
    public boolean[] grabbedCoins;
    public boolean[] doneChallenges;
    public boolean locked;
    public int levelNumber;
    public int[] arrayLevelNumber;
    /**
     * Index into lsLevel and lsLevelG. From the sounds in setState, 0 is released and 1 is pushed.
     */
    private int state;
    private float chainZoom;

    public LevelButton(int worldNumber, int levelNumber, int x, int y, float zoom) {
        this.position = new Vector2(x, y);
        this.state = 0;
        this.levelNumber = levelNumber;
        this.arrayLevelNumber = Tools.createIntArray(levelNumber);
        this.zoom = zoom;
        // The lock starts tilted between 40 and 90 degrees to either side.
        this.lockAngle = (MathUtils.randomBoolean()) ? MathUtils.random(-90, -40) : MathUtils.random(40, 90);
        this.lockAngleSpeed = 0;
        this.lockSpeedRatio = 1f;
        this.maxAngle = this.lockAngle;
        this.chainZoom = 1;

        this.grabbedCoins = Save.getGrabbedPieces(worldNumber, levelNumber);
        this.doneChallenges = Save.getDoneChallenges(worldNumber, levelNumber);
        this.locked = !Save.isLevelUnlocked(worldNumber, levelNumber);
    }

    public boolean isTouched(float x, float y) {
        // The hit box is the unzoomed size of the first lsLevel image, measured from position.
        boolean inX = (x >= this.position.x && x <= this.position.x + Gfx.lsLevel.get(0).getWidth());
        boolean inY = (y >= this.position.y && y <= this.position.y + Gfx.lsLevel.get(0).getHeight());
        return (inX && inY);
    }

    public void update() {
        // Unlocked buttons have nothing to animate.
        if (!this.locked) return;

        // chainZoom falls by 0.05 per call, from the 1.2 set by shake back to 1 in about four
        // calls.
        if (this.chainZoom > 1) {
            this.chainZoom -= 0.05;
            if (this.chainZoom <= 1) {
                this.chainZoom = 1;
            }
        }
        // The lock snaps to rest once it is within 5 degrees and moving slower than 1.
        if (Math.abs(this.lockAngle) < 5 && Math.abs(this.lockAngleSpeed) < 1) {
            this.lockAngle = 0;
        } else {
            if (this.lockAngle > 0) {
                // Acceleration always points back toward zero. After each crossing the speed is
                // damped by 0.9, so the swing dies out.
                this.lockAngleSpeed -= 4 * World.GRAVITY;
                this.lockAngle += this.lockAngleSpeed;
                if (this.lockAngle < 0) {
                    this.lockAngleSpeed *= 0.9F;
                }
            } else if (this.lockAngle < 0) {
                this.lockAngleSpeed += 4 * World.GRAVITY;
                this.lockAngle += this.lockAngleSpeed;
                if (this.lockAngle > 0) {
                    this.lockAngleSpeed *= 0.9F;
                }
            }
            // The lock stops dead at ±90 degrees.
            if (this.lockAngle >= 90) {
                this.lockAngle = 90;
                this.lockAngleSpeed = 0;
            } else if (this.lockAngle <= -90) {
                this.lockAngle = -90;
                this.lockAngleSpeed = 0;
            }
        }
    }

    public void shake() {
        // A resting lock at exactly 0 would match neither sign branch in update and never move, so
        // it is nudged to ±1.5 degrees.
        if (this.lockAngle == 0) {
            this.lockAngleSpeed = (!MathUtils.randomBoolean()) ? 15 : -15;
            this.lockAngle = this.lockAngleSpeed / 10F;
        } else {
            this.lockAngleSpeed = (!MathUtils.randomBoolean()) ? 15 : -15;
        }
        this.chainZoom = 1.2F;
    }

    public void draw() {
        float x = this.position.x;
        float y = this.position.y;
        float w = Gfx.lsLevelG.get(this.state).getWidth();
        float h = Gfx.lsLevelG.get(this.state).getHeight();
        // Keeps the zoomed tile centred. For example, w = 100 and zoom 0.8 add 10 to x.
        x += (w - this.zoom * w) / 2;
        y += (h - this.zoom * h) / 2;

        if (this.locked) {
            float ex = (w - this.chainZoom * w) / 2;
            float ey = (h - this.chainZoom * h) / 2;

            Gfx.drawImageZoom(Gfx.lsLevelLock, x + ex, y + ey, this.zoom * this.chainZoom);
            Gfx.drawImageZoom(Gfx.lsChains, x + ex, y + ey, this.zoom * this.chainZoom);
            // The lock rotates around the point (16,31), scaled by zoom.
            Gfx.drawImageRotateOriginZoom(Gfx.lsLock, x + 28 * this.zoom, y + 36 * this.zoom, this.lockAngle,
                    16 * this.zoom, 31 * this.zoom, this.zoom * this.chainZoom);
        } else {
            // The alternate tile image is used only when all three coins and all three challenges
            // are done.
            if (this.grabbedCoins[0] && this.grabbedCoins[1] && this.grabbedCoins[2] &&
                    this.doneChallenges[0] && this.doneChallenges[1] && this.doneChallenges[2]) {
                Gfx.drawImageZoom(Gfx.lsLevelG.get(this.state), x, y, this.zoom);
            } else {
                Gfx.drawImageZoom(Gfx.lsLevel.get(this.state), x, y, this.zoom);
            }
            float ey = 0;
            // In the pushed state the tile contents shift down by 6 * zoom.
            if (this.state == 1)
                ey = 6 * this.zoom;

            float nx = x + 28 * this.zoom;
            float ny = y + 75 * this.zoom - ey;
            // Two-digit level numbers are shifted left by 15 * zoom to stay inside the tile.
            if (this.levelNumber > 9) {
                nx -= 15 * this.zoom;
            }

            Gfx.drawScoreNumber(this.arrayLevelNumber, (int) nx, (int) ny, this.zoom);

            // Challenges that are not done draw at 40% opacity through the batch colour.
            if (!this.doneChallenges[0]) {
                Gfx.spriteBatch.setColor(1, 1, 1, 0.4F);
            } else {
                Gfx.spriteBatch.setColor(1, 1, 1, 1);
            }
            Gfx.drawImageZoom(Gfx.timerIcon, x + 12 * this.zoom, y + 45 * this.zoom - ey, this.zoom * 0.5F);

            if (!this.doneChallenges[1]) {
                Gfx.spriteBatch.setColor(1, 1, 1, 0.4F);
            } else {
                Gfx.spriteBatch.setColor(1, 1, 1, 1);
            }
            Gfx.drawImageZoom(Gfx.jumpIcon, x + 35 * this.zoom, y + 40 * this.zoom - ey, this.zoom * 0.6F);

            if (!this.doneChallenges[2]) {
                Gfx.spriteBatch.setColor(1, 1, 1, 0.4F);
            } else {
                Gfx.spriteBatch.setColor(1, 1, 1, 1);
            }
            Gfx.drawImageZoom(Gfx.coinIcon, x + 60 * this.zoom, y + 45 * this.zoom - ey, this.zoom * 0.7F);

            // Resets the batch colour so later draws are fully opaque.
            Gfx.spriteBatch.setColor(1, 1, 1, 1);

            float mx = x + 8 * this.zoom;
            float my = y + 15 * this.zoom - ey;

            if (!this.grabbedCoins[0]) {
                // alpha is set on the shared Gfx coin sprites, so each draw sets it again for this
                // button.
                Gfx.lsBronzeCoin.alpha = 0.15f;
            } else {
                Gfx.lsBronzeCoin.alpha = 1;
            }
            Gfx.drawImageZoom(Gfx.lsBronzeCoin, mx, my, this.zoom);
            if (!this.grabbedCoins[1]) {
                Gfx.lsSilverCoin.alpha = 0.15f;
            } else {
                Gfx.lsSilverCoin.alpha = 1;
            }
            Gfx.drawImageZoom(Gfx.lsSilverCoin, mx + 25 * this.zoom, my, this.zoom);
            if (!this.grabbedCoins[2]) {
                Gfx.lsGoldCoin.alpha = 0.15f;
            } else {
                Gfx.lsGoldCoin.alpha = 1;
            }
            Gfx.drawImageZoom(Gfx.lsGoldCoin, mx + 50 * this.zoom, my, this.zoom);
        }
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        // The sound plays only on an actual state change.
        if (this.state != state) {
            if (state == 0) Sfx.play(Sfx.sfx_bleep_release);
            else if (state == 1) Sfx.play(Sfx.sfx_bleep_push);
        }
        this.state = state;
    }
}
