/*
 * Registers downloaded files with the MediaStore, removes them again and shares them through a
 * system chooser. addMediaToGallery picks the video or image table from the file's MIME type and
 * inserts a row whose DATA column holds the absolute path. deleteMediaFromGallery matches rows on
 * that same DATA value, so it needs the same path string and the same video-or-image choice that
 * were used at insert time.
 */
package mirora.videodownloaderforinstagram.utils;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.Utils;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.fragment.DownloadFragment;

import java.io.File;

public class GalleryUtils {
    /**
     * durationInMillis is stored only when the file is a video; for images it is ignored.
     */
    public static void addMediaToGallery(int durationInMillis, String absolutePath, Context context) {
        String mimeType;
        File file = new File(absolutePath);
        if (file.exists()){
            mimeType = DownloadFragment.getMimeType(file.getAbsolutePath());
        }else{
            MainTabbedActivity.toastGoster(context.getString(R.string.error_message_io_exception));
            mimeType=null;
        }
        // Returns both when the file is missing (after the toast) and when no MIME type could be
        // found for the path, so nothing is inserted for an unknown type.
        if(mimeType==null) return;

        // A type beginning with "video", such as "video/mp4", goes to the video table with its
        // duration; every other type goes to the images table.
        final boolean isVideo = mimeType.startsWith("video");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATA, absolutePath);

        if (isVideo) {
            values.put(MediaStore.Audio.AudioColumns.DURATION,durationInMillis);
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    public static void deleteMediaFromGallery(String absoluteFilePath, boolean isVideo, Context context){
        if(isVideo){
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{absoluteFilePath});
        }else {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{absoluteFilePath});
        }
    }

    public static void shareMedia(String filePath, Context context, String packageName){
        Intent intent = new Intent(Intent.ACTION_SEND);
        // When the package is null or not installed, the intent stays unbound, so any app that
        // handles ACTION_SEND for this type can be picked in the chooser.
        if (packageName!=null && MainTabbedActivity.isPackageInstalledForPackgedID(packageName)) {
            intent.setPackage(packageName);
        }
        intent.setType(Utils.getMimeType(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.setClipData(ClipData.newRawUri(null, Uri.parse(filePath)));
        }
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task: the chooser, which is what is started, carries it too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
