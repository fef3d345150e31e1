package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

/**
 * TOP 또는 BOTTOM 경계 터치 처리
 */
class TopBottomHandle extends ResizeStrategy {
    private Direction direction;

    TopBottomHandle(Direction direction) {
        super(direction, null);
        this.direction = direction;
    }

    @Override
    void resizeWithRatio(float touchX, float touchY, float ratio, Rect origin, float margin) {
        // 터치된 경계의 값을 설정
        this.direction.clampEdge(touchX, touchY, origin, margin, ratio);
        // 현재 LEFT/TOP/RIGHT 좌표 저장
        float left = Direction.LEFT.getValue();
        float top = Direction.TOP.getValue();
        float right = Direction.RIGHT.getValue();
        // y 가장자리 길이가 결정된 후 x 가장자리 길이 조정 보상 값을 계산
        float realDx = EdgeMath.ratioSpanVertical(top, Direction.BOTTOM.getValue(), ratio);
        float unitInterval = (realDx - (right - left)) / 2;
        Direction.LEFT.setValue(left - unitInterval);
        Direction.RIGHT.setValue(right + unitInterval);
        // 가장자리에 가까우면 스냅하고 반대쪽을 옮긴 뒤 현재 방향을 다시 계산
        if (Direction.LEFT.isNearEdge(origin, margin) && !direction.isBlockedBy(Direction.LEFT, origin, ratio)) {
            float delta = Direction.LEFT.snapToRect(origin);
            Direction.RIGHT.offsetValue(-delta);
            direction.adjustFromOthers(ratio);
        }
        if (Direction.RIGHT.isNearEdge(origin, margin) && !direction.isBlockedBy(Direction.RIGHT, origin, ratio)) {
            float delta = Direction.RIGHT.snapToRect(origin);
            Direction.LEFT.offsetValue(-delta);
            direction.adjustFromOthers(ratio);
        }
    }
}
