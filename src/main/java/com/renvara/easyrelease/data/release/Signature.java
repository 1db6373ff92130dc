/*
 * Records a handwritten signature as a list of strokes, each an ordered list of points, together
 * with its release text and a creation timestamp. addPoint builds strokes during capture, bounds
 * measures their extent, and clone and copyFrom duplicate the strokes and text.
 */
package com.renvara.easyrelease.data.release;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Signature implements Serializable {


	private static final long serialVersionUID = -5766114948645950711L;

	/**
	 * Plain serializable point, used in place of PointF for stored strokes.
	 */
	public static class SigPoint implements Serializable {
		private static final long serialVersionUID = -7627059286037076162L;
	    public float x, y;
	    public SigPoint(float x, float y)
	    {
	        this.x = x;
	        this.y = y;
	    }
	    
		//	END OF CLASS
	}
	


    private ArrayList<ArrayList<SigPoint>> _pattern;
    private ReleaseText 	_releaseText;
    private Date			_utc	= new Date();
    
	
	public Date utc() { return _utc; }
	
    @Override
    public Signature clone() {
        Signature sig = new Signature();
        sig.copyFrom(this);
        return sig;
    }
    
    public ArrayList<ArrayList<SigPoint>> pattern() { return _pattern; }
    public ReleaseText releaseText() { return _releaseText; }
    public void setReleaseText(ReleaseText rtxt) { _releaseText = rtxt; }

    
    public Signature() {
    	_pattern =	new ArrayList<ArrayList<SigPoint>>();
    }
    
    public void copyFrom(Signature sig) {
        _pattern.clear();
        for (ArrayList<SigPoint> list: sig.pattern()) {
            // Each stroke gets a new list, but the SigPoint objects are shared with the source
            // signature.
            ArrayList<SigPoint> listNew = new ArrayList<SigPoint>(list);
            _pattern.add(listNew);
        }
        _releaseText = null;
        if (sig.releaseText()!=null)
        	_releaseText = new ReleaseText(sig.releaseText().name(),sig.releaseText().text());
    }
    

    /**
     * A new stroke appends an empty list; with isNewGlyph false the point goes onto the last
     * stroke, so the first call on an empty pattern must pass true or get(-1) throws. A point
     * equal to the stroke's previous one is dropped, so (5,5) then (5,5) stores one point.
     */
    public void addPoint(PointF pt,boolean isNewGlyph) {
        if (isNewGlyph)
            _pattern.add(new ArrayList<SigPoint>());
        ArrayList<SigPoint> list = _pattern.get(_pattern.size()-1);
        int c = list.size();
        if (c == 0)
        	list.add(new SigPoint(pt.x,pt.y));
        else {
        	SigPoint ptLast = list.get(c-1);
        	if (pt.x != ptLast.x || pt.y != ptLast.y)
        		list.add(new SigPoint(pt.x,pt.y));
        }
    }
    
    public void clear() {
        _pattern.clear();
    }

    /**
     * True only when there are no strokes; a pattern holding one empty stroke counts as not empty.
     */
    public boolean isEmpty() {
        return _pattern.size() == 0;
    }
    
    protected SigPoint firstPoint() {
        if (_pattern.size() > 0) {
            ArrayList<SigPoint> list = _pattern.get(0);
            if (list.size() > 0) {
                return list.get(0);
            }
        }
        return new SigPoint(0,0);
    }
    
    public RectF bounds() {
        // Seeding with a real point lets each axis use else-if, since left never exceeds right;
        // with no points the result is a zero-size rectangle at (0,0).
        SigPoint pt1 = firstPoint();
        RectF   r = new RectF(pt1.x,pt1.y,pt1.x,pt1.y);
        
        for (ArrayList<SigPoint>list : _pattern)
        {
            for (SigPoint pt : list) {
                if (pt.x < r.left)
                    r.left = pt.x;
                else if (pt.x > r.right)
                    r.right = pt.x;
                if (pt.y < r.top)
                    r.top = pt.y;
                else if (pt.y > r.bottom)
                    r.bottom = pt.y;
            }
        }
        return r;
    }
    
    
	//	END OF CLASS
}
