/*
 * Holds a static activity, copied clipboard text and an instance username field.
 */
package mirora.videodownloaderforinstagram.fragment;

import androidx.fragment.app.FragmentActivity;

public class DownloadManager {
    public static FragmentActivity activity;
    public static String copied_clipboard_text;
    String username;
}
