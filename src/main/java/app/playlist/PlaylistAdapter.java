/*
 * RecyclerView adapter that draws PlaylistManager's shared playlist rather than a list of its own.
 * getItemCount asks the singleton with a null context, so it reports 0 until some caller has
 * created it with a context. Each row shows a thumbnail loaded by Glide, the title and channel,
 * and a hidden badge. Its highlight frame is coloured by whether the row is the manager's current
 * index. Tapping the frame sets that index, and the manager then notifies this adapter of the old
 * and new rows if it was given the adapter through setAdapter.
 */
package app.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dralador.number.R;
import dralador.number.service.VideoItem;

public class PlaylistAdapter extends RecyclerView.Adapter  {

    /**
     * Looks up each row's views once when the holder is created, so binding does no view searches.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView,channelView;
            public ImageView thumbnail,badge;;
            public FrameLayout highlight;
        public PlaylistViewHolder(View itemView) {
            super(itemView);
                thumbnail = itemView.findViewById(R.id.thumbnail2);
                titleView = itemView.findViewById(R.id.title);
                channelView = itemView.findViewById(R.id.channel);
                badge = itemView.findViewById(R.id.badge);
                highlight = itemView.findViewById(R.id.Highlight);
        }

    }

    public void bindItem(@NonNull PlaylistViewHolder holder, int position) {

            final PlaylistManager localPlaylist = PlaylistManager.getInstance(holder.titleView.getContext());
            // The position indexes straight into the manager's list, so that list must not shrink
            // between getItemCount and binding, or get throws.
            final VideoItem item = (VideoItem)localPlaylist.getPlaylist().getItems().get(position);
            Glide.with(holder.titleView.getContext()).load(item.getThumbnailURL()).into(holder.thumbnail);

            holder.titleView.setText(item.getTitle());
            holder.channelView.setText(item.getChannelTitle());
            holder.badge.setVisibility(View.INVISIBLE);

            // One colour for the row at the current index and another for every other row.
            if (localPlaylist.getCurrentIndex() ==position)
                holder.highlight.setBackgroundColor(ResourcesCompat.getColor(holder.titleView.getContext().getResources(), 2131099745, null));
            else
                holder.highlight.setBackgroundColor(ResourcesCompat.getColor(holder.titleView.getContext().getResources(), 2131099744, null));
            holder.highlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time rather than the bound one, so a
                    // moved row still selects its own item. A NO_POSITION value of -1 is clamped
                    // to 0 by setCurrentIndex.
                    localPlaylist.setCurrentIndex(holder.getAdapterPosition());
                }
            });

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder _holder = (PlaylistViewHolder) holder;
        bindItem(_holder,position);
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558770, parent, false);
        return new PlaylistViewHolder(view);

    }
    @Override
    public int getItemCount() {

        // A null context never creates the singleton, so this returns 0 while the singleton or its
        // playlist is missing.
        PlaylistManager playlist = PlaylistManager.getInstance(null);
        if (playlist != null && playlist.getPlaylist() != null)
            return playlist.getPlaylist().getItems().size();
        else return 0;
    }
}
