/*
 * Abstract base for the maze's sprite entities. Each subclass is updated every frame and receives
 * collide calls with the entity it touched. The static helpers convert between pixels and Box2D
 * units and locate points inside maze cells.
 */
package com.solvetro.themaze.screens.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public abstract class Entity extends Sprite {

    public abstract void update();

    public abstract void collide(Entity entity);

    /**
     * Divides by 400, the inverse of convertToWorld. For example, 100 px becomes 0.25 Box2D units.
     */
    public static float convertToBox(float val) {
        return val * 0.0025F;
    }

    public static float convertToWorld(float val) {
        return val * 400.0F;
    }

    /**
     * Cells are 120 px wide, and rows count downward from the top, so row is incremented before
     * being subtracted from rows. The sector selects one of four corner points offset by 0 or 60
     * px, and dy is subtracted only for sectors 1 and 2. Example: col 2, row 0, rows 5, sector 2,
     * dy 0 gives (300, 540). Any other sector returns null.
     */
    public static Vector2 getCellCoordinates(int col, int row, int rows, int sector, float dy) {
        row++;
        Vector2 coordinates;
        switch (sector) {
            case 0:
                coordinates = new Vector2(col * 120.0F, (rows - row) * 120.0F);
                break;
            case 1:
                coordinates = new Vector2(col * 120.0F, (rows - row) * 120.0F + 60.0F - dy);
                break;
            case 2:
                coordinates = new Vector2(col * 120.0F + 60.0F,
                        (rows - row) * 120.0F + 60.0F - dy);
                break;
            case 3:
                coordinates = new Vector2(col * 120.0F + 60.0F, (rows - row) * 120.0F);
                break;
            default:
                coordinates = null;
        }
        return coordinates;
    }
}
