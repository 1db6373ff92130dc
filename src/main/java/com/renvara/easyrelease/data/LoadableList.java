/*
 * ArrayList that also records how far its loading has got. A new list starts NotLoaded, so
 * shouldLoad is true until a caller changes the status, and setList replaces the contents and
 * marks the list Loaded.
 */
package com.renvara.easyrelease.data;

import java.util.ArrayList;

public class LoadableList<E> extends ArrayList<E>
{
    public enum Status
    {
        NotLoaded, Loading, Loaded, Error
    }
    
    private Status _status;
    
    public LoadableList()
    {
        setStatus(Status.NotLoaded);
    }
    
    public void setStatus( Status status )
    {
        _status = status;
    }
    
    public Status getStatus()
    {
        return _status;
    }
    
    public boolean shouldLoad()
    {
        return _status == Status.NotLoaded;
    }
    
    public void setList( ArrayList<E> list )
    {
        clear();
        addAll(list);
        setStatus(Status.Loaded);
    }
}
