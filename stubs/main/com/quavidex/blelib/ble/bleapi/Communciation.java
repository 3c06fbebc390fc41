/*
 * Stand-in for the maker's BLE library (com.quavidex.blelib), which no registry serves: the
 * channel contract that the app's Communciation*Imp classes implement.
 */
package com.quavidex.blelib.ble.bleapi;

public interface Communciation<T> {
    T getCommunicationChannel(String addr);

    void commucateInitAall();

    void commucateInit(String addr);

    boolean getCommunication(String addr);

    boolean isCommunicte(String addr);
}
