/*
 * Menu item that shows one stage as a single sprite. The scrolling menu assigns its x and y and
 * its scale. When a touch lands inside the sprite's bounds, it reports its fixed index.
 */
package com.solvetro.themaze.menu;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class StageMenuItem extends ScrollingMenuItem {
	private Sprite backgroundSprite;
	private int index;
	
	public StageMenuItem(Sprite backgroundSprite, int index) {
		this.index = index;
		this.backgroundSprite = backgroundSprite;
		// Centring the origin makes scaling shrink the sprite around its middle rather than its
		// corner.
		this.backgroundSprite.setOrigin(this.backgroundSprite.getWidth() * 0.5f, 
				this.backgroundSprite.getHeight() * 0.5f);
	}
	
	public StageMenuItem(Sprite backgroundSprite, int index, ScrollingMenuItemTouchUpListener listener) {
		this(backgroundSprite, index);
		this.setTouchUpListener(listener);
	}
	
	public StageMenuItem(Texture backgroundTexture, int index) {
		this.index = index;
		this.backgroundSprite = new Sprite(backgroundTexture);
	}
	
	public StageMenuItem(Texture backgroundTexture, int index, ScrollingMenuItemTouchUpListener listener) {
		this(backgroundTexture, index);
		this.setTouchUpListener(listener);
	}
	
	@Override
	public void setScale(float scale) {
		this.backgroundSprite.setScale(scale);
	}

	@Override
	public void draw(SpriteBatch batch) {
		backgroundSprite.setPosition(x, y);
		backgroundSprite.draw(batch);
	}

	@Override
	public boolean handleTouchUp(float posX, float posY) {
		boolean handled = false;
		
		// The bounding rectangle follows the sprite's scale and the position set by the last draw,
		// so a shrunken item has a smaller hit area.
		if (backgroundSprite.getBoundingRectangle().contains(posX, posY)) {
			fireTouchUp(index);
			handled = true;
		}
		return handled;
	}

}
