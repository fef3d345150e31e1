package com.common.tool.music.enums;

/** What a music list shows: the loading row, the list, or the empty/failed row. */
public enum MusicLoadState {
    LOADING, LOAD_SUCCESS, LOAD_FAIL
}
