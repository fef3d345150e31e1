/*
 * Drags a corner: resolvePair picks which horizontal and vertical edge the touch drives. The
 * horizontal edge is clamped to the touch, the vertical one is derived from the others, and if
 * that lands near the boundary it is snapped and the horizontal edge recomputed.
 */
package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

class EdgePairHandler extends ResizeStrategy
{
    EdgePairHandler( Direction horizontalEdge, Direction verticalEdge )
    {
        super( horizontalEdge, verticalEdge );
    }

    @Override
    void resizeWithRatio( float x, float y, float edgeSpace, Rect boundary, float minSize )
    {
        DirectionPair edgePair = resolvePair(x, y, edgeSpace);
        Direction horizontalEdge = edgePair.first;
        Direction verticalEdge = edgePair.second;

        horizontalEdge.clampEdge( x, y, boundary, minSize, edgeSpace );

        verticalEdge.adjustFromOthers( edgeSpace );
        if ( verticalEdge.isNearEdge( boundary, minSize ) )
        {
            verticalEdge.snapToRect( boundary );
            // Recomputed after the snap so both edges agree with the snapped position.
            horizontalEdge.adjustFromOthers( edgeSpace );
        }
    }
}
