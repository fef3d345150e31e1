package com.common.tool.music.model;

/** The reply MusicApi parses into; nothing reads its fields yet. */
public class SongIdResponse {
}
