/*
 * Checks the level editor end to end. One editor window is opened for the whole class on a fresh
 * copy of level 03-15. Each test drives it with GameHarness taps and drags, or with real key
 * presses sent through xdotool, then inspects the EditScreen's Level children, its camera, the
 * clipboard and the saved file. Every test shares that window and level, so objects and camera
 * moves left by one test carry into the next. For that reason the counting tests take a baseline
 * first or look only at the objects parsed from the file, and tests that depend on the view call
 * resetView first.
 */
package com.solvetro.themaze.editor;

import static com.solvetro.themaze.GameHarness.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.solvetro.themaze.desktop.EditorLauncher;
import com.solvetro.themaze.editor.objects.Button;
import com.solvetro.themaze.editor.objects.Exit;
import com.solvetro.themaze.editor.objects.Eye;
import com.solvetro.themaze.editor.objects.Ghost;
import com.solvetro.themaze.editor.objects.Hole;
import com.solvetro.themaze.editor.objects.Level;
import com.solvetro.themaze.editor.objects.Mask;
import com.solvetro.themaze.editor.objects.Respawn;
import com.solvetro.themaze.editor.objects.Spike;
import com.solvetro.themaze.editor.objects.Wall;
import com.solvetro.themaze.editor.objects.Weight;
import com.solvetro.themaze.editor.objects.Wicket;
import com.solvetro.themaze.levels.GameLevel;

/**
 * The level editor, in one window, run from a folder holding a copy of levels/03-15.txt. Keys the
 * editor reads from the keyboard's state go through the X server with xdotool.
 */
public class EditorTest {

    /**
     * Taken from the same configuration the window is opened with, so xdotool's title search and
     * the real window title cannot drift apart.
     */
    private static final String TITLE = EditorLauncher.createConfiguration().title;
    /**
     * A relative path, so it resolves against the working directory, the same folder the editor's
     * save writes to.
     */
    private static final File LEVEL_FILE = new File("levels/03-15.txt");
    /**
     * The level text as copied, before the editor opened it; tests parse it to know what the
     * editor should have loaded.
     */
    private static String original;

    @BeforeClass
    public static void startInACopyOfTheLevels() throws Exception {
        // Skips the whole class where the desktop natives are missing, before any file is touched.
        assumeNatives();
        // Files.copy does not create parent folders, so a fresh working directory needs levels/
        // made first.
        LEVEL_FILE.getParentFile().mkdirs();
        // The shipped level from the test classpath; REPLACE_EXISTING makes every run start from
        // it even if an earlier run saved changes over the copy.
        InputStream shipped = EditorTest.class.getResourceAsStream("/levels/03-15.txt");
        Files.copy(shipped, LEVEL_FILE.toPath(), StandardCopyOption.REPLACE_EXISTING);
        original = new String(Files.readAllBytes(LEVEL_FILE.toPath()), StandardCharsets.UTF_8);
        // start returns before the window is up, so the class waits until the editor shows its
        // EditScreen.
        start(Editor.getInstance(), EditorLauncher.createConfiguration());
        waitForScreen(EditScreen.class);
    }

    /**
     * Other tests pan and zoom the shared camera; the taps, drags and pixel reads that follow are
     * written for the view centred on (400, 240) at zoom 1.
     */
    private static void resetView() {
        gl(new Runnable() {
            @Override
            public void run() {
                camera().position.set(400, 240, 0);
                camera().zoom = 1;
            }
        });
    }

    /**
     * The screen's private Level, read by reflection; it only works while the current screen is an
     * EditScreen.
     */
    private static Level level() {
        return field(screen(), "level");
    }

    private static OrthographicCamera camera() {
        return (OrthographicCamera) ((EditScreen) screen()).getCamera();
    }

    /** Sends keys to the editor's window as the keyboard would. */
    private static void xdotool(String... command) throws Exception {
        // search --name finds the window by title, and windowfocus --sync waits until it has
        // focus; the caller's words are chained after these as further xdotool commands, such as
        // key, keydown or sleep.
        List<String> line = new ArrayList<String>();
        line.add("xdotool");
        line.add("search");
        line.add("--name");
        line.add(TITLE);
        line.add("windowfocus");
        line.add("--sync");
        for (String part : command) line.add(part);
        // Needs an X server and xdotool on the PATH; stderr is merged into stdout, which is never
        // read, so only the exit code is checked.
        Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
        // A nonzero exit, for example when no window matches the title, fails the test and reports
        // the whole command line.
        assertEquals("xdotool " + line, 0, process.waitFor());
    }

    /**
     * Copied on the GL thread, so callers get a snapshot rather than the live Array the render
     * loop may change.
     */
    private static List<Class<?>> childTypes() {
        return gl(new Callable<List<Class<?>>>() {
            @Override
            public List<Class<?>> call() {
                List<Class<?>> types = new ArrayList<Class<?>>();
                for (Actor child : level().getChildren()) types.add(child.getClass());
                return types;
            }
        });
    }

    /**
     * Counts exact class matches only, so a subclass of the given type is not counted.
     */
    private static int count(List<Class<?>> types, Class<?> type) {
        int count = 0;
        for (Class<?> each : types) if (each == type) count++;
        return count;
    }

    /**
     * Keys sent through the X server reach the editor asynchronously, so callers poll until the
     * object count reaches the expected value.
     */
    private static void waitForChildren(final int count) {
        waitFor(count + " objects", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return level().getChildren().size == count;
            }
        });
    }

    /**
     * Compares two texts as collections of lines regardless of order: "b\na" and "a\nb" both give
     * [a, b].
     */
    private static List<String> sortedLines(String text) {
        List<String> lines = new ArrayList<String>(java.util.Arrays.asList(text.split("\n")));
        java.util.Collections.sort(lines);
        return lines;
    }

    @Test
    public void opensTheLevelWithItsWallsStarsExitAndObjects() throws Exception {
        GameLevel file = GameLevel.parse(original);
        // Histogram of the map's cell codes; codes 1, 4 and 8 are compared with walls, exits and
        // masks below. Nine slots means any code above 8 would throw.
        int[] codes = new int[9];
        for (int[] row : file.mapData) for (int code : row) codes[code]++;
        // objects the other tests add come after the level's own
        List<Class<?>> types = childTypes().subList(0, codes[1] + codes[4] + codes[8] + file.respawns.size
                + file.spikes.size + file.holes.size + file.eyes.size + file.ghosts.size + file.weights.size
                + file.wickets.size + 2);
        assertEquals(codes[1], count(types, Wall.class));
        assertEquals(codes[8], count(types, Mask.class));
        assertEquals(codes[4], count(types, Exit.class));
        assertEquals(file.respawns.size, count(types, Respawn.class));
        assertEquals(file.spikes.size, count(types, Spike.class));
        assertEquals(file.holes.size, count(types, Hole.class));
        assertEquals(file.eyes.size, count(types, Eye.class));
        assertEquals(file.ghosts.size, count(types, Ghost.class));
        assertEquals(file.weights.size, count(types, Weight.class));
        assertEquals(file.wickets.size, count(types, Wicket.class));
        // Exactly one door and one button are expected, which is what the + 2 in the prefix length
        // above accounts for.
        assertEquals(1, count(types, com.solvetro.themaze.editor.objects.Door.class));
        assertEquals(1, count(types, Button.class));
        // the left wall column, drawn in stage 03's wall colour, beside its floor
        resetView();
        assertColour(0x5A3228, pixel(60, 300));
        // A point inside the level away from the wall column should show the floor; each pixel
        // call renders a fresh frame before reading.
        assertColour(0x8C6450, pixel(300, 300));
    }

    @Test
    public void keysPlaceObjectsAndTheDeleteKeysRemoveThem() throws Exception {
        resetView();
        // Baseline count, since earlier tests may have left objects behind.
        final int before = childTypes().size();
        // Shift is read from the keyboard's state, so it is held over a few frames, as a user does
        xdotool("key", "space", "w", "s", "h", "g", "r", "d", "e", "sleep", "0.2", "keydown", "shift",
                "sleep", "0.2", "key", "w", "e", "d", "sleep", "0.2", "keyup", "shift");
        // Eleven presses should add eleven objects: eight plain keys (space, w, s, h, g, r, d, e)
        // and three with Shift held (w, e, d).
        waitForChildren(before + 11);
        List<Class<?>> added = childTypes().subList(before, before + 11);
        // New objects are appended in key order, so, for example, space adds a Wall, d a Door,
        // Shift+e an Exit and Shift+d a Button.
        assertEquals(java.util.Arrays.<Class<?>>asList(Wall.class, Weight.class, Spike.class, Hole.class,
                Ghost.class, Respawn.class, com.solvetro.themaze.editor.objects.Door.class, Eye.class,
                Wicket.class, Exit.class, Button.class), added);

        // BackSpace removes the newest object: the Button goes, and the Exit becomes the last
        // child at index before + 9.
        xdotool("key", "BackSpace");
        waitForChildren(before + 10);
        assertEquals(Exit.class, childTypes().get(before + 9));

        // a touch selects the topmost object under it, which Forward-Delete then removes
        final Actor touched = gl(new Callable<Actor>() {
            @Override
            public Actor call() {
                // Looked up before tapping, at the same point with touchable set, so that the
                // selected actor can still be identified after it is removed.
                return ((EditScreen) screen()).hit(40, 420, true);
            }
        });
        // The topmost object there must be one of those just added, not part of the level, so its
        // removal is visible against the baseline.
        assertTrue(level().getChildren().indexOf(touched, true) >= before);
        // The tap selects the object; forward Delete then removes the selection rather than the
        // newest object.
        tap(40, 420);
        xdotool("key", "Delete");
        waitForChildren(before + 9);
        assertFalse(gl(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return level().getChildren().contains(touched, true);
            }
        }));
        // Nine BackSpaces remove the nine added objects that remain, so the level ends at its
        // baseline count for later tests.
        xdotool("key", "BackSpace", "BackSpace", "BackSpace", "BackSpace", "BackSpace", "BackSpace",
                "BackSpace", "BackSpace", "BackSpace");
        waitForChildren(before);
    }

    @Test
    public void draggingSnapsObjectsAndTheViewZoomsAndPans() throws Exception {
        resetView();
        // The live children array; the actors found in it stay valid while they move.
        Array<Actor> children = level().getChildren();
        Actor exit = null;
        Spike spike = null;
        for (Actor child : children) {
            if (exit == null && child instanceof Exit) exit = child;
            // Exact class comparison, so a subclass of Spike is not picked.
            if (spike == null && child.getClass() == Spike.class) spike = (Spike) child;
        }
        // the exit of cell (1,4) is a 92 px marker at (134, 128); let go over cell (2,4) it snaps there
        drag(180, 174, 310, 194);
        assertEquals(254, exit.getX(), 0.01f);
        assertEquals(128, exit.getY(), 0.01f);
        // the spike in the top-right quarter of cell (3,2), let go in the lower left quarter of (3,3)
        drag(450, 440, 390, 380);
        assertEquals(360, spike.getX(), 0.01f);
        assertEquals(360, spike.getY(), 0.01f);
        assertEquals(0, spike.getPosition().z, 0);

        // The pointer moves 100 px left and 50 px down, and the camera is expected to move the
        // other way, from (400, 240) to (500, 290).
        drag(300, 300, 200, 250);
        assertEquals(500, camera().position.x, 0.01f);
        assertEquals(290, camera().position.y, 0.01f);
        gl(new Runnable() {
            @Override
            public void run() {
                // One scroll step is expected to raise the zoom by 0.1, from 1 to 1.1.
                Gdx.input.getInputProcessor().scrolled(1);
            }
        });
        assertEquals(1.1f, camera().zoom, 0.001f);
        // Held keys are read from the keyboard's state, so they are held for 0.3 s through the X
        // server: a should lower the zoom, z raise it, and Right pan the camera past x 509.
        xdotool("keydown", "a", "sleep", "0.3", "keyup", "a");
        assertTrue(camera().zoom < 1.05f);
        float zoom = camera().zoom;
        xdotool("keydown", "z", "sleep", "0.3", "keyup", "z");
        assertTrue(camera().zoom > zoom + 0.05f);
        xdotool("keydown", "Right", "sleep", "0.3", "keyup", "Right");
        assertTrue(camera().position.x > 509);
    }

    @Test
    public void aLevelFileThatFailsToParseOpensEmptyAndBackspaceThenSaveLeaveItSo() throws Exception {
        final File broken = new File("levels/broken.txt");
        Files.write(broken.toPath(), "not a level\n".getBytes(StandardCharsets.UTF_8));
        // A reflective handle on the screen's level field, used to swap in the broken level from
        // inside the GL task.
        final Field field = EditScreen.class.getDeclaredField("level");
        field.setAccessible(true);
        // Kept so the shared screen can be given its real level back afterwards.
        final Level opened = level();
        int children = gl(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // the editor's screen holds the broken level in place of its own for one frame
                Level empty = new Level(Gdx.files.local(broken.getPath()));
                EditScreen screen = (EditScreen) screen();
                field.set(screen, empty);
                // Added to the stage so the key event and the render reach it the way they reach
                // the real level.
                screen.addActor(empty);
                try {
                    // Keys.DEL is libGDX's Backspace, which removes the newest object in the test
                    // above; on a level with no objects it must change nothing.
                    Gdx.input.getInputProcessor().keyDown(Keys.DEL);
                    Gdx.app.getApplicationListener().render();
                    // Saving back over the broken file must leave its text as it was, which is
                    // checked once the task returns.
                    empty.save(broken.getPath());
                    return empty.getChildren().size;
                } finally {
                    empty.remove();
                    field.set(screen, opened);
                }
            }
        });
        assertEquals(0, children);
        assertEquals("not a level\n", new String(Files.readAllBytes(broken.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void toLogCopiesTheLevelTextAndSaveWritesItToLoadAgainTheSame() throws Exception {
        // Cleared so the contains check below only sees logs from this test.
        logs.clear();
        // The button's text is expected to both copy the level to the clipboard and log it under
        // "Result map: ".
        tap("to log");
        String text = Gdx.app.getClipboard().getContents();
        assertTrue(text.startsWith("10 6\nstage-03-levels.pack\n"));
        assertTrue(logs.contains("Result map: \n" + text));

        // save writes to the level's file relative to the working directory, which is the copy
        // made at class start.
        tap("save");
        String saved = new String(Files.readAllBytes(LEVEL_FILE.toPath()), StandardCharsets.UTF_8);
        assertEquals(text, saved);
        String reloaded = gl(new Callable<String>() {
            @Override
            public String call() {
                // Reopens the saved file as a new Level and saves it with an empty path; the test
                // then reads the text from the clipboard, where it expects save to put it.
                new Level(Gdx.files.local(LEVEL_FILE.getPath())).save("");
                return Gdx.app.getClipboard().getContents();
            }
        });
        // the reloaded level lists its objects by kind, in the order the game reads them
        assertEquals(sortedLines(saved), sortedLines(reloaded));
    }
}
