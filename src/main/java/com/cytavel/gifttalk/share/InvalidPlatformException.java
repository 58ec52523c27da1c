/*
 * Unchecked error thrown when ShareSDK has no platform for the given id.
 */
package com.cytavel.gifttalk.share;

public class InvalidPlatformException extends RuntimeException {

    public InvalidPlatformException(String platformId) {
        super("Cannot find `" + platformId + "` in platform registry.");
    }
}
