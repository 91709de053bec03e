/*
 * Stand-in for LibVLC (org.videolan.android:libvlc-all), whose Android-only native libraries
 * cannot load here. Only the members that the app calls; see MediaPlayer for the behaviour.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    public final List<String> options;
    public String userAgent;
    public boolean released;

    public LibVLC(Context context, List<String> options) {
        this.options = options;
    }

    /**
     * The name is ignored here; LibVLC passes both to its core.
     */
    public void setUserAgent(String name, String http) {
        userAgent = http;
    }

    public void release() {
        released = true;
    }
}
