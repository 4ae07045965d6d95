/*
 * Checks GameLevel.parse on level text made of a header (comment and blank lines, columns then
 * rows, atlas pack name, skin name), then one line of 0 and 1 cells per row, then object lines.
 * Bad size or row data must raise LevelParseException with a message that names where it is, and
 * each wall cell gets a type constant from its wall neighbours.
 */
package com.solvetro.themaze.levels;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.math.Vector3;
import com.solvetro.themaze.exceptions.LevelParseException;

public class GameLevelTest {

    private static final String HEADER = "# a comment\n\n4 3\nstage-01-levels.pack\n\nstage-01-levels.json\n";

    /**
     * Returns the exception's message, or null when the text parses, so input that is wrongly
     * accepted fails the assertEquals against null.
     */
    private static String parseError(String text) {
        try {
            GameLevel.parse(text);
        } catch (LevelParseException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void malformedSizeOrRowsAreReportedWithTheirPlace() {
        assertEquals("Invalid level size data", parseError("4\n"));
        assertEquals("Invalid level size data", parseError("four 3\n"));
        // Row and column numbers in messages start at 0: the short second row is [1], and the x in
        // the last cell of the third row is [2:3].
        assertEquals("Row [1] size is invalid. Expected 4, found 3",
                parseError(HEADER + "1 1 1 1\n1 0 1\n1 1 1 1\n"));
        assertEquals("Invalid row data [2:3]", parseError(HEADER + "1 1 1 1\n1 0 0 1\n1 1 1 x\n"));
    }

    @Test
    public void eachWallGetsTheMaskOfItsWallNeighbours() throws LevelParseException {
        // A tab or a double space between cells is accepted. boxData is indexed [row][col]: [0][0]
        // has walls to its right and below, giving ANGLE_LEFT_TOP; [0][2] has a wall only on its
        // left, giving END_RIGHT; [2][2] has none, giving ALONE.
        GameLevel level = GameLevel.parse(HEADER + "1 1 1 0\n1 0 0 0\n1\t0  1 0\n");
        assertEquals(4, level.cols);
        assertEquals(3, level.rows);
        assertEquals("stage-01-levels.json", level.skinName);
        assertEquals(GameLevel.BOX_TYPE_ANGLE_LEFT_TOP, level.boxData[0][0]);
        assertEquals(GameLevel.BOX_TYPE_HORIZONTAL, level.boxData[0][1]);
        assertEquals(GameLevel.BOX_TYPE_END_RIGHT, level.boxData[0][2]);
        assertEquals(GameLevel.BOX_TYPE_VERTICAL, level.boxData[1][0]);
        assertEquals(GameLevel.BOX_TYPE_END_BOTTOM, level.boxData[2][0]);
        assertEquals(GameLevel.BOX_TYPE_ALONE, level.boxData[2][2]);
        assertEquals(0, level.boxData[1][1]);

        // The centre has walls on all four sides, giving CROSS; the top middle has one only below,
        // giving END_TOP.
        GameLevel cross = GameLevel.parse(HEADER.replace("4 3", "3 3") + "0 1 0\n1 1 1\n0 1 0\n");
        assertEquals(GameLevel.BOX_TYPE_CROSS, cross.boxData[1][1]);
        assertEquals(GameLevel.BOX_TYPE_END_TOP, cross.boxData[0][1]);
    }

    @Test
    public void objectLinesAreReadUpToTheFirstBlankLine() throws LevelParseException {
        // Respawn and wicket pairs come back with z 2, spikes and eyes keep their third number,
        // and the vertical door gets z 0 with both db lines as its buttons; the # line is skipped
        // and the h line after the blank one is never read.
        GameLevel level = GameLevel.parse(HEADER + "1 1 1 1\n1 0 0 1\n1 1 1 1\n"
                + "r:1,1\n# a door and its two buttons\nvd:2,1\ndb:1,1\ndb:2,2\ns:1,1,3\nw:2,1\n"
                + "me:1,1,0\n\nh:2,2,1\n");
        assertEquals(new Vector3(1, 1, 2), level.respawns.first());
        assertEquals(new Vector3(1, 1, 3), level.spikes.first());
        assertEquals(new Vector3(2, 1, 2), level.wickets.first());
        assertEquals(new Vector3(1, 1, 0), level.eyes.first());
        Vector3 door = level.doors.keys().next();
        assertEquals(new Vector3(2, 1, 0), door);
        assertEquals(2, level.doors.get(door).size);
        assertEquals(0, level.holes.size);
    }
}
