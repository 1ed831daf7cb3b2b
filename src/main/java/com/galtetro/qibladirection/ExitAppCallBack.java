/*
 * Declares one no-argument callback, exitApp, for implementers to supply.
 */
package com.galtetro.qibladirection;

public interface ExitAppCallBack {
    public void exitApp();
}
