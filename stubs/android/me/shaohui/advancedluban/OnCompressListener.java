/*
 * Stand-in for the advancedluban library's listener (not served by any registry), written from
 * its one caller.
 */
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
