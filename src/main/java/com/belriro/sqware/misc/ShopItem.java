/*
 * One row of the shop list. The constructor turns every price into a digit array, marks the item
 * as leveled when it has more than one price, and for "inapp" items derives a coin amount from the
 * id. draw is called once per frame: it animates the row's height while selected, renders the
 * icon, buttons, price and level, and stores the panel, buy and equip rectangles that the
 * isXPushed methods test, so hit tests reflect the most recent draw. currentLevel indexes price,
 * priceArray and description, and addLevel advances it.
 */
package com.belriro.sqware.misc;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Tools;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class ShopItem
{
	public static int				COLOR_GREY=0;
	public static int				COLOR_WHITE=1;
	private static String			inapp="inapp";
	private boolean					drawCoinsAdd;
	private String					coinsAdd;
	private int						color;
	/**
	 * One digit array per price level, passed to Gfx.drawCustomNumber in draw.
	 */
	public int[][]					priceArray;
	public Array<Float>				price;
	public boolean					isLeveledItem;
	public String					type;
	public boolean					isSelected;
	public boolean					visible;
	public String					id;
	public int						itemIndex;
	public int						currentLevel;
	public String					currentLevelString;
	public Array<String>			description;
	private String					noPrice;
	public MySprite					icon;
	public Rectangle				buyButtonPosition;
	public Rectangle				panelPosition;
	public Rectangle				equipButtonPosition;
	public boolean					isEquipPressed;
	public boolean					isBuyPressed;
	public boolean					isBought;
	/**
	 * Height factor animated between 1 and 1.75 in steps of 0.1 per draw call.
	 */
	public float					itemGrowSize;
	public Color					backColor;
	public float					colorIntensity;
	/**
	 * Set by setHatType; for hats it places the hat relative to the player model, otherwise it
	 * shifts the icon.
	 */
	public Vector2					offset;
	public boolean					isEquiped;
	
	public ShopItem(int color,Array<Float> price,boolean isBought,MySprite icon,String type,Array<String> description,String id,int currentLevel)
	{
		this.color=color;
		this.price=price;
		drawCoinsAdd=false;
		// The coin amount is the id's second underscore-separated part, so the id needs an
		// underscore; amounts over three characters get a space before the last three, e.g.
		// "coins_15000" gives "15 000".
		if(type.equals(inapp))
		{
			if(!id.equals("no_pub_and_coins"))
			{
				coinsAdd=id.split("_")[1];
				if(coinsAdd.length()>3)
				{
					int idx=coinsAdd.length()-3;
					coinsAdd=coinsAdd.substring(0,idx)+" "+coinsAdd.substring(idx,coinsAdd.length());
				}
				drawCoinsAdd=true;
			}
		}
		priceArray=new int[price.size][];
		for(int i=0;i<price.size;i++)
		{
			priceArray[i]=Tools.createIntArray(this.price.get(i));
		}
		if(this.price.size>1)
		{
			isLeveledItem=true;
		}
		else
		{
			isLeveledItem=false;
		}
		this.type=type;
		isSelected=false;
		visible=true;
		this.id=id;
		itemIndex=0;
		this.currentLevel=currentLevel;
		currentLevelString="LvL\n"+this.currentLevel;
		this.description=description;
		noPrice="-";
		this.icon=icon;
		buyButtonPosition=new Rectangle();
		panelPosition=new Rectangle();
		equipButtonPosition=new Rectangle();
		isEquipPressed=false;
		isBuyPressed=false;
		this.isBought=isBought;
		itemGrowSize=1;
		backColor=new Color(Color.WHITE);
		colorIntensity=1;
		offset=new Vector2(0,0);
		isEquiped=false;
	}
	
	public void draw(int x,int y,float alpha,boolean bottomLimit)
	{	
		// alpha scales every height in the row; with bottomLimit the row also moves up by its
		// collapsed part, e.g. height 100 at alpha 0.4 adds 60 to y.
		if(bottomLimit)
		{
			y+=(Gfx.whiteLineShop.getHeight()-Gfx.whiteLineShop.getHeight()*alpha);
		}
		float height=Gfx.whiteLineShop.getHeight();
		float y2=y;
		// y2 drops by the extra height so the top edge stays at y + base height * alpha; e.g. base
		// 100, grow 1.75, alpha 1 gives height 175 and y2 = y - 75.
		if(isSelected)
		{
			if(itemGrowSize<1.75f)
			{
				itemGrowSize+=0.1f;
				if(itemGrowSize>1.75f)
				{
					itemGrowSize=1.75f;
				}
			}
			height*=itemGrowSize;
			y2-=(height-Gfx.whiteLineShop.getHeight())*alpha;	
		}
		else
		{
			if(itemGrowSize>1)
			{
				itemGrowSize-=0.1f;
				if(itemGrowSize<1)
				{
					itemGrowSize=1;
				}
			}
			height*=itemGrowSize;
			y2-=(height-Gfx.whiteLineShop.getHeight())*alpha;
			// Only an unselected row resets backColor to white, so a colour set from outside shows
			// while selected.
			backColor.r=1;
			backColor.g=1;
			backColor.b=1;
		}
		// colorIntensity darkens the tint; the batch colour is reset to white afterwards so later
		// draws are untinted.
		Gfx.spriteBatch.setColor(backColor.r*colorIntensity,backColor.g*colorIntensity,backColor.b*colorIntensity,1);
		if(color==COLOR_WHITE)
		{
			
			Gfx.drawImage(Gfx.whiteLineShop,x,y2,Gfx.whiteLineShop.getWidth(),height*alpha);
		}
		else
		{
			
			Gfx.drawImage(Gfx.greyLineShop,x,y2,Gfx.greyLineShop.getWidth(),height*alpha);
		}
		Gfx.spriteBatch.setColor(Color.WHITE);
		

		
		panelPosition.x=x;
		panelPosition.y=y2;
		panelPosition.width=Gfx.whiteLineShop.getWidth();
		panelPosition.height=Gfx.whiteLineShop.getHeight()*alpha*itemGrowSize;
		
			
			if(type.equals("hat"))
			{
				float hatX=x+(130-icon.getWidth())/2f;
				float hatY=y+(Gfx.greyLineShop.getHeight()*alpha-icon.getHeight()*alpha)/2;		
				float modelY=hatY-offset.y;
				int skinHeight=(int)(icon.getHeight()+hatY-modelY);
				
				float zoom=0.9f;
				hatX=x+(130.0f-icon.getWidth()*zoom)/2.0f;
				float modelX=hatX-offset.x*zoom;
				// In the hat branch skinHeight reduces to the icon height plus offset.y; model and
				// hat are scaled by 0.9 and centred vertically by reCenter, with the hat raised
				// offset.y above the model's base.
				float reCenter=(Gfx.greyLineShop.getHeight()-skinHeight*zoom)/2;
				modelY=y+reCenter*alpha;
				hatY=(y+reCenter*alpha)+offset.y*alpha*zoom;
				
				Gfx.drawImage(Gfx.playerModelShop,modelX,modelY,Gfx.playerModelShop.getWidth()*zoom,Gfx.playerModelShop.getHeight()*alpha*zoom);
				Gfx.drawImage(icon,hatX,hatY,icon.getWidth()*zoom,icon.getHeight()*alpha*zoom);
			}
			else
			{
				float iconX=x+(130-icon.getWidth())/2;
				float iconY=y+(Gfx.greyLineShop.getHeight()*alpha-icon.getHeight()*alpha)/2;
				Gfx.drawImage(icon,iconX+offset.x,iconY+offset.y,icon.getWidth(),icon.getHeight()*alpha);
				if(drawCoinsAdd)
				{
					Gfx.faceFont.setColor(0,0,0,1);
					Gfx.faceFont.setScale(0.5f,0.5f*alpha);
					// The coin label starts a quarter of its scaled width left of the icon.
					int ex=(int)(Gfx.faceFont.getBounds(coinsAdd).width/4f);
					Gfx.faceFont.draw(Gfx.spriteBatch,coinsAdd,iconX+offset.x-ex,iconY+offset.y-2);
				}
			}

			float buttonX=Gfx.greyLineShop.getWidth()+x-Gfx.buyButton.getWidth()-20;
			float buttonY=y+(Gfx.greyLineShop.getHeight()*alpha-Gfx.buyButton.getHeight()*alpha)/2;
			float w;
			float ex;
			float ey;
			Gfx.faceFont.setScale(1,alpha);
			Gfx.faceFont.setColor(Color.WHITE);
			float buttonYoffset=0;	
			// Leveled items at levels 1 to 4 show buy raised 22*alpha and equip 44*alpha below it;
			// since buttonY ends 22*alpha lower, buttonYoffset puts the coin icon back level with
			// the unshifted button position.
			if(isLeveledItem && currentLevel<5 && currentLevel>0)
			{
				buttonY+=(22*alpha);		
				buttonYoffset=(22*alpha);
				if(isBuyPressed)
				{
					Gfx.drawImage(Gfx.buyButtonHover,buttonX,buttonY,Gfx.buyButtonHover.getWidth(),Gfx.buyButtonHover.getHeight()*alpha);
				}
				else
				{
					Gfx.drawImage(Gfx.buyButton,buttonX,buttonY,Gfx.buyButton.getWidth(),Gfx.buyButton.getHeight()*alpha);
				}
				w=Gfx.faceFont.getBounds(Translation.values.get("buy")).width;
				ex=(Gfx.buyButton.getWidth()-w)/2;
				ey=34;
				if(isBuyPressed)
				{
					ey-=6;
				}
				Gfx.faceFont.draw(Gfx.spriteBatch,Translation.values.get("buy"),buttonX+ex,ey*alpha+buttonY);
				buyButtonPosition.x=buttonX;
				buyButtonPosition.y=buttonY;
				buyButtonPosition.width=Gfx.buyButton.getWidth();
				buyButtonPosition.height=Gfx.buyButton.getHeight()*alpha;
				buttonY-=44*alpha;
				// The equip sprites are shared Gfx objects, so their alpha is set on every draw:
				// half for the equipped item, full otherwise.
				if(isEquiped)
				{
					Gfx.equipButtonHover.alpha=0.5f;
					Gfx.equipButton.alpha=0.5f;
				}
				else
				{
					Gfx.equipButtonHover.alpha=1;
					Gfx.equipButton.alpha=1;
				}
				if(isEquipPressed)
				{
					Gfx.drawImage(Gfx.equipButtonHover,buttonX,buttonY,Gfx.equipButtonHover.getWidth(),Gfx.equipButtonHover.getHeight()*alpha);
				}
				else
				{	
					Gfx.drawImage(Gfx.equipButton,buttonX,buttonY,Gfx.equipButton.getWidth(),Gfx.equipButton.getHeight()*alpha);
				}	
				w=Gfx.faceFont.getBounds(Translation.values.get("equip")).width;
				ex=(Gfx.buyButton.getWidth()-w)/2;
				ey=36;
				if(isEquipPressed)
				{
					ey-=6;
				}
				Gfx.faceFont.draw(Gfx.spriteBatch,Translation.values.get("equip"),buttonX+ex,ey*alpha+buttonY);
				equipButtonPosition.x=buttonX;
				equipButtonPosition.y=buttonY;
				equipButtonPosition.width=Gfx.equipButton.getWidth();
				equipButtonPosition.height=Gfx.equipButton.getHeight()*alpha;
			}
			else
			{
				// Level-0 leveled items and unbought plain items land in the buy-only branch;
				// bought plain items and level 5 show equip only. Rectangles of a button not drawn
				// in this call keep their earlier values.
				if(isBought || currentLevel==5)
				{
					if(isEquiped)
					{
						Gfx.equipButtonHover.alpha=0.5f;
						Gfx.equipButton.alpha=0.5f;
					}
					else
					{
						Gfx.equipButtonHover.alpha=1;
						Gfx.equipButton.alpha=1;
					}
					if(isEquipPressed)
					{
						Gfx.drawImage(Gfx.equipButtonHover,buttonX,buttonY,Gfx.equipButtonHover.getWidth(),Gfx.equipButtonHover.getHeight()*alpha);
					}
					else
					{	
						Gfx.drawImage(Gfx.equipButton,buttonX,buttonY,Gfx.equipButton.getWidth(),Gfx.equipButton.getHeight()*alpha);
					}	
					w=Gfx.faceFont.getBounds(Translation.values.get("equip")).width;
					ex=(Gfx.buyButton.getWidth()-w)/2;
					ey=36;
					if(isEquipPressed)
					{
						ey-=6;
					}
					Gfx.faceFont.draw(Gfx.spriteBatch,Translation.values.get("equip"),buttonX+ex,ey*alpha+buttonY);
					equipButtonPosition.x=buttonX;
					equipButtonPosition.y=buttonY;
					equipButtonPosition.width=Gfx.equipButton.getWidth();
					equipButtonPosition.height=Gfx.equipButton.getHeight()*alpha;
				}
				else
				{
					if(isBuyPressed)
					{
						Gfx.drawImage(Gfx.buyButtonHover,buttonX,buttonY,Gfx.buyButtonHover.getWidth(),Gfx.buyButtonHover.getHeight()*alpha);
					}
					else
					{
						Gfx.drawImage(Gfx.buyButton,buttonX,buttonY,Gfx.buyButton.getWidth(),Gfx.buyButton.getHeight()*alpha);
					}
					buyButtonPosition.x=buttonX;
					buyButtonPosition.y=buttonY;
					buyButtonPosition.width=Gfx.buyButton.getWidth();
					buyButtonPosition.height=Gfx.buyButton.getHeight()*alpha;
					w=Gfx.faceFont.getBounds(Translation.values.get("buy")).width;
					ex=(Gfx.buyButton.getWidth()-w)/2;
					ey=34;
					if(isBuyPressed)
					{
						ey-=6;
					}
					Gfx.faceFont.draw(Gfx.spriteBatch,Translation.values.get("buy"),buttonX+ex,ey*alpha+buttonY);
				}
			}
			float coinX=buttonX-100;	
			float coinY=8*alpha+buttonY+buttonYoffset;	
			if(!type.equals(inapp))
			{
				Gfx.drawImage(Gfx.coinIcon,coinX,coinY,Gfx.coinIcon.getWidth(),Gfx.coinIcon.getHeight()*alpha);
			}
			else
			{
				Gfx.drawImage(Gfx.moneyIcon,coinX,coinY-12*alpha,Gfx.moneyIcon.getWidth(),Gfx.moneyIcon.getHeight()*alpha);
			}
			if(isLeveledItem)
			{	
				Gfx.classicRobotFont.setScale(1,alpha);
				Gfx.classicRobotFont.setColor(Color.BLACK);
				Gfx.classicRobotFont.drawMultiLine(Gfx.spriteBatch,currentLevelString,coinX+60,coinY+35*alpha,0,BitmapFont.HAlignment.CENTER);
			}
			// The price is right-aligned 10 units left of the coin icon and read from
			// priceArray[currentLevel]; bought or level 5 items show "-" instead.
			if(!isBought && currentLevel<5)
			{
				Gfx.drawCustomNumber(priceArray[currentLevel],coinX-Gfx.numberDrawWidth(getPrice(),Gfx.priceShop)-10,coinY+2*alpha,Gfx.priceShop,alpha);
			}
			else
			{
				Gfx.classicRobotFont.setScale(1,alpha);
				Gfx.classicRobotFont.setColor(Color.BLACK);
				Gfx.classicRobotFont.draw(Gfx.spriteBatch,noPrice,coinX-26,coinY+17*alpha);
			}
			// The description appears while the row is grown at all, including while shrinking
			// back, and only when y>170 or bottomLimit.
			if(itemGrowSize!=1)
			{
				if(y>170 || bottomLimit)
				{
			Gfx.classicRobotFont.setScale(0.75f,0.75f*alpha);
			Gfx.classicRobotFont.setColor(0.1f,0.1f,0.1f,1);
			Gfx.classicRobotFont.drawWrapped(Gfx.spriteBatch,description.get(currentLevel),x+10,y,Gfx.whiteLineShop.getWidth()-12,BitmapFont.HAlignment.LEFT);
				}
			}
	}
	/**
	 * Copies the hat's offsets from Hat.hats into offset, used by draw's hat branch.
	 */
	public void setHatType(Hat.Type type)
	{	
		offset.x=Hat.hats.get(type).offsetX;
		offset.y=Hat.hats.get(type).offsetY;
	}
	
	public boolean isPanelPushed(float x,float y)
	{
		return panelPosition.contains(x,y);
	}
	public boolean isBuyButtonPushed(float x,float y)
	{
		return buyButtonPosition.contains(x,y);
	}
	public boolean isEquipButtonPushed(float x,float y)
	{
		return equipButtonPosition.contains(x,y);
	}
	/**
	 * Array.get throws once currentLevel reaches price.size, which addLevel allows.
	 */
	public float getPrice()
	{
		return price.get(currentLevel);
	}
	public String getId()
	{
		return id;
	}
	/**
	 * The guard lets currentLevel reach price.size: with 5 prices, level 4 becomes 5 and the next
	 * call only sets the label to the Max text.
	 */
	public void addLevel()
	{
		if(currentLevel<price.size)
		{
			currentLevel++;
			currentLevelString="LvL\n"+currentLevel;
		}
		else
		{
			currentLevelString="LvL\nMax";
		}
	}
}
