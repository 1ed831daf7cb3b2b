// Stand-in for the Facebook Audience Network AdSize: not served here; only the size the app asks for.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
