/*
 * A sign whose type selects an icon overlay for World's auto-scroll or wall-scroll effects; any
 * other type draws the bare panel, and off-screen panels are skipped.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Tools;

public class Panel extends Entity {
	
	public int type;
	
	public Panel(int x, int y, int type) {
		this.type = type;
		position.set(x, y);
		size.set(Gfx.panel.getWidth(), Gfx.panel.getHeight());
	}
	
	public void render() {
		if (!Tools.objectInScreen(this)) return;
		
		Gfx.drawImage(Gfx.panel, position.x, position.y);
		
		if (type == World.EFFECT_AUTO_SCROLL)
			Gfx.drawImage(Gfx.panelAutoScroll, position.x + 20, position.y + 28);
		else
		if (type == World.EFFECT_WALL_SCROLL)
			Gfx.drawImage(Gfx.panelWallScroll, position.x + 5, position.y + 25);
	}
}
