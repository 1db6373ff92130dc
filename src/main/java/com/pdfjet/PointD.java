/*
 * Mutable float coordinate pair; RectD changes these public fields in place.
 */
package com.pdfjet;

public class PointD
{
    public float x;
    public float y;

    public PointD(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

}
