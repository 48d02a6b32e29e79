/*
 * Hats drawn at fixed pixel offsets from a given point. A static block builds one shared Hat per
 * Type into the hats map when the class loads. draw picks the hat image by the type's numeric
 * value and adds the type's offsets to the requested position.
 */
package com.belriro.sqware.misc;

import com.belriro.sqware.tools.Gfx;

import java.util.HashMap;

public class Hat {
    public static HashMap<Hat.Type, Hat> hats = new HashMap<Type, Hat>();

    static {
        Type[] types = Type.values();
        for (int i = 0; i < types.length; i++) {
            Hat.hats.put(types[i], new Hat(types[i]));
        }
    }

    public Type type;
    public int offsetX;
    public int offsetY;

    public Hat(Type type) {
        this.type = type;
        this.offsetX = 0;
        this.offsetY = 0;
        // Offsets are added to the draw point. For example, PIRATE drawn at (100,200) lands at
        // (82,220). NONE also gets an offset.
        switch (type) {
            case NONE:
                this.offsetX = 1;
                this.offsetY = 36;
                break;
            case COWBOY:
                this.offsetX = -6;
                this.offsetY = 32;
                break;
            case GOKU:
                this.offsetX = -16;
                this.offsetY = 24;
                break;
            case PIRATE:
                this.offsetX = -18;
                this.offsetY = 20;
                break;
            case SIR:
                this.offsetX = -5;
                this.offsetY = 15;
                break;
            case SPIROU:
                this.offsetX = -6;
                this.offsetY = 25;
                break;
            case VIKING:
                this.offsetX = -9;
                this.offsetY = 16;
                break;
        }
    }

    public void draw(int x, int y) {
        // Gfx.hats is indexed by the Type value, so its order has to follow the values 0 to 6.
        Gfx.drawImage(Gfx.hats.get(this.type.getValue()), this.offsetX + x, this.offsetY + y);
    }

    public static enum Type {
        NONE(0), COWBOY(1), GOKU(2), PIRATE(3), SIR(4), SPIROU(5), VIKING(6);

        private int value;

        private Type(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }
}
