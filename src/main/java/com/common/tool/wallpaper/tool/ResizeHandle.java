package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

/**
 * 터치 위치 유형, 총 9가지로 분류됨
 * 4개의 모서리, 4개의 가장자리 및 중앙에 대응하며 각각 자신의 크기 조정 전략을 사용함
 */
public enum ResizeHandle {
    /*모서리와 가장자리 터치*/
    TOP_LEFT(new EdgePairHandler(Direction.TOP, Direction.LEFT)),
    TOP_RIGHT(new EdgePairHandler(Direction.TOP, Direction.RIGHT)),
    BOTTOM_LEFT(new EdgePairHandler(Direction.BOTTOM, Direction.LEFT)),
    BOTTOM_RIGHT(new EdgePairHandler(Direction.BOTTOM, Direction.RIGHT)),
    LEFT(new LeftRightHandle(Direction.LEFT)),
    TOP(new TopBottomHandle(Direction.TOP)),
    RIGHT(new LeftRightHandle(Direction.RIGHT)),
    BOTTOM(new TopBottomHandle(Direction.BOTTOM)),
    /*중심 이동*/
    CENTER(new CenterMoveHandler());

    /**
     * Each constant holds one strategy instance for the life of the process. Corner handlers take
     * the TOP or BOTTOM edge first and LEFT or RIGHT second, which is the order
     * ResizeStrategy.cornerDistance compares against.
     */
    private ResizeStrategy handler;

    ResizeHandle(ResizeStrategy handler) {
        this.handler = handler;
    }

    /**
     * 가로 세로 비율 제한 없이 위치 변경
     * @param touchX 경계에 대한 사용자 터치 이벤트 좌표
     * @param touchY 경계에 대한 사용자 터치 이벤트 좌표
     * @param origin 원래 스크린샷 상자
     * @param margin 원래 상자 경계에 스냅되는 거리(픽셀)
     */
    public void resize(float touchX, float touchY, Rect origin, float margin) {
        handler.resize(touchX, touchY, origin, margin);
    }

    /**
     * 가로 세로 비율을 유지하며 위치 변경
     * @param touchX 경계에 대한 사용자 터치 이벤트 좌표
     * @param touchY 경계에 대한 사용자 터치 이벤트 좌표
     * @param ratio 가로 세로 비율 강제
     * @param origin 원래 스크린샷 상자
     * @param margin 원래 상자 경계에 스냅되는 거리(픽셀)
     */
    public void resizeWithRatio(float touchX, float touchY, float ratio, Rect origin, float margin) {
        handler.resizeWithRatio(touchX, touchY, ratio, origin, margin);
    }
}
