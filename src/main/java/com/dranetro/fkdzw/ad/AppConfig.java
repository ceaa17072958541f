/*
 * Holds the shared log tag used by the YSDK logging.
 */
package com.dranetro.fkdzw.ad;

public class AppConfig {
    // Log TAG
    public static final String TAG = "AD_TAG";
}
