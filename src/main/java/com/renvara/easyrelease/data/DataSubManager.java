/*
 * Base class for DataManager's sub-managers. It keeps the owning DataManager, offers an empty
 * start hook for subclasses, and shares helpers for the model, the application and closing
 * streams.
 */
package com.renvara.easyrelease.data;

import com.renvara.easyrelease.app.ERApplication;

import java.io.InputStream;
import java.io.OutputStream;

public class DataSubManager
{
    protected DataManager _dm;
    
    public DataSubManager( DataManager dm )
    {
        _dm = dm;
    }
    
    public void start()
    {
    }
    
    protected void safeClose( InputStream is )
    {
        // Null is ignored. A failing close is reported through DataManager.setError instead of
        // being thrown, so callers can use this in finally blocks.
        if (is != null) try
        {
            is.close();
        }
        catch (Exception ex)
        {
            _dm.setError("Could not close in stream", ex);
        }
    }
    
    protected void safeClose( OutputStream os )
    {
        if (os != null) try
        {
            os.close();
        }
        catch (Exception ex)
        {
            _dm.setError("Could not close out stream", ex);
        }
    }
    
    protected ERData data()
    {
        return _dm.data();
    }
    
    protected ERApplication app()
    {
        return ERApplication.app();
    }
    
}
