/*
 * Callback that receives the index a menu item reports when tapped.
 */
package com.solvetro.themaze.menu;

public interface ScrollingMenuItemTouchUpListener {
	public void scrollingMenuItemTouchUp(int index);
}
