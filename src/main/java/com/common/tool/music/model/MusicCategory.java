package com.common.tool.music.model;

/** One category of the music catalogue feed. */
public class MusicCategory {
}
