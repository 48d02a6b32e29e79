/*
 * Screen contract: per-frame update and draw, setup, teardown and input rerouting.
 */
package com.belriro.sqware.screens;

public interface Screen {
	public void update();
	public void draw();
	public void dispose();
	public void init();
	public void resetProcessor();
}
