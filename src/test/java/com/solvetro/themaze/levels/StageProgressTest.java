/*
 * Tests GameStage and StageManager against real files through the desktop backend. It covers the
 * fields of a stage line, how a level index becomes a level file name, the per-level state bytes
 * and the stars counted from them. It also checks the .save file that saving one stage writes and
 * the next loadStages reads back.
 */
package com.solvetro.themaze.levels;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.solvetro.themaze.GameHarness;

/**
 * Stages, their level files and their saved progress, read and written through the desktop's files.
 */
public class StageProgressTest {

    @Before
    public void useDesktopFilesWithoutSaves() {
        // Gdx.files has to be set before any stage or level file is opened, because no application
        // is started in these tests.
        Gdx.files = new LwjglFiles();
        GameHarness.clearProgress();
    }

    /**
     * Returns the GdxRuntimeException message from loading a level file that cannot be read, or
     * null when loading succeeds.
     */
    private static String missingFile(GameStage stage, int levelIndex) throws Exception {
        try {
            stage.loadLevel(levelIndex);
        } catch (GdxRuntimeException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void levelFilesAreNumberedFromOneWithTwoDigits() throws Exception {
        // A stage line gives uid, icon, background, level count and a last number. Index 0 maps to
        // file 01 and index 9 to file 10, so the file number is the index plus one, padded to two
        // digits.
        GameStage missing = GameStage.parse("zz icon.png bg.jpg 15 0");
        assertTrue(missingFile(missing, 0).contains("levels/zz-01.txt"));
        assertTrue(missingFile(missing, 9).contains("levels/zz-10.txt"));
        assertEquals("stage-01-levels.pack", GameStage.parse("01\ticon.png  bg.jpg 15 0").loadLevel(14).atlasName);
    }

    @Test
    public void gainedStarsCountOneLessThanEachStateAboveOpen() {
        // A new stage opens only its first level, with state 1. For states 4, 3, 2, 1, 0 the stars
        // are 3 + 2 + 1, because each state above 1 adds its value minus one.
        GameStage stage = GameStage.parse("01 icon.png bg.jpg 5 0");
        assertArrayEquals(new byte[] {1, 0, 0, 0, 0}, stage.getLevelStates());
        stage.setLevelStates(new byte[] {4, 3, 2, 1, 0});
        assertEquals(3 + 2 + 1, stage.getGainedStars());
    }

    @Test
    public void progressIsSavedPerStageAndReadBack() throws Exception {
        StageManager.loadStages();
        assertEquals(3, StageManager.stages.size);
        GameStage first = StageManager.stages.get(0);
        assertEquals("01", first.getUid());
        assertEquals(15, first.getLevelStates().length);
        assertEquals("menu-stage-3.png", StageManager.stages.get(2).getIconTextureName());

        first.setLevelState(0, (byte) 4);
        first.setLevelState(1, (byte) 2);
        StageManager.saveStage(first);
        // The save holds the level count as its first byte, then one byte per level: 1 + 15 = 16
        // bytes. Stage 02 was not saved, so it has no file.
        byte[] saved = Files.readAllBytes(new File("stage-01.save").toPath());
        assertEquals(16, saved.length);
        assertEquals(15, saved[0]);
        assertEquals(4, saved[1]);
        assertFalse(new File("stage-02.save").exists());

        StageManager.loadStages();
        assertArrayEquals(new byte[] {4, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                StageManager.stages.get(0).getLevelStates());
        assertEquals(3 + 1, StageManager.stages.get(0).getGainedStars());
        // With no save file, stage 02 loads with only its first level open.
        assertEquals(1, StageManager.stages.get(1).getLevelState(0));
    }
}
