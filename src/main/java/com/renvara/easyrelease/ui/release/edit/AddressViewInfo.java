/*
 * Describes an address editing screen, adding to ViewInfo's resources and command the
 * NameAddressInfo that the address edit views show and compare against.
 */
package com.renvara.easyrelease.ui.release.edit;

import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.release.NameAddressInfo;

public class AddressViewInfo extends ViewInfo {
    
    NameAddressInfo _addressInfo;

    public AddressViewInfo( int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd, NameAddressInfo addressInfo ) {
        super( resIdView, resIdTitle, resIdHelp, cmd );
        _addressInfo = addressInfo;
    }
    public NameAddressInfo addressInfo() {
        return _addressInfo;
    }

}
