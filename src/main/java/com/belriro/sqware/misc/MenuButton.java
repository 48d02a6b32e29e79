/*
 * A tappable menu button: draw renders the sprite frame picked by the press state, then overlays
 * either the sound or music on/off icon chosen from the global flags, or a centred text label.
 * Callers press and release it through setState, which plays the push or release sound only on a
 * change, and hit-test touches with isTouched against frame 0's size.
 */
package com.belriro.sqware.misc;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Globals;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Sfx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class MenuButton
{	
	public static enum Type
	{
		NONE,
		RESUME,
		RESTART,
		MENU,
		SOUND,
		MUSIC,
		PLAY,
		SHOP,
		OPTIONS,
		TUTORIAL,
		FACEBOOK,
		ABOUT,
		NEXT_LEVEL,
		LEVEL_SELECT
	}
	public Vector2				position;
	public Array<MySprite>		sprite;
	private int					state;
	public String				text;
	public Type					type;
	public float				alpha;
	
	public MenuButton(float x,float y,String text,Type type,Array<MySprite> sprite)
	{
		position=new Vector2(x,y);
		state=0;
		this.text=text;
		this.type=type;
		this.sprite=sprite;
		alpha=1;
	}
	public void draw()
	{
		draw(0);
	}
	/**
	 * xOffset is subtracted, so a positive offset draws the button further left; the hit box in
	 * isTouched ignores it.
	 */
	public void draw(int xOffset)
	{
		Gfx.faceFont.setScale(1);
		float x=position.x-xOffset;
		float y=position.y;
		Gfx.drawImage(sprite.get(state),x,y);
		if(type==Type.SOUND)
		{
			MySprite spr;
			if(Globals.SOUND)
			{
				spr=Gfx.soundOn;
			}
			else
			{
				spr=Gfx.soundOff;
			}
			// Centres the icon on frame 0, e.g. a 100-wide frame and a 60-wide icon add 20 to x.
			x+=(sprite.get(0).getWidth()-spr.getWidth())/2;
			y+=20;
			if(!Globals.SOUND)
			{
				x-=6;
			}
			if(state==1)
			{
				y-=9;
			}
			
			
			Gfx.drawImage(spr,x,y);
		}
		else
		if(type==Type.MUSIC)
		{
			MySprite spr;
			if(Globals.MUSIC)
			{
				spr=Gfx.musicOn;
			}
			else
			{
				spr=Gfx.musicOff;
			}
			x+=(sprite.get(0).getWidth()-spr.getWidth())/2;
			y+=20;
			if(Globals.MUSIC)
			{
				x-=3;
			}
			if(state==1)
			{
				y-=9;
			}
			Gfx.drawImage(spr,x,y);
		}
		else
		if(text!=null)
		{
			x+=(sprite.get(state).getWidth()-Gfx.faceFont.getBounds(text).width)/2;
			y+=45;
			if(state==1)
			{
				y-=9;
			}
			Gfx.faceFont.setColor(1,1,1,alpha);
			Gfx.faceFont.draw(Gfx.spriteBatch,text,x,y);
		}
	}
	/**
	 * Frame 0 sets the box; the margin widens the left and bottom edges by margin but the right
	 * and top by margin*2, with strict bounds, so x=100, width 50, margin 10 hits only for
	 * 90<x<170.
	 */
	public Boolean isTouched(float x,float y,int margin)
	{
		Boolean tx=false;
		Boolean ty=false;
		if(x>position.x-margin)
		{
			if(x<position.x+sprite.get(0).getWidth()+margin*2)
			{
				tx=true;
			}
		}
		if(y>position.y-margin)
		{
			if(y<position.y+sprite.get(0).getHeight()+margin*2)
			{
				ty=true;
			}
		}
		if(tx&&ty)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public Boolean isTouched(Vector2 v,int margin)
	{
		return isTouched(v.x,v.y,margin);
	}
	public Boolean isTouched(Vector2 v)
	{
		return isTouched(v,0);
	}
	
	/**
	 * Sounds play only when s differs from the current state; values other than 0 and 1 are stored
	 * silently but must still index a sprite frame for draw.
	 */
	public void setState(int s)
	{
		if(state!=s)
		{
			if(s==0)
			{
				Sfx.play(Sfx.sfx_bleep_release);
			}
			else
			if(s==1)
			{
				Sfx.play(Sfx.sfx_bleep_push);
			}
		}
		state=s;
	}
	public int getState()
	{
		return state;
	}
}
