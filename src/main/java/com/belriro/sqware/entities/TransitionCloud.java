/*
 * An entity for transition clouds, drawn either from a single sprite or from a layered list of
 * sprites. Each update call advances an angle by 2 degrees and turns it into a circular offset of
 * radius 5. The single-sprite form moves its position around its start point by that offset. The
 * layered form leaves position fixed and keeps the offset in velocity, which render reads to
 * spread the layers apart. The two public constructors both go through the private one and set
 * exactly one of sprite or spriteArray, and render picks its drawing path by which one is
 * non-null.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.MySprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class TransitionCloud extends Entity {
    public static int TRANSITION_BOTTOM = 0;
    public static int TRANSITION_TOP = 1;
    public static int TRANSITION_CLOUD_1 = 2;
    public static int TRANSITION_CLOUD_2 = 3;

    public int type;
    public MySprite sprite;
    public Array<MySprite> spriteArray;
    public int angle;
    public Vector2 startPosition;

    public TransitionCloud(Array<MySprite> lsSprite, int type, Vector2 position) {
        this(type, position);

        this.spriteArray = lsSprite;
        // Size comes from the first layer, so an empty array fails here.
        this.size = new Vector2(this.spriteArray.get(0).getWidth(), this.spriteArray.get(0).getHeight());
        this.sprite = null;
    }

    public TransitionCloud(MySprite sprite, int type, Vector2 position) {
        this(type, position);

        this.sprite = sprite;
        this.spriteArray = null;
        this.size = new Vector2(this.sprite.getWidth(), this.sprite.getHeight());
    }

    private TransitionCloud(int type, Vector2 position) {
        this.type = type;
        this.position = position.cpy();
        this.startPosition = position.cpy();
        // Copy of the shared zero vector, so the later in-place writes to velocity never alter
        // Vector2.Zero.
        this.velocity = Vector2.Zero.cpy();
        this.angle = 0;
    }

    public void update() {
        // The angle wraps at 360, so one full circle takes 180 update calls.
        this.angle += 2;
        if (this.angle >= 360) {
            this.angle -= 360;
        }

        if (this.sprite != null) {
            this.velocity.x = MathUtils.cosDeg(angle) * 5;
            this.velocity.y = MathUtils.sinDeg(angle) * 5;
            if (this.type == TRANSITION_CLOUD_1) {
                // Mirrors the circle for cloud 1. At angle 0 it sits at start.x - 5 instead of
                // start.x + 5.
                this.velocity.mul(-1);
            }

            this.position.x = this.startPosition.x + this.velocity.x;
            this.position.y = this.startPosition.y + this.velocity.y;
        } else {
            // Layered form: position stays put and only velocity changes, for render to use.
            this.velocity.x = MathUtils.cosDeg(angle) * 5;
            this.velocity.y = MathUtils.sinDeg(angle) * 5;
        }
    }

    public void render() {
        if (this.sprite != null) {
            Gfx.drawImage(this.sprite, this.position.x, this.position.y);
        } else {
            int ret;
            if (this.type == TRANSITION_BOTTOM) {
                // Walks the layers from last to first, so layer 0 is drawn last.
                for (int i = spriteArray.size - 1; i >= 0; i--) {
                    // Vertical stacking: i=0 gives 40, i=1 gives 20, i=2 gives 0. Layers 0 and 2
                    // sway in opposite x directions, and the other layers bob by half of
                    // velocity.y. Because ret is an int, the compound subtraction truncates the
                    // float result.
                    ret = (2 - i) * 20;
                    float x = position.x;
                    if (i == 0) {
                        x += this.velocity.x;
                    } else if (i == 2) {
                        x -= this.velocity.x;
                    } else {
                        ret -= this.velocity.y / 2;

                    }
                    Gfx.drawImage(spriteArray.get(i), x, position.y + ret);
                }
            } else {
                for (int i = spriteArray.size - 1; i >= 0; i--) {
                    if (i != 0) {
                        // Top variant: layers after the first are aligned by their height
                        // difference from layer 0. Layer 0 sits at -40, and layer 1 is lowered a
                        // further 20.
                        ret = spriteArray.get(0).getHeight() - spriteArray.get(i).getHeight();
                    } else {
                        ret = -40;
                    }
                    if (i == 1) {
                        ret -= 20;
                    }
                    float x = position.x;
                    if (i == 0) {
                        x += this.velocity.x;
                    } else if (i == 2) {
                        x -= this.velocity.x;
                    } else {
                        ret -= this.velocity.y / 2;
                    }
                    Gfx.drawImage(spriteArray.get(i), x, position.y + ret);
                }
            }
        }
    }
}
