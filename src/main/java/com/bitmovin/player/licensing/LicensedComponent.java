/*
 * Component that exposes its current licensing outcome as a LicenseState.
 */
package com.bitmovin.player.licensing;

import com.bitmovin.player.core.Component;

public interface LicensedComponent extends Component {
    LicenseState getLicenseState();
}
