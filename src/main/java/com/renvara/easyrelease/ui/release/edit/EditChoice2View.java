/*
 * Extends the choice view with a second list and two headers taken from a Choice2ViewInfo. Clicks
 * in the second list go to the same item listener, and a selection there replaces the first list's
 * selected choice. Each re-sort rebuilds the second list's adapter after the parent handles the
 * first list.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.ReleaseSortMode;
import com.renvara.easyrelease.ui.release.DetailItem;

public class EditChoice2View extends EditChoiceView {
    
    ListView _vwList2;
    DetailItem _diHeader1;
    DetailItem _diHeader2;
    
    public EditChoice2View( Context context ) {
        super( context );
    }
    
    public EditChoice2View( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }
    
    @Override
    protected void attach() throws Exception {
        super.attach();
        _vwList2 = (ListView)findViewById( R.id.list2 );
        _vwList2.setOnItemClickListener( this );
        _diHeader1 = (DetailItem)findViewById( R.id.diHeader1 );
        _diHeader2 = (DetailItem)findViewById( R.id.diHeader2 );
    }
    
    @Override
    public void populate() throws Exception {
        super.populate();
        Choice2ViewInfo c2vi = (Choice2ViewInfo)_vi;
        _diHeader1.setText( c2vi.resIdHeader1() );
        _diHeader2.setText( c2vi.resIdHeader2() );
        // This runs after the parent's populate, so a selection in the second list overrides one
        // from the first.
        if ( c2vi.selectedIndex2() >= 0 ) {
            _choiceSelected = c2vi.choices2().get( c2vi.selectedIndex2() );
        }
        setAdapter2( c2vi );
    }
    
    protected void setAdapter2( Choice2ViewInfo c2vi ) {
        // For any mode except None, sorting first clears the second list's selection, so the
        // adapter then receives -1 as the selected index.
        c2vi.sort2( _sortMode );
        ChoiceAdapter ca = new ChoiceAdapter( getContext(), R.layout.choice_item, R.id.txtMain, c2vi.choices2(), c2vi.selectedIndex2(), _bEditMode, _bUseThumbs );
        _vwList2.setAdapter( ca );
    }
    
    @Override
    protected void reSort( ReleaseSortMode sortMode ) {
        super.reSort( sortMode );
        Choice2ViewInfo c2vi = (Choice2ViewInfo)_vi;
        setAdapter2( c2vi );
    }
    
}
