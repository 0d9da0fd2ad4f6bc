/*
 * Shows a pager of local media files, one page per path, where each path ending in "mp4" becomes a
 * tap-to-toggle video and any other path becomes an image loaded by Picasso. instantiateItem
 * inflates the page, adds it to the container and returns the view itself as the page key, which
 * isViewFromObject compares by identity and destroyItem removes again. Video pages store their
 * VideoView, play overlay and last paused position in static arrays indexed by page position, so
 * code outside the adapter can reach each player through those arrays.
 */
package mirora.videodownloaderforinstagram.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import mirora.videodownloaderforinstagram.R;

public class MyMultiPager extends PagerAdapter {

    /**
     * Static, so shared by every adapter instance; only video positions get filled, image
     * positions stay null.
     */
    public static VideoView[] videoViews;
    public static ImageView[] videoPlayButtons;
    /**
     * Playback offset in milliseconds saved on pause and used as the seek target on resume;
     * completion resets it to 0 so the next tap starts from the beginning.
     */
    public static int[] stopPositions;
    String[] photos;
    private Context context;

    public MyMultiPager(Context context, String[] photos) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return photos.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Each array is allocated only while it is still null, with the length of the photos array
        // of the first adapter that builds a page.
        if (stopPositions == null) {
            stopPositions = new int[photos.length];
        }

        if (videoViews == null) {
            videoViews = new VideoView[photos.length];
        }
        if (videoPlayButtons == null) {
            videoPlayButtons = new ImageView[photos.length];
        }

        Log.i("###", "initiate for name: " + photos[position]);

        // Only the suffix picks the page type, e.g. "/dir/a.mp4" gives a video page and
        // "/dir/a.jpg" an image page.
        if (photos[position].endsWith("mp4")) {
            View view = LayoutInflater.from(context).inflate(R.layout.multipager_video_item, null);
            final VideoView videoView = view.findViewById(R.id.videoView);
            final ImageView videoPlayButton = view.findViewById(R.id.videoPlayButton);
            videoView.setVideoURI(Uri.parse("file://" + photos[position]));
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A touch toggles state: while playing it saves the position, pauses and shows
                    // the overlay; otherwise it seeks to the saved position, starts and hides the
                    // overlay. Returning false leaves the event unconsumed.
                    if (videoView.isPlaying()) {

                        stopPositions[position] = videoView.getCurrentPosition();
                        videoView.pause();
                        videoPlayButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        videoView.seekTo(stopPositions[position]);
                        videoView.start();
                        videoPlayButton.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    stopPositions[position] = 0;
                }
            });

            // The page position is kept as the view's tag.
            videoView.setTag(position);

            videoViews[position] = videoView;
            videoPlayButtons[position] = videoPlayButton;

            container.addView(view);

            return view;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.multipager_item, null);
        ImageView imageView = view.findViewById(R.id.image);
        Picasso.get().load("file://" + photos[position]).into(imageView);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
