// Stand-in for the ad service's SDK (not served here): the error every load reports. See README.
package com.facebook.ads;

/**
 * Holds only a message, without the SDK's error code.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
