package com.solvetro.themaze.levels;

/**
 * The ordinal order must stay aligned with the GameLevel LEVEL_STATE_* byte values 0 to 4.
 */
public enum LevelState {
    STATE_CLOSED,
    STATE_0STARS,
    STATE_1STAR,
    STATE_2STARS,
    STATE_3STARS
}
