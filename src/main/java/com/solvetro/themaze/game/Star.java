/*
 * A collectible star that is drawn as one sprite while visible. Once set to dissolving, it bursts
 * into nine fading copies driven by a sine-out tween and then becomes hidden. setState starts the
 * tween, update copies the tween's output into dissolvingProgress and render reads that value, so
 * update must run each frame for the burst to advance.
 */
package com.solvetro.themaze.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.solvetro.themaze.utils.Tween;

public class Star extends GameObject {
    private static final float MAX_DISSOLVING_DISTANCE = 100f;

    private StarState state;

    private BitmapFont starPointsFont;
    private Sprite starSprite;

    private float dissolvingProgress;
    private Tween linearTween;

    public enum StarState {
        HIDDEN,
        VISIBLE,
        DISSOLVING
    }

    public Star(Skin skin, float x, float y) {
        super(x, y);

        starSprite = new Sprite(skin.getRegion("star"));
        state = StarState.VISIBLE;
        starSprite.setPosition(position.x, position.y);
        linearTween = new Tween(Interpolation.sineOut);
    }

    public void setState(StarState state) {
        if(state.equals(StarState.DISSOLVING)) {
            // startAnimation is called on every switch to DISSOLVING, including when the star is
            // already dissolving.
            linearTween.startAnimation(0, 1f, 0.5f);
        }

        this.state = state;
    }

    public StarState getState() {
        return state;
    }

    @Override
    public void update(float delta) {
        if(state.equals(StarState.DISSOLVING)) {
            // Completion is checked before updating, so the state turns HIDDEN on the frame after
            // the tween finishes.
            if(linearTween.complete) {
                state = StarState.HIDDEN;
            }
            else {
                dissolvingProgress = linearTween.update(delta);
            }
        }
    }

    @Override
    public void render(SpriteBatch batch) {
        if(state.equals(StarState.VISIBLE)) {
            starSprite.draw(batch);
        }
        if(state.equals(StarState.DISSOLVING)) {
            // Angles 0 to 320 in steps of 40 give nine copies; at progress 0.5 each copy sits 50
            // units out along its angle, at scale 2 and half alpha.
            for(int grad = 0; grad < 360; grad += 40) {
                float x = position.x + MathUtils.cosDeg(grad) * dissolvingProgress * MAX_DISSOLVING_DISTANCE;
                float y = position.y + MathUtils.sinDeg(grad) * dissolvingProgress * MAX_DISSOLVING_DISTANCE;
                starSprite.setPosition(x, y);
                starSprite.setScale(1f + (dissolvingProgress * 2f));
                starSprite.draw(batch, 1f - dissolvingProgress);
            }
        }
    }
}
