package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

/**
 * Moves the whole crop box so that its centre follows the touch point, keeping its size, then
 * pushes it back inside the bounds.
 */
class CenterMoveHandler extends DragHandler
{
    CenterMoveHandler()
    {
        super( null, null );
    }

    @Override
    void moveWithinBounds(float x, float y, Rect bounds, float edgeSpace )
    {
        float horizontalCenter = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2F;
        float verticalCenter = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2F;
        float dx = x - horizontalCenter;
        float dy = y - verticalCenter;

        Edge.LEFT.offset( dx );
        Edge.TOP.offset( dy );
        Edge.RIGHT.offset( dx );
        Edge.BOTTOM.offset( dy );

        // When one side crosses the margin it is snapped to the bounds and the opposite side is
        // offset by the value snapToRect returns, so the box keeps its width. Only one side per
        // axis is corrected.
        if ( Edge.LEFT.isOutsideMargin( bounds, edgeSpace ) )
        {
            float left = Edge.LEFT.snapToRect( bounds );
            Edge.RIGHT.offset( left );
        }
        else if ( Edge.RIGHT.isOutsideMargin( bounds, edgeSpace ) )
        {
            float right = Edge.RIGHT.snapToRect( bounds );
            Edge.LEFT.offset( right );
        }

        if ( Edge.TOP.isOutsideMargin( bounds, edgeSpace ) )
        {
            float top = Edge.TOP.snapToRect( bounds );
            Edge.BOTTOM.offset( top );
        }
        else if ( Edge.BOTTOM.isOutsideMargin( bounds, edgeSpace ) )
        {
            float bottom = Edge.BOTTOM.snapToRect( bounds );
            Edge.TOP.offset( bottom );
        }
    }

    @Override
    void dragEdgePair(float x, float y, float edgeSpace, Rect bounds, float minSize)
    {
        // The minSize argument is passed in as the edge-space margin; edgeSpace itself is not
        // used.
        moveWithinBounds( x, y, bounds, minSize );
    }
}
