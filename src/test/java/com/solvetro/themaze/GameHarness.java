package com.solvetro.themaze;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Assume;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.BufferUtils;
import com.solvetro.themaze.desktop.DesktopLauncher;

/**
 * Runs a program in an LWJGL window, one per test JVM, and drives it from the test thread: every
 * read and every input event runs on the GL thread. Coordinates are stage coordinates, y up.
 */
public final class GameHarness {

    /** The stand-in activity's calls, as it logs them. */
    public static final List<String> activityCalls = new CopyOnWriteArrayList<String>();
    public static final List<String> logs = new CopyOnWriteArrayList<String>();
    public static final AtomicInteger exits = new AtomicInteger();

    private GameHarness() {
    }

    public static void assumeNatives() {
        Assume.assumeTrue("libGDX 0.9.9 and LWJGL 2.9.0 ship desktop natives for x86 only",
                System.getProperty("os.arch").matches("amd64|x86_64|x86|i[3-6]86"));
    }

    /** Deletes the progress and preferences that earlier runs left in the test folders. */
    public static void clearProgress() {
        for (File save : new File(".").listFiles()) {
            if (save.getName().matches("stage-.*\\.save")) save.delete();
        }
        new File(System.getProperty("user.home"), ".prefs/MPIMaze").delete();
    }

    /** Starts the game as DesktopLauncher joins it; the caller waits for the screen it needs. */
    public static TheMazeGame startGame() {
        assumeNatives();
        TheMazeGame game = DesktopLauncher.createGame();
        start(game, DesktopLauncher.createConfiguration());
        return game;
    }

    /**
     * Opens the window. Gdx.app.exit() is only counted, so that the test can go on after it.
     */
    public static void start(ApplicationListener listener, LwjglApplicationConfiguration config) {
        new LwjglApplication(listener, config) {
            @Override
            public void exit() {
                exits.incrementAndGet();
            }

            @Override
            public void log(String tag, String message) {
                if ("Activity".equals(tag)) activityCalls.add(message);
                logs.add(tag + ": " + message);
                super.log(tag, message);
            }
        };
    }

    /** Runs the task on the GL thread between two frames and returns its result. */
    public static <T> T gl(final Callable<T> task) {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(task.call());
                } catch (Throwable t) {
                    error.set(t);
                }
                done.countDown();
            }
        });
        try {
            assertTrue("the GL thread did not run the task", done.await(30, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (error.get() != null) throw new RuntimeException(error.get());
        return result.get();
    }

    public static void gl(final Runnable task) {
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                task.run();
                return null;
            }
        });
    }

    /** Waits, frame after frame, until the condition holds on the GL thread. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(gl(condition))) return;
            sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until no actor of the current stage shows the text, as when a dialog is gone. */
    public static void waitGone(final String text) {
        waitFor(text + " gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(text) == null;
            }
        });
    }

    public static void waitForScreen(final Class<?> type) {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(screen());
            }
        });
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object screen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** A private field of the object or of one of its classes. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The scene2d stage of the current screen. */
    public static Stage stage() {
        for (Field field : screen().getClass().getDeclaredFields()) {
            if (Stage.class.isAssignableFrom(field.getType())) return field(screen(), field.getName());
        }
        throw new IllegalStateException("no stage in " + screen());
    }

    /** The first actor in the group showing the text, as a Label or a TextButton does. */
    public static Actor find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().startsWith(text)) return actor;
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) return actor;
            if (actor instanceof Group) {
                Actor found = find((Group) actor, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Actor find(String text) {
        return find(stage().getRoot(), text);
    }

    /** Presses and releases a pointer through the current input processor. */
    public static void tap(float x, float y) {
        touchDown(x, y);
        touchUp(x, y);
    }

    public static void tap(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(centre.x, centre.y);
    }

    /** Taps the actor with the text in the current screen's stage. */
    public static void tap(final String text) {
        tap(gl(new Callable<Actor>() {
            @Override
            public Actor call() {
                Actor actor = find(text);
                if (actor == null) throw new AssertionError("nothing shows " + text);
                return actor;
            }
        }));
    }

    public static void touchDown(final float x, final float y) {
        gl(new Runnable() {
            @Override
            public void run() {
                Gdx.input.getInputProcessor().touchDown((int) x, Gdx.graphics.getHeight() - (int) y, 0, 0);
            }
        });
    }

    public static void touchDragged(final float x, final float y) {
        gl(new Runnable() {
            @Override
            public void run() {
                Gdx.input.getInputProcessor().touchDragged((int) x, Gdx.graphics.getHeight() - (int) y, 0);
            }
        });
    }

    public static void touchUp(final float x, final float y) {
        gl(new Runnable() {
            @Override
            public void run() {
                Gdx.input.getInputProcessor().touchUp((int) x, Gdx.graphics.getHeight() - (int) y, 0, 0);
            }
        });
    }

    /** Drags a pointer in steps of at most ten pixels. */
    public static void drag(float fromX, float fromY, float toX, float toY) {
        touchDown(fromX, fromY);
        int steps = (int) Math.ceil(Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY)) / 10);
        for (int i = 1; i <= steps; i++) {
            touchDragged(fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
        }
        touchUp(toX, toY);
    }

    public static void keyDown(final int keycode) {
        gl(new Runnable() {
            @Override
            public void run() {
                Gdx.input.getInputProcessor().keyDown(keycode);
            }
        });
    }

    public static void keyUp(final int keycode) {
        gl(new Runnable() {
            @Override
            public void run() {
                Gdx.input.getInputProcessor().keyUp(keycode);
            }
        });
    }

    public static void key(int keycode) {
        keyDown(keycode);
        keyUp(keycode);
    }

    /** Fails unless the colours, as 0xRRGGBB, differ by at most 4 in each channel. */
    public static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 4) {
                fail(String.format("expected colour %06x but was %06x", expected, actual));
            }
        }
    }

    /** Renders a frame and reads back the colour at the point as 0xRRGGBB. */
    public static int pixel(final int x, final int y) {
        return gl(new Callable<Integer>() {
            @Override
            public Integer call() {
                Gdx.app.getApplicationListener().render();
                ByteBuffer rgba = BufferUtils.newByteBuffer(4);
                Gdx.gl.glReadPixels(x, y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
                return ((rgba.get(0) & 0xff) << 16) | ((rgba.get(1) & 0xff) << 8) | (rgba.get(2) & 0xff);
            }
        });
    }
}
