// Stand-in for PRDownloader (the library is not served by any registry): a working replacement
// for the calls this app makes.
package com.downloader;

public class PRDownloader {
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
