package com.bitmovin.player.licensing;

import com.bitmovin.player.internal.Component;

public interface LicensedComponent extends Component {
    LicenseState getLicenseState();
}
