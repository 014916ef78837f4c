package com.melberio.utils;

/**
 * Lets a screen opened on top of another tell the one beneath it to refresh (for example after a
 * signature is saved or the cart changes).
 */
public interface FragmentCalback {
    void sendMessageToParent(boolean status);
}
