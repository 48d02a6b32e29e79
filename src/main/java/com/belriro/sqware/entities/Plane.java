/*
 * A plane towing a banner that flies in from the right across the screen, diving slightly. type
 * selects whether the banner shows a level name from setLevelInfo or three challenge values from
 * setChallengeInfos, which must be set before draw. update stops moving the plane and draw stops
 * drawing it once the banner's right end is more than 100 units past the left edge.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.MathUtils;

public class Plane extends Entity {

	/**
	 * Also spaces the start: type 0 at (ORIG_WIDTH+50, 275), type 1 at (ORIG_WIDTH+200, 200).
	 */
	public static int PLANE_LEVEL = 0;
	public static int PLANE_CHALLENGES = 1;

	public float angle, origYSpeed;
	public int type, angleSin;
	public String text, time, jump, coins;

	public Plane(int type) {
		this.type = type;
		position.set(Sqware.ORIG_WIDTH + this.type * 150 + 50, 275 - this.type * 75);
		velocity.set(-4.0f, -0.3f);
		origYSpeed = velocity.y;
		// Tilts the banner along the flight direction. cpy() leaves position untouched.
		angle = Tools.getAngle(position.cpy().add(velocity), position);
		angleSin = MathUtils.random(360);
	}

	public void setChallengeInfos(String time, String jump, String coins) {
		this.time = time;
		this.jump = jump;
		this.coins = coins;
	}

	public void setLevelInfo(String text) {
		this.text = text;
	}

	public void update() {
		if (position.x + Gfx.infoPlane.getWidth() - 10 + Gfx.infoBanner.getWidth() < -100) return;

		position.add(velocity);
		// Vertical speed drops 0.001 per update, turning the drift into a slow dive.
		velocity.y -= 0.001f;
	}

	public void draw() {
		// The whole plane draws at 0.9 alpha; both exits restore opaque white so later draws are
		// unaffected.
		Gfx.spriteBatch.setColor(1, 1, 1, 0.9f);

		float px = position.x;
		float py = position.y;
		float bx = position.x + Gfx.infoPlane.getWidth() - 10;
		float by = position.y;

		if (Gfx.infoBanner.getWidth() + bx < -100) {
			Gfx.spriteBatch.setColor(1, 1, 1, 1);
			return;
		}

		float w = Gfx.infoBanner.getWidth();
		float h = Gfx.infoBanner.getHeight();

		// The challenge banner is enlarged 1.30 by 1.25 and lowered 10 units to fit three values.
		if (type == PLANE_CHALLENGES) {
			w *= 1.30f;
			h *= 1.25f;
			by = by - 10;
		}

		Gfx.drawImage(Gfx.infoBanner, 0, 0, Gfx.infoBanner.getWidth(), Gfx.infoBanner.getHeight(), bx, by, w, h, angle, 0, 15);

		float black = 0.3f;
		// Text takes the batch alpha so it fades with the banner.
		Gfx.faceFont.setColor(black, black, black, Gfx.spriteBatch.getColor().a);
		if (type == PLANE_LEVEL) {
			Gfx.faceFont.setScale(0.75f);
			bx += 60;
			// Centers the name in a 141-unit area starting 60 in: a 101-wide text shifts 20 more.
			bx += (141- Gfx.faceFont.getBounds(text).width)/2;
			Gfx.faceFont.draw(Gfx.spriteBatch, text, bx, by + 37);
		}
		else
		if (type == PLANE_CHALLENGES) {
			Gfx.faceFont.setScale(0.65f);

			bx += 78;
			by += 38;
			Gfx.drawImageZoom(Gfx.timerIcon, bx, by -17, 0.55f);
			Gfx.faceFont.draw(Gfx.spriteBatch, time, bx + 23, by + 2);

			Gfx.drawImageZoom(Gfx.jumpIcon, bx + 68, by -16, 0.6f);
			Gfx.faceFont.draw(Gfx.spriteBatch, jump, bx + 20 + 72, by +3);

			by += 3;
			Gfx.drawImageZoom(Gfx.coinIcon, bx + 68 + 48, by -16 +5, 0.6f);
			Gfx.faceFont.draw(Gfx.spriteBatch, coins, bx + 20 + 72 + 44, by +3);
		}

		// The plane is drawn after the banner so it appears on top of the towing end.
		Gfx.drawImage(Gfx.infoPlane, px, py);
		Gfx.spriteBatch.setColor(1, 1, 1, 1);
	}
}
