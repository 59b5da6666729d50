/*
 * Callback for handing an int list position to a listener.
 */
package com.example.videodownloader.tik.listener;

public interface PositionCallback {
    void onPositionSelected(int position);
}
