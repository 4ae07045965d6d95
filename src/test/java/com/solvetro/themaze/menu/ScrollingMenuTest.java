/*
 * Tests how ScrollingMenu snaps after a drag. A drag of more than 80 px moves to the neighbouring
 * item, and shorter drags or drags past either end return to the item that was active. Each drag
 * scrolls, updates the selection, then lets one second of update run so the items settle.
 */
package com.solvetro.themaze.menu;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ScrollingMenuTest {

    /**
     * Stub item that draws and handles nothing, so only the menu's positioning is tested.
     */
    private static class Item extends ScrollingMenuItem {
        @Override
        public void draw(SpriteBatch batch) {
        }

        @Override
        public boolean handleTouchUp(float x, float y) {
            return false;
        }

        @Override
        public void setScale(float scale) {
        }
    }

    private final Item[] items = {new Item(), new Item(), new Item()};

    /** A menu of three 200 px items, 50 px apart, dragged by the offset and let go. */
    private ScrollingMenu dragged(int active, float... drags) {
        // 100 is the item height: items are centred vertically at (480 - 100) / 2 = 190.
        ScrollingMenu menu = new ScrollingMenu(200, 100, 50);
        for (Item item : items) menu.addItem(item);
        menu.setActiveItem(active);
        menu.update(1);
        for (float drag : drags) {
            menu.scrollByX(drag);
            menu.updateSelection();
            menu.update(1);
        }
        return menu;
    }

    /**
     * An item counts as centred when its middle, x + 100, is within 0.01 px of 400.
     */
    private int centred() {
        for (int i = 0; i < items.length; i++) {
            if (Math.abs(items[i].x + 100 - 400) < 0.01f) return i;
        }
        return -1;
    }

    @Test
    public void aDragOfMoreThanEightyPixelsSnapsToTheNeighbour() {
        dragged(0, 81);
        assertEquals(1, centred());
        dragged(1, -81);
        assertEquals(0, centred());
        assertEquals((480 - 100) / 2, items[0].y, 0.01f);
    }

    @Test
    public void shorterDragsAndDragsPastTheEndsSnapBack() {
        // Exactly 80 px is not enough to move on. A 300 px drag left of the first item or right of
        // the last one has no neighbour to snap to.
        dragged(1, 80);
        assertEquals(1, centred());
        dragged(0, -300);
        assertEquals(0, centred());
        dragged(2, 300);
        assertEquals(2, centred());
    }
}
