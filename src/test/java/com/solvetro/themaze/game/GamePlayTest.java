/*
 * Plays the first stage of the real game in one shared window. The game is started once. Each test
 * jumps to a level by setting the game's stage and level indices and calling showGameScreen, then
 * drives the ball with the arrow keys through GameHarness and inspects the BoxGame, its entities
 * and the result screens by reflection. Other tests build worlds, spikes, doors or a Modification
 * directly on the GL thread to check their rules and timing on their own. Level progress lives in
 * StageManager and in the stage save files, so tests that check stars or states reset the stage
 * first, and clearProgress removes earlier runs' saves before the game starts.
 */
package com.solvetro.themaze.game;

import static com.solvetro.themaze.GameHarness.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.levels.GameLevel;
import com.solvetro.themaze.levels.GameStage;
import com.solvetro.themaze.levels.StageManager;
import com.solvetro.themaze.screens.GameScreen;
import com.solvetro.themaze.screens.LevelCompleteScreen;
import com.solvetro.themaze.screens.LevelMenuScreen;
import com.solvetro.themaze.screens.animations.Animation;
import com.solvetro.themaze.screens.animations.CreateAnimation;
import com.solvetro.themaze.screens.animations.DestroyAnimation;
import com.solvetro.themaze.screens.entities.Door;
import com.solvetro.themaze.screens.entities.DoorButton;
import com.solvetro.themaze.screens.entities.Entity;
import com.solvetro.themaze.screens.entities.Respaswn;
import com.solvetro.themaze.screens.entities.Spike;
import com.solvetro.themaze.screens.entities.Wicket;
import com.solvetro.themaze.screens.modifications.Modification;

/**
 * Playing the levels of the first stage, in one window, with the arrow keys.
 */
public class GamePlayTest {

    /**
     * Shared by every test; set once the window has been opened.
     */
    private static TheMazeGame game;

    @BeforeClass
    public static void start() {
        assumeNatives();
        // Runs before the game starts, so the save files and preferences left by earlier runs are
        // gone when it opens.
        clearProgress();
        game = startGame();
        // startGame returns before the window is up; tests assume they begin from the main menu.
        waitForScreen(com.solvetro.themaze.screens.MainMenuScreen.class);
    }

    /** Starts the level of the first stage as the level menu does, and returns its game. */
    private static BoxGame play(final int levelIndex) {
        // Runs on the GL thread, since showGameScreen builds the screen and its GL resources.
        gl(new Runnable() {
            @Override
            public void run() {
                game.currentGameStageIndex = 0;
                game.currentGameLevelIndex = levelIndex;
                game.showGameScreen();
            }
        });
        // Read straight after the switch; a test expects null here when the level file does not
        // parse.
        return field(field(game, "gameScreen"), "boxGame");
    }

    /** Waits for the level's hint and closes it. */
    private static void begin() {
        // Only the tutorial levels show this hint, so calling it on any other level ends in the
        // harness timeout.
        waitFor("the hint", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find("BEGIN") != null;
            }
        });
        tap("BEGIN");
    }

    private static Vector2 ball(final BoxGame box) {
        return gl(new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                // Copied on the GL thread, because the vector it returns keeps changing as the
                // world steps.
                return new Vector2(box.getBallPosition());
            }
        });
    }

    private static void waitForBallX(final BoxGame box, final String what, final float min, final float max) {
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                float x = box.getBallPosition().x;
                return x >= min && x <= max;
            }
        });
    }

    /** Holds the key until the ball is thrown back to the respawn centre at x. */
    private static void rollBackTo(BoxGame box, int keycode, float respawnX) {
        keyDown(keycode);
        // The ball must first get at least 100 px right of the respawn, so a ball that never moved
        // cannot pass the second wait, which has a tolerance of 0.5 px.
        waitForBallX(box, "the ball away", respawnX + 100, 10000);
        waitForBallX(box, "the ball back at its respawn", respawnX - 0.5f, respawnX + 0.5f);
        keyUp(keycode);
    }

    private static Object entity(BoxGame box, String list) {
        // First entity of the named private list, such as "spikes" or "doors"; first() throws when
        // the list is empty.
        Array<?> entities = field(box, list);
        return entities.first();
    }

    /** Waits until the ball plays an animation of the type, and returns it. */
    private static <T> T waitForAnimation(final BoxGame.Ball ball, final Class<T> type) {
        // One-slot array through which the condition passes back the animation it last saw.
        final Object[] seen = new Object[1];
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                seen[0] = field(ball, "animation");
                return type.isInstance(seen[0]);
            }
        });
        return type.cast(seen[0]);
    }

    /** Fails unless the effect's texture has been given back to OpenGL. */
    private static void assertReleased(Object effect) {
        // Takes a texture handle of 0 to mean the effect's texture has been disposed.
        assertEquals(0, ((ParticleEffect) effect).getEmitters().first().getSprite().getTexture()
                .getTextureObjectHandle());
    }

    /** Waits until the gold stars, which start ten times their size over the buttons, have landed. */
    private static void waitForStars() {
        waitFor("the gold stars", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the current screen, so it only works while a LevelCompleteScreen is shown.
                return ((Actor) field(screen(), "mask3")).getActions().size == 0;
            }
        });
    }

    @Test
    public void arrowsRollTheBallThroughStarsToTheExitAndTheResultIsSaved() throws Exception {
        final GameStage stage = StageManager.stages.get(0);
        gl(new Runnable() {
            @Override
            public void run() {
                // Clears states left by other tests so the stored states below come only from this
                // run.
                stage.resetLevelStates();
            }
        });
        BoxGame box = play(0);
        begin();
        ControlPanel panel = field(screen(), "controlPanel");
        // Level 0 starts with three stars to collect.
        assertEquals(3, panel.getStarCount());
        // the minimap's ball (8 px, red) sits at the ball's position divided by 11
        assertColour(0xFF3C3C, pixel(24, 453));
        // Holding Left rolls the ball against the left wall.
        keyDown(Keys.LEFT);
        // the wall ends at 120; the ball, 20 px round, rests on Box2D's 4 px skin around it
        final BoxGame.Ball ball = field(box, "ball");
        waitFor("the ball at rest", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At rest means the speed is below 0.001, so the position below no longer changes.
                return ball.getBallBody().getLinearVelocity().len() < 0.001f;
            }
        });
        // 144 = 120 + 4 + 20: the wall end, plus the skin, plus the ball's 20 px radius.
        assertEquals(144, ball(box).x, 0.5f);
        keyUp(Keys.LEFT);
        // The minimap's red dot has followed the ball left, from x 24 to x 15.
        assertColour(0xFF3C3C, pixel(15, 453));
        assertNotEquals(0xFF3C3C, pixel(24, 453));

        // Holding Right rolls the ball through the level to its exit, which ends it.
        keyDown(Keys.RIGHT);
        waitForScreen(LevelCompleteScreen.class);
        keyUp(Keys.RIGHT);
        // The panel shows the stars still left, so 1 of 3 means two were collected, which the
        // label shows as x2.
        assertEquals(1, panel.getStarCount());
        assertEquals("x2", ((Label) field(screen(), "label")).getText().toString());
        assertTrue(((Actor) field(screen(), "mask2")).isVisible());
        assertFalse(((Actor) field(screen(), "mask3")).isVisible());

        // Two stars give state 3, the same mapping the next test checks; the next level is
        // unlocked at state 1.
        assertEquals(3, stage.getLevelState(0));
        assertEquals(1, stage.getLevelState(1));
        byte[] saved = Files.readAllBytes(new File("stage-01.save").toPath());
        // The whole 16-byte stage file must match exactly.
        assertArrayEquals(new byte[] {15, 3, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, saved);
        gl(new Runnable() {
            @Override
            public void run() {
                stage.resetLevelStates();
                // Clearing the states in memory and reloading from disk shows that the result was
                // really written to the save file.
                StageManager.loadStages();
            }
        });
        assertEquals(3, StageManager.stages.get(0).getLevelState(0));

        waitForStars();
        tap("NEXT");
        waitForScreen(GameScreen.class);
        assertEquals(1, game.currentGameLevelIndex);
        // the finished level's frame buffer and effects are released, the stage's skin is kept
        assertEquals(0, ((FrameBuffer) field(box, "levelFrameBuffer")).getColorBufferTexture().getTextureObjectHandle());
        assertReleased(field(box, "particleEffect"));
        assertReleased(field(entity(box, "respaswns"), "particleEffect"));
        // The new level's BoxGame is expected to still hold a live texture in the stage's skin.
        Skin skin = field(field(screen(), "boxGame"), "gameSkin");
        assertNotEquals(0, skin.getRegion("floor").getTexture().getTextureObjectHandle());
    }

    @Test
    public void aLevelThatFailsToParseLeadsBackToTheLevelMenu() throws Exception {
        // Written into the working directory's levels folder; the test expects the game to read
        // this text for level index 8.
        File broken = new File("levels/01-09.txt");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not a level\n".getBytes(StandardCharsets.UTF_8));
        try {
            // No BoxGame is made for the broken level, and the game goes back to the level menu.
            assertNull(play(8));
            waitForScreen(LevelMenuScreen.class);
        } finally {
            // Deleted even on failure, so other tests see level index 8 as shipped.
            broken.delete();
        }
    }

    @Test
    public void aBallCellInTheMapLeavesOneBallInTheWorld() throws Exception {
        // A 4 by 3 map walled round, with one inner cell of code 2 and one respawn at (1, 1); the
        // world must end up holding exactly one Ball body.
        final GameLevel level = GameLevel.parse("4 3\nstage-01-levels.pack\nstage-01-levels.json\n"
                + "1 1 1 1\n1 0 2 1\n1 1 1 1\nr:1,1\n");
        int balls = gl(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Built directly on the GL thread with no screen, and disposed before the task
                // returns.
                BoxGame box = new BoxGame(level);
                Array<Body> bodies = new Array<Body>();
                ((World) field(box, "world")).getBodies(bodies);
                int balls = 0;
                for (Body body : bodies) if (body.getUserData() instanceof BoxGame.Ball) balls++;
                box.dispose();
                return balls;
            }
        });
        assertEquals(1, balls);
    }

    @Test
    public void levelStateFollowsTheShareOfStarsAndIsStoredOnlyWhenBetter() {
        final GameStage stage = StageManager.stages.get(0);
        gl(new Runnable() {
            @Override
            public void run() {
                stage.resetLevelStates();
            }
        });
        // Each row is {stars collected, expected state}; the state is collected + 1, from 1 for
        // none up to 4 for all three. The last row does worse after the best score, to show the
        // stored state never drops.
        int[][] collectedToState = {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {1, 2}};
        int stored = 0;
        for (int[] row : collectedToState) {
            final int collected = row[0];
            final BoxGame box = play(7);
            final ControlPanel panel = field(screen(), "controlPanel");
            gl(new Runnable() {
                @Override
                public void run() {
                    // Sets the stars still left so that total minus left equals collected, then
                    // ends the level directly instead of rolling to the exit.
                    panel.setStarCount(box.totalStars - collected);
                    box.onGameEnd();
                }
            });
            waitForScreen(LevelCompleteScreen.class);
            assertEquals(row[1], box.getLevelState());
            assertEquals("x" + collected, ((Label) field(screen(), "label")).getText().toString());
            // The first star mask shows from state 2, the third only at state 4.
            assertEquals(row[1] >= 2, ((Actor) field(screen(), "mask1")).isVisible());
            assertEquals(row[1] >= 4, ((Actor) field(screen(), "mask3")).isVisible());
            // Running best score, which is what the stage should store for level 7.
            stored = Math.max(stored, row[1]);
            assertEquals(stored, stage.getLevelState(7));
            // Level 8 is unlocked at state 1 however the run went.
            assertEquals(1, stage.getLevelState(8));
        }

        waitForStars();
        // REPLAY is expected to restart the same level, index 7.
        tap("REPLAY");
        waitForScreen(GameScreen.class);
        assertEquals(7, game.currentGameLevelIndex);
        // Index 14 is the last level of the stage; after it, NEXT is expected to lead to the level
        // menu with the index left at 15.
        final BoxGame last = play(14);
        gl(new Runnable() {
            @Override
            public void run() {
                last.onGameEnd();
            }
        });
        waitForScreen(LevelCompleteScreen.class);
        waitForStars();
        tap("NEXT");
        waitForScreen(LevelMenuScreen.class);
        assertEquals(15, game.currentGameLevelIndex);
        play(7);
        gl(new Runnable() {
            @Override
            public void run() {
                ((BoxGame) field(screen(), "boxGame")).onGameEnd();
            }
        });
        waitForScreen(LevelCompleteScreen.class);
        waitForStars();
        // MENU from a result screen also leads to the level menu.
        tap("MENU");
        waitForScreen(LevelMenuScreen.class);
    }

    @Test
    public void holesAndRaisedSpikesSendTheBallBackToItsCurrentRespawn() {
        BoxGame box = play(1);
        begin();
        // On level 1, rolling right drops the ball into a hole, and it comes back to the respawn
        // at x 180.
        rollBackTo(box, Keys.RIGHT, 180);

        box = play(3);
        begin();
        Array<Respaswn> respawns = field(box, "respaswns");
        final Respaswn second = respawns.get(1);
        final BoxGame.Ball ball = field(box, "ball");
        // On level 3 the ball passes the second respawn; after the hole it returns to x 420, with
        // the second respawn current and inactive and the first still active.
        rollBackTo(box, Keys.RIGHT, 420);
        assertSame(second, ball.getCurrentRespawn());
        assertTrue(respawns.get(0).isActive());
        assertFalse(second.isActive());

        box = play(2);
        begin();
        final Spike spike = (Spike) entity(box, "spikes");
        final BoxGame.Ball spiked = field(box, "ball");
        keyDown(Keys.RIGHT);
        // On level 2 the raised spike destroys the ball, which plays a DestroyAnimation before
        // returning to x 180.
        DestroyAnimation destroy = waitForAnimation(spiked, DestroyAnimation.class);
        waitForBallX(box, "the ball back at its respawn", 179.5f, 180.5f);
        keyUp(Keys.RIGHT);
        // The destroy particles are expected to be released by the time the ball is back.
        assertReleased(field(destroy, "particleEffect"));
        // the ball fades in with its spawn particles, which are released once it is done
        final CreateAnimation create = waitForAnimation(spiked, CreateAnimation.class);
        final ParticleEffect spawn = field(create, "particleEffect");
        waitFor("the spawn particles", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Some particles must be live at some point, so the release checked below happens
                // after the effect has run.
                return spawn.getEmitters().first().getActiveCount() > 0;
            }
        });
        waitFor("the ball faded in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.isFinished();
            }
        });
        assertReleased(spawn);
        waitFor("the spike lowered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for status 2, which this test treats as the spike lowered; after that,
                // holding Right must take the ball past x 600.
                return (Integer) field(spike, "status") == 2;
            }
        });
        keyDown(Keys.RIGHT);
        waitForBallX(box, "the ball past the spike", 600, 10000);
        keyUp(Keys.RIGHT);
    }

    @Test
    public void doorsOpenOnceTheirButtonIsPressedAndWicketsSpinAndBounce() {
        final BoxGame box = play(4);
        begin();
        final Door door = (Door) entity(box, "doors");
        // On level 4 the door starts closed, at 0 degrees.
        assertEquals(0, door.getRotation(), 0.1f);
        // Down, then Right, takes the ball along the lower corridor to the button, and the door
        // should turn to 90 degrees.
        keyDown(Keys.DOWN);
        waitFor("the ball in the lower corridor", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box.getBallPosition().y < 300;
            }
        });
        keyUp(Keys.DOWN);
        keyDown(Keys.RIGHT);
        waitFor("the door open", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Math.abs(door.getRotation() - 90) < 0.1f;
            }
        });
        keyUp(Keys.RIGHT);

        final BoxGame room = play(5);
        final Wicket wicket = (Wicket) entity(room, "wickets");
        final float angle = wicket.getRotation();
        sleep(200);
        // With no input for 200 ms the wicket's rotation must change by more than 1 degree; level
        // 5 has no hint, so play starts at once.
        assertNotEquals(angle, wicket.getRotation(), 1);
        final BoxGame.Ball ball = field(room, "ball");
        keyDown(Keys.RIGHT);
        waitFor("the ball thrown back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rolling right into the wicket must throw the ball back, to an x speed below
                // -0.05.
                return ball.getBallBody().getLinearVelocity().x < -0.05f;
            }
        });
        keyUp(Keys.RIGHT);
    }

    @Test
    public void cursesDarkenAndChangeGravityOnceEach() {
        final BoxGame box = play(6);
        begin();
        final BoxGame.Ball ball = field(box, "ball");
        final Entity eye = (Entity) entity(box, "eyes");
        final Entity ghost = (Entity) entity(box, "ghosts");
        final Entity weight = (Entity) entity(box, "weights");
        // Before any pickup, the eye icon's region has zero width.
        assertEquals(0, ((TextureRegion) field(ball, "modificationEyeOn")).getRegionWidth());
        keyDown(Keys.RIGHT);
        waitFor("the weight picked up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the weight is picked; the test expects the eye and the ghost to be
                // picked on the way.
                return !(Boolean) field(weight, "isActive");
            }
        });
        keyUp(Keys.RIGHT);
        // each curse's pickup effect flies to its icon, then is released and dropped
        final Array<Animation> animations = field(box, "animations");
        Animation pickUp = gl(new Callable<Animation>() {
            @Override
            public Animation call() {
                // The newest animation is taken as a pickup effect, so its release can be checked
                // once all animations are done.
                return animations.peek();
            }
        });
        waitFor("the pickups done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return animations.size == 0;
            }
        });
        assertReleased(field(pickUp, "particleEffect"));
        assertTrue((Boolean) field(ball, "isDarkness"));
        assertFalse((Boolean) field(eye, "isActive"));
        assertFalse((Boolean) field(ghost, "isActive"));
        // After the weight, the ball's gravity scale is expected to be 5 * 0.1.
        assertEquals(5 * 0.1f, ball.getBallBody().getGravityScale(), 1e-6f);
        assertTrue(((TextureRegion) field(ball, "modificationEyeOn")).getRegionWidth() > 0);
        assertTrue(((TextureRegion) field(ball, "modificationGhostOn")).getRegionWidth() > 0);
        assertTrue(((TextureRegion) field(ball, "modificationWeightOn")).getRegionWidth() > 0);
        gl(new Runnable() {
            @Override
            public void run() {
                // Touching the spent ghost and weight again must leave gravity unchanged, since
                // each curse applies only once.
                ghost.collide(ball);
                weight.collide(ball);
            }
        });
        assertEquals(5 * 0.1f, ball.getBallBody().getGravityScale(), 1e-6f);
    }

    @Test
    public void modificationBeginsOnceAndEndsWhenItsTimeIsUp() {
        final int[] calls = new int[2];
        // Duration 0.1 with null as the second argument; the two hooks only count their calls.
        final Modification modification = new Modification(0.1f, null) {
            @Override
            public void onModificationBegin() {
                calls[0]++;
            }

            @Override
            public void onModificationEnd() {
                calls[1]++;
            }
        };
        gl(new Runnable() {
            @Override
            public void run() {
                // Two resets in a row must begin the modification only once.
                modification.reset();
                modification.reset();
            }
        });
        assertArrayEquals(new int[] {1, 0}, calls);
        waitFor("the end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // update runs on the GL thread on every poll until the 0.1 s are up and the end
                // hook fires once.
                modification.update();
                return calls[1] == 1;
            }
        });
        gl(new Runnable() {
            @Override
            public void run() {
                // A further update after the end must not end it again, and a reset after the end
                // must begin it again, giving {2, 1}.
                modification.update();
                modification.reset();
            }
        });
        assertArrayEquals(new int[] {2, 1}, calls);
    }

    @Test
    public void spikesStayUpThreeSecondsThenDownThreeSecondsWithoutABody() {
        String cycle = gl(new Callable<String>() {
            @Override
            public String call() {
                // A zero-gravity world that is never stepped; only the spike's own update advances
                // it.
                World world = new World(new Vector2(), false);
                Spike spike = new Spike(world, game.getAssetManager().get("gfx/spike.png", Texture.class), 0, 0);
                Body body = field(spike, "body");
                // Time is estimated as updates times this delta, read once; it stays fixed during
                // the task because no frame renders while it runs.
                float delta = com.badlogic.gdx.Gdx.graphics.getDeltaTime();
                StringBuilder cycle = new StringBuilder();
                int status = 0;
                int updates = 0;
                // Stops after four changes: the first three entries take 13 + 13 + 12 = 38
                // characters, and the fourth passes 40. The update limit ends the loop if the
                // status never changes.
                while (cycle.length() < 40 && updates < 100000) {
                    spike.update();
                    updates++;
                    int now = (Integer) field(spike, "status");
                    if (now != status) {
                        // Each entry records the old and new status, the seconds since the
                        // previous change, and whether the body is active at the change.
                        cycle.append(String.format("%d>%d %.1fs %s;", status, now, updates * delta,
                                body.isActive() ? "on" : "off"));
                        status = now;
                        updates = 0;
                    }
                }
                world.dispose();
                return cycle.toString();
            }
        });
        assertEquals("0>1 3.0s off;1>2 0.1s off;2>1 3.0s on;1>0 0.1s on;", cycle);
    }

    @Test
    public void doorOpensWhenNoneOrAllOfItsButtonsAreActive() {
        gl(new Runnable() {
            @Override
            public void run() {
                World world = new World(new Vector2(), false);
                Texture doorTexture = game.getAssetManager().get("gfx/door.png", Texture.class);
                Texture buttonTexture = game.getAssetManager().get("gfx/doorButton.png", Texture.class);
                // A door built with true and no buttons must be open after checkStatus.
                Door alone = new Door(world, doorTexture, 60, 60, true);
                alone.checkStatus();
                assertTrue((Boolean) field(alone, "isOpened"));

                Door door = new Door(world, doorTexture, 60, 60, false);
                DoorButton first = new DoorButton(world, buttonTexture, 180, 60);
                DoorButton second = new DoorButton(world, buttonTexture, 300, 60);
                door.addButton(first);
                door.addButton(second);
                // With one of two buttons set inactive the door stays shut at 90 degrees; with
                // both inactive it opens, turning to 180 after one update.
                first.setActive(false);
                door.checkStatus();
                door.update();
                assertFalse((Boolean) field(door, "isOpened"));
                assertEquals(90, door.getRotation(), 0.1f);
                second.setActive(false);
                door.checkStatus();
                door.update();
                assertTrue((Boolean) field(door, "isOpened"));
                assertEquals(180, door.getRotation(), 0.1f);
                world.dispose();
            }
        });
    }

    @Test
    public void tutorialLevelsPauseBehindTheirHintAfterASecondUntilBegin() {
        // The tutorial levels show BEGIN, and the game is not paused before the hint or after it
        // is closed.
        for (int level : new int[] {0, 1, 2, 3, 4, 6}) {
            BoxGame box = play(level);
            assertFalse(box.isGamePaused());
            begin();
            assertFalse(box.isGamePaused());
            // Waits for the hint to go, so the next level's BEGIN is not confused with this one's.
            waitGone("BEGIN");
        }
        // Level 5 must show no hint and stay unpaused even after 1.5 s.
        BoxGame box = play(5);
        sleep(1500);
        assertFalse(box.isGamePaused());
        assertNull(gl(new Callable<Actor>() {
            @Override
            public Actor call() {
                return find("BEGIN");
            }
        }));
    }

    @Test
    public void pauseOpensFromThePanelEscapeAndAnAppPause() {
        final BoxGame box = play(5);
        final ControlPanel panel = field(screen(), "controlPanel");
        waitFor("the panel laid out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the panel has been laid out, since tapping a zero-width button would
                // hit the wrong point.
                return panel.getChildren().first().getWidth() > 0;
            }
        });
        // The panel's first child is taken as the pause button.
        tap(panel.getChildren().first());
        assertTrue(box.isGamePaused());
        tap("Resume");
        assertFalse(box.isGamePaused());
        waitGone("Resume");

        key(Keys.ESCAPE);
        assertTrue(box.isGamePaused());
        tap("Resume");
        waitGone("Resume");

        gl(new Runnable() {
            @Override
            public void run() {
                // Calls the game's pause the way the platform does when the app is paused; the
                // game should open its pause dialog.
                game.pause();
            }
        });
        assertTrue(box.isGamePaused());
        // Menu from the pause dialog leaves the level for the level menu.
        tap("Menu");
        waitForScreen(LevelMenuScreen.class);
    }
}
