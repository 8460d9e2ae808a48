/*
 * Reads which expansion-file source this build uses from a string resource.
 */
package com.quanevo.bfg.placeholder;

import com.quanevo.cc5.R;

public class ObbProvider {
    public enum ObbProviderType { INTERNAL_APK, EXTERNAL, GOOGLE }

    /**
     * The type this build is set to, named by the obb_provider_type resource.
     */
    public static ObbProviderType getObbProviderType() {
        // The resource must spell a constant name exactly, or valueOf throws
        // IllegalArgumentException.
        return ObbProviderType.valueOf(App.getApp().getString(R.string.obb_provider_type));
    }
}
