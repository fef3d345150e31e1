/*
 * Moves the whole crop rectangle so that its centre follows the touch point, then pulls it back
 * inside the bounds. The four Direction values are shared state, and every edge shifts by the same
 * delta so width and height are kept. Near a boundary, the value snapToRect returns is added to
 * the opposite edge.
 */
package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

class CenterMoveHandler extends ResizeStrategy
{
    CenterMoveHandler()
    {
        // No edge pair is given, because all four edges move together.
        super( null, null );
    }

    @Override
    void resize(float x, float y, Rect bounds, float edgeSpace )
    {
        // Example: left 100 and right 300 give a centre of 200; a touch at x = 250 makes dx = 50,
        // moving the edges to 150 and 350.
        float horizontalCenter = (Direction.LEFT.getValue() + Direction.RIGHT.getValue()) / 2F;
        float verticalCenter = (Direction.TOP.getValue() + Direction.BOTTOM.getValue()) / 2F;
        float dx = x - horizontalCenter;
        float dy = y - verticalCenter;

        Direction.LEFT.offsetValue( dx );
        Direction.TOP.offsetValue( dy );
        Direction.RIGHT.offsetValue( dx );
        Direction.BOTTOM.offsetValue( dy );

        // The else-if means at most one side per axis is snapped and compensated.
        if ( Direction.LEFT.isNearEdge( bounds, edgeSpace ) )
        {
            float left = Direction.LEFT.snapToRect( bounds );
            Direction.RIGHT.offsetValue( left );
        }
        else if ( Direction.RIGHT.isNearEdge( bounds, edgeSpace ) )
        {
            float right = Direction.RIGHT.snapToRect( bounds );
            Direction.LEFT.offsetValue( right );
        }

        if ( Direction.TOP.isNearEdge( bounds, edgeSpace ) )
        {
            float top = Direction.TOP.snapToRect( bounds );
            Direction.BOTTOM.offsetValue( top );
        }
        else if ( Direction.BOTTOM.isNearEdge( bounds, edgeSpace ) )
        {
            float bottom = Direction.BOTTOM.snapToRect( bounds );
            Direction.TOP.offsetValue( bottom );
        }
    }

    @Override
    void resizeWithRatio(float x, float y, float edgeSpace, Rect bounds, float minSize)
    {
        // Delegates to resize, since a move keeps width and height as they are.
        resize( x, y, bounds, minSize );
    }
}
