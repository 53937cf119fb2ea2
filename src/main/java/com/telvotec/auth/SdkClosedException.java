/*
 * IOException that aborts a call once a commission error has been reported; CityInfoObserver
 * ignores it.
 */
package com.telvotec.auth;

import java.io.IOException;

public final class SdkClosedException extends IOException {
    public SdkClosedException(){
        super("SDK closed with error");
    }
}
