/*
 * Builds a playable maze level from a GameLevel and runs it on a Box2D world with zero starting
 * gravity. The constructor turns the level data into static wall bodies, a dynamic ball body and
 * lists of map entities, and takes wall textures from the level's skin. Each frame, update steps
 * the physics, moves the inner Ball, checks for collected stars and ticks every entity list.
 * render draws the floor, walls, entities, stars and ball, in that order. renderMinimap draws the
 * overlay. Positions are in pixels with 120-pixel cells, and convertToBox and convertToWorld
 * switch between pixels and physics units at a ratio of 400.
 */
package com.solvetro.themaze.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.solvetro.themaze.Constants;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.levels.GameLevel;
import com.solvetro.themaze.screens.animations.Animation;
import com.solvetro.themaze.screens.animations.CreateAnimation;
import com.solvetro.themaze.screens.entities.Door;
import com.solvetro.themaze.screens.entities.DoorButton;
import com.solvetro.themaze.screens.entities.Entity;
import com.solvetro.themaze.screens.entities.Exit;
import com.solvetro.themaze.screens.entities.Eye;
import com.solvetro.themaze.screens.entities.Ghost;
import com.solvetro.themaze.screens.entities.Hole;
import com.solvetro.themaze.screens.entities.Respaswn;
import com.solvetro.themaze.screens.entities.Spike;
import com.solvetro.themaze.screens.entities.Weight;
import com.solvetro.themaze.screens.entities.Wicket;
import com.solvetro.themaze.screens.modifications.EyeModification;
import com.solvetro.themaze.screens.modifications.GhostModification;
import com.solvetro.themaze.screens.modifications.Modification;
import com.solvetro.themaze.screens.modifications.WeightModification;
import com.solvetro.themaze.utils.Tween;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Map row 0 is the top of the maze. Every pixel y is computed as (rows - row - 1) * 120, so in a
 * 10-row level, row 0 starts at y = 1080 and row 9 at y = 0. onObjectFound and onGameEnd do
 * nothing here; a subclass can override them.
 */
public class BoxGame {

    /**
     * Created by the constructor from the first respawn, then replaced by initBall if the map also
     * has a ball cell.
     */
    private Ball ball;

    private BitmapFont font;

    /**
     * Only stored and returned in this class.
     */
    private int levelState;

    public Music rolling;

    /**
     * Only stored and returned in this class; the star check in update does not change it.
     */
    private int starsCollected;

    /**
     * Set by loadLevelMapData to the number of star cells found in the map.
     */
    public int totalStars = 0;

    private GameLevel level;

    private boolean isGamePaused = false;

    /**
     * While true, update zeroes gravity and the ball's velocity before each physics step.
     * Ball.update sets it during a reset, and only unlockBall clears it.
     */
    private boolean isBallLocked = false;

    /**
     * The same instance is passed to the World and changed in place by both setGravity overloads.
     */
    private final Vector2 gravityVector;

    /**
     * Scratch vector shared by Ball.update and the star check in update. Each of them sets it
     * before use, so it carries no value from one use to the next.
     */
    private final Vector2 tmp = new Vector2();

    /**
     * All bodies (walls, ball and entities) are created in this world, and dispose releases it.
     */
    private final World world;

    private ParticleEffect particleEffect;

    private Box2DDebugRenderer renderer;

    /**
     * Animations added through addAnimation are drawn in renderMinimap, and update drops each one
     * once it reports finished.
     */
    private Array<Animation> animations;

    /**
     * Created at 800x480 in RGBA8888 without a depth buffer and released in dispose; no other code
     * here draws into it.
     */
    private FrameBuffer levelFrameBuffer;

    private Skin gameSkin;

    private Texture darkness;

    private TextureRegion floorTexture;

    private TextureRegion boxAngleLeftTop;
    private TextureRegion boxAngleLeftBottom;
    private TextureRegion boxAngleRightTop;
    private TextureRegion boxAngleRightBottom;
    private TextureRegion boxCrossroadLeft;
    private TextureRegion boxCrossroadRight;
    private TextureRegion boxCrossroadTop;
    private TextureRegion boxCrossroadBottom;
    private TextureRegion boxEndLeft;
    private TextureRegion boxEndRight;
    private TextureRegion boxEndTop;
    private TextureRegion boxEndBottom;
    private TextureRegion boxHorizontal;
    private TextureRegion boxVertical;
    private TextureRegion boxCross;
    private TextureRegion boxAlone;

    /**
     * Filled in the constructor before loadLevelMapData runs, because initBox reads a region's
     * height to place each wall.
     */
    private TextureRegion[] boxTextures;

    /**
     * x and y are the pixel position where the wall texture is drawn; z holds the box type, which
     * render casts back to an int index into boxTextures.
     */
    private Array<Vector3> boxPositions;
    private Array<Star> stars;
    private Array<Respaswn> respaswns;
    private Array<Spike> spikes;
    private Array<Hole> holes;
    private Array<Wicket> wickets;
    private Array<Eye> eyes;
    private Array<Ghost> ghosts;
    private Array<Weight> weights;
    private Array<Exit> exits;
    private Array<Door> doors;
    private Array<DoorButton> buttons;

    /**
     * The player's ball. It couples a physics body to its sprite, the reveal mask, the darkness
     * overlay, an optional animation and three timed modifications.
     */
    public class Ball extends Entity {

        private Animation animation;

        /**
         * When true, drawBall also draws the darkness texture around the ball.
         */
        private boolean isDarkness;
        /**
         * Set by reset and handled, then cleared, at the start of the next update(float).
         */
        private boolean isResetNeed;

        public float revealOffsetX;
        public float revealOffsetY;

        private Tween revealTween;

        /**
         * Holds one instance of each modification type, keyed by its class, so renderModifications
         * can find each one by class.
         */
        private HashMap<Class, Modification> modifications;

        private TextureRegion modificationEyeOff;
        private TextureRegion modificationEyeOn;
        private TextureRegion modificationGhostOff;
        private TextureRegion modificationGhostOn;
        private TextureRegion modificationWeightOff;
        private TextureRegion modificationWeightOn;

        public BoxGame game;
        private Body ballBody;
        private TextureRegion ballTexture;
        /**
         * The ball texture cut into 7x7-pixel tiles. It is public and is not read inside this
         * class.
         */
        public TextureRegion[][] ballParts;
        private Sprite revealSprite;

        public float ballOffsetX;
        public float ballOffsetY;

        private Respaswn currentRespawn;

        /**
         * The ball's position in pixels, recomputed from the body on each update(float);
         * getPosition returns this same instance.
         */
        public Vector2 positionVector;

        /**
         * Requires the asset manager to already hold the three modification textures, and
         * entitySkin to hold the "ball" and "ballReveal" regions. The Ball is built before the
         * outer ball field is assigned.
         */
        public Ball(Body ballBody, Skin entitySkin, Respaswn currentRespawn, BoxGame game) {
            modifications = new HashMap<Class, Modification>();

            // Each modification gets 20 as its first argument, and each keeps a reference to this
            // ball.
            modifications.put(EyeModification.class, new EyeModification(20, this));
            modifications.put(GhostModification.class, new GhostModification(20, this));
            modifications.put(WeightModification.class, new WeightModification(20, this));

            // Each modification texture holds two equal-height frames: the "off" frame at the
            // lower offset (y = 58 for the eye) and the "on" frame at y = 0.
            modificationEyeOff = new TextureRegion(
                    TheMazeGame.getInstance().getAssetManager().get("gfx/modification_eye.png", Texture.class), 0, 58, 58, 58);
            modificationEyeOn = new TextureRegion(
                    TheMazeGame.getInstance().getAssetManager().get("gfx/modification_eye.png", Texture.class), 0, 0, 58, 58);

            modificationGhostOff = new TextureRegion(
                    TheMazeGame.getInstance().getAssetManager().get("gfx/modification_ghost.png", Texture.class), 0, 51, 57, 51);
            modificationGhostOn = new TextureRegion(
                    TheMazeGame.getInstance().getAssetManager().get("gfx/modification_ghost.png", Texture.class), 0, 0, 57, 51);

            modificationWeightOff = new TextureRegion(
                    TheMazeGame.getInstance().getAssetManager().get("gfx/modification_weight.png", Texture.class), 0, 50, 42, 50);
            modificationWeightOn = new TextureRegion(
                    TheMazeGame.getInstance().getAssetManager().get("gfx/modification_weight.png", Texture.class), 0, 0, 42, 50);

            this.game = game;
            this.ballBody = ballBody;
            this.ballTexture = entitySkin.get("ball", TextureRegion.class);
            ballParts = ballTexture.split(7,7);
            this.revealSprite = new Sprite(entitySkin.get("ballReveal", TextureRegion.class));

            // Starts the reveal mask at 3200 pixels and tweens it toward
            // Constants.REVEAL_MASK_SIZE; update(float) applies each step.
            eyeEffect(3200);

            // Offsets from the body centre to the draw corner. For example, a 48x58 region gives
            // offsets of 22 and 33.
            ballOffsetX = ballTexture.getRegionWidth() * 0.5f - 2;
            ballOffsetY = ballTexture.getRegionHeight() * 0.5f + 4;

            this.updateRevealOffset();

            this.currentRespawn = currentRespawn;
            // The respawn the ball starts from is marked inactive; setCurrentRespawn does the same
            // for later respawns.
            this.currentRespawn.setActive(false);

            // Only raises the flag. The move to the respawn happens on the first update(float).
            this.reset();

            this.positionVector = new Vector2();
        }

        public void setDarkness(boolean darkness) {
            isDarkness = darkness;
        }

        public void animate(Animation a) {
            this.animation = a;
        }

        public Body getBallBody() {
            return ballBody;
        }

        /**
         * Re-centres the reveal sprite on the ball by using half its current size. update(float)
         * sets the same values while the tween runs.
         */
        public void updateRevealOffset() {
            this.revealOffsetX = this.revealSprite.getWidth() * 0.5f;
            this.revealOffsetY = this.revealSprite.getHeight() * 0.5f;
        }

        public HashMap<Class, Modification> getModifications() {
            return modifications;
        }

        public BoxGame getGame() {
            return game;
        }

        /**
         * Deferred to update(float), so a caller can ask for a reset while the world is stepping,
         * when Box2D does not allow a body to be moved.
         */
        public void reset() {
            isResetNeed = true;
        }

        /**
         * Replaces any running reveal tween with a new linear one that starts from size.
         */
        public void eyeEffect(float size) {
            revealTween = new Tween(Interpolation.linear);
            revealTween.startAnimation(size, Constants.REVEAL_MASK_SIZE, 1.0f);
        }

        public Sprite getRevealSprite() {
            return revealSprite;
        }

        /**
         * Called by BoxGame.update right after the world step, so the position read here already
         * includes this frame's physics.
         */
        public void update(float delta) {
            for(Modification modification: modifications.values()) {
                modification.update();
            }

            if (isResetNeed) {

                // The ball stays locked after a reset until some caller runs unlockBall.
                lockBall();

                // Uses the outer ball field, which refers to this ball once initBall has assigned
                // it. The ball becomes fully transparent at scale 1, and CreateAnimation then
                // takes over drawing.
                ball.setColor(1,1,1,0);
                ball.setScale(1f);
                animate(new CreateAnimation(this));
                this.ballBody.setLinearVelocity(0, 0);
                this.ballBody.setAngularVelocity(0);
                // Places the body at the centre of the respawn, with zero rotation. A respawn at x
                // = 240 with width 120 has its centre at 300 px, which is 0.75 physics units.
                this.ballBody.setTransform(convertToBox(currentRespawn.getX() + currentRespawn.getWidth() / 2), convertToBox(currentRespawn.getY() + currentRespawn.getHeight() / 2), 0);

                isResetNeed = false;
            }

            // A body position of (0.75, 1.5) gives positionVector = (300, 600).
            Vector2 position = tmp.set(this.ballBody.getPosition());
            this.positionVector.set(BoxGame.convertToWorld(position.x), BoxGame.convertToWorld(position.y));

            // While the tween runs, the sprite is resized each frame and its offsets are kept at
            // half the size, so the mask stays centred on the ball.
            if (!revealTween.complete) {
                float newRevealSize = revealTween.update(delta);
                this.revealSprite.setSize(newRevealSize, newRevealSize);
                this.revealOffsetX = newRevealSize * 0.5f;
                this.revealOffsetY = newRevealSize * 0.5f;
            }
        }

        /**
         * Uses positionVector from the last update(float), so update must run before this.
         */
        public void renderReveal(SpriteBatch spriteBatch) {
            this.revealSprite.setPosition(this.positionVector.x - revealOffsetX, this.positionVector.y - revealOffsetY);
            this.revealSprite.draw(spriteBatch);
        }

        public void drawBall(SpriteBatch spriteBatch) {
            spriteBatch.setColor(getColor());
            // Stores the position on the entity in cell units: 300 px becomes 2.5.
            setPosition(positionVector.x / 120f, positionVector.y / 120f);
            // Draws from the body centre minus the offsets, and scales and rotates about the local
            // point (24, 29) using the entity's scale and rotation; the batch colour carries the
            // alpha that the reset sets.
            spriteBatch.draw(ballTexture, positionVector.x - ballOffsetX, positionVector.y - ballOffsetY,
                    24, 29,
                    ballTexture.getRegionWidth(), ballTexture.getRegionHeight(),
                    getScaleX(), getScaleY(), getRotation()
            );

            // The darkness texture's lower-left corner is placed 500 px left of and 498 px below
            // the ball.
            if (isDarkness) spriteBatch.draw(darkness, positionVector.x - 500f, positionVector.y - 498f);
        }

        /**
         * While an animation is set and unfinished, it draws the ball in place of drawBall. A
         * finished animation stays referenced but is skipped.
         */
        public void renderBall(SpriteBatch spriteBatch) {
            if (animation != null && !animation.isFinished()) {
                animation.render(spriteBatch);
            } else {
                drawBall(spriteBatch);
            }
        }

        /**
         * Each icon's "on" frame is clipped from the right by its modification's progress. For a
         * getCompletePercent of 0.25, the eye's width is (int)(0.75 * 58) = 43 px, drawn over the
         * full "off" frame.
         */
        public void renderModifications(SpriteBatch batch) {
            batch.draw(modificationEyeOff, 730, 270);
            modificationEyeOn.setRegionWidth((int) ((1 - modifications.get(EyeModification.class).getCompletePercent()) * 58));
            batch.draw(modificationEyeOn, 730, 270);

            batch.draw(modificationGhostOff, 732, 205);
            modificationGhostOn.setRegionWidth((int) ((1 - modifications.get(GhostModification.class).getCompletePercent()) * 57));
            batch.draw(modificationGhostOn, 732, 205);

            batch.draw(modificationWeightOff, 740, 135);
            modificationWeightOn.setRegionWidth((int) ((1 - modifications.get(WeightModification.class).getCompletePercent()) * 42));
            batch.draw(modificationWeightOn, 740, 135);
        }

        public Vector2 getPosition() {
            return positionVector;
        }

        /**
         * The no-argument Entity hook is empty; BoxGame drives the ball through update(float)
         * instead.
         */
        @Override
        public void update() {

        }

        /**
         * Ball collisions have no handling in this class.
         */
        @Override
        public void collide(Entity contact) {

        }

        /**
         * Forwards to BoxGame.onGameEnd, which is empty here.
         */
        public void endGame() {
            onGameEnd();
        }

        public Respaswn getCurrentRespawn() {
            return currentRespawn;
        }

        /**
         * Marks the new respawn inactive. The previous respawn is not changed here.
         */
        public void setCurrentRespawn(Respaswn currentRespawn) {
            this.currentRespawn = currentRespawn;
            this.currentRespawn.setActive(false);
        }
    }

    public int getStarsCollected() {
        return starsCollected;
    }

    public void setStarsCollected(int starsCollected) {
        this.starsCollected = starsCollected;
    }

    public int getLevelState() {
        return levelState;
    }

    public void setLevelState(int levelState) {
        this.levelState = levelState;
    }

    /**
     * Order matters. Respawns must be built before initBall, which takes respaswns.first(), so the
     * level needs at least one respawn. initBall must also run before loadLevelMapData, so that a
     * map ball cell can replace that first ball.
     */
    public BoxGame(GameLevel level) {
        this.level = level;
        this.isGamePaused = false;
        this.isBallLocked = false;
        this.gravityVector = new Vector2(0, 0);
        // A static Box2D setting: contacts slower than this are treated as inelastic. It is set
        // before the world is created.
        World.setVelocityThreshold(0.05f);
        // The second argument turns off body sleeping, so the ball keeps reacting when gravity
        // changes after it has come to rest.
        world = new World(this.gravityVector, false);
        world.setContactListener(new CollisionsListener());
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("gfx/particles/atmosphere.p"), Gdx.files.internal("gfx/particles/"));
        particleEffect.start();
        renderer = new Box2DDebugRenderer();
        animations = new Array<Animation>();
        // Matches an 800x480 layout, the same space in which renderMinimap places its fixed
        // overlay coordinates.
        levelFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 800, 480, false);

        // The skin named by the level. dispose leaves it loaded in the asset manager.
        gameSkin = TheMazeGame.getInstance().getAssetManager().get("skins/" + level.skinName, Skin.class);

        darkness = TheMazeGame.getInstance().getAssetManager().get("gfx/darkness.png", Texture.class);

        floorTexture = gameSkin.getRegion("floor");

        boxAngleLeftTop = gameSkin.getRegion("angle-left-top");

        boxAngleLeftBottom = gameSkin.getRegion("angle-left-bottom");

        boxAngleRightTop = gameSkin.getRegion("angle-right-top");

        boxAngleRightBottom = gameSkin.getRegion("angle-right-bottom");

        boxCrossroadLeft = gameSkin.getRegion("crossroad-left");

        boxCrossroadRight = gameSkin.getRegion("crossroad-right");

        boxCrossroadTop = gameSkin.getRegion("crossroad-top");

        boxCrossroadBottom = gameSkin.getRegion("crossroad-bottom");

        boxEndLeft = gameSkin.getRegion("end-left");

        boxEndRight = gameSkin.getRegion("end-right");

        boxEndTop = gameSkin.getRegion("end-top");

        boxEndBottom = gameSkin.getRegion("end-bottom");

        boxHorizontal = gameSkin.getRegion("horizontal");

        boxVertical = gameSkin.getRegion("vertical");

        boxCross = gameSkin.getRegion("cross");

        boxAlone = gameSkin.getRegion("alone");

        // indexed by the box neighbour bitmask from the level's box data
        boxTextures = new TextureRegion[16];

        boxTextures[GameLevel.BOX_TYPE_ALONE] = boxAlone;

        boxTextures[GameLevel.BOX_TYPE_ANGLE_LEFT_BOTTOM] = boxAngleLeftBottom;
        boxTextures[GameLevel.BOX_TYPE_ANGLE_LEFT_TOP] = boxAngleLeftTop;
        boxTextures[GameLevel.BOX_TYPE_ANGLE_RIGHT_BOTTOM] = boxAngleRightBottom;
        boxTextures[GameLevel.BOX_TYPE_ANGLE_RIGHT_TOP] = boxAngleRightTop;

        boxTextures[GameLevel.BOX_TYPE_CROSS] = boxCross;
        boxTextures[GameLevel.BOX_TYPE_CROSSROAD_BOTTOM] = boxCrossroadBottom;
        boxTextures[GameLevel.BOX_TYPE_CROSSROAD_LEFT] = boxCrossroadLeft;
        boxTextures[GameLevel.BOX_TYPE_CROSSROAD_RIGHT] = boxCrossroadRight;
        boxTextures[GameLevel.BOX_TYPE_CROSSROAD_TOP] = boxCrossroadTop;

        boxTextures[GameLevel.BOX_TYPE_END_BOTTOM] = boxEndBottom;
        boxTextures[GameLevel.BOX_TYPE_END_LEFT] = boxEndLeft;
        boxTextures[GameLevel.BOX_TYPE_END_RIGHT] = boxEndRight;
        boxTextures[GameLevel.BOX_TYPE_END_TOP] = boxEndTop;

        boxTextures[GameLevel.BOX_TYPE_HORIZONTAL] = boxHorizontal;
        boxTextures[GameLevel.BOX_TYPE_VERTICAL] = boxVertical;

        boxPositions = new Array<Vector3>();
        stars = new Array<Star>();
        respaswns = new Array<Respaswn>();

        Vector2 cellCoords;

        // Each entity vector holds x, y and z; z goes to Entity.getCellCoordinates together with
        // the level's row count and a value fixed per entity kind.
        for(Vector3 r: level.respawns) {
            cellCoords = Entity.getCellCoordinates((int)r.x, (int)r.y, level.rows, (int)r.z, 2);
            respaswns.add(new Respaswn(world, TheMazeGame.getInstance().getAssetManager().get("gfx/respawn.png", Texture.class), cellCoords.x, cellCoords.y));
        }

        spikes = new Array<Spike>();
        for(Vector3 s: level.spikes) {
            cellCoords = Entity.getCellCoordinates((int)s.x, (int)s.y, level.rows, (int)s.z, 10);
            spikes.add(new Spike(world, TheMazeGame.getInstance().getAssetManager().get("gfx/spike.png", Texture.class), cellCoords.x, cellCoords.y));
        }

        holes = new Array<Hole>();
        for(Vector3 h: level.holes) {
            cellCoords = Entity.getCellCoordinates((int)h.x, (int)h.y, level.rows, (int)h.z, 20);
            holes.add(new Hole(world, TheMazeGame.getInstance().getAssetManager().get("gfx/hole.png", Texture.class), cellCoords.x, cellCoords.y));
        }

        wickets = new Array<Wicket>();
        for(Vector3 w: level.wickets) {
            cellCoords = Entity.getCellCoordinates((int)w.x, (int)w.y, level.rows, (int)w.z, 0);
            wickets.add(new Wicket(world, TheMazeGame.getInstance().getAssetManager().get("gfx/wicket.png", Texture.class), cellCoords.x, cellCoords.y));
        }

        eyes = new Array<Eye>();
        for(Vector3 e: level.eyes) {
            cellCoords = Entity.getCellCoordinates((int)e.x, (int)e.y, level.rows, (int)e.z, 20);
            eyes.add(new Eye(world, TheMazeGame.getInstance().getAssetManager().get("gfx/eye.png", Texture.class), cellCoords.x, cellCoords.y));
        }

        ghosts = new Array<Ghost>();
        for(Vector3 g: level.ghosts) {
            cellCoords = Entity.getCellCoordinates((int)g.x, (int)g.y, level.rows, (int)g.z, 20);
            ghosts.add(new Ghost(world, TheMazeGame.getInstance().getAssetManager().get("gfx/ghost.png", Texture.class), cellCoords.x, cellCoords.y));
        }

        weights = new Array<Weight>();
        for(Vector3 w: level.weights) {
            cellCoords = Entity.getCellCoordinates((int)w.x, (int)w.y, level.rows, (int)w.z, 20);
            weights.add(new Weight(world, TheMazeGame.getInstance().getAssetManager().get("gfx/weight.png", Texture.class), cellCoords.x, cellCoords.y));
        }

        exits = new Array<Exit>();
        doors = new Array<Door>();
        buttons = new Array<DoorButton>();

        // Each key is a door position. Its cell position always uses 2 in place of its own z, and
        // z instead picks the boolean passed to Door: 0 gives true, and any other value gives
        // false.
        for(Vector3 d: level.doors.keys()) {
            cellCoords = Entity.getCellCoordinates((int)d.x, (int)d.y, level.rows, 2, 0);
            Door door;

            if (((int)d.z) == 0) {
                door = new Door(world, TheMazeGame.getInstance().getAssetManager().get("gfx/door.png", Texture.class), cellCoords.x, cellCoords.y, true);

            } else {
                door = new Door(world, TheMazeGame.getInstance().getAssetManager().get("gfx/door.png", Texture.class), cellCoords.x, cellCoords.y, false);

            }

            doors.add(door);

            // Each button is attached to its door and also kept in the flat buttons list, so
            // update, render and dispose reach it without going through doors.
            for(Vector3 b: level.doors.get(d)) {
                cellCoords = Entity.getCellCoordinates((int)b.x, (int)b.y, level.rows, (int)b.z, 0);

                DoorButton button = new DoorButton(world, TheMazeGame.getInstance().getAssetManager().get("gfx/doorButton.png", Texture.class), cellCoords.x, cellCoords.y);

                door.addButton(button);
                buttons.add(button);
            }
        }

        // Creates the first ball from the first respawn's x and y, passed as row and column.
        initBall((int)level.respawns.get(0).x, (int)level.respawns.get(0).y);
        // Fills boxPositions, stars and exits, and may replace the ball.
        loadLevelMapData();

        // Pixels per world pixel for a 94 px map span across all but two cells. For 12 columns, dx
        // = 94 / 1200 ≈ 0.0783. These fields are not read inside this class.
        dx = 94f / ((level.cols - 2) * 120f);
        dy = 94f / ((level.rows - 2) * 120f);

        artefact = TheMazeGame.getInstance().getAssetManager().get("sfx/artifact.ogg", Sound.class);
        hit = TheMazeGame.getInstance().getAssetManager().get("sfx/hit.ogg", Sound.class);
    }

    public Sound artefact;
    public Sound hit;



    /**
     * Scans every cell from top to bottom. Each value is matched exactly, so a cell whose value is
     * not 1, 2, 4 or 8 adds nothing.
     */
    private void loadLevelMapData() {
        for (int r = 0; r < level.rows; r++) {
            for (int c = 0; c < level.cols; c++) {

                // 1 builds a wall, 2 moves the ball here, 4 adds an exit and 8 adds a star.
                switch (level.mapData[r][c]) {
                    case 1:
                        initBox(r, c);
                        break;
                    case 2:
                        initBall(r, c);
                        break;
                    case 4: {
                        Vector2 cellCoords = Entity.getCellCoordinates(c, r, level.rows, 2, 10);
                        exits.add(new Exit(world, TheMazeGame.getInstance().getAssetManager().get("gfx/exit.png", Texture.class), cellCoords.x, cellCoords.y));
                        break;
                    }
                    case 8:
                        initStar(r, c);
                        break;
                    default:
                        break;
                }

            }
        }
        // Counted after the full scan; stars are only added in initStar.
        totalStars = stars.size;
    }

    private void initBox(int row, int col) {
        // The wall texture may be taller than a cell. A region 150 px high gives offset = 30, and
        // the draw position is moved down by that amount.
        float offset = Math.abs(120f - boxTextures[level.boxData[row][col]].getRegionHeight());
        // z stores the box type so that render can choose the same texture later.
        Vector3 position = new Vector3(col * 120f, (level.rows - row - 1) * 120f - offset, level.boxData[row][col]);
        boxPositions.add(position);

        BodyDef bodyDef = new BodyDef();
        // With offset 30, the centre is at base + 56.25 and the half-height is 63.75, so the body
        // spans from base - 7.5 to base + 120. Its top lines up with the cell, and it reaches
        // offset/4 px below. With offset 0, the body fills exactly one cell.
        bodyDef.position.set(convertToBox(position.x + 60f),
                convertToBox(position.y + 60f + offset - offset / 8));
        bodyDef.type = BodyDef.BodyType.StaticBody;

        Body groundBody = world
                .createBody(bodyDef);


        PolygonShape box = new PolygonShape();
        box.setAsBox(
                convertToBox(60f),
                convertToBox((120f + offset / 4) * 0.5f));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = box;
        // No friction, high density and little bounce; the body is static, so its density has no
        // effect on its motion.
        fixtureDef.friction=0f;
        fixtureDef.density=100f;
        fixtureDef.restitution = 0.1f;
        groundBody.createFixture(fixtureDef);
        box.dispose();
    }

    /**
     * Builds a 20-pixel-radius dynamic body centred in the cell; row 0 maps to the top of the
     * world.
     */
    private void initBall(int row, int col) {
        // A ball cell in the map replaces the ball made from the first respawn.
        if (ball != null) world.destroyBody(ball.ballBody);
        BodyDef ballBodyDef = new BodyDef();
        ballBodyDef.position.set(convertToBox(col * 120f + 60f),
                convertToBox((level.rows - row - 1) * 120f + 60f));
        ballBodyDef.type = BodyDef.BodyType.DynamicBody;
        Body ballBody = world.createBody(ballBodyDef);

        // Damping slows the ball when gravity is zero or when the ball is locked.
        ballBody.setLinearDamping(0.5f);

        // The ball always starts bound to the first respawn, whatever cell the body was built in,
        // and the user data lets contact handling find the Ball from its body.
        ball = new Ball(ballBody, gameSkin, respaswns.first(), this);
        ballBody.setUserData(ball);

        CircleShape ballShape = new CircleShape();
        // 20 px becomes 0.05 physics units.
        ballShape.setRadius(convertToBox(20f));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = ballShape;
        fixtureDef.friction = 0f;
        fixtureDef.density = 0.4f;
        fixtureDef.restitution = 0.6f;
        ballBody.createFixture(fixtureDef);
        ballShape.dispose();
    }

    private void initStar(int row, int col) {
        // The star is placed 17 px right of and 13 px above the cell's lower-left corner.
        stars.add(new Star(gameSkin, col * 120f + 17f, (level.rows - row - 1) * 120f + 13f));
    }

    /**
     * Unlike both setGravity overloads, this hands the vector straight to the world and leaves
     * gravityVector unchanged.
     */
    public void updateGravity(final Vector2 gravityVector) {
        world.setGravity(gravityVector);
    }

    public void lockBall() {
        isBallLocked = true;
    }

    public void unlockBall() {
        isBallLocked = false;
    }

    /**
     * Skipped entirely while paused. The physics always advances by a fixed 1/60 s, whatever delta
     * is; delta only drives the ball's reveal tween and the stars.
     */
    public void update(final float delta) {
        if(!isGamePaused) {

            // Zeroing gravity and velocity before the step keeps a locked ball still. The zero
            // gravity remains after the ball is unlocked until setGravity is called again.
            if (isBallLocked) {
                setGravity(0, 0);
                ball.ballBody.setLinearVelocity(0, 0);
            }

            world.step(1 / 60f, 16, 2);
            // Runs after the step, so positionVector shows where the ball is after this step.
            ball.update(delta);

            // Removing through the iterator lets finished animations be dropped while the list is
            // being walked.
            Iterator<Animation> it = animations.iterator();
            while(it.hasNext()) {
                Animation animation = it.next();

                if (animation.isFinished())
                    it.remove();
            }

            for(Star s: stars) {
                s.update(delta);
            }

            for(Star star: stars) {
                // tmp is a shared scratch vector, so it is re-set on every star instead of
                // being kept across iterations. A star is collected when the ball position,
                // shifted by (-42, -48), is within 42 px of the star.
                tmp.set(this.ball.getPosition()).add(-42, -48);

                // Only VISIBLE stars are tested. Switching a star to DISSOLVING means it counts
                // once, plays the sound only if sound is on, and calls the empty onObjectFound
                // hook.
                if (star.getState().equals(Star.StarState.VISIBLE) && tmp.dst(star.position) < 42f) {
                    star.setState(Star.StarState.DISSOLVING);
                    if (TheMazeGame.getInstance().isSoundOn) artefact.play();

                    this.onObjectFound(star);
                }
            }

            // Each entity list gets a no-argument update after the stars are handled; entity
            // contacts come from the world's contact listener.
            for(Spike s: spikes) {
                s.update();
            }

            for(Respaswn r: respaswns) {
                r.update();
            }

            for (Hole h: holes) {
                h.update();
            }

            for(Wicket w: wickets) {
                w.update();
            }

            for(Exit e: exits) {
                e.update();
            }

            for(Door d: doors) {
                d.update();
            }

            for(DoorButton b: buttons) {
                b.update();
            }

            for(Eye e: eyes) {
                e.update();
            }

            for(Ghost g: ghosts) {
                g.update();
            }

            for(Weight w: weights) {
                w.update();
            }
        }
    }

    /**
     * Empty here; a subclass can override it to react to a collected star.
     */
    public void onObjectFound(GameObject object) {

    }

    /**
     * Reached through Ball.endGame; empty here.
     */
    public void onGameEnd() {

    }

    /**
     * Package-private and set once in the constructor.
     */
    float dx, dy;

    /**
     * Clears the screen, then only queues batch draws, so the caller must have begun spriteBatch.
     * Draw order sets the layers: floor, walls, entities, stars, and the ball last, on top.
     */
    public void render(SpriteBatch spriteBatch, OrthographicCamera cam) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Tiles the floor region across rows/2 by cols/2 positions using the region's own size.
        // With 9 rows, integer halving gives 4 tile rows.
        for (int row = 0; row < level.rows / 2; row++) {
            for (int col = 0; col < level.cols / 2; col++) {
                spriteBatch.draw(this.floorTexture, floorTexture.getRegionWidth() * col, floorTexture.getRegionHeight() * row);
            }
        }

        // Each wall is drawn at the position initBox stored, with its texture chosen by the type
        // kept in z.
        for(Vector3 boxPosition: boxPositions) {
            spriteBatch.draw(boxTextures[(int)boxPosition.z], boxPosition.x, boxPosition.y);
        }

        for(Spike s: spikes) {
            s.draw(spriteBatch);
        }

        for(Respaswn r: respaswns) {
            r.draw(spriteBatch);
        }

        for(Hole h: holes) {

            h.draw(spriteBatch);
        }

        for(Wicket w: wickets) {

            w.draw(spriteBatch);
        }

        for(Exit e: exits) {
            e.draw(spriteBatch);
        }

        for(Door d: doors) {
            d.draw(spriteBatch);
        }

        for(DoorButton b: buttons) {
            b.draw(spriteBatch);
        }

        for(Eye e: eyes) {
            e.draw(spriteBatch);
        }

        for(Ghost g: ghosts) {
            g.draw(spriteBatch);
        }

        for(Weight w: weights) {
            w.draw(spriteBatch);
        }

        for(Star s: stars) {
            s.render(spriteBatch);
        }

        ball.renderBall(spriteBatch);
    }

    /**
     * Draws at fixed overlay coordinates: the map image, the ball marker, the modification icons
     * and then all pending animations.
     */
    public void renderMinimap(SpriteBatch spriteBatch) {

        spriteBatch.draw(TheMazeGame.getInstance().getAssetManager().get("gfx/minimap.png", Texture.class), 10, 370);
        // The divisors are computed in integer arithmetic. For 12 columns, (11 * 120) / 98 = 13,
        // so a ball at x = 650 gets its marker at 650 / 13 + 1 = 51, and y is raised by 360.
        spriteBatch.draw(TheMazeGame.getInstance().getAssetManager().get("gfx/ball_mini_map.png", Texture.class), ball.getPosition().x / (((level.cols - 1) * 120) / 98) + 1, ball.getPosition().y / (((level.rows - 1) * 120) / 98) + 1 + 360);
        ball.renderModifications(spriteBatch);

        for(Animation a: animations) {
            a.render(spriteBatch);
        }
    }

    /**
     * Disposes the world (and with it every body), the frame buffer, the debug renderer, the
     * particle effect, and each respawn and button.
     */
    public void dispose() {
        world.dispose();
        // The skin belongs to the asset manager, and the next level of the stage draws with it.
        levelFrameBuffer.dispose();
        renderer.dispose();
        particleEffect.dispose();
        for (Respaswn r: respaswns) {
            r.dispose();
        }
        for (DoorButton b: buttons) {
            b.dispose();
        }
    }

    /**
     * Negates y, so input (0.3, 0.5) becomes gravity (0.3, -0.5).
     */
    public void setGravity(float x, float y) {
        this.gravityVector.set(x, -1 * y);
        world.setGravity(this.gravityVector);
    }

    public boolean isGamePaused() {
        return isGamePaused;
    }

    public void setGamePaused(boolean gamePaused) {
        isGamePaused = gamePaused;
    }

    /**
     * Copies the vector unchanged, with no change of sign, unlike the float overload.
     */
    public void setGravity(Vector2 gravityVector) {
        this.gravityVector.set(gravityVector);
        world.setGravity(this.gravityVector);
    }

    public float getGameWidth() {
        return level.cols * 120f;
    }

    public float getGameHeight() {
        return level.rows * 120f;
    }

    public Vector2 getBallPosition() {
        return ball.getPosition();
    }

    /**
     * True only when every bit of layerData is set in elementData: 0b1010 with 0b0010 gives true,
     * and with 0b0110 gives false. A layerData of 0 always gives true.
     */
    private boolean cellContains(int elementData, int layerData) {
        return (elementData & layerData) == layerData;
    }

    /**
     * Pixels to physics units: 120 px becomes 0.3.
     */
    public static float convertToBox(float val) {
        return 0.0025f * val;
    }

    /**
     * Physics units to pixels; the exact inverse of convertToBox.
     */
    public static float convertToWorld(float val) {
        return 400f * val;
    }

    /**
     * The animation stays in the list until update finds it finished.
     */
    public void addAnimation(final Animation a) {
        this.animations.add(a);
    }
}
