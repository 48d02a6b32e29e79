/*
 * A power-up owned by the player, with a type, a level and a timer. doMagnet pulls a coin toward
 * the player when it is within a range that grows with the level. Type maps each power-up to an id
 * and to a key string built from "object" plus that id.
 */
package com.belriro.sqware.misc;

import com.belriro.sqware.entities.Coin;
import com.belriro.sqware.entities.Player;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.MathUtils;

public class Item {
    static public String objString = "object";
    public Type type;
    public int timer;
    public int level;

    public Item(Type type, int level) {
        this.type = type;
        this.timer = 0;
        this.level = level;
    }

    public void doMagnet(Player p, Coin c) {
        float radius = p.size.x / 2 + c.size.x / 2;
        // Example: player width 40, coin width 20 and level 2 give a radius of 30 and a limit of
        // 60.
        float limit = radius + this.level * 15;
        float dist = Tools.getDistance(p, c);
        int dir = 1;
        // If the coin is out of direct range and the player is also drawn on the other side, the
        // distance to that copy is used instead, and dir reverses the pull.
        if (dist > limit) {
            if (p.needDrawOtherSide) {
                dist = Tools.getDistance(p, c, true, 0);
                dir = -1;
            }
        }
        if (dist <= limit) {
            // The pull falls off linearly to zero at the limit. With dist 40 and limit 60, the
            // coin moves 2 units per call.
            float coeffSpeed = (limit - dist) / 10;
            float angle = Tools.getAngle(p.getCenterPoint(), c.getCenterPoint());
            float mx = MathUtils.cosDeg(angle) * coeffSpeed;
            float my = MathUtils.sinDeg(angle) * coeffSpeed;
            // Subtracts the step along the angle from the player's center to the coin's center. A
            // dir of -1 reverses it for the other-side case.
            c.position.x -= dir * mx;
            c.position.y -= dir * my;
        }
    }

    public enum Type {
        MAGNET(0), COINX2(1), BALANCE(2),
        GLUE(3), AIM_LENGTH(4), SPACE_MASTER(5),
        LUCKY_DEATH(6), DOUBLE_JUMP(7), ELEMENT_KING(8);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getValue() {
            return this.id;
        }

        public String getObjectValue() {
            // Clears and reuses the shared Tools.sb before building the key. For example, GLUE
            // gives "object3".
            Tools.sb.delete(0, Tools.sb.length());
            Tools.sb.append(Item.objString);
            Tools.sb.append(id);
            return Tools.sb.toString();
        }
    }

}
