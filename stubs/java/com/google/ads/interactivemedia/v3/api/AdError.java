// Stand-in for the IMA ads SDK: an ad failure with its VAST error code.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    /**
     * Holds only the number and message, while the SDK's AdError also gives an error type and a
     * code enum.
     */
    private final int errorCodeNumber;

    public AdError(int errorCodeNumber, String message) {
        super(message);
        this.errorCodeNumber = errorCodeNumber;
    }

    public int getErrorCodeNumber() {
        return errorCodeNumber;
    }
}
