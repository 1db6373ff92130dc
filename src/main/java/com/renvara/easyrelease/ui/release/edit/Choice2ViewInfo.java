/*
 * Extends the single choice list with a second list, its own selected index and two header string
 * resources, so that one view can show two lists under headers. A selection in either list enables
 * the done button, and each list is sorted separately with the comparator inherited from
 * ChoiceViewInfo.
 */
package com.renvara.easyrelease.ui.release.edit;

import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.release.ReleaseSortMode;
import com.renvara.easyrelease.data.release.edit.Choice;

import java.util.ArrayList;
import java.util.Collections;

public class Choice2ViewInfo extends ChoiceViewInfo {
    
    ArrayList<Choice> _choices2;
    int _iSelectedChoice2;
    int _resIdHeader1;
    int _resIdHeader2;

    public Choice2ViewInfo( int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd, ArrayList<Choice> choices, int iSelectedChoice, boolean bUseThumbs, 
            ArrayList<Choice> choices2, int iSelectedChoice2, int resIdHeader1, int resIdHeader2 ) {
        super( resIdView, resIdTitle, resIdHelp, cmd, choices, iSelectedChoice, bUseThumbs );
        _choices2 = choices2;
        _iSelectedChoice2 = iSelectedChoice2;
        _resIdHeader1 = resIdHeader1;
        _resIdHeader2 = resIdHeader2;
    }
    
    public ArrayList<Choice> choices2() {
        return _choices2;
    }
    
    public int selectedIndex2() {
        return _iSelectedChoice2;
    }

    /**
     * Done shows when either list has a selection, with -1 meaning none, so a selection made only
     * in the second list still counts.
     */
    @Override
    public boolean shouldShowDone() {
        return _iSelectedChoice >= 0 || _iSelectedChoice2 >= 0;
    }
    
    public int resIdHeader1() {
        return _resIdHeader1;
    }

    public int resIdHeader2() {
        return _resIdHeader2;
    }

    public void sort2( ReleaseSortMode sortMode ) {
        if ( sortMode != ReleaseSortMode.None ) {
            // Sorting reorders the list, so the stored index would then point at a different item;
            // it is cleared rather than tracked.
            _iSelectedChoice2 = -1;
            Collections.sort( _choices2, comparatorForSortMode( sortMode ) );
        }
    }
 
}
