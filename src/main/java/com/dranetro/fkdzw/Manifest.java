/*
 * Declares the app's custom permission name strings as constants, grouped in a nested permission
 * class.
 */
package com.dranetro.fkdzw;

public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST = "com.dranetro.fkdzw.permission.KW_SDK_BROADCAST";

        public static final String TT_PANGOLIN = "com.dranetro.fkdzw.openadsdk.permission.TT_PANGOLIN";
    }
}
