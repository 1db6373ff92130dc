/*
 * Describes a date editing screen, adding to ViewInfo's resources and command the starting Date,
 * which initialValue returns.
 */
package com.renvara.easyrelease.ui.release.edit;

import com.renvara.easyrelease.commands.ERCmd;

import java.util.Date;

public class DateItemViewInfo extends ViewInfo {

    Date _utcInitial;

    public DateItemViewInfo( int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd, Date utc ) {
        super( resIdView, resIdTitle, resIdHelp, cmd );
        _utcInitial = utc;
    }

    public Date initialValue() {
        return _utcInitial;
    }


}
