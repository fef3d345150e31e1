package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

/**
 * LEFT 또는 RIGHT 경계 터치 처리
 */
class LeftRightHandle extends ResizeStrategy {
    private Direction direction;

    LeftRightHandle(Direction direction) {
        super(null, direction);
        this.direction = direction;
    }

    @Override
    void resizeWithRatio(float touchX, float touchY, float ratio, Rect origin, float margin) {
        // 터치된 경계의 값을 설정
        this.direction.clampEdge(touchX, touchY, origin, margin, ratio);
        // 현재 네 경계 좌표 저장
        float left = Direction.LEFT.getValue();
        float top = Direction.TOP.getValue();
        float right = Direction.RIGHT.getValue();
        float bottom = Direction.BOTTOM.getValue();
        // x 가장자리 길이가 결정된 후 y 가장자리 길이 조정 보상 값을 계산
        float realDy = EdgeMath.ratioSpanHorizontal(left, right, ratio);
        float unitInterval = (realDy - (bottom - top)) / 2;
        Direction.TOP.setValue(top - unitInterval);
        Direction.BOTTOM.setValue(bottom + unitInterval);
        // 가장자리에 가까우면 스냅하고 반대쪽을 옮긴 뒤 현재 방향을 다시 계산
        if (Direction.TOP.isNearEdge(origin, margin) && !direction.isBlockedBy(Direction.TOP, origin, ratio)) {
            float delta = Direction.TOP.snapToRect(origin);
            Direction.BOTTOM.offsetValue(-delta);
            direction.adjustFromOthers(ratio);
        }
        if (Direction.BOTTOM.isNearEdge(origin, margin) && !direction.isBlockedBy(Direction.BOTTOM, origin, ratio)) {
            float delta = Direction.BOTTOM.snapToRect(origin);
            Direction.TOP.offsetValue(-delta);
            direction.adjustFromOthers(ratio);
        }
    }
}
