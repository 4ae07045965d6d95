/*
 * A timed spike trap that cycles through three frames in row 0 of a 60 px sheet. In status 0 the
 * spikes are up and the body is active. After 3 s it moves to status 1 for 0.05 s and then to
 * status 2, with the body switched off. After another 3 s the sequence runs back through 1 to 0,
 * with the body reactivated. Contact with any of the four small sensor circles locks the ball,
 * plays a sound and starts a destroy animation.
 */
package com.solvetro.themaze.screens.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.game.BoxGame;
import com.solvetro.themaze.screens.animations.DestroyAnimation;

public class Spike extends Entity {

    private static int FRAME_WIDTH = 60;
    private static int FRAME_HEIGHT = 60;
    private TextureRegion[][] frames;
    private float elapsedTime;
    private int step;
    private int status;

    private World world;
    private Body body;
    private Sound sound;

    /**
     * status starts at 0, so the first frame is frames[0][0]. The sheet's first row must hold at
     * least three frames.
     */
    public Spike(World world, Texture texture, float x, float y) {
        frames = new TextureRegion(texture).split(FRAME_WIDTH, FRAME_HEIGHT);
        setRegion(frames[0][status]);
        setPosition(x, y);
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
        this.world = world;
        initPhysics();
        sound = TheMazeGame.getInstance().getAssetManager().get("sfx/spike.ogg", Sound.class);
    }

    /**
     * Initializing spike entities in the box2D world
     */
    private void initPhysics() {
        BodyDef bodyDef = new BodyDef();
        // The body is centred horizontally on the 60 px frame but placed 7 px below the frame's
        // centre.
        bodyDef.position.set(convertToBox(getX() + FRAME_WIDTH / 2), convertToBox(getY() + FRAME_HEIGHT / 2 - 7));
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        body = world.createBody(bodyDef);
        body.setUserData(this);


        // Offsets of the small sensor circles, one per spike
        float[] p = new float[]{-20, 17, -17, -17, 17, 14, 18, -15};

        // Reads the offsets as (x, y) pairs, which gives four circles of 6 px radius. For example,
        // the first pair (-20, 17) becomes (-0.05, 0.0425) Box2D units from the body's centre.
        for (int i = 0; i < p.length; i += 2) {
            CircleShape s = new CircleShape();
            s.setRadius(convertToBox(6));
            s.setPosition(new Vector2(convertToBox(p[i]), convertToBox(p[i + 1])));
            FixtureDef f = new FixtureDef();
            f.shape = s;
            f.isSensor = true;
            body.createFixture(f);
            s.dispose();
        }
    }

    @Override
    public void update() {
        // The timer is reset to 0 on each transition, so time beyond a threshold is dropped rather
        // than carried over.
        elapsedTime += Gdx.graphics.getDeltaTime();

        // step records the direction of travel. It is +1 when leaving status 0 and -1 when leaving
        // status 2, so status 1 moves on to 2 or back to 0 after 0.05 s.
        switch (status) {
            case 0:
                if (elapsedTime >= 3f) {
                    step = 1;
                    status += step;
                    elapsedTime = 0;
                    // An inactive body takes no part in the simulation, so the spikes cannot be
                    // touched while they are lowered.
                    body.setActive(false);
                    setRegion(frames[0][status]);
                }
                break;
            case 1:
                if (elapsedTime >= 0.05f) {
                    status += step;
                    elapsedTime = 0;
                    setRegion(frames[0][status]);
                }
                break;
            case 2:
                if (elapsedTime >= 3f) {
                    step = -1;
                    status += step;
                    elapsedTime = 0;
                    // The body is reactivated as soon as the spikes start rising, one frame step
                    // before status 0 is reached.
                    body.setActive(true);
                    setRegion(frames[0][status]);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void collide(Entity entity) {
        // Every contact while the body is active triggers the sequence. The ball is locked before
        // its destroy animation starts.
        if (entity instanceof BoxGame.Ball) {
            ((BoxGame.Ball) entity).game.lockBall();
            if (TheMazeGame.getInstance().isSoundOn) {
                sound.play(0.2f);
            }
            ((BoxGame.Ball) entity).animate(new DestroyAnimation((BoxGame.Ball) entity));

        }
    }
}
