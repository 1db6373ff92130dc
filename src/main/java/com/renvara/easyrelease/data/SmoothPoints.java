/*
 * Computes cubic Bezier control points for a smooth curve through a row of knots. Callers set
 * every knot with setKnot, call computeControls, then read the values back as floats. For cPoints
 * knots there are cPoints-1 segments. The control getters are valid for indexes 0 to count()-2 and
 * stay null until computeControls runs.
 */
package com.renvara.easyrelease.data;

public class SmoothPoints
{
    private int _cPoints;
    private double[] _xsKnot;
    private double[] _ysKnot;
    private double[] _xsControl1;
    private double[] _ysControl1;
    private double[] _xsControl2;
    private double[] _ysControl2;
    
    public SmoothPoints( int cPoints )
    {
        _cPoints = cPoints;
        _xsKnot = new double[cPoints];
        _ysKnot = new double[cPoints];
    }
    
    public void setKnot( int i, double x, double y )
    {
        _xsKnot[i] = x;
        _ysKnot[i] = y;
    }
    
    public void computeControls()
    {
        int n = _cPoints - 1;
        
        double[] rhs;
        rhs = new double[n];
        
        int i;
        
        // Each coordinate is solved separately. The rows give first control points that make
        // slopes and curvature match at inner knots. The first row and the last row, whose divisor
        // is 2, handle the open ends.
        for (i = 1; i < n - 1; i++)
            rhs[i] = 4 * _xsKnot[i] + 2 * _xsKnot[i + 1];
        rhs[0] = _xsKnot[0] + 2 * _xsKnot[1];
        rhs[n - 1] = (8 * _xsKnot[n - 1] + _xsKnot[n]) / 2.0;
        // Worked example: knots at x = 0, 1 and 2 give rhs [2, 5] and first controls [1/3, 4/3].
        // The second controls below are then [2/3, 5/3], an even spacing along each segment.
        _xsControl1 = getFirstControlCoords(rhs);
        
        for (i = 1; i < n - 1; i++)
            rhs[i] = 4 * _ysKnot[i] + 2 * _ysKnot[i + 1];
        rhs[0] = _ysKnot[0] + 2 * _ysKnot[1];
        rhs[n - 1] = (8 * _ysKnot[n - 1] + _ysKnot[n]) / 2.0;
        _ysControl1 = getFirstControlCoords(rhs);
        
        _xsControl2 = new double[n];
        _ysControl2 = new double[n];
        
        for (i = 0; i < n; i++)
        {
            if (i < n - 1)
            {
                // Mirrors the next segment's first control point across the shared knot, so the
                // curve keeps the same direction through that knot.
                _xsControl2[i] = 2 * _xsKnot[i + 1] - _xsControl1[i + 1];
                _ysControl2[i] = 2 * _ysKnot[i + 1] - _ysControl1[i + 1];
            }
            else
            {
                // For the last segment, the second control point is the midpoint of the end knot
                // and that segment's first control point.
                _xsControl2[i] = (_xsKnot[n] + _xsControl1[n - 1]) / 2;
                _ysControl2[i] = (_ysKnot[n] + _ysControl1[n - 1]) / 2;
            }
        }
    }
    
    private double[] getFirstControlCoords( double[] rhs )
    {
        // Solves a tridiagonal system with 1 beside the diagonal. The diagonal is 2 on the first
        // row, 3.5 on the last and 4 elsewhere. The solve eliminates forward, keeping the factors
        // in tmp, then substitutes backward.
        int n = rhs.length;
        double[] x = new double[n];
        double[] tmp = new double[n];
        
        double b = 2.0;
        x[0] = rhs[0] / b;
        for (int i = 1; i < n; i++)
        {
            tmp[i] = 1 / b;
            b = (i < n - 1 ? 4.0 : 3.5) - tmp[i];
            x[i] = (rhs[i] - x[i - 1]) / b;
        }
        for (int i = 1; i < n; i++)
        {
            x[n - i - 1] -= tmp[n - i] * x[n - i];
        }
        
        return x;
    }
    
    public int count()
    {
        return _cPoints;
    }
    
    public float getKnotX( int i )
    {
        return (float) _xsKnot[i];
    }
    
    public float getKnotY( int i )
    {
        return (float) _ysKnot[i];
    }
    
    public float getC1X( int i )
    {
        return (float) _xsControl1[i];
    }
    
    public float getC1Y( int i )
    {
        return (float) _ysControl1[i];
    }
    
    public float getC2X( int i )
    {
        return (float) _xsControl2[i];
    }
    
    public float getC2Y( int i )
    {
        return (float) _ysControl2[i];
    }
    
}
