// Stand-in for the Facebook Audience Network AdError: not served here; every error is a no fill.
package com.facebook.ads;

public class AdError {
}
