/*
 * In-memory model shared through DataManager. It holds the release summaries, the current prefs
 * and the most recent error with its message, exception and optional release.
 */
package com.renvara.easyrelease.data;

import android.util.Log;

import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseSummary;

public class ERData
{
    private LoadableList<ReleaseSummary> _releases;
    private ERPrefs _prefs;
    
    private String _sErrMsg;
    private Exception _exErr;
    private Release _relLastError;
    
    public ERData()
    {
        _releases = new LoadableList<ReleaseSummary>();
        _prefs = new ERPrefs();
    }
    
    public LoadableList<ReleaseSummary> getReleases()
    {
        return _releases;
    }
    
    public String getErrorMessage()
    {
        return _sErrMsg;
    }
    
    public Exception getErrorException()
    {
        return _exErr;
    }
    
    public void setError( String sMsg, Exception ex )
    {
        // The two-argument form sets the last-error release to null, so an older release never
        // stays attached to a newer error.
        setError(sMsg, ex, null);
    }
    
    public void setError( String sMsg, Exception ex, Release rel )
    {
        _sErrMsg = sMsg;
        _exErr = ex;
        _relLastError = rel;
        
        // Every recorded error is logged under the "EasyRelease" tag, including its stack trace
        // when an exception is given.
        Log.e("EasyRelease", sMsg, ex);
    }
    
    public ERPrefs prefs()
    {
        return _prefs;
    }
    
    public void setPrefs( ERPrefs prefs )
    {
        _prefs = prefs;
    }
    
    public Release lastErrorRelease()
    {
        return _relLastError;
    }
}
