/*
 * Passes a single int index to whoever implements onIndexChanged.
 */
package com.torravo.collageframer.listener;

public interface IntCallback {
    void onIndexChanged(int index);
}
