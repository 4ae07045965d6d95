/*
 * Lays out a horizontal strip of menu items on an 800-wide screen and scrolls it by a single
 * offset; the active item sits centred at x = 400. Drags move the strip directly through
 * scrollByX. updateSelection then snaps to a neighbouring item or back to the same one. update
 * must be called each frame so the snap tween moves the offset and re-places every item.
 */
package com.solvetro.themaze.menu;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.solvetro.themaze.utils.Tween;

public class ScrollingMenu {
	private float itemWidth;
	private float itemHeight;
	private float itemGap;
	private Array<ScrollingMenuItem> items;
	
	private float minOffset;
	private float maxOffset;
	private float currentOffset;
	
	private Tween linearTween;
	
	private int activeItemIndex;

	public ScrollingMenu(float itemWidth, float itemHeight, float itemGap) {
		items = new Array<ScrollingMenuItem>();
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.itemGap = itemGap;
		this.minOffset = 0.f;
		this.currentOffset = 0.f;
		linearTween = new Tween(Interpolation.linear);
		activeItemIndex = -1;
	}
	
	public void addItem(ScrollingMenuItem item) {
		// Before any scrolling, item i is centred at 400 + i × (gap + width); it is centred
		// vertically on a 480-high screen.
		item.x = 400 + items.size * (itemGap + itemWidth) - itemWidth * 0.5f;
		item.y = (480 - itemHeight) * 0.5f;
		
		if (activeItemIndex == -1) activeItemIndex = 0;
		
		// Offset that would centre the item being added.
		maxOffset = items.size * (itemGap + itemWidth);
		
		items.add(item);
		updateItems();
	}
	
	public void setActiveItem(int index) {
		// An offset of index × (gap + width) centres that item; the move takes 0.3 seconds.
		linearTween.startAnimation(currentOffset, index * (itemGap + itemWidth), 0.3f);
		activeItemIndex = index;
	}
	
	public void update(float timeDelta) {
		if (!linearTween.complete) {
			currentOffset = linearTween.update(timeDelta);
			this.updateItems();
		}
	}
	
	public void updateSelection() {
		// Stops any running snap so the choice below uses the offset left by dragging.
		linearTween.complete = true;
		
		float activeItemCenterX = items.get(activeItemIndex).x + itemWidth * 0.5f;
		// A drag that pushes the active item's centre right of 480 selects the previous item, and
		// left of 320 the next one. Within 80 pixels of 400 it snaps back to itself.
		if (activeItemCenterX > 400 + 80 && activeItemIndex > 0) {
			setActiveItem(activeItemIndex - 1);
		} else if (activeItemCenterX < 400 - 80 && activeItemIndex < items.size - 1) {
			setActiveItem(activeItemIndex + 1);
		} else {
			this.setActiveItem(activeItemIndex);
		}
	}
	
	public void scrollByX(float deltaX) {
		this.currentOffset += deltaX;
		updateItems();
	}
	
	private void updateItems() {
		for (int i = 0; i < items.size; i++) {
			// Scale drops by 0.1 for every 100 pixels between the item's centre and 400, bottoming
			// out at 0.5, so an item 250 pixels away gets 0.75.
			items.get(i).x =  400 + i * (itemGap + itemWidth) - itemWidth * 0.5f - currentOffset;
			
			// calculate scale
			items.get(i).setScale(Math.max(0.5f, 1.0f - Math.abs(400 - (items.get(i).x + itemWidth * 0.5f)) / 1000));
		}
	}
	
	public void draw(SpriteBatch batch) {
		for (ScrollingMenuItem item : items) {
			item.draw(batch);
		}
	}
	
	public boolean handleTouchUp(float x, float y) {
		for (ScrollingMenuItem item : items) {
			// The first item that claims the touch stops the search.
			if (item.handleTouchUp(x, y)) return true;
		}
		
		return false;
	}
}
