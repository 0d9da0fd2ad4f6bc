/*
 * Builds a six-item list dialog of actions on one saved post: repost to Instagram, share, copy
 * tags, copy link, copy caption, and delete. The repost and share actions use forFile when it is
 * set. Otherwise they build a path from the MainTabbedActivity video or photo directory and a
 * DownloadFragment file-name helper. Delete hides static views in DownloadFragment, removes the
 * post through HistoryFragment.deleteAShortCode and can finish the host activity.
 * onSaveInstanceState writes the fields as Gson JSON and flags, and onCreateDialog reads them back
 * when the fragment is recreated.
 */
package mirora.videodownloaderforinstagram.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.Utils;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.fragment.DownloadFragment;
import mirora.videodownloaderforinstagram.fragment.HistoryFragment;
import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;
import mirora.videodownloaderforinstagram.utils.GalleryUtils;

/**
 * Menu of actions for one post. Callers must set shortcodeMedia and context before showing it,
 * since every handler reads them directly; no null check is made on either. The fields are saved
 * with the fragment's state, so a menu recreated after a rotation or a process restart keeps them.
 */
public class PostActionsMenuFragment extends DialogFragment {
    public ShortcodeMedia shortcodeMedia;
    public Context context;

    public boolean forFileIsVideo = false;
    /**
     * Path of one local file. When it is non-null, repost and share send this file and ignore the
     * path that would be derived from shortcodeMedia.
     */
    public String forFile;
    /**
     * When true, delete also finishes the host activity, so a screen opened just for this post
     * closes once the post is removed.
     */
    public boolean finishAfterDelete = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The bundle is non-null only on recreation. The fields are reloaded from the keys written
        // in onSaveInstanceState, and context is taken from getContext() because a Context cannot
        // be stored in a bundle.
        if (savedInstanceState != null) {
            // Uses the same shared DownloadFragment.gson that serialized the object, so both sides
            // map fields the same way.
            shortcodeMedia = DownloadFragment.gson.fromJson(savedInstanceState.getString("shortcodeMedia"), ShortcodeMedia.class);
            forFile = savedInstanceState.getString("forFile");
            forFileIsVideo = savedInstanceState.getBoolean("forFileIsVideo");
            finishAfterDelete = savedInstanceState.getBoolean("finishAfterDelete");
            context = getContext();
        }

        // The position of each label is the `which` index that the switch below receives (0 =
        // repost ... 5 = delete), so a reorder here must be matched in the cases.
        final String[] menuItems = new String[]{
                getString(R.string.post_action_menu_repost),
                getString(R.string.post_action_menu_share),
                getString(R.string.post_action_menu_copy_tags),
                getString(R.string.post_action_menu_copy_link),
                getString(R.string.post_action_menu_copy_all),
                getString(R.string.post_action_menu_delete)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(menuItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        // The directory is chosen from shortcodeMedia even when forFile is set. In
                        // that case it goes unused. A video resolves to the video directory plus
                        // the name of media index 0, and a photo to the photo directory plus its
                        // display-thumbnail name.
                        String mediaFileDIR = shortcodeMedia.getIsVideo() ?
                                MainTabbedActivity.videoDIR : MainTabbedActivity.photosDIR;
                        if (forFile != null) {
                            if (forFileIsVideo)
                                GalleryUtils.shareMedia(forFile, getContext(), "com.instagram.android");
                            else
                                GalleryUtils.shareMedia(forFile, getContext(), "com.instagram.android");
                        } else if (shortcodeMedia.getIsVideo())
                            GalleryUtils.shareMedia(mediaFileDIR + DownloadFragment.getVideoMediaFileName(shortcodeMedia
                                    , 0), getContext(), "com.instagram.android");
                        else
                            GalleryUtils.shareMedia(mediaFileDIR + DownloadFragment.getDisplayThumbName(shortcodeMedia)
                                    , getContext(), "com.instagram.android");
                    }
                    break;
                    // This case matches case 0 step for step, except that null is passed to
                    // shareMedia instead of the Instagram package name.
                    case 1: {
                        String mediaFileDIR = shortcodeMedia.getIsVideo() ?
                                MainTabbedActivity.videoDIR : MainTabbedActivity.photosDIR;
                        if (forFile != null) {
                            if (forFileIsVideo)
                                GalleryUtils.shareMedia(forFile, getContext(), null);
                            else
                                GalleryUtils.shareMedia(forFile, getContext(), null);
                        } else if (shortcodeMedia.getIsVideo())
                            GalleryUtils.shareMedia(mediaFileDIR + DownloadFragment.getVideoMediaFileName(shortcodeMedia
                                    , 0), getContext(), null);
                        else
                            GalleryUtils.shareMedia(mediaFileDIR + DownloadFragment.getDisplayThumbName(shortcodeMedia)
                                    , getContext(), null);
                    }
                    break;
                    case 2: {
                        // Html.fromHtml(...).toString() drops markup and decodes entities, so
                        // "#a&amp;b" becomes "#a&b" before it is trimmed and copied.
                        MainTabbedActivity.setClipboard(context, android.text.Html.fromHtml(shortcodeMedia.getTags()).toString().trim());
                        MainTabbedActivity.showSnackBarMessage(getString(R.string.tags_copied));
                    }
                    break;
                    case 3: {
                        MainTabbedActivity.setClipboard(context, shortcodeMedia.getLink().trim());

                        MainTabbedActivity.showSnackBarMessage(getString(R.string.link_copied));
                    }
                    break;
                    case 4: {
                        // Starts empty so that any failure below still copies an empty string and
                        // shows the snackbar.
                        String description = "";
                        // An IGTV post is described by its title, and any other post by the text
                        // of its first caption edge.
                        if (shortcodeMedia.isIGTV()) {
                            description = Utils.fromPlainText(shortcodeMedia.getTitle()).toString();
                        } else {
                            // Catches any exception from the chain. A missing caption object or an
                            // empty edge list (index 0 out of bounds) leaves description empty.
                            try {
                                // An empty caption keeps the "" default and skips the conversion.
                                if (!shortcodeMedia.getEdgeMediaToCaption().getEdges().get(0).getNode().getText().equals("")) {
                                    description = Utils.fromPlainText(shortcodeMedia.getEdgeMediaToCaption().getEdges().get(0).getNode().getText()).toString();
                                }
                            } catch (Exception e) { }
                        }
                        String toCopy = description.trim();
                        MainTabbedActivity.setClipboard(context, toCopy);
                        MainTabbedActivity.showSnackBarMessage(getString(R.string.all_copied));
                    }
                    break;
                    case 5: {
                        // DownloadFragment.shortcodeMedia is static and holds the post in the
                        // download preview. The preview is hidden only when its id matches this
                        // post, but the how-to view and the ads scroll view are shown whenever any
                        // preview post exists.
                        if (DownloadFragment.shortcodeMedia != null) {
                            if (DownloadFragment.shortcodeMedia.getId().equals(shortcodeMedia.getId())) {
                                DownloadFragment.downloadPreviewRellayout.setVisibility(View.GONE);
                            }
                            if (DownloadFragment.howToParent != null)
                                DownloadFragment.howToParent.setVisibility(View.VISIBLE);

                            DownloadFragment.myAdsScrollView.setVisibility(View.VISIBLE);
                        }

                        // Removal from history always happens, whether or not the preview block
                        // above ran.
                        HistoryFragment.deleteAShortCode(shortcodeMedia, context);


                        // getActivity() can be null once the fragment is detached. The catch
                        // absorbs the resulting exception, so the deletion stands either way.
                        try {
                            if (finishAfterDelete)
                                getActivity().finish();
                        } catch (Exception e) { }
                    }
                    break;
                }

                Log.i("###", "menuSelected which: " + which);
            }
        });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // shortcodeMedia is stored as a JSON string because the bundle only holds simple types.
        // context is not saved and is rebuilt in onCreateDialog.
        outState.putString("shortcodeMedia", DownloadFragment.gson.toJson(shortcodeMedia));
        outState.putString("forFile", forFile);
        outState.putBoolean("forFileIsVideo", forFileIsVideo);
        outState.putBoolean("finishAfterDelete", finishAfterDelete);
    }

}
