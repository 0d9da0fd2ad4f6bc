// Stand-in for PRDownloader's listener of the same name (the library is not served by any registry).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
