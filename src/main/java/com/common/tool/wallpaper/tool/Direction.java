package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

/**
 * 자르기 상자의 경계 방향 열거형
 * LEFT, TOP, RIGHT, BOTTOM의 4가지 방향 포함
 * 각 방향은 해당 경계의 현재 좌표를 가지며, 원래 스크린샷 상자 기준의 제한과 스냅을 지원
 */
public enum Direction {
    /**
     * Each constant carries one mutable value shared by the whole process, so all code using
     * Direction works on the same four edges, and only one crop box can be held at a time.
     */
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * 이 방향 경계의 현재 좌표
     */
    private float value;

    /**
     * 값 설정
     * @param value 경계값
     */
    public void setValue(float value) {
        this.value = value;
    }

    /**
     * 경계값 현재 위치 조정
     * @param offset 이동 값
     */
    public void offsetValue(float offset) {
        this.value += offset;
    }

    /**
     * 경계값 가져오기
     * @return 경계값
     */
    public float getValue() {
        return value;
    }

    /**
     * 터치 좌표에 따라 경계값을 제한하여 설정
     * @param touchX 경계에 대한 사용자 터치 이벤트 좌표
     * @param touchY 경계에 대한 사용자 터치 이벤트 좌표
     * @param origin 원래 스크린샷 상자
     * @param margin 원래 상자 경계에 스냅되는 거리(픽셀)
     * @param ratio 가로 세로 비율
     */
    public void clampEdge(float touchX, float touchY, Rect origin, float margin, float ratio) {
        // LEFT and RIGHT read only touchX, and TOP and BOTTOM read only touchY. The other
        // coordinate is ignored.
        switch (this) {
            case LEFT:
                value = clampLeft(touchX, origin, margin, ratio);
                break;
            case TOP:
                value = clampTop(touchY, origin, margin, ratio);
                break;
            case RIGHT:
                value = clampRight(touchX, origin, margin, ratio);
                break;
            case BOTTOM:
                value = clampBottom(touchY, origin, margin, ratio);
                break;
        }
    }

    /**
     * 다른 차원에서 현재 차원의 유도 계산
     * @param ratio 가로 세로 비율
     */
    public void adjustFromOthers(float ratio) {
        // All four values are read before the switch, so the edge being recomputed is derived from
        // the others' current values and never from its own.
        float left = LEFT.getValue();
        float top = TOP.getValue();
        float right = RIGHT.getValue();
        float bottom = BOTTOM.getValue();
        switch (this) {
            case LEFT:
                value = EdgeMath.resolveLeft(top, right, bottom, ratio);
                break;
            case TOP:
                value = EdgeMath.resolveTop(left, right, bottom, ratio);
                break;
            case RIGHT:
                value = EdgeMath.resolveRight(left, top, bottom, ratio);
                break;
            case BOTTOM:
                value = EdgeMath.resolveBottom(left, top, right, ratio);
                break;
        }
    }

    /**
     * other 방향을 원래 스크린샷 경계에 맞추고 반대쪽을 같은 만큼 옮겼을 때
     * 비율에 따라 다시 계산한 현재 차원이 원래 스크린샷 상자를 벗어나는지 확인
     * @param other 원래 경계에 맞출 다른 방향
     * @param origin 원래 스크린샷 상자
     * @param ratio 가로 세로 비율
     * @return 벗어나거나 해당하는 방향 조합이 아니면 true
     */
    public boolean isBlockedBy(Direction other, Rect origin, float ratio) {
        // This is the signed gap from other to its origin edge. The snapped side moves by it and
        // the opposite side moves by the same amount the other way, so the box grows or shrinks
        // symmetrically. Example: TOP 100 and origin.top 90 give -10, so top becomes 90 and bottom
        // grows by 10.
        float current = other.distanceToRect(origin);
        switch (this) {
            case LEFT:
                if (other.equals(TOP)) {
                    float top = origin.top;
                    float bottom = BOTTOM.getValue() - current;
                    float right = RIGHT.getValue();
                    float left = EdgeMath.resolveLeft(top, right, bottom, ratio);
                    return isOutOfBounds(top, left, bottom, right, origin);
                } else if (other.equals(BOTTOM)) {
                    float bottom = origin.bottom;
                    float top = TOP.getValue() - current;
                    float right = RIGHT.getValue();
                    float left = EdgeMath.resolveLeft(top, right, bottom, ratio);
                    return isOutOfBounds(top, left, bottom, right, origin);
                }
                break;
            case TOP:
                if (other.equals(LEFT)) {
                    float left = origin.left;
                    float right = RIGHT.getValue() - current;
                    float bottom = BOTTOM.getValue();
                    float top = EdgeMath.resolveTop(left, right, bottom, ratio);
                    return isOutOfBounds(top, left, bottom, right, origin);
                } else if (other.equals(RIGHT)) {
                    float right = origin.right;
                    float left = LEFT.getValue() - current;
                    float bottom = BOTTOM.getValue();
                    float top = EdgeMath.resolveTop(left, right, bottom, ratio);
                    return isOutOfBounds(top, left, bottom, right, origin);
                }
                break;
            case RIGHT:
                if (other.equals(TOP)) {
                    float top = origin.top;
                    float bottom = BOTTOM.getValue() - current;
                    float left = LEFT.getValue();
                    float right = EdgeMath.resolveRight(left, top, bottom, ratio);
                    return isOutOfBounds(top, left, bottom, right, origin);
                } else if (other.equals(BOTTOM)) {
                    float bottom = origin.bottom;
                    float top = TOP.getValue() - current;
                    float left = LEFT.getValue();
                    float right = EdgeMath.resolveRight(left, top, bottom, ratio);
                    return isOutOfBounds(top, left, bottom, right, origin);
                }
                break;
            case BOTTOM:
                if (other.equals(LEFT)) {
                    float left = origin.left;
                    float right = RIGHT.getValue() - current;
                    float top = TOP.getValue();
                    float bottom = EdgeMath.resolveBottom(left, top, right, ratio);
                    return isOutOfBounds(top, left, bottom, right, origin);
                } else if (other.equals(RIGHT)) {
                    float right = origin.right;
                    float left = LEFT.getValue() - current;
                    float top = TOP.getValue();
                    float bottom = EdgeMath.resolveBottom(left, top, right, ratio);
                    return isOutOfBounds(top, left, bottom, right, origin);
                }
                break;
        }

        // This is reached when other is not on the crossing axis, such as the same edge or its
        // opposite. Returning true makes callers skip the snap.
        return true;
    }

    /**
     * 네 경계 중 하나라도 원래 스크린샷 위치를 벗어나는지 판단
     * @param top 상단 값
     * @param left 좌측 값
     * @param bottom 하단 값
     * @param right 우측 값
     * @param origin 원래 스크린샷 위치
     * @return 원래 스크린샷 위치를 벗어나는지 여부
     */
    private boolean isOutOfBounds(float top, float left, float bottom, float right, Rect origin) {
        return top < origin.top
                || left < origin.left
                || bottom > origin.bottom
                || right > origin.right;
    }

    /**
     * 현재 경계값을 원래 스크린샷 가장자리로 설정
     * @param origin 원래 스크린샷 위치
     * @return 원래 경계값의 변화
     */
    public float snapToRect(Rect origin) {
        // Returns the signed shift. For example, value 105 and origin.left 100 give -5, and
        // callers move the opposite edge by its negative.
        float oldValue = value;
        switch (this) {
            case LEFT:
                value = origin.left;
                break;
            case TOP:
                value = origin.top;
                break;
            case RIGHT:
                value = origin.right;
                break;
            case BOTTOM:
                value = origin.bottom;
                break;
        }
        return value - oldValue;
    }

    /**
     * 현재 경계값에서 원래 스크린샷 경계까지의 거리 가져오기
     * 경계값이 원래 경계와 같으면 0임
     * @param origin 원래 스크린샷 위치
     * @return 거리(픽셀)
     */
    public float distanceToRect(Rect origin) {
        // The result is origin edge minus value, the same number snapToRect would return, but
        // value is left unchanged.
        float dst = value;
        switch (this) {
            case LEFT:
                dst = origin.left;
                break;
            case TOP:
                dst = origin.top;
                break;
            case RIGHT:
                dst = origin.right;
                break;
            case BOTTOM:
                dst = origin.bottom;
                break;
        }
        return dst - value;
    }

    /**
     * Not clamped, so it is negative if RIGHT lies left of LEFT.
     */
    public static float getWidth() {
        return RIGHT.getValue() - LEFT.getValue();
    }

    public static float getHeight() {
        return BOTTOM.getValue() - TOP.getValue();
    }

    /**
     * 경계값이 원래 스크린샷 경계의 지정된 거리 내에 있는지 판단
     * @param origin 원래 스크린샷 위치
     * @param threshold 특정 거리(픽셀)
     * @return 지정된 범위 내에 있는지 여부
     */
    public boolean isNearEdge(Rect origin, float threshold) {
        // Distance is measured inward from origin, so an edge already past the origin edge gives a
        // negative difference and also counts as near. Example: LEFT 95 and origin.left 100 give
        // -5.
        switch (this) {
            case LEFT:
                return value - origin.left < threshold;
            case TOP:
                return value - origin.top < threshold;
            case RIGHT:
                return origin.right - value < threshold;
            case BOTTOM:
                return origin.bottom - value < threshold;
        }
        return false;
    }

    /**
     * Within margin of origin.left, or past it, the edge snaps to origin.left. Otherwise it stays
     * at least 40 px left of RIGHT, and the width divided by ratio, taken as the height, stays
     * above 40. Example: ratio 2, RIGHT 500, touchX 430: the width rule allows 430 and the height
     * rule caps it at 420.
     */
    private static float clampLeft(float touchX, Rect origin, float margin, float ratio) {
        float oLeft = touchX;
        // 1. 원래 스크린샷 경계에 가까우면 스냅
        if (oLeft - origin.left < margin) {
            // 원래 스크린샷 왼쪽 경계에 스냅
            oLeft = origin.left;
        } else {
            // The ternaries below yield infinity when no limit applies, so Math.min keeps the
            // value. The height rule tests touchX, not the already clamped value.
            final float newICPRight = RIGHT.getValue() - 40f;
            // 2. 너비가 40 미만일 때 x의 이동을 금지
            oLeft = Math.min(oLeft, oLeft >= newICPRight ? newICPRight : Float.POSITIVE_INFINITY);
            // 3. 높이가 40 미만일 때 x의 이동을 금지하여 작업 제한
            oLeft = Math.min(oLeft, (RIGHT.getValue() - touchX) / ratio <= 40f ? RIGHT.getValue() - 40f * ratio : Float.POSITIVE_INFINITY);
        }
        return oLeft;
    }

    /**
     * This mirrors clampLeft. It snaps to origin.right within margin, or else keeps the edge at
     * least 40 px right of LEFT and at least 40 * ratio wide. Negative infinity means no limit for
     * Math.max.
     */
    private static float clampRight(float touchX, Rect origin, float margin, float ratio) {
        float oRight = touchX;
        // 1. 원래 스크린샷 경계에 가까우면 스냅
        if (origin.right - oRight < margin) {
            oRight = origin.right;
        } else {
            final float newICPLeft = LEFT.getValue() + 40f;
            // 2. 너비가 40 미만일 때 x의 이동을 금지
            oRight = Math.max(oRight, oRight <= newICPLeft ? newICPLeft : Float.NEGATIVE_INFINITY);
            // 3. 높이가 40 미만일 때 x의 이동을 금지하여 작업 제한
            oRight = Math.max(oRight, (touchX - LEFT.getValue()) / ratio <= 40f ? LEFT.getValue() + 40f * ratio : Float.NEGATIVE_INFINITY);
        }
        return oRight;
    }

    /**
     * Height is kept at least 40, and height times ratio, taken as the width, is kept above 40.
     * Example: ratio 0.5 and BOTTOM 500 cap top at 420, an 80 px height giving a 40 px width.
     */
    private static float clampTop(float touchY, Rect origin, float margin, float ratio) {
        float oTop = touchY;
        // 1. 원래 스크린샷 경계에 가까우면 스냅
        if (oTop - origin.top < margin) {
            // 원래 스크린샷 위쪽 경계에 스냅
            oTop = origin.top;
        } else {
            final float newICPBottom = BOTTOM.getValue() - 40f;
            // 2. 높이가 40 미만일 때 y의 이동을 금지
            oTop = Math.min(oTop, oTop >= newICPBottom ? newICPBottom : Float.POSITIVE_INFINITY);
            // 3. 너비가 40 미만일 때 y의 이동을 금지하여 작업 제한
            oTop = Math.min(oTop, (BOTTOM.getValue() - touchY) * ratio <= 40f ? BOTTOM.getValue() - 40f / ratio : Float.POSITIVE_INFINITY);
        }
        return oTop;
    }

    /**
     * This mirrors clampTop, snapping toward origin.bottom and staying below TOP.
     */
    private static float clampBottom(float touchY, Rect origin, float margin, float ratio) {
        float oBottom = touchY;
        // 1. 원래 스크린샷 경계에 가까우면 스냅
        if (origin.bottom - oBottom < margin) {
            oBottom = origin.bottom;
        } else {
            final float newICPTop = TOP.getValue() + 40f;
            // 2. 높이가 40 미만일 때 y의 이동을 금지
            oBottom = Math.max(oBottom, oBottom <= newICPTop ? newICPTop : Float.NEGATIVE_INFINITY);
            // 3. 너비가 40 미만일 때 y의 이동을 금지하여 작업 제한
            oBottom = Math.max(oBottom, (touchY - TOP.getValue()) * ratio <= 40f ? TOP.getValue() + 40f / ratio : Float.NEGATIVE_INFINITY);
        }
        return oBottom;
    }
}
