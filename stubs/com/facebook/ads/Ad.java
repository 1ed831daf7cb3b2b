// Stand-in for the Facebook Audience Network Ad: not served here; marks the ad objects passed to listeners.
package com.facebook.ads;

public interface Ad {
}
