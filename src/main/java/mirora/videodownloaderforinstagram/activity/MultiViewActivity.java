/*
 * Shows the media files of a downloaded post in a swipeable pager, rebuilt from a JSON-serialized
 * ShortcodeMedia passed in the launching intent. onCreate parses that JSON and finishes early with
 * a toast and an analytics event if it is missing or does not parse. It then builds a local file
 * path for each item from MainTabbedActivity's directories and DownloadFragment's file-name
 * helpers and hands the paths to MyMultiPager. The share button, the post-menu button and the page
 * listener all look up the pager's static video arrays by the current page index, so a playing
 * video is paused before sharing, opening the menu or switching pages.
 */
package mirora.videodownloaderforinstagram.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mehmetd.admoblibrary.AdmobHelper;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.Utils;
import mirora.videodownloaderforinstagram.adapter.MyMultiPager;
import mirora.videodownloaderforinstagram.fragment.DownloadFragment;
import mirora.videodownloaderforinstagram.fragment.dialog.PostActionsMenuFragment;
import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;
import mirora.videodownloaderforinstagram.utils.GalleryUtils;
import mirora.videodownloaderforinstagram.utils.SpecificUtils;

public class MultiViewActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the caller puts the post as a JSON string.
     */
    public static final String SHORT_CODE_MEDIA = "json";
    FloatingActionButton fabShareButton, fabPostMenuButton;
    String[] photos;
    String parentDIR;
    /**
     * Item count from SpecificUtils.getPostCount; it sizes the photos array and the page counter.
     */
    int postMediaItemCount;
    private MyMultiPager myPager;
    private TextView postStatus;
    private ViewPager viewPager;
    /**
     * Static, so each onCreate overwrites it and other classes read whatever the latest instance
     * stored.
     */
    public static Context context;
    public static ShortcodeMedia shortcodeMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getApplicationContext();
        setContentView(R.layout.activity_multi_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        postStatus=findViewById(R.id.post_size);

        fabShareButton = findViewById(R.id.fab_post_share);
        fabPostMenuButton = findViewById(R.id.fab_post_actions_menu);
        parentDIR = MainTabbedActivity.photosDIR;

        Gson gson = new Gson();
        String jsonString = getIntent().getStringExtra(SHORT_CODE_MEDIA);
        // Returning after finish() stops the rest of onCreate from running against a missing post.
        if (jsonString == null) {
            MainTabbedActivity.toastGoster(getString(R.string.error_post_not_found_local));
            Utils.eventsToFirebase(FirebaseAnalytics.getInstance(getApplicationContext()),"jsonStringIsNull","j");
            finish();
            return;
        }else {
            // The anonymous TypeToken subclass carries the ShortcodeMedia type for Gson to
            // deserialize into.
            shortcodeMedia = gson.fromJson(jsonString, new TypeToken<ShortcodeMedia>() {
            }.getType());
        }

        // Gson returns null for an empty or literal "null" JSON string, so a present extra can
        // still yield no post.
        if (shortcodeMedia==null){
            MainTabbedActivity.toastGoster(getString(R.string.error_post_not_found_local));
            Utils.eventsToFirebase(FirebaseAnalytics.getInstance(getApplicationContext()),"shortcodeMediaIsNull","s");
            finish();
            return;
        }

        postMediaItemCount = SpecificUtils.getPostCount(shortcodeMedia);

        fabShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null slot means the current page holds no video, which is the same test the
                // menu handler uses to set forFileIsVideo.
                if (MyMultiPager.videoViews[viewPager.getCurrentItem()] != null && MyMultiPager.videoViews[viewPager.getCurrentItem()].isPlaying())
                    MyMultiPager.videoViews[viewPager.getCurrentItem()].pause();
                GalleryUtils.shareMedia(photos[viewPager.getCurrentItem()],MultiViewActivity.this,null);
            }
        });
        fabPostMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostActionsMenuFragment postActionsMenuFragment = new PostActionsMenuFragment();
                // Asks the menu to close this screen if the user deletes the post from it.
                postActionsMenuFragment.finishAfterDelete = true;
                postActionsMenuFragment.shortcodeMedia = shortcodeMedia;
                postActionsMenuFragment.context=getApplicationContext();
                // The menu acts only on the file of the visible page, not on the whole post.
                postActionsMenuFragment.forFile = photos[viewPager.getCurrentItem()];
                if (MyMultiPager.videoViews[viewPager.getCurrentItem()] != null) {
                    postActionsMenuFragment.forFileIsVideo = true;
                    if (MyMultiPager.videoViews[viewPager.getCurrentItem()].isPlaying())
                        MyMultiPager.videoViews[viewPager.getCurrentItem()].pause();
                } else {
                    postActionsMenuFragment.forFileIsVideo = false;
                }

                postActionsMenuFragment.show(getSupportFragmentManager(), "postactions");
            }
        });

        // For a three-item post, photos[0..2] become photosDIR plus the media file name for index
        // 0, 1 and 2.
        photos = new String[postMediaItemCount];
        for (int i = 0; i < postMediaItemCount; i++) {
            photos[i] = MainTabbedActivity.photosDIR + DownloadFragment.getMediaFileName(shortcodeMedia, i);
        }
        // A single-item video post uses the video file name instead of the general media file name
        // built in the loop, in videoDIR, where DownloadFragment saved it.
        if (postMediaItemCount == 1) {
            if (shortcodeMedia.getIsVideo())
                photos[0] = MainTabbedActivity.videoDIR + DownloadFragment.getVideoMediaFileName(shortcodeMedia, 0);
        }

        // A three-item post starts at "1/3"; a single item hides the counter, since there is
        // nothing to page through.
        if (postMediaItemCount>1)
            postStatus.setText("1/"+postMediaItemCount);
        else
            postStatus.setVisibility(View.GONE);

        myPager = new MyMultiPager(this, photos);
        // The static arrays are cleared before the adapter is attached, so nothing from a
        // previously shown post is read here.
        myPager.stopPositions=null;
        myPager.videoViews=null;
        myPager.videoPlayButtons=null;
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(myPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                if (myPager.videoViews!=null){
                    for (VideoView v: myPager.videoViews){
                        if (v!=null){
                            if (v.isPlaying()){
                                v.pause();
                                // The view's tag holds its page index as a string; saving the
                                // playback position there and showing the play button again lets
                                // that page resume from where it stopped.
                                int index = Integer.parseInt(v.getTag().toString());
                                myPager.stopPositions[index]=v.getCurrentPosition();
                                myPager.videoPlayButtons[index].setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // The page index is zero-based, so selecting index 2 of a five-item post shows
                // "3/5".
                postStatus.setText((i+1)+"/"+postMediaItemCount);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Loads the banner and counts this screen toward the interstitial trigger kept in
        // MainTabbedActivity.
        initAdMob();
        MainTabbedActivity.increaseMomentForInterstitialShown();
    }

    private void initAdMob() {
        AdView mAdView = findViewById(R.id.photoview_banner_adView);
        AdmobHelper.loadNewAd(mAdView,false,true);
    }

    public static void close(){
    }

    @Override
    protected void onDestroy() {
        // Runs the support finish-after-transition call before the framework teardown in
        // super.onDestroy().
        supportFinishAfterTransition();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
