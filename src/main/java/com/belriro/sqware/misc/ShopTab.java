/*
 * A shop category tab: draw paints the normal or hover background with the icon centred, raised 5
 * and dropped 8 while pressed, and setIsPressed plays the push or release sound only on a change
 * of press state.
 */
package com.belriro.sqware.misc;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Sfx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class ShopTab
{
	private boolean					isPressed;
	public boolean					isSelected;
	private MySprite				icon;
	public Vector2					position;
	private Rectangle				hitbox;
	public ShopTab(Vector2 position,boolean isSelected,MySprite icon)
	{
		this.icon=icon;
		this.position=position;
		this.isSelected=isSelected;
		isPressed=false;
		// The hitbox is fixed here from position and the background size, so draw's xOffset or a
		// later change to position does not move it.
		hitbox=new Rectangle(this.position.x,this.position.y,Gfx.categoryBg.getWidth(),Gfx.categoryBg.getHeight());
	}
	public void draw(int xOffset)
	{
		if(isPressed)
		{
			Gfx.drawImage(Gfx.categoryBgHover,position.x+xOffset,position.y);
		}
		else
		{
			Gfx.drawImage(Gfx.categoryBg,position.x+xOffset,position.y);
		}
		float iconX=position.x+xOffset;
		float iconY=position.y;
		float ex=(Gfx.categoryBg.getWidth()-icon.getWidth())/2;
		float ey=(Gfx.categoryBg.getHeight()-icon.getHeight())/2+5;
		if(isPressed)
		{
			ey-=8;
		}
		Gfx.drawImage(icon,iconX+ex,iconY+ey);
	}
	public void setIsPressed(boolean isPressed)
	{
		if(this.isPressed && !isPressed)
		{
			Sfx.play(Sfx.sfx_bleep_release);
		}
		else
		if(!this.isPressed && isPressed)
		{
			Sfx.play(Sfx.sfx_bleep_push);
		}
		this.isPressed=isPressed;
	}
	public boolean isPressed()
	{
		return isPressed;
	}
	public boolean isTouched(float x,float y)
	{
		return hitbox.contains(x,y);
	}
}
