/*
 * Wraps a texture atlas region with a draw size, alpha, flip flags and a position, and hit-tests
 * points against that rectangle. getWidth and getHeight report the packed region size, while the
 * hit test uses drawWidth and drawHeight. dispose frees the texture that backs the whole region.
 */
package com.belriro.sqware.tools;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

public class MySprite implements Disposable {
	public TextureAtlas.AtlasRegion atlasRegion;
	public int oWidth;
	public int oHeight;
	public float drawWidth;
	public float drawHeight;
	public float alpha;
	public boolean flipX;
	public boolean flipY;
	public int x;
	public int y;

	public MySprite(TextureAtlas.AtlasRegion atlasRegion) {
		// Uses the region's own size as both the original and the draw size.
		this(atlasRegion, atlasRegion.getRegionWidth(), atlasRegion.getRegionHeight());
	}

	public MySprite(TextureAtlas.AtlasRegion atlasRegion, int w, int h) {
		this.atlasRegion = atlasRegion;
		this.oWidth = w;
		this.oHeight = h;
		this.drawWidth = w;
		this.drawHeight = h;
		this.alpha = 1;
		this.flipX = false;
		this.flipY = false;
		this.x = 0;
		this.y = 0;
	}

	public boolean isTouched(Vector2 coord) {
		return isTouched((int) coord.x, (int) coord.y, 0);
	}

	public boolean isTouched(Vector2 coord, int threshold) {
		return isTouched((int) coord.x, (int) coord.y, threshold);
	}

	public boolean isTouched(Vector2 coord, int threshold, int spriteScale) {
		return isTouched((int) coord.x, (int) coord.y, threshold, spriteScale);
	}

	public boolean isTouched(int x, int y) {
		return isTouched(x, y, 0);
	}

	/**
	 * Each shorter overload ends here with a scale of 1 and, where none is given, a threshold of
	 * 0.
	 */
	public boolean isTouched(int x, int y, int threshold) {
		return isTouched(x, y, threshold, 1);
	}

	/**
	 * The margin is threshold on the left and bottom but twice that on the right and top: x 100,
	 * width 50 and threshold 20 accept 80 to 189. spriteScale does not enter the test.
	 */
	public boolean isTouched(int x, int y, int threshold, int spriteScale) {
		return (x >= this.x - threshold && x < this.x + threshold * 2 + drawWidth && y >= this.y - threshold && y < this.y
				+ (int) drawHeight + threshold * 2);
	}

	public int getWidth() {
		return atlasRegion.packedWidth;
	}

	public int getHeight() {
		return atlasRegion.packedHeight;
	}

	@Override
	public void dispose() {
		atlasRegion.getTexture().dispose();
	}
}
