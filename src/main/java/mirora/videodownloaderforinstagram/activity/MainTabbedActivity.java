/*
 * Hosts the app's two pages and the static state that the rest of the app reaches through this
 * class: the activity context used for toasts and snackbars, the shared preferences where posts
 * are saved as JSON keyed by id, and the photo and video folders. The options menu switches
 * HistoryFragment's list style, saves it and tells that fragment to redraw. The remaining static
 * methods wrap toasts, the clipboard, prefs access and a package check for callers that hold no
 * activity.
 */
package mirora.videodownloaderforinstagram.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.Utils;
import mirora.videodownloaderforinstagram.fragment.DownloadFragment;
import mirora.videodownloaderforinstagram.fragment.HistoryFragment;
import mirora.videodownloaderforinstagram.model.MediaItemDetail;
import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;

import java.io.File;

/**
 * The launcher: a toolbar and two tabs, 0 = Download and 1 = History. The statics are set before
 * the fragments are created, since the fragments read them from their first callbacks on.
 */
public class MainTabbedActivity extends AppCompatActivity {

    /**
     * Holds the activity itself rather than the application, since showSnackBarMessage casts it to
     * Activity; it is replaced on each onCreate.
     */
    public static Context context;
    public static SharedPreferences prefs;
    /**
     * Folders of the downloads. Each ends in a separator, since file names are appended to them.
     */
    public static String photosDIR;
    public static String videoDIR;
    public static ViewPager mViewPager;
    /**
     * When true, the paste button puts a random sample post link on the clipboard first.
     */
    public static boolean randomSamples = false;
    static int momentsForInterstitial = 0;
    static int interstitialsShown = 0;

    /**
     * Menu item ids index this array.
     */
    private static final String[] LIST_STYLES = {HistoryFragment.ROW_STYLE, HistoryFragment.GRID_STYLE, HistoryFragment.DEFAULT_STYLE};
    private static final int[] LIST_STYLE_TITLES = {R.string.list_style_row, R.string.list_style_grid, R.string.list_style_default};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // Named after the package and private to the app; saved posts, the list style and per-file
        // details all share this one file.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        photosDIR = makeDir(Environment.DIRECTORY_PICTURES);
        videoDIR = makeDir(Environment.DIRECTORY_MOVIES);
        // Runs only after the statics are filled: on a restore, super.onCreate recreates the
        // fragments, and they would otherwise find prefs and the folders still null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabbed);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mViewPager = findViewById(R.id.container);
        // Only the selected page moves to RESUMED and the other stays STARTED, so a fragment's
        // onResume work runs only while its tab shows.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 is Download and every other position is History; getCount limits
                // positions to 0 and 1.
                return position == 0 ? new DownloadFragment() : new HistoryFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_download : R.string.tab_history);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private String makeDir(String type) {
        File dir = getExternalFilesDir(type);
        dir.mkdirs();
        // The path gets a trailing separator, so for example photosDIR + "1001_0.jpg" names a file
        // inside the folder.
        return dir.getAbsolutePath() + File.separator;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < LIST_STYLES.length; i++) {
            // The item id is the index i, which onOptionsItemSelected uses to pick a style, so
            // LIST_STYLES and LIST_STYLE_TITLES must stay in the same order.
            menu.add(Menu.NONE, i, Menu.NONE, LIST_STYLE_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only ids 0 to 2 arrive here, because the menu holds no other items; for example, id 1
        // picks GRID_STYLE.
        HistoryFragment.LIST_STYLE = LIST_STYLES[item.getItemId()];
        prefs.edit().putString(HistoryFragment.PREFS_LIST_STYLE, HistoryFragment.LIST_STYLE).apply();
        HistoryFragment.listStyleChanged();
        return true;
    }

    public static void toastGoster(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBarMessage(String message) {
        // android.R.id.content is the activity's content root, which Snackbar uses to find a
        // parent; the cast holds because onCreate only ever stores this activity in context.
        Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public static void setClipboard(Context context, String text) {
        Utils.setClipboard(context, text);
    }

    /**
     * Counts the moments after which an interstitial ad may be shown. Ads are stand-ins here.
     */
    public static void increaseMomentForInterstitial() {
        momentsForInterstitial++;
    }

    public static void increaseMomentForInterstitialShown() {
        interstitialsShown++;
    }

    public static void showToastOnlyDownloadsForPublicPosts() {
        toastGoster(context.getString(R.string.only_public_posts));
    }

    public static void deleteMediaItemInfoFromPrefs(String id) {
        // commit writes synchronously, so the entry is gone from the stored file before the call
        // returns.
        prefs.edit().remove(id).commit();
    }

    /**
     * Reads the post that DownloadFragment saved under its id. Null when there is none.
     */
    public static ShortcodeMedia loadShortCodeMediaObjectFromPrefs(String id) {
        // Gson returns null for a null string, and that is how a missing id becomes a null result.
        return DownloadFragment.gson.fromJson(prefs.getString(id, null), ShortcodeMedia.class);
    }

    /**
     * Reads the details that version 1 saved under a media file's name. Null when there are none.
     */
    public static MediaItemDetail loadMediaObjectDetailFromPrefs(String fileName) {
        return DownloadFragment.gson.fromJson(prefs.getString(fileName, null), MediaItemDetail.class);
    }

    public static boolean isPackageInstalledForPackgedID(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // flags 0 asks for no extra data.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
