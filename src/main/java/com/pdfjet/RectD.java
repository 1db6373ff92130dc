/*
 * Mutable rectangle stored as an origin point plus a size, with helpers that shrink it in place
 * and convert it to an integer android.graphics.Rect. The edge-moving methods shift one edge while
 * subtracting the same amount from the size, so the opposite edge stays put. Nothing stops width
 * or height from going negative when the amounts are too large.
 */
package com.pdfjet;

import android.graphics.Rect;

public class RectD
{
    public PointD origin;
    public SizeD size;

    public RectD(float x, float y, float width, float height)
    {
        origin = new PointD(x, y);
        size = new SizeD(width, height);
    }

    /**
     * Builds fresh PointD and SizeD objects, so later changes to this copy leave r unchanged.
     */
    public RectD(RectD r)
    {
        origin = new PointD(r.origin.x, r.origin.y);
        size = new SizeD(r.size.width, r.size.height);
    }

    public void inset(float dx, float dy)
    {
        // Adjust RectD by given amount on each side
        origin.x += dx;
        // Width loses dx on both sides: x=0, w=100, inset(10, 0) gives x=10, w=80, so the right
        // edge moves from 100 to 90.
        size.width -= 2 * dx;
        origin.y += dy;
        size.height -= 2 * dy;
    }

    public void bumpDown(float dy)
    {
        // Keeps the bottom edge fixed: y=10, h=50, bumpDown(5) gives y=15, h=45, and the bottom
        // stays at 60.
        origin.y += dy;
        size.height -= dy;
    }

    public void bumpRight(float dx)
    {
        origin.x += dx;
        size.width -= dx;
    }

    public Rect getRect()
    {
        // Each edge is truncated separately: x=1.6, w=2.6 gives left 1 and right (int)4.2 = 4.
        return new Rect((int) origin.x, (int) origin.y, (int) (origin.x + size.width), (int) (origin.y + size.height));
    }
}
