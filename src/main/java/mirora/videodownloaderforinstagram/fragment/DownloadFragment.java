/*
 * Takes a post link from the clipboard, has NetUtils fetch the page data, then downloads every
 * media file of the post with PRDownloader while a circular bar shows combined progress. Views,
 * the current ShortcodeMedia, the target directory, the progress map and the running-download
 * counter are all static, so static callbacks from NetUtils and from the download listeners can
 * update the screen. onCreateView inflates the layout and onViewCreated binds views and listeners.
 * processPostEntry then checks the post and queues its files through downloadAMedia. When the last
 * file ends, downloadFinished saves the post as JSON in preferences, fills the preview and
 * refreshes the history list.
 */
package mirora.videodownloaderforinstagram.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.mehmetd.admoblibrary.AdmobHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import mirora.videodownloaderforinstagram.App;
import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.Utils;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.activity.MultiViewActivity;
import mirora.videodownloaderforinstagram.fragment.dialog.PostActionsMenuFragment;
import mirora.videodownloaderforinstagram.model.VideoItem;
import mirora.videodownloaderforinstagram.models.ins.Edge;
import mirora.videodownloaderforinstagram.models.ins.PostEntry;
import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;
import mirora.videodownloaderforinstagram.utils.GalleryUtils;
import mirora.videodownloaderforinstagram.utils.NetUtils;
import mirora.videodownloaderforinstagram.utils.Regexps;
import mirora.videodownloaderforinstagram.utils.SpecificUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DownloadFragment extends Fragment {

    /**
     * Preferences key read in checkClipBoardForDownloadFragment for the clipboard text for which a
     * toast was last shown.
     */
    final String LATEST_CLIPBOARD_FOR_SHOWN_TOAST = "latest_clipboard_shown";
    /**
     * Replaced by a new empty list every time onViewCreated runs.
     */
    public static List<VideoItem> feedsList;
    /**
     * Set in both onAttach and onViewCreated so that static methods and listeners can load string
     * resources.
     */
    public static Context context;
    /**
     * The post being downloaded or shown. processPostEntry sets it to null first, so a failed
     * lookup never leaves an earlier post in place for the listeners that read it.
     */
    public static ShortcodeMedia shortcodeMedia;
    /**
     * Either the video or the photo directory, chosen from the post's video flag in
     * processPostEntry. The share and preview handlers put it in front of file names.
     */
    public static String parentDIR;
    public static final String PREFS_VIDEO_ITEMS = "videos";
    public static final String EXTRA_PHOTO_PATH = "photo_path";
    /**
     * Marks preview images. onDownloadComplete skips gallery registration for names that start
     * with it, and getPostIDFromThumbName strips it off.
     */
    public static final String PREFIX_THUMB = ".__thumb___";
    public static Gson gson = new Gson();
    static boolean privateWebViewActive = true;
    public View view;
    static View rootView;
    static public boolean firstlyInstagram = true;
    public static String username;
    /**
     * Maps the total size of each unfinished download to the bytes received so far.
     * updateProgressBar sums both sides to get one percentage.
     */
    static HashMap<Long, Long> progressHashMap = new HashMap<>();
    /**
     * Number of downloads started but not yet completed or failed. downloadAMedia raises it and
     * each listener lowers it; reaching zero marks the end of a post.
     */
    static int runningDownloads = 0;
    /**
     * Lets the page script run only once per navigation. shouldOverrideUrlLoading clears it, and
     * so does checkClipBoardForDownloadFragment when called with true.
     */
    public static boolean onPageFinishedScriptExecuted = false;
    public static String latestClipBoardTextForShownToast;
    public static String targetURL;

    /**
     * These views are static so static methods can reach them. They stay null until setType binds
     * them in onViewCreated, which is why the progress helpers check for null.
     */
    static ImageView postThumbnail;
    public static RelativeLayout downloadPreviewRellayout;
    public static CircleProgressbar downloadProgressBar;
    public static RelativeLayout checkClipBoard;
    RelativeLayout appVideo;
    public static TextView postSize;
    public static TextView postTitle;
    public static TextView postTags;
    static ImageView videoPlayImageView;
    static ImageView igTVImageView;
    FloatingActionButton fabShareButton;
    FloatingActionButton fabPostMenuButton;
    public static RelativeLayout howToParent;
    static ImageView ownerProfileImageView;
    public static TextView ownerTextView;
    public static RelativeLayout browseButton;
    public static ClipboardManager myClipboard;
    public static ScrollView myAdsScrollView;
    public static ImageView app1_logo;
    public static ImageView app2_logo;
    public static ImageView app3_logo;
    public static TextView app1_title;
    public static TextView app2_title;
    public static TextView app3_title;
    public static RelativeLayout app1_relLayout;
    public static RelativeLayout app2_relLayout;
    public static RelativeLayout app3_relLayout;

    @Override
    public void onAttach(Context context) {
        // Keeping the attaching context lets static code load resources before the view exists.
        super.onAttach(context);
        DownloadFragment.context = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.view = view;
        context = this.getContext();
        // setType must run first, because the visibility change and every setOnClick helper below
        // use views it binds.
        setType(view);
        checkClipBoard.setVisibility(View.VISIBLE);


        // Must be set before any paste tap, since getClipBoardText reads it without a null check
        // of its own.
        myClipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        setOnClick();

        feedsList = new ArrayList<>();

        //AD
        initAds();
        //AD end
    }

    /**
     * Each helper uses a view that setType has already bound, so this must run after setType.
     */
    private void setOnClick() {
        setOnClickCheckClipBoard();
        setOnClickAppVideo();
        setOnClickPostTitle();
        setOnClickPostTags();
        setOnClickFabPostMenuButton();
        setOnClickFabShareButton();
        setOnClickShowPost();
    }

    private void setOnClickAppVideo() {
        appVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive while the fragment is detached, so the link is opened only
                // when a context is present.
                if (context!=null)
                {
                    Utils.openURL("https://play.google.com/store/apps/details?id=mirora.videodownloaderforinstagram",context);
                }
            }
        });
    }

    private void setOnClickShowPost() {
        // One listener is shared by the play icon, the IGTV badge and the thumbnail. With no post,
        // getDisplayThumbName gives "0.jpg" and showMultiViewActivity shows a not-found toast.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiViewActivity(parentDIR + DownloadFragment.getDisplayThumbName(shortcodeMedia));
            }
        };
        videoPlayImageView.setOnClickListener(listener);
        igTVImageView.setOnClickListener(listener);
        postThumbnail.setOnClickListener(listener);
    }

    private void setOnClickCheckClipBoard() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In sample mode a random sample link is written to the clipboard first. The check
                // below then reads it as if the user had copied it.
                if (MainTabbedActivity.randomSamples) {
                    //GET RANDOM SAMPLE POST LINK AND PUT IT TO THE CLIPBOARD
                    String samplePostlink = getSamplePost();
                    Utils.setClipboard(App.context,samplePostlink);
                }

                checkClipBoardForDownloadFragment(false);
            }
        };
        checkClipBoard.setOnClickListener(listener);
    }

    private void setOnClickPostTitle() {
        postTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the caption copies its shown text and confirms with a snackbar.
                MainTabbedActivity.setClipboard(MainTabbedActivity.context, postTitle.getText().toString());
                MainTabbedActivity.showSnackBarMessage(getString(R.string.all_copied));
            }
        });
    }

    private void setOnClickPostTags() {
        postTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tags line copies its shown text the same way.
                MainTabbedActivity.setClipboard(MainTabbedActivity.context, postTags.getText().toString());
                MainTabbedActivity.showSnackBarMessage(getString(R.string.tags_copied));
            }
        });
    }

    private void setOnClickFabShareButton() {
        fabShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (shortcodeMedia == null) {
                    MainTabbedActivity.toastGoster(App.context.getString(R.string.error_download_again));
                    return;
                }

                String postMediaPath;
                // Video posts share the first video file, index 0, in the video directory. Photo
                // posts share the preview image. For a photo post parentDIR is the photos
                // directory, the same place the preview was saved, so the path matches the saved
                // file.
                if (shortcodeMedia.getIsVideo()) {
                    postMediaPath = DownloadFragment.parentDIR + DownloadFragment.getVideoMediaFileName(shortcodeMedia, 0);
                    GalleryUtils.shareMedia(postMediaPath, DownloadFragment.this.getContext(), null);
                } else {
                    postMediaPath = DownloadFragment.parentDIR + DownloadFragment.getDisplayThumbName(shortcodeMedia);
                    GalleryUtils.shareMedia(postMediaPath, DownloadFragment.this.getContext(), null);
                }

            }
        });
    }

    private void setOnClickFabPostMenuButton() {
        fabPostMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostActionsMenuFragment postActionsMenuFragment = new PostActionsMenuFragment();
                // The dialog gets the current post and context through its fields before it is
                // shown.
                postActionsMenuFragment.shortcodeMedia = DownloadFragment.shortcodeMedia;
                postActionsMenuFragment.context = DownloadFragment.context;
                try {
                    // Any exception from show is swallowed, so the tap then does nothing.
                    postActionsMenuFragment.show(getFragmentManager(), "postactions");
                } catch (Exception e) {
                    //can not show
                }
            }
        });
    }

    private void initAdaptiveBanner() {
        try {
            // Failures while loading the adaptive banner are ignored so they cannot break view
            // setup.
            AdmobHelper.loadNewAd(view.findViewById(R.id.adaptiveBanner), true, true);
        } catch (Exception e) {
        }
    }

    private void setType(View view) {
        // Binds every view by id. Anything touching the static views before this runs meets null.
        appVideo = view.findViewById(R.id.app_video);
        howToParent = view.findViewById(R.id.how_to_video_parent);
        postThumbnail = view.findViewById(R.id.thumbnail_post);
        downloadProgressBar = view.findViewById(R.id.download_progress_bar);
        checkClipBoard = view.findViewById(R.id.paste_button);
        postSize = view.findViewById(R.id.post_size);
        postTitle = view.findViewById(R.id.post_title);
        postTags = view.findViewById(R.id.tags);
        downloadPreviewRellayout = view.findViewById(R.id.rel_layout_post);
        videoPlayImageView = view.findViewById(R.id.videoPlayButton);
        fabShareButton = view.findViewById(R.id.fab_post_share);
        fabPostMenuButton = view.findViewById(R.id.fab_post_actions_menu);
        ownerProfileImageView = view.findViewById(R.id.ownerProfilePhoto);
        ownerTextView = view.findViewById(R.id.owner_textview);
        igTVImageView = view.findViewById(R.id.igtvImageView);
        myAdsScrollView = view.findViewById(R.id.myAdsScrollView);
        app1_title = view.findViewById(R.id.my_app1_title);
        app2_title = view.findViewById(R.id.my_app2_title);
        app3_title = view.findViewById(R.id.my_app3_title);
        app1_logo = view.findViewById(R.id.my_app1_logo);
        app2_logo = view.findViewById(R.id.my_app2_logo);
        app3_logo = view.findViewById(R.id.my_app3_logo);
        app1_relLayout = view.findViewById(R.id.app1_relLayout);
        app2_relLayout = view.findViewById(R.id.app2_relLayout);
        app3_relLayout = view.findViewById(R.id.app3_relLayout);
    }

    private void initAds() {
        AdView downloadAdView = view.findViewById(R.id.download_adView);
        // This banner load is not wrapped in try, unlike the adaptive one that follows.
        AdmobHelper.loadNewAd(downloadAdView, true, true);

        initAdaptiveBanner();
    }

    enum MEDIA_TYPE {
        VIDEO, PHOTO
    }

    /**
     * Hides the progress bar and brings back the paste button. The button is shown only when the
     * progress bar itself is present.
     */
    public static void hideProgressBar() {
        if (downloadProgressBar != null) {
            downloadProgressBar.setVisibility(View.INVISIBLE);
            if (checkClipBoard != null) {
                checkClipBoard.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void showProgressBar() {
        if (downloadProgressBar != null) {
            // Resetting to 0 before showing keeps a new download from starting at the last
            // percentage shown.
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public static void processPostEntry(PostEntry postEntry, String body, String link, boolean isPrivate) {
        shortcodeMedia = null;
        // A missing entry or missing entry data both count as post not found, and the paste button
        // is shown again.
        if (postEntry == null) {
            MainTabbedActivity.toastGoster(context.getString(R.string.error_post_not_found));
            checkClipBoard.setVisibility(View.VISIBLE);
            return;
        }

        if (postEntry.getEntryData() == null) {
            MainTabbedActivity.toastGoster(context.getString(R.string.error_post_not_found));
            checkClipBoard.setVisibility(View.VISIBLE);
            return;
        }

        // A private post has no post page. Then the public-only message appears and the idle
        // layout comes back: no preview, ads and how-to visible.
        if (postEntry.getEntryData().getPostPage() == null && isPrivate) {
            MainTabbedActivity.showToastOnlyDownloadsForPublicPosts();
            checkClipBoard.setVisibility(View.VISIBLE);
            hideProgressBar();

            downloadPreviewRellayout.setVisibility(View.GONE);
            myAdsScrollView.setVisibility(View.VISIBLE);
            howToParent.setVisibility(View.VISIBLE);
            return;
        }

        // A missing post page on a non-private link returns without any message and leaves the
        // screen as it is.
        if (postEntry.getEntryData().getPostPage() == null) {
            return;
        }

        try {
            // Takes the media of the first post page. Any missing step in that chain throws and is
            // reported as not found. shortcodeMedia may then hold a post whose link was never set.
            shortcodeMedia = postEntry.getEntryData().getPostPage().get(0).getGraphql().getShortcodeMedia();
            shortcodeMedia.setLink(link);
        } catch (Exception e) {
            MainTabbedActivity.toastGoster(App.context.getString(R.string.error_post_not_found));
            return;
        }

        // Choosing parentDIR here fixes where the main files go and where the share and preview
        // handlers look for them later.
        parentDIR = shortcodeMedia.getIsVideo() ? MainTabbedActivity.videoDIR : MainTabbedActivity.photosDIR;

        // Tags are parsed from the raw page body with a video or photo rule, based on the post
        // type.
        String[] tags = shortcodeMedia.getIsVideo() ? Regexps.parseTagsForVideo(body) : Regexps.parseTagsForPhoto(body);

        shortcodeMedia.setTags(Regexps.getTagsWithSharp(tags));

        int postCount = SpecificUtils.getPostCount(shortcodeMedia);

        if (postSize != null) {
            // For a post with several items the counter starts at "1/N", for example "1/3". A
            // single item hides it.
            if (postCount > 1) {
                postSize.setText("1/" + postCount);//at this time when finished post has always first number so we directly type as "1"
                postSize.setVisibility(View.VISIBLE);
            } else {
                postSize.setText("");
                postSize.setVisibility(View.GONE);
            }
        }

        // Computed before the branch below, though only the photo branch uses it.
        String[] mediaURLs = getMediaURLs(shortcodeMedia, postCount);

        if (context != null) {
            MainTabbedActivity.toastGoster(context.getString(R.string._download_starting));
        }

        // A video post starts two downloads. For id 123 these are "123_0.mp4" into parentDIR and
        // ".__thumb___123.jpg" into the photos directory, so runningDownloads goes up by two.
        if (shortcodeMedia.getIsVideo()) {

            downloadAMedia(shortcodeMedia.getVideoURL(), parentDIR, DownloadFragment.getVideoMediaFileName(shortcodeMedia, 0), false);

            downloadAMedia(shortcodeMedia.getThumbnailSrc(), MainTabbedActivity.photosDIR, DownloadFragment.getDisplayThumbName(shortcodeMedia), true);

        } else {

            //Its a photo:

            downloadAMedia(shortcodeMedia.getDisplayUrl(), MainTabbedActivity.photosDIR, DownloadFragment.getDisplayThumbName(shortcodeMedia), true);//just for preview, do not add to the system gallery

            //Now, other items:
            for (int i = 0; i < mediaURLs.length; i++) {
                // For a photo post each media URL is saved under getMediaFileName. A three-item
                // post with id 123 whose items are photo, video, photo gives 123_0.jpg, 123_1.mp4
                // and 123_2.jpg, all in the photos directory. With the preview that is four
                // downloads, and downloadFinished runs after the fourth ends.
                downloadAMedia(mediaURLs[i], parentDIR, DownloadFragment.getMediaFileName(shortcodeMedia, i), false);
            }
        }
    }

    /**
     * Builds one URL per item, in edge order. Precondition: count is at least 1, and for a post
     * with several items the number of edges is no more than count. Otherwise an array index is
     * out of range. Count 0 already fails at mediaURLs[0].
     */
    public static String[] getMediaURLs(ShortcodeMedia sm, int count) {
        String[] mediaURLs = new String[count];//total media file count of the post
        MEDIA_TYPE[] mediaTypes = new MEDIA_TYPE[mediaURLs.length];

        int serial = 0;

        if (count > 1) {

            for (Edge edge : sm.getEdgeSidecarToChildren().getEdges()) {
                if (!edge.getNode().getIsVideo()) {
                    // A photo item takes the src of the last entry in its display-resource list.
                    mediaURLs[serial] = edge.getNode().getDisplayResources().get(edge.getNode().getDisplayResources().size() - 1).getSrc();//getDisplayResources()
                    mediaTypes[serial] = edge.getNode().getIsVideo() ? MEDIA_TYPE.VIDEO : MEDIA_TYPE.PHOTO;
                } else {
                    // A video item takes its video URL instead of an image.
                    mediaURLs[serial] = edge.getNode().getVideoURL();//getVideoURL()
                    mediaTypes[serial] = edge.getNode().getIsVideo() ? MEDIA_TYPE.VIDEO : MEDIA_TYPE.PHOTO;
                }
                ++serial;
            }
        } else {
            //When only 1 item, we get the getDisplayResources()
            mediaURLs[0] = sm.getDisplayResources().get(sm.getDisplayResources().size() - 1).getSrc();
        }
        return mediaURLs;
    }

    @NonNull
    public static String getMediaFileName(ShortcodeMedia shortcodeMedia, int index) {
        // Item i of a multi-item post becomes id_i.jpg for a photo or id_i.mp4 for a video. Any
        // exception here, such as an index past the edges or a missing flag, falls through to the
        // .jpg name below.
        try {
            if (shortcodeMedia.getEdgeSidecarToChildren() != null) {
                if (!shortcodeMedia.getEdgeSidecarToChildren().getEdges().get(index).getNode().getIsVideo()) {
                    return shortcodeMedia.getId() + "_" + index + ".jpg";
                } else {
                    return getVideoMediaFileName(shortcodeMedia, index);
                }
            }
        } catch (Exception e) {
            //mediaType hasn't been obtained yet, we havent both IS_VIDEO and EDGE_SIDECAR_TO_CHILDREN field yet
        }
        // Posts without child items always get id_index.jpg.
        return shortcodeMedia.getId() + "_" + index + ".jpg";
    }

    @NonNull
    public static String getDisplayThumbName(ShortcodeMedia shortcodeMedia) {
        // A null post gives the fixed name "0.jpg" instead of throwing.
        if (shortcodeMedia != null)
            return PREFIX_THUMB + shortcodeMedia.getId() + ".jpg";
        else
            return "0.jpg";
    }

    @NonNull
    public static String getVideoMediaFileName(ShortcodeMedia shortcodeMedia, int index) {
        // The id and index form the name, for example id 123 and index 0 give "123_0.mp4".
        return shortcodeMedia.getId() + "_" + index + ".mp4";
    }

    @NonNull
    public static String getPostIDFromThumbName(String filePath) {
        // Removes the prefix and every ".jpg", so ".__thumb___123.jpg" gives "123". Any directory
        // part of the input is left as it is.
        return filePath.replace(PREFIX_THUMB, "").replace(".jpg", "");
    }

    public static int downloadAMedia(String url, final String dirPath, final String fileName, final boolean isThumb) {
        // Counted before the request starts, so a download that fails at once still balances the
        // decrement in onError.
        runningDownloads++;
        // The progress map key of this download, so that a failure can drop its entry.
        final long[] totalBytes = {0};
        // Returns the PRDownloader id of this download. The file is written to dirPath plus
        // fileName.
        return PRDownloader.download(url, dirPath, fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // Each start or resume resets the shared bar to 0 before the next progress
                        // update redraws it.
                        DownloadFragment.showProgressBar();
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Kept so onError can remove this download's entry from the map.
                        totalBytes[0] = progress.totalBytes;
                        // Each callback overwrites the entry with the latest byte count.
                        progressHashMap.put(progress.totalBytes, progress.currentBytes);
                        // A finished download is dropped from the map. That way the bar only
                        // counts unfinished files.
                        if (progress.totalBytes == progress.currentBytes) {
                            progressHashMap.remove(progress.totalBytes);
                        }
                        // Redraws after each change so the bar shows combined progress across all
                        // files.
                        updateProgressBar();
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Preview files are not added to the gallery. Other files are registered
                        // with the post's duration in milliseconds, for example 12.5 s gives
                        // 12500, and with 0 for a photo post. If reading the duration throws, 6000
                        // is used.
                        if (!fileName.startsWith(PREFIX_THUMB)) {
                            try {
                                GalleryUtils.addMediaToGallery(shortcodeMedia.getIsVideo() ? Math.round(shortcodeMedia.getVideoDuration() * 1000) : 0, dirPath + fileName, context);
                            } catch (Exception e) {
                                GalleryUtils.addMediaToGallery(6000, dirPath + fileName, context);
                            }
                        }
                        // Only the last running download to end triggers downloadFinished. This
                        // runs the preview and history refresh once per post rather than once per
                        // file.
                        if (--runningDownloads == 0) {
                            Log.i("###", "Download completed!");
                            downloadFinished();
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.e("###", error.toString());
                        // Dropping the entry stops a failed file from holding the combined
                        // percentage below 100.
                        progressHashMap.remove(totalBytes[0]);
                        // A failure also counts toward the end, so a post with a failed file still
                        // reaches downloadFinished.
                        if (--runningDownloads == 0) {
                            downloadFinished();
                        }
                    }
                });
    }

    /**
     * Runs once per post after all of its downloads have ended. It stores the post, shows the
     * preview and refreshes the history list.
     */
    private static void downloadFinished() {
        // A null post means processPostEntry never got a usable post, so nothing is saved or
        // shown.
        if (shortcodeMedia == null) {
            MainTabbedActivity.toastGoster(App.context.getString(R.string.error_post_not_found));
            return;
        }
        // Saved before the preview, so the post's JSON is stored even if loading the image fails.
        saveToPrefsMediaObject(shortcodeMedia);
        try {
            // Loads the preview from the photos directory, where both branches of processPostEntry
            // save it. The callback fills the preview once the image is drawn.
            Picasso.get().load("file://" + MainTabbedActivity.photosDIR + getDisplayThumbName(shortcodeMedia)).into(postThumbnail, new Callback() {
                @Override
                public void onSuccess() {
                    hideProgressBar();
                    downloadPreviewRellayout.setVisibility(View.VISIBLE);
                    //draw an overlay video icon image on the preview:
                    //if there is any video inside the Image Post who knows:
                    boolean isChildVideo = false;//just for preview
                    try {
                        // Only the first child item decides the play overlay. Posts without child
                        // items leave it false.
                        isChildVideo = shortcodeMedia.getEdgeSidecarToChildren().getEdges().get(0).getNode().getIsVideo();
                    } catch (Exception e) {
                        //SHORTCODEMEDIA->EDGED_SIDECAR_TO_CHILDREN is null
                    }
                    if (shortcodeMedia.getIsVideo() || isChildVideo) {
                        videoPlayImageView.setVisibility(View.VISIBLE);
                    } else {
                        videoPlayImageView.setVisibility(View.GONE);
                    }
                    if (shortcodeMedia.getTags() != null) {
                        // Tags are rendered through Html.fromHtml, not as plain text.
                        postTags.setText(Html.fromHtml(shortcodeMedia.getTags()));
                        postTags.setVisibility(View.VISIBLE);
                    } else {
                        postTags.setVisibility(View.INVISIBLE);
                    }
                    postTags.setVisibility(View.GONE);

                    // The owner's avatar loads from its remote URL and the owner's username is
                    // shown next to it.
                    Picasso.get().load(shortcodeMedia.getOwner().getProfilePicUrl()).into(ownerProfileImageView);
                    ownerTextView.setText(shortcodeMedia.getOwner().getUsername());

                    // Called once per finished post, since downloadFinished runs once per post.
                    MainTabbedActivity.increaseMomentForInterstitial();

                    checkClipBoard.setVisibility(View.VISIBLE);

                    // The IGTV badge is shown only for posts flagged as IGTV.
                    if (shortcodeMedia.isIGTV()) {
                        igTVImageView.setVisibility(View.VISIBLE);
                    } else {
                        igTVImageView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failed image load still hides the bar and brings back the paste button, so
                    // the screen can be used again.
                    hideProgressBar();
                    MainTabbedActivity.toastGoster(context.getString(R.string.error_message_io_exception));
                    checkClipBoard.setVisibility(View.VISIBLE);
                }
            });
            // Runs right after the Picasso request is queued, before onSuccess or onError is
            // called.
            if (App.context != null) {
                hideProgressBar();
                MainTabbedActivity.toastGoster(App.context.getString(R.string._download_completed));
            }
        } catch (Exception e) {
        }
        try {
            // IGTV posts show their title. Other posts show the first caption text when it is not
            // empty; an empty caption leaves the earlier title as it is, and a missing caption
            // hides the view.
            if (shortcodeMedia.isIGTV()) {
                postTitle.setText(Utils.fromPlainText(shortcodeMedia.getTitle()));
                postTitle.setVisibility(View.VISIBLE);
            } else {
                try {
                    if (!shortcodeMedia.getEdgeMediaToCaption().getEdges().get(0).getNode().getText().equals("")) {
                        postTitle.setText(Utils.fromPlainText(shortcodeMedia.getEdgeMediaToCaption().getEdges().get(0).getNode().getText()));
                        postTitle.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    try {
                        postTitle.setVisibility(View.INVISIBLE);
                    } catch (Exception e2) {
                        //user closed it
                    }
                }
            }
        } catch (Exception e) {
            //IGTV title could not be set, the title is left as it is
        }
        // Reloads history so the new files appear there.
        HistoryFragment.loadFilesFromStorage_file_by_file();
    }

    /**
     * The JSON is stored under the post id. If that throws, nothing is saved and no error is
     * shown.
     */
    private static void saveToPrefsMediaObject(ShortcodeMedia shortcodeMedia) {
        String gjson = gson.toJson(shortcodeMedia);
        try {
            MainTabbedActivity.prefs.edit().putString(shortcodeMedia.getId(), gjson).commit();
        } catch (Exception e) {
            //no valid ID is found for saving to prefs
        }
    }

    /**
     * Example: entries {1000:500, 3000:1500} give total 4000 and current 2000, so 2000*100/4000 =
     * 50. An empty map gives total 0 and returns early, which avoids dividing by zero. The product
     * is computed as a long before the cast.
     */
    private static void updateProgressBar() {
        long total = 0, current = 0;
        for (Map.Entry<Long, Long> entry : progressHashMap.entrySet()) {
            total += entry.getKey();
            current += entry.getValue();
        }
        if (total == 0) {
            return;
        }
        int progress = (int) (current * 100 / total);
        downloadProgressBar.setProgress(progress);
    }

    private String getSamplePost() {
        String[] samplePosts = {
                "https://www.instagram.com/p/BuMUKoCAg6_/",
                "https://www.instagram.com/p/BumUC-tgsIT/",
                "https://www.instagram.com/p/Bt_6TMUAwHt/",
                "https://www.instagram.com/p/Bt_o-J5gTAf/",
                "https://www.instagram.com/p/Bt_Gy_8gXvx/",
                "https://www.instagram.com/p/BtWHeolgyr0/",
                "https://www.instagram.com/p/Bt8oaLgAoXU/",
                "https://www.instagram.com/p/BugyBAKhH1Q/",
                "https://www.instagram.com/p/BujWuMAhy2a/",
                "https://www.instagram.com/p/BuqShyvgtBW/"
        };
        // nextInt over the array length picks each sample with equal chance.
        return samplePosts[(new Random()).nextInt(samplePosts.length)];
    }

    private void showMultiViewActivity(final String mediaAbsoluteFilePath) {
        // Without a post there is nothing to pass, so a toast appears instead of opening the
        // screen.
        if (DownloadFragment.shortcodeMedia == null) {
            MainTabbedActivity.toastGoster(getString(R.string.error_post_not_found));
            return;
        }
        Gson gson = new Gson();
        // The post is sent to MultiViewActivity as JSON under SHORT_CODE_MEDIA.
        Type listType = new TypeToken<ShortcodeMedia>() {}.getType();
        String json = gson.toJson(shortcodeMedia, listType);
        Intent intent = new Intent(getActivity(), MultiViewActivity.class);
        intent.putExtra(MultiViewActivity.SHORT_CODE_MEDIA, json);
        startActivity(intent);
    }

    /**
     * Only passes the hint to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public static String getMimeType(String url) {
        String type = null;
        // Returns null when MimeTypeMap knows no type for the URL's extension.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String getClipBoardText() {
        String clipBoardText = "";
        try {
            // An empty clipboard, an item without text or any other failure gives "".
            clipBoardText = myClipboard.getPrimaryClip()
                    .getItemAt(0).getText().toString();
        } catch (Exception e) {
            //no text copied or another mime type of clip
        }
        return clipBoardText;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is also kept in a static field.
        rootView = inflater.inflate(R.layout.download_content_main, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void checkClipBoardForDownloadFragment(boolean justClearTheVariable) {

        // The stored text is read before the early return, so even a clear-only call refreshes it.
        latestClipBoardTextForShownToast = MainTabbedActivity.prefs.getString(LATEST_CLIPBOARD_FOR_SHOWN_TOAST, "");

        String finalLink = getClipBoardText();

        // With true, only the page-script flag is cleared and the clipboard is not checked.
        if (justClearTheVariable) {
            onPageFinishedScriptExecuted = false;
            return;
        }

        // Backslashes are removed before the prefix test so an escaped copied link still matches.
        if (finalLink.contains("\\")) {
            finalLink = finalLink.replace("\\", "");
        }
        if (finalLink.contains("\\n")) {
            finalLink = finalLink.replace("\\n", "");
        }

        finalLink = finalLink.trim();

        if (finalLink.startsWith("https://www.instagram.com/")) {
            // Continues only when this check returns true; otherwise nothing else happens here.
            if (Utils.isNetworkConnectedIFNowShowMessage(context)) {
                howToParent.setVisibility(View.GONE);
                checkClipBoard.setVisibility(View.INVISIBLE);
                // The handler uses the looper of the thread handling the tap. After 4000 ms it
                // shows the paste button again even if the request has not finished.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkClipBoard.setVisibility(View.VISIBLE);
                    }
                }, 4000);//show the paste button again after a few seconds
                // The earlier preview and ads are hidden while the new post loads.
                downloadPreviewRellayout.setVisibility(View.INVISIBLE);
                myAdsScrollView.setVisibility(View.INVISIBLE);
                //STARTING GETTING THE HTML CONTENT:
                NetUtils.getsharedDataFromHTML(finalLink);
            }
        } else {
            MainTabbedActivity.toastGoster(getString(R.string.only_instagram));
        }
    }

    private static void getHTMLContent(WebView webView, final String url) {
        // evaluateJavascript exists only from KITKAT on, so older devices get a message instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            MainTabbedActivity.showSnackBarMessage("Downloads from Private Accounts only works on Android KITKAT and newer versions.");
            return;
        }
        // Returns the page's _sharedData as the string the WebView passes to the callback.
        // NetUtils.prepareToDownload then parses it as a private-page result for this url.
        webView.evaluateJavascript("(function() { return (_sharedData); })();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (s == null) {
                    Log.d("###", "SHARED DATA IS NULL");
                    return;
                }
                Log.d("### SHAREDDATA", "length: " + s.length());
                NetUtils.prepareToDownload(s, true, url, context.getString(R.string.error_post_not_found), false);
            }
        });
    }

    /**
     * Keeps every navigation inside the same WebView. After a page finishes loading, the page
     * script runs once, until the next navigation clears the flag.
     */
    private class VideoWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Log.i("###", "WEB LINK: " + url);
            // Clearing the flag lets the script run again on the newly loaded page.
            onPageFinishedScriptExecuted = false;
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished can fire more than once per page; the flag makes only the first call
            // read the page data.
            if (!onPageFinishedScriptExecuted) {
                onPageFinishedScriptExecuted = true;
            } else {
                return;
            }
            getHTMLContent(view, url);
        }
    }
}
