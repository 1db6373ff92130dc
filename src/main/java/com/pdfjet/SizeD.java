/*
 * Mutable float width and height; the no-argument constructor gives a zero size.
 */
package com.pdfjet;

public class SizeD
{
    public float width;
    public float height;

    public SizeD()
    {
        this(0, 0);
    }

    public SizeD(float width, float height)
    {
        this.width = width;
        this.height = height;
    }

}
