/*
 * Base for items placed by a scrolling menu: the menu writes x and y, and subclasses call
 * fireTouchUp to pass an index to the listener, if one is set.
 */
package com.solvetro.themaze.menu;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class ScrollingMenuItem {
	public float x;
	public float y;
	
	protected ScrollingMenuItemTouchUpListener listener;
	
	public abstract void draw(SpriteBatch batch);
	public abstract boolean handleTouchUp(float x, float y);
	public abstract void setScale(float scale);
	
	public void setTouchUpListener(ScrollingMenuItemTouchUpListener listener) {
		this.listener = listener;
	}
	
	public void fireTouchUp(int itemIndex) {
		if (listener != null) listener.scrollingMenuItemTouchUp(itemIndex);
	}
}
