package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

/**
 * Drags a corner: the primary edge follows the touch and the secondary edge is then adjusted to
 * match it.
 */
class EdgePairHandler extends DragHandler
{
    EdgePairHandler( Edge horizontalEdge, Edge verticalEdge )
    {
        super( horizontalEdge, verticalEdge );
    }

    @Override
    void dragEdgePair( float x, float y, float edgeSpace, Rect boundary, float minSize )
    {
        EdgePair edgePair = getActiveEdges(x, y, edgeSpace);
        Edge horizontalEdge = edgePair.primary;
        Edge verticalEdge = edgePair.secondary;

        horizontalEdge.moveTo( x, y, boundary, minSize, edgeSpace );

        verticalEdge.adjustCoordinate( edgeSpace );
        // If the adjusted secondary edge goes past the boundary, it is snapped back and the
        // primary edge is readjusted against it.
        if ( verticalEdge.isOutsideMargin( boundary, minSize ) )
        {
            verticalEdge.snapToRect( boundary );
            horizontalEdge.adjustCoordinate( edgeSpace );
        }
    }
}
