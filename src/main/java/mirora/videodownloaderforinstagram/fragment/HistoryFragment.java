/*
 * Shows downloaded posts as a list or two-column grid, rebuilt from thumbnail images found in the
 * photos folder. Each thumbnail whose name carries the download prefix and whose extension maps to
 * an image type becomes a post record, looked up in stored preferences by the ID taken from the
 * file name. Most state is static so that loading and deleting can run without a fragment
 * instance, but they depend on onViewCreated having already set up the list, the adapter and the
 * views. Tapping an item opens the viewer, deletes it, shares it, shows a menu or copies text, and
 * a pull-down reloads the list from storage.
 */
package mirora.videodownloaderforinstagram.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mehmetd.admoblibrary.AdmobHelper;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.activity.MultiViewActivity;
import mirora.videodownloaderforinstagram.adapter.MyRecyclerViewAdapter;
import mirora.videodownloaderforinstagram.fragment.dialog.PostActionsMenuFragment;
import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;
import mirora.videodownloaderforinstagram.utils.GalleryUtils;
import mirora.videodownloaderforinstagram.utils.SpecificUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the pull-to-refresh callback so that a swipe reloads the list from storage.
 */
public class HistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by reference with the adapter, so in-place clears and adds appear after
     * notifyDataSetChanged; onViewCreated replaces it with a fresh list each time it runs.
     */
    public static List<ShortcodeMedia> feedsList;
    private static ProgressBar progressBarInfinite;
    private static TextView instructionsTextView;
    /**
     * Set to true after any load pass that got a folder listing, even if that pass added no posts.
     */
    public static boolean feedListLoaded = false;
    private static MyRecyclerViewAdapter adapter;
    /**
     * Starts as row style and is overwritten from preferences in onViewCreated; only GRID_STYLE
     * selects the grid, and any other value, including DEFAULT_STYLE, gives the linear layout.
     */
    public static String LIST_STYLE = HistoryFragment.ROW_STYLE;
    public static String username;
    /**
     * Recorded when an item is tapped so that showMultiViewActivity can serialize it; it stays
     * null until an item is first opened.
     */
    private static ShortcodeMedia currentShortcodeMedia;

    public static final String OLD_PREFIX_THUMB = "__thumb___";
    static View rootView;
    public static RecyclerView mRecyclerView;
    private static RecyclerView.LayoutManager gridLayoutManager;
    private static LinearLayoutManager linearLayoutManager;

    //intent paramaters
    private final static String EXTRA_PHOTO_PATH = "photo_path";
    public final static int SHOW_MULTIVIEW_REQUEST = 850;

    //prefs keys
    public static final String PREFS_LIST_STYLE = "list_style";
    public static final String PREFS_VIDEO_ITEMS = "videos";

    //List styles
    public static final String ROW_STYLE = "row";
    public static final String GRID_STYLE = "grid";
    public static final String DEFAULT_STYLE = "default";

    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {


        // Two columns in grid mode; both layout managers are built up front so that
        // listStyleChanged can switch between them later.
        gridLayoutManager = new GridLayoutManager(MainTabbedActivity.context, 2);
        instructionsTextView = view.findViewById(R.id.how_to_video_parent);

        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        progressBarInfinite = view.findViewById(R.id.progress_bar_infinite);

        //load recycler view list style
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // The preferences file is named after the package, and the current LIST_STYLE is the
        // fallback when no style was saved.
        LIST_STYLE = prefs.getString(PREFS_LIST_STYLE, LIST_STYLE);
        if (LIST_STYLE.equals(GRID_STYLE)) {
            mRecyclerView.setLayoutManager(gridLayoutManager);
        }else
            mRecyclerView.setLayoutManager(linearLayoutManager);



        // The list and the adapter must exist before loadFilesFromStorage_file_by_file below,
        // because that method fills this list and notifies the adapter.
        feedsList = new ArrayList<>();

        adapter = new MyRecyclerViewAdapter(getActivity(), feedsList);
        mRecyclerView.setAdapter(adapter);

        initAds(view);

        adapter.setOnItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShortcodeMedia shortcodeMedia, MyRecyclerViewAdapter.CustomViewHolder holder, String action) {
                Log.i("###", "ITEM CLICKLED");
                String filesDIR;
                // Videos and photos live in separate folders, so every path built below starts
                // from the folder chosen here.
                if (shortcodeMedia.getIsVideo()) {
                    filesDIR = MainTabbedActivity.videoDIR;
                } else {
                    filesDIR = MainTabbedActivity.photosDIR;
                }

                if (action == null) {
                    Log.i("###", "SHOW MEDIA CALLED");
                    currentShortcodeMedia = shortcodeMedia;
                    showMultiViewActivity(filesDIR + DownloadFragment.getDisplayThumbName(shortcodeMedia));
                } else if (action.equals("delete")) {
                    deleteAShortCode(shortcodeMedia, getContext());
                } else if (action.equals("share")) {
                    if (shortcodeMedia.getIsVideo()){
                        // Videos share their first video file (index 0), while photos share the
                        // display thumbnail image.
                        GalleryUtils.shareMedia(filesDIR + DownloadFragment.getVideoMediaFileName(shortcodeMedia, 0), getContext(), null);

                    }else
                        GalleryUtils.shareMedia(filesDIR + DownloadFragment.getDisplayThumbName((shortcodeMedia)),  getContext(), null);
                } else if (action.equals("postmenu")) {
                    // The dialog gets the post and the download fragment's context through its
                    // fields before it is shown.
                    PostActionsMenuFragment postActionsMenuFragment = new PostActionsMenuFragment();
                    postActionsMenuFragment.shortcodeMedia = shortcodeMedia;
                    postActionsMenuFragment.context = DownloadFragment.context;
                    postActionsMenuFragment.show(getFragmentManager(), "postactions");
                } else {
                    if (action.equals("title")) {
                        MainTabbedActivity.setClipboard(MainTabbedActivity.context, holder.titleTextView.getText().toString());
                        MainTabbedActivity.showSnackBarMessage(getString(R.string.all_copied));
                    }
                    if (action.equals("tags")) {
                        MainTabbedActivity.setClipboard(MainTabbedActivity.context, holder.tagsTextView.getText().toString());
                        MainTabbedActivity.showSnackBarMessage(getString(R.string.tags_copied));
                    }
                }
            }
        });


        // Loads the list right away; setSwipeRefresh then posts a second reload that also drives
        // the refresh spinner.
        loadFilesFromStorage_file_by_file();
        setSwipeRefresh(view);
    }

    private void initAds(View view) {
        AdmobHelper.loadNewAd(view.findViewById(R.id.downloaded_adView), true, true);
    }

    /**
     * Passes the tapped post to the viewer as Gson JSON under MultiViewActivity.SHORT_CODE_MEDIA;
     * if no post was recorded, it shows an error toast and does not start the activity.
     */
    private void showMultiViewActivity(String path) {
        Gson gson = new Gson();
        Type type = new TypeToken<ShortcodeMedia>() {
        }.getType();

        if (currentShortcodeMedia == null) {
            MainTabbedActivity.toastGoster(getString(R.string.error_download_again));
            return;
        }
        String json = gson.toJson(currentShortcodeMedia, type);
        Intent intent = new Intent(getActivity(), MultiViewActivity.class);
        intent.putExtra(MultiViewActivity.SHORT_CODE_MEDIA, json);

        startActivity(intent);
    }

    /**
     * Removes a post's files, its gallery entries and its stored info, then rebuilds the list from
     * storage. A null item is ignored.
     */
    public static void deleteAShortCode(ShortcodeMedia item, Context context) {
        if (item == null) {
            return;
        }
        String filesDIR;
        if (item.getIsVideo()) {
            filesDIR = MainTabbedActivity.videoDIR;
        } else {
            filesDIR = MainTabbedActivity.photosDIR;
        }

        // The thumbnail is always in the photos folder, whatever the media type.
        deleteAFile(MainTabbedActivity.photosDIR + DownloadFragment.getDisplayThumbName(item));
        int index = 0;
        // One file per media URL. Because of the post-increment, the delete uses index i and the
        // gallery call needs index - 1 for the same name: on the first pass, file 0 is deleted,
        // index becomes 1, and the gallery call removes name 0.
        for (String itemsUrls : DownloadFragment.getMediaURLs(item, SpecificUtils.getPostCount(item))) {
            deleteAFile(filesDIR + DownloadFragment.getMediaFileName(item, index++));
            GalleryUtils.deleteMediaFromGallery(filesDIR + DownloadFragment.getMediaFileName(item, index - 1), false, context);
        }
        // Videos also have a separate video file at index 0, which is removed with the gallery
        // flag set to true.
        if (item.getIsVideo()) {
            deleteAFile(filesDIR + DownloadFragment.getVideoMediaFileName(item, 0));
            GalleryUtils.deleteMediaFromGallery(filesDIR + DownloadFragment.getVideoMediaFileName(item, 0), true, context);
        }
        MainTabbedActivity.deleteMediaItemInfoFromPrefs(item.getId());
        // The reload below rebuilds the list from storage; since the thumbnail is gone, the post
        // does not reappear.
        feedsList.remove(item);
        loadFilesFromStorage_file_by_file();

        MainTabbedActivity.increaseMomentForInterstitial();
    }

    /**
     * Returns false when the file did not exist or could not be deleted.
     */
    public static boolean deleteAFile(String path) {
        File file = new File(path);
        return file.delete();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public HistoryFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Takes the MIME type from the extension only, not from the file contents, and returns null
     * when the extension has no known mapping.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Sorts the array in place, oldest modification time first, and returns the same array.
     */
    private static File[] sortFilesByDate(File[] files) {
        try {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
                }
            });

        } catch (Exception error) {

        }
        return files;
    }

    /**
     * Rebuilds feedsList from the thumbnails in the photos folder. Files are sorted oldest first
     * and each match is inserted at index 0, so the newest ends up on top: A (t=1), B (t=2), C
     * (t=3) give [A], then [B, A], then [C, B, A].
     */
    public static void loadFilesFromStorage_file_by_file() {

        File directory = new File(MainTabbedActivity.photosDIR);

        File[] files = directory.listFiles();


        // listFiles returns null when the folder is missing or unreadable; in that case the list
        // keeps its previous contents and feedListLoaded is not changed.
        if (files == null) {
            return;
        }

        files = sortFilesByDate(files);

        if (progressBarInfinite != null)
            progressBarInfinite.setVisibility(View.VISIBLE);

        if (feedsList != null) {
            feedsList.clear();
        }


        for (File file : files) {

            String filePath = file.getAbsolutePath();
            // Only thumbnail files with an image MIME type count; any other file in the folder is
            // skipped.
            if (file.getName().startsWith(DownloadFragment.PREFIX_THUMB)) {
                String mimeType = getMimeType(filePath);
                if (mimeType != null && mimeType.startsWith("image")) {
                    // The post ID is recovered from the thumbnail name and looked up in
                    // preferences; a thumbnail with no stored record is skipped.
                    ShortcodeMedia sp = MainTabbedActivity.loadShortCodeMediaObjectFromPrefs(DownloadFragment.getPostIDFromThumbName(file.getName()));

                    if (sp != null)
                        feedsList.add(0, sp);
                }
            }
        }

        feedListLoaded = true;
        if (feedsList == null)
            return;

        // When there are posts, the how-to text is hidden; when there are none, the ad scroll view
        // in DownloadFragment is shown instead.
        if (feedsList.size() > 0) {
            instructionsTextView.setVisibility(View.INVISIBLE);
        } else {
            DownloadFragment.myAdsScrollView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        progressBarInfinite.setVisibility(View.GONE);


    }

    private void setSwipeRefresh(View view) {
        mSwipeRefreshLayout =
                view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        // Runs the reload from the view's message queue, after onViewCreated has returned.
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         loadRecyclerViewData();
                                     }
                                 }
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here because the fragment manager adds the
        // returned view; it is also kept in a static field.
        rootView = inflater.inflate(R.layout.hisotry_content_main, container, false);

        return rootView;
    }


    /**
     * Applies the current LIST_STYLE to the existing view, so callers set LIST_STYLE first, and
     * onViewCreated must already have set the static views and managers. Setting the same adapter
     * again makes the RecyclerView drop its current item views before the layout manager is
     * swapped.
     */
    public static void listStyleChanged() {
        //re-initialized the adapter

        mRecyclerView.setAdapter(mRecyclerView.getAdapter());

        if (LIST_STYLE.equals(GRID_STYLE)) {
            mRecyclerView.setLayoutManager(gridLayoutManager);
        }else
            mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Loading runs synchronously on this thread, so the spinner is turned on just before it and
     * off just after it.
     */
    private void loadRecyclerViewData() {

        // Showing refresh animation while reloading the files
        mSwipeRefreshLayout.setRefreshing(true);

        loadFilesFromStorage_file_by_file();
        mSwipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onRefresh() {
        // Called by SwipeRefreshLayout when the user pulls down.
        loadRecyclerViewData();
    }
}
