// Stand-in for PRDownloader's Error (the library is not served by any registry).
package com.downloader;

public class Error {
    private final Exception cause;

    public Error(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Download error: " + cause;
    }
}
