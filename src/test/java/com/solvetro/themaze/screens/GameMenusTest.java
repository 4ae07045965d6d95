/*
 * Drives the running game in one window through its menus by tapping screen points, dragging,
 * pressing keys and reading pixels. The game is started once, with sound saved as off beforehand.
 * Tests check screen changes, values saved under the MPIMaze preferences, and calls the game makes
 * to the activity. The game and the stages in StageManager are shared across tests, so state one
 * test changes is still there in the next.
 */
package com.solvetro.themaze.screens;

import static com.solvetro.themaze.GameHarness.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.levels.GameStage;
import com.solvetro.themaze.levels.StageManager;
import com.solvetro.themaze.menu.ScrollingMenu;
import com.solvetro.themaze.menu.ScrollingMenuItem;

/**
 * The game's menus, in one window, as a player goes through them.
 */
public class GameMenusTest {

    /**
     * One instance serves every test; most tests first switch to the screen they need rather than
     * relying on where the last one left off.
     */
    private static TheMazeGame game;

    @BeforeClass
    public static void startWithSoundSavedOff() {
        assumeNatives();
        clearProgress();
        // Sound is saved as off before the game starts, so the first test can tell that the saved
        // value, not the default of true, was applied.
        LwjglPreferences saved = new LwjglPreferences("MPIMaze");
        saved.putBoolean("isSoundOn", false);
        saved.flush();
        game = startGame();
        waitForScreen(MainMenuScreen.class);
    }

    /**
     * Reads the saved sound flag from a new preferences object, defaulting to true when the key is
     * absent.
     */
    private static boolean savedSound() {
        return new LwjglPreferences("MPIMaze").getBoolean("isSoundOn", true);
    }

    private static void showMainMenu() {
        gl(new Runnable() {
            @Override
            public void run() {
                game.showMainMenuScreen();
            }
        });
    }

    @Test
    public void startFillsTheBarAppliesTheSavedSoundAndShowsTheMainMenu() {
        // Once the main menu is up, the loading bar region must be at its full 630 px and the
        // gamestart full-screen ad call must already have been made.
        TextureRegion bar = field(field(game, "loadingScreen"), "progress");
        assertEquals(630, bar.getRegionWidth());
        assertFalse(game.isSoundOn);
        assertTrue(activityCalls.contains("showFullScreenAds gamestart"));
    }

    @Test
    public void playOpensTheStagesAndHowToOpensTheHelpUntilBack() {
        showMainMenu();
        // In these coordinates Play sits at 400,210, the help button at 400,130, and 755,435 is
        // the back button used on several screens.
        tap(400, 210);
        waitForScreen(StageMenuScreen.class);
        showMainMenu();
        tap(400, 130);
        waitForScreen(HowToPlayScreen.class);
        tap(755, 435);
        waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void soundToggleIsSavedAtOnce() {
        showMainMenu();
        boolean before = game.isSoundOn;
        // Toggling twice puts sound back as it was, so later tests see the same setting; each
        // toggle must reach the preferences at once.
        tap(39, 441);
        assertEquals(!before, game.isSoundOn);
        assertEquals(!before, savedSound());
        tap(39, 441);
        assertEquals(before, game.isSoundOn);
        assertEquals(before, savedSound());
    }

    @Test
    public void backOffersRatingUntilRatedThenConfirmsTheExit() {
        showMainMenu();
        int exitsBefore = exits.get();
        // While the game is not rated, back shows a dialog with EXIT and RATE!, and EXIT counts
        // one exit. After RATE! sets isRated, back shows the exit confirmation instead, where NO
        // keeps the main menu and YES counts another exit.
        tap(755, 435);
        tap("EXIT");
        assertEquals(exitsBefore + 1, exits.get());
        waitGone("EXIT");

        tap(755, 435);
        tap("RATE!");
        assertTrue(new LwjglPreferences("MPIMaze").getBoolean("isRated", false));
        assertTrue(activityCalls.contains("rate"));
        waitGone("RATE!");

        tap(755, 435);
        assertNotNull(gl(new Callable<Actor>() {
            @Override
            public Actor call() {
                return find("Are you sure want to exit?");
            }
        }));
        tap("NO");
        waitGone("NO");
        assertEquals(exitsBefore + 1, exits.get());
        assertTrue(screen() instanceof MainMenuScreen);
        tap(755, 435);
        tap("YES");
        assertEquals(exitsBefore + 2, exits.get());
        waitGone("YES");
    }

    @Test
    public void stageCarouselSnapsOpensTheTappedStageAndGoesBack() {
        showMainMenu();
        tap(400, 210);
        waitForScreen(StageMenuScreen.class);
        final ScrollingMenu menu = field(screen(), "stageMenu");
        Array<ScrollingMenuItem> items = field(menu, "items");
        assertEquals(3, items.size);
        // Centring the first stage and waiting 500 ms lets the carousel settle before the drag
        // starts.
        gl(new Runnable() {
            @Override
            public void run() {
                menu.setActiveItem(0);
            }
        });
        sleep(500);

        // A 300 px drag to the left moves to the next stage. Stage items are 577 px wide, so the
        // second one counts as centred when its middle is within half a pixel of x 400.
        drag(600, 240, 300, 240);
        waitFor("the second stage centred", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Array<ScrollingMenuItem> items = field(menu, "items");
                return Math.abs(items.get(1).x + 577 / 2f - 400) < 0.5f;
            }
        });
        assertEquals(1, (int) (Integer) field(menu, "activeItemIndex"));
        // Tapping the centred stage opens its levels, and currentGameStageIndex must match the
        // carousel's active index.
        tap(400, 240);
        waitForScreen(LevelMenuScreen.class);
        assertEquals(1, game.currentGameStageIndex);

        // Escape goes back one screen at a time; the back button on the stage menu also returns to
        // the main menu.
        key(Keys.ESCAPE);
        waitForScreen(StageMenuScreen.class);
        key(Keys.ESCAPE);
        waitForScreen(MainMenuScreen.class);
        tap(400, 210);
        waitForScreen(StageMenuScreen.class);
        tap(755, 435);
        waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void levelCellsFollowTheSavedStateAndOnlyOpenLevelsStart() {
        final GameStage stage = StageManager.stages.get(0);
        gl(new Runnable() {
            @Override
            public void run() {
                // Levels 0, 1, 2 and 4 get states 4, 1, 0 and 2. Cells sit 133 px apart from x
                // 130, and each of these states must draw its own colour at its cell.
                stage.resetLevelStates();
                stage.setLevelState(0, (byte) 4);
                stage.setLevelState(1, (byte) 1);
                stage.setLevelState(4, (byte) 2);
                game.currentGameStageIndex = 0;
                game.showLevelMenuScreen();
            }
        });
        waitForScreen(LevelMenuScreen.class);
        assertColour(0xF0BE14, pixel(130, 380));
        assertColour(0x3C78C8, pixel(130 + 133, 380));
        assertColour(0x5A5A5A, pixel(130 + 2 * 133, 380));
        assertColour(0x50AA78, pixel(130 + 4 * 133, 380));

        // Level 2 has state 0, so tapping it must leave the level menu on screen.
        tap(130 + 2 * 133, 380);
        assertTrue(screen() instanceof LevelMenuScreen);
        key(Keys.ESCAPE);
        waitForScreen(StageMenuScreen.class);
        gl(new Runnable() {
            @Override
            public void run() {
                game.showLevelMenuScreen();
            }
        });
        tap(755, 435);
        waitForScreen(StageMenuScreen.class);
        gl(new Runnable() {
            @Override
            public void run() {
                game.showLevelMenuScreen();
            }
        });
        // the fifth column, tapped on the left part of its cell
        tap(610, 380);
        // Level 4 has state 2, so the tap starts the game on that level.
        waitForScreen(GameScreen.class);
        assertEquals(4, game.currentGameLevelIndex);
    }

    @Test
    public void adScreenCountsDownToSkipAndStartsAgainAtFive() {
        gl(new Runnable() {
            @Override
            public void run() {
                game.showAdScreen();
            }
        });
        // This label comes from the first ad screen and is checked again after the second
        // showAdScreen. The same label must therefore be shown again, with its count back at 5.
        final Label counter = field(screen(), "counter");
        sleep(300);
        assertEquals("5", gl(new Callable<String>() {
            @Override
            public String call() {
                return counter.getText().toString();
            }
        }));
        // Skip has to become visible before it can be tapped, after which the level menu returns.
        waitFor("Skip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find("Skip").isVisible();
            }
        });
        tap("Skip");
        waitForScreen(LevelMenuScreen.class);

        gl(new Runnable() {
            @Override
            public void run() {
                game.showAdScreen();
            }
        });
        sleep(300);
        // On the second showing, 300 ms in, the counter is visible at 5 and Skip is hidden again.
        assertTrue(gl(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return counter.isVisible() && !find("Skip").isVisible()
                        && counter.getText().toString().equals("5");
            }
        }));
    }
}
