/*
 * Stand-in: the ad service's configuration is not part of this app. Only the placement the app
 * names is here.
 */
package com.velterix.go.green.wallpaper;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
