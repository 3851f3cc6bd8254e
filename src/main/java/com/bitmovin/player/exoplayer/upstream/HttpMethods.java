/*
 * Converts between HTTP method names and the integer ids 1, 2 and 3, falling back to GET in both
 * directions for any other input.
 */
package com.bitmovin.player.exoplayer.upstream;

/**
 * Utility methods for working with HTTP requests
 */
public final class HttpMethods {

    /**
     * Matching is case-sensitive, so "get" or "PUT" maps to 1, and a null name throws
     * NullPointerException from the string switch.
     */
    public static int methodIdFromName(String methodName) {
        switch (methodName) {
            case "GET":
                return 1; // DataSpec.HTTP_METHOD_GET
            case "POST":
                return 2; // DataSpec.HTTP_METHOD_POST
            case "HEAD":
                return 3; // DataSpec.HTTP_METHOD_HEAD
            default:
                return 1; // DataSpec.HTTP_METHOD_GET
        }
    }

    public static String methodNameFromId(int methodId) {
        switch (methodId) {
            case 1: // DataSpec.HTTP_METHOD_GET
                return "GET";
            case 2: // DataSpec.HTTP_METHOD_POST
                return "POST";
            case 3: // DataSpec.HTTP_METHOD_HEAD
                return "HEAD";
            default:
                return "GET";
        }
    }

}
