/*
 * Shows VideoItem entries in a RecyclerView with a thumbnail and a title. Recommended items show a
 * badge and an extra layout in place of the overflow button. Three optional listeners receive
 * events: a row tap goes to selectListener, a badge tap goes to clickListener, and the overflow
 * button opens a popup menu whose choice goes to menuListener. The hideActions flag and the static
 * PlaylistActivity.usingServerPlaylist change which actions are shown.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;

import dralador.number.R;
import dralador.number.activity.PlaylistActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import dralador.number.service.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter {

    /**
     * Raw list held without a copy, with elements cast to VideoItem when read, so it must hold
     * only VideoItem objects.
     */
    private List videos;
      private OnItemClickListener clickListener;
    private OnItemSelectListener selectListener;
    private OnMenuItemListener menuListener;
    private Context context;
    private List<VideoItem> pendingRemoved =  new ArrayList<>();
    /**
     * Package-private flag that hides the overflow button for every item. It is read at bind time,
     * so rows already bound change only when rebound.
     */
    boolean hideActions;


    public PlaylistAdapter(Context context, List videos) {
        this.videos = videos;
        this.context = context;
    }





    /**
     * Calls menuListener without a null check. The overflow button's click handler opens the menu
     * only when menuListener is set.
     */
    @SuppressLint("NonConstantResourceId")
    private void showItemMenu(View view,  VideoItem item) {

        PopupMenu popup = new PopupMenu(context, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                menuListener.onMenuItemSelected(view, item, menuItem);
                return true;
            }
        });
        popup.inflate(R.menu.menu_playlist_item);
        popup.show();

        // The server-playlist flag is read each time a menu opens. It hides remove for server
        // playlists and add_to_playlist otherwise, and these items are hidden after show() has
        // been called.
        if (PlaylistActivity.usingServerPlaylist) {
            popup.getMenu().findItem(R.id.remove).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.add_to_playlist).setVisible(false);
        }

    }




    @NonNull
    @SuppressLint("LongLogTag")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView messageView = BaseActivity.messageView;

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist, parent, false);
        VideoViewHolder holder = new VideoViewHolder(v);
        return holder;

    }



    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            VideoItem video = (VideoItem) videos.get(position);
            // Serializes each item to JSON with Gson and logs it at error level on every bind.
            Log.e("playlist", new Gson().toJson(video));
            videoHolder.titleView.setText(video.title);
            // A non-empty thumbnail URL is loaded by Glide with center crop. A null or empty URL
            // shows the placeholder instead, which also replaces any image left on a recycled
            // holder.
            if (!TextUtils.isEmpty(video.thumbnailURL)) {
                ((RequestBuilder) Glide.with(context).load(video.thumbnailURL).centerCrop()).into(videoHolder.thumbnail);
            } else {
                 videoHolder.thumbnail.setImageResource(R.drawable.music_place_holder);
            }


            // Recommended items swap the overflow button for the badge and extra layout. Both
            // branches set all three views because holders are recycled.
            if (video.isRecommended) {
                videoHolder.extraLayout.setVisibility(View.VISIBLE);
                videoHolder.badgeView.setVisibility(View.VISIBLE);
                videoHolder.moreButton.setVisibility(View.GONE);
            } else {
                videoHolder.extraLayout.setVisibility(View.GONE);
                videoHolder.badgeView.setVisibility(View.GONE);
                videoHolder.moreButton.setVisibility(View.VISIBLE);
            }

            // Checked after the recommended branch so that it overrides the VISIBLE set there.
            if (hideActions) {
                videoHolder.moreButton.setVisibility(View.GONE);
            }

            // The row and badge listeners use the position passed at bind time, not the holder's
            // current adapter position.
            videoHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onItemSelected(v, (VideoItem)videos.get(position), position);
                    }
                }
            });
            // The menu opens only when a menu listener is registered, which keeps showItemMenu
            // from calling a null listener.
            videoHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        showItemMenu(v, video);
                    }
                }
            });

            videoHolder.badgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, (VideoItem)videos.get(position), position);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
    /*********************************
     * click handling intefaces
     *********/

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, VideoItem video, int position);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(View view, VideoItem video, int position);
    }


    public void setOnMenuItemListener(OnMenuItemListener listener) {
        menuListener = listener;
    }

    public interface OnMenuItemListener {
        void onMenuItemSelected(View view,  VideoItem video, MenuItem menuItem);
    }


    /*********************************
     * View holder
     *********/

   public class VideoViewHolder extends RecyclerView.ViewHolder {
       public RoundedImageView thumbnail;
       public TextView titleView;
       public ImageView moreButton;
       public ImageView badgeView;
       public View rowView;
       LinearLayout extraLayout;

        public VideoViewHolder(@NonNull View view) {
            super(view);
            thumbnail = (RoundedImageView) view.findViewById(R.id.thumbnail);
            titleView = (TextView) view.findViewById(R.id.video_title);
            moreButton = (ImageView) view.findViewById(R.id.more);
            badgeView = (ImageView) view.findViewById(R.id.badge);
            rowView = view.findViewById(R.id.root);
            extraLayout = view.findViewById(R.id.extra_layout);
        }
    }

}
