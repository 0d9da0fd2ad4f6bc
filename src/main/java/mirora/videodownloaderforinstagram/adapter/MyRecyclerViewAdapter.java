/*
 * Binds a list of ShortcodeMedia posts to cards in a RecyclerView. The card layout is chosen when
 * a holder is created, from the static HistoryFragment.LIST_STYLE, so a changed style only reaches
 * holders created afterwards. onBindViewHolder fills the thumbnail from a locally saved file, the
 * owner avatar and name, the caption or IGTV title and a "1/N" counter for multi-item posts. It
 * then puts one shared click listener on several child views; clicks go to the listener set
 * through setOnItemClickListener together with the post, the holder and the clicked view's tag, so
 * the caller tells buttons apart by tag.
 */
package mirora.videodownloaderforinstagram.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.Utils;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.fragment.DownloadFragment;
import mirora.videodownloaderforinstagram.fragment.HistoryFragment;
import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;
import mirora.videodownloaderforinstagram.utils.SpecificUtils;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.CustomViewHolder> {
    private List<ShortcodeMedia> shortcodeMediaList;
    private Context mContext;

    /**
     * Needs to be set before a bound item is clicked, since the click handler calls it without a
     * null check.
     */
    private MyRecyclerViewAdapter.OnItemClickListener onItemClickListener;

    public MyRecyclerViewAdapter.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(MyRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MyRecyclerViewAdapter(Context context, List<ShortcodeMedia> shortcodeMediaList) {
        this.shortcodeMediaList = shortcodeMediaList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = null;

        // Any style value other than ROW_STYLE or GRID_STYLE falls to the default row layout.
        switch (HistoryFragment.LIST_STYLE) {
            case HistoryFragment.ROW_STYLE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row, null);
                break;
            case HistoryFragment.GRID_STYLE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_grid, null);
                break;
                default:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_default, null);

        }

        return new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int i) {
        final ShortcodeMedia shortcodeMedia = shortcodeMediaList.get(i);

        // The thumbnail is only loaded when DownloadFragment gives a non-empty saved thumbnail
        // name; otherwise the image view is left as it is.
        if (!TextUtils.isEmpty(DownloadFragment.getDisplayThumbName(shortcodeMedia))) {

            boolean isChildVideo = false;

            // A carousel post counts as video when its first child is a video; any missing link in
            // this chain, such as no sidecar or an empty edge list, throws and leaves the flag
            // false.
            try {
                isChildVideo = shortcodeMedia.getEdgeSidecarToChildren().getEdges().get(0).getNode().getIsVideo();
            } catch (Exception ignored) {}

            Uri uri;
            // Both branches build the same file URI; they differ only in whether the play overlay
            // is shown, which happens when the post or its first child is a video.
            if (!shortcodeMedia.getIsVideo() && !isChildVideo) {
                uri = Uri.parse(MainTabbedActivity.photosDIR + DownloadFragment.getDisplayThumbName(shortcodeMedia));
                holder.videoPlayImageView.setVisibility(View.GONE);

            } else {
                uri = Uri.parse(MainTabbedActivity.photosDIR + DownloadFragment.getDisplayThumbName(shortcodeMedia));
                holder.videoPlayImageView.setVisibility(View.VISIBLE);
            }

            Picasso.get().load("file://" + uri.getPath()).into(holder.imageView);
        }

        Picasso.get().load(shortcodeMedia.getOwner().getProfilePicUrl()).into(holder.ownerProfileImageView);
        holder.ownerTextView.setText(shortcodeMedia.getOwner().getUsername());
        // The caption is the text of the first caption edge; with no edges, or when the caption
        // data is missing and throws, the title stays an empty string.
        String title = "";
        try {
            if (shortcodeMedia.getEdgeMediaToCaption().getEdges().size() > 0) {
                title = shortcodeMedia.getEdgeMediaToCaption().getEdges().get(0).getNode().getText();
            }
        } catch (Exception ignored){}

        //use hash tags too

        if (shortcodeMedia.getTags() != null) {
            holder.tagsTextView.setText(Html.fromHtml(shortcodeMedia.getTags()));
        } else {
            holder.tagsTextView.setVisibility(View.GONE);
        }

        holder.tagsTextView.setVisibility(View.GONE);

        // IGTV posts use their own title instead of the caption; if that title is null the title
        // view is hidden below.
        if (shortcodeMedia.isIGTV()) {
            title = shortcodeMedia.getTitle();
            holder.igTVImageView.setVisibility(View.VISIBLE);
        } else {
            holder.igTVImageView.setVisibility(View.GONE);
        }

        // Only a null title hides the view; an empty caption still shows it with empty text.
        if (title != null) {

            holder.titleTextView.setText(Utils.fromPlainText(title));
            holder.titleTextView.setVisibility(View.VISIBLE);
        }
        else {
            holder.titleTextView.setVisibility(View.GONE);
        }

        // For example a count of 3 shows "1/3"; a count of 1 or less hides the counter.
        int postSize = SpecificUtils.getPostCount(shortcodeMedia);

        if (postSize > 1) {
            holder.postSize.setText("1/" + postSize);
            holder.postSize.setVisibility(View.VISIBLE);
        } else {
            holder.postSize.setVisibility(View.GONE);
        }

        // One listener serves all clickable children of the card; a view's tag, if set, becomes
        // the extra string, and untagged views pass null.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {
                    onItemClickListener.onItemClick(shortcodeMedia, holder, v.getTag().toString());
                }
                else {
                    onItemClickListener.onItemClick(shortcodeMedia, holder, null);
                }
            }
        };

        holder.imageView.setOnClickListener(onClickListener);
        holder.titleTextView.setOnClickListener(onClickListener);
        holder.tagsTextView.setOnClickListener(onClickListener);
        holder.videoPlayImageView.setOnClickListener(onClickListener);
        holder.fabPostMenuButton.setOnClickListener(onClickListener);
        holder.fabShareButton.setOnClickListener(onClickListener);
        holder.igTVImageView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return (null != shortcodeMediaList ? shortcodeMediaList.size() : 0);
    }

    /**
     * Caches the child views of one inflated card so binding does not search the view tree each
     * time.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        public FloatingActionButton fabPostMenuButton;
        public FloatingActionButton fabShareButton;


        public ImageView imageView;
        public TextView titleTextView;
        public TextView tagsTextView;
        public TextView ownerTextView;
        public ImageView videoPlayImageView;
        public ImageView ownerProfileImageView;
        public TextView postSize;
        public ImageView igTVImageView;

        public CustomViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.thumbnail);
            this.titleTextView = view.findViewById(R.id.title);
            this.tagsTextView = view.findViewById(R.id.tags);
            this.ownerTextView = view.findViewById(R.id.owner_textview);

            this.videoPlayImageView = view.findViewById(R.id.videoPlayButton);
            this.ownerProfileImageView = view.findViewById(R.id.ownerProfilePhoto);
            this.fabPostMenuButton = view.findViewById(R.id.fab_post_actions_menu);
            this.fabShareButton = view.findViewById(R.id.fab_post_share);
            this.postSize = view.findViewById(R.id.post_size);
            this.igTVImageView = view.findViewById(R.id.igtvImageView);
        }
    }

    public interface OnItemClickListener {
        /**
         * extra is the clicked view's tag as a string, or null when that view has no tag.
         */
        void onItemClick(ShortcodeMedia shortcodeMedia, CustomViewHolder holder, String extra);
    }
}
