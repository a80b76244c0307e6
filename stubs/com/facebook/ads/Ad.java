// Stand-in for the ad service's SDK (not served here): no ad ever loads. See README.
package com.facebook.ads;

/**
 * Declares none of the SDK's Ad methods, such as loadAd and destroy.
 */
public interface Ad {
}
