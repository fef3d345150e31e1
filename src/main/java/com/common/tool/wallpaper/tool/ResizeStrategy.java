package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

/**
 * 자르기 상자 크기 조정 전략
 * 구체적인 알고리즘은 각 하위 클래스에 포함됨
 * 조정할 두 방향은 내부 DirectionPair로 관리됨
 */
abstract class ResizeStrategy {
    private Direction first;
    private Direction second;
    private DirectionPair pair;

    /**
     * cornerDistance compares first with TOP/BOTTOM and second with LEFT/RIGHT, and either may be
     * null for an edge handle. One pair instance is built here and reused on every call.
     */
    ResizeStrategy(Direction first, Direction second) {
        this.first = first;
        this.second = second;
        pair = new DirectionPair(this.first, this.second);
    }

    /**
     * 터치된 위치에 따르는 크기 조정, 가로 세로 비율 수정 없음
     * @param touchX 경계에 대한 사용자 터치 이벤트 좌표
     * @param touchY 경계에 대한 사용자 터치 이벤트 좌표
     * @param origin 원래 스크린샷 상자
     * @param margin 원래 상자 경계에 스냅되는 거리(픽셀)
     */
    void resize(float touchX, float touchY, Rect origin, float margin) {
        // Null slots are skipped, so an edge handle moves one edge. Ratio 1 makes the clamps'
        // height rule the same 40 px bound as the width rule.
        DirectionPair pair = getPair();
        Direction first = pair.first;
        Direction second = pair.second;
        if (first != null) {
            first.clampEdge(touchX, touchY, origin, margin, 1f);
        }
        if (second != null) {
            second.clampEdge(touchX, touchY, origin, margin, 1f);
        }
    }

    /**
     * 현재 크기 조정 작업에 대응하는 DirectionPair 객체 가져오기
     * @return DirectionPair 객체
     */
    DirectionPair getPair() {
        return pair;
    }

    /**
     * 터치 좌표로 계산한 값에 따라 두 방향의 순서를 정한 DirectionPair 객체 가져오기
     * @param minX 터치된 X 위치
     * @param minY 터치된 Y 위치
     * @param diag 비교 기준 값
     * @return DirectionPair 객체
     */
    DirectionPair resolvePair(float minX, float minY, float diag) {
        // The order is set from the constructor fields on each call rather than toggled, so
        // repeated calls give the same result. The returned object is the shared pair.
        if (cornerDistance(minX, minY) > diag) {
            // 기준 값을 넘으면 두 방향의 순서를 바꿈
            pair.first = second;
            pair.second = first;
        } else {
            pair.first = first;
            pair.second = second;
        }
        return pair;
    }

    /**
     * 가로 세로 비율을 유지하는 크기 조정, 하위 클래스마다 방식이 다름
     * @param touchX 터치된 X 위치
     * @param touchY 터치된 Y 위치
     * @param ratio 가로 세로 비율 강제
     * @param origin 원래 스크린샷 상자
     * @param margin 여백
     */
    abstract void resizeWithRatio(float touchX, float touchY, float ratio, Rect origin, float margin);

    /**
     * Touch coordinates replace the edges this handle moves, and the other edges keep their
     * current values.
     */
    private float cornerDistance(float minX, float minY) {
        return EdgeMath.pairDistance(
                second == Direction.LEFT ? minX : Direction.LEFT.getValue(),
                first == Direction.TOP ? minY : Direction.TOP.getValue(),
                second != Direction.RIGHT ? Direction.RIGHT.getValue() : minX,
                first != Direction.BOTTOM ? Direction.BOTTOM.getValue() : minY);
    }
}
