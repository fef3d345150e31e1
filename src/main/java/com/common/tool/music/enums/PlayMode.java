package com.common.tool.music.enums;

/** What plays after a song: the next in a loop, a random one, or the same one again. */
public enum PlayMode {
    LOOP(0), SHUFFLE(1), SINGLE(2);

    private final int value;

    PlayMode(int value) {
        this.value = value;
    }

    /**
     * Unknown values fall back to LOOP, e.g. 5 gives LOOP; values must stay unique for this
     * lookup.
     */
    public static PlayMode fromValue(int value) {
        for (PlayMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return LOOP;
    }

    public int getValue() {
        return value;
    }
}
