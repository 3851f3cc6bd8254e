/*
 * Holds the two DRM system UUID constants. DRMConfiguration.Builder compares against them to
 * choose a subclass, and the subclasses pass them to the base constructor. The private constructor
 * keeps the class from being instantiated.
 */
package com.bitmovin.player.config.drm;

import java.util.UUID;

public final class DRMSystems {
    public static final UUID WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
    public static final UUID CLEARKEY_UUID = UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e");

    private DRMSystems() {
    }
}
