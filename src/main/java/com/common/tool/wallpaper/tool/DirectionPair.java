package com.common.tool.wallpaper.tool;

/**
 * 크기 조정에 쓰이는 두 Direction의 조합
 */
public class DirectionPair {
    /**
     * Both fields are public and mutable, and resolvePair rewrites them in place on a shared
     * instance.
     */
    public Direction first;
    public Direction second;

    public DirectionPair(Direction first, Direction second) {
        this.first = first;
        this.second = second;
    }
}
