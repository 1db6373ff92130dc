/*
 * Holds a list of Choice items, the index of the selected one and whether thumbnails are shown,
 * for a choice editing view. The done button depends on there being a selection. sort reorders the
 * list in place with a comparator chosen by sort mode, and Choice2ViewInfo reuses that comparator
 * for its second list.
 */
package com.renvara.easyrelease.ui.release.edit;

import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.release.ReleaseSortMode;
import com.renvara.easyrelease.data.release.edit.Choice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChoiceViewInfo extends ViewInfo {
    
    ArrayList<Choice> _choices;
    /**
     * Index into _choices of the selected item; a negative value means nothing is selected.
     */
    int _iSelectedChoice;
    boolean _bUseThumbs;

    public ChoiceViewInfo( int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd, ArrayList<Choice> choices, int iSelectedChoice, boolean bUseThumbs) {
        super( resIdView, resIdTitle, resIdHelp, cmd );
        _choices = choices;
        _iSelectedChoice = iSelectedChoice;
        _bUseThumbs = bUseThumbs;
    }

    @Override
    public boolean shouldShowDone() {
        return _iSelectedChoice >= 0;
    }
    
    public ArrayList<Choice> choices() {
        return _choices;
    }
    
    public int selectedIndex() {
        return _iSelectedChoice;
    }
    
    public boolean shouldUseThumbs() {
        return _bUseThumbs;
    }
    
    public void sort( ReleaseSortMode sortMode ) {
        if ( sortMode != ReleaseSortMode.None ) {
            // The selection is dropped before sorting because the index would otherwise refer to
            // whatever item lands at that position.
            _iSelectedChoice = -1;
            Collections.sort( _choices, comparatorForSortMode( sortMode ) );
        }
    }
    
    protected Comparator<Choice> comparatorForSortMode( ReleaseSortMode sortMode ) {
        Comparator<Choice> comp;
        switch ( sortMode ) {
        case Date:
            comp = new Comparator<Choice>() {
                @Override
                public int compare( Choice ch1, Choice ch2 ) {
                    // Date mode compares the choices' utc values, giving ascending order with the
                    // earliest first.
                    return ch1.utc().compareTo( ch2.utc() );
                }
            };
            break;
        default:
            // actually sorting by name
            comp = new Comparator<Choice>() {
                @Override
                public int compare( Choice ch1, Choice ch2 ) {
                    return ch1.displayString().compareToIgnoreCase( ch2.displayString() );
                }
            };
            break;
        }
        return comp;
    }

}
