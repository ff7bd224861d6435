/*
 * Singleton that lists video items as rows in a panel inside a given container and, on a tap,
 * plays the whole list from that item through the overlay YoutubePlayerService. show posts _show
 * to the main Looper, which stores the context and items that playItem later uses; each row is
 * inflated from element_panel_videoplayer with a title, an optional Picasso-loaded thumbnail and a
 * click handler.
 */
package app.ui2;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dralador.number.R;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.VideoItem;
import dralador.number.service.YoutubePlayerService;

import java.util.ArrayList;

public class VideoPanel {
    static VideoPanel instance;
    ArrayList items;
    CountDownTimer countDownTimer;
    int selectedIndex=9999999;

    public static VideoPanel getInstance() {
        if(instance==null) instance = new VideoPanel();
        return instance;
    }

    private Context context;
    private ViewGroup container;
    boolean enabled=true;

    public void show(Context context, ViewGroup container, ArrayList items) {
        new Handler(Looper.getMainLooper())
                .post(() -> _show(context,container,items));
    }

    /**
     * Reached on the main thread through show, as it changes view visibility and children.
     */
    private void _show(Context context, ViewGroup container, ArrayList items) {
        this.context=context;
        this.container=container;

        // The container becomes visible even for an empty list, in which case the previous rows
        // stay.
        container.setVisibility(View.VISIBLE);


        LinearLayout topContainerLayout =container.findViewById(R.id.videoPanel);


        // Only a non-empty list replaces items and rows; null or empty keeps the earlier list,
        // which later taps still play.
        if( items!= null && items.size()>0){
            this.items=items;
            // Old rows are removed first so repeated calls do not stack duplicates.
            topContainerLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addItemViews(inflater, topContainerLayout);
        }
        else{
            TextView messageView = BaseActivity.messageView;
        }



    }

    private void playItem(VideoItem itemtoPlay){
        if(countDownTimer!=null)
            countDownTimer.cancel();
        if(!YoutubePlayerService.youtubeServiceRunning){
            TextView messageView = BaseActivity.messageView;
        }
        // Uses the context saved by _show and passes the full items list along with the tapped
        // item to playPlaylist.
        YoutubePlayerService youtubeService = MusicService.getOverlayService();
        youtubeService.startYoutubeService(context);
        youtubeService.playPlaylist(context, items, itemtoPlay);
    }

    private void addItemViews(LayoutInflater inflater, LinearLayout topContainerLayout){
        try {
            for (int i = 0; i < items.size(); i++) {
                // A non-VideoItem element throws ClassCastException, caught below, which stops
                // adding rows but keeps those already added.
                final VideoItem item = (VideoItem) items.get(i);
                // Inflated with a null parent, so the XML root's layout parameters are dropped and
                // addView applies defaults.
                ViewGroup itemLayout = (LinearLayout) inflater.inflate(R.layout.element_panel_videoplayer, null, false);
                LinearLayout infoLayout = (LinearLayout) itemLayout.findViewById(R.id.relatedVideoLayout);
                infoLayout.setVisibility(View.VISIBLE);
                // No load is started for a null or empty URL, leaving the ImageView as inflated.
                if (!TextUtils.isEmpty(item.thumbnailURL)) {
                    ImageView thumbnail = (ImageView) itemLayout.findViewById(R.id.videoThumbnail);
                    Picasso.get().load(item.thumbnailURL).into(thumbnail);
                }
                infoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row's listener captures its own final item, so a tap plays that
                        // row's entry.
                        playItem(item);
                    }
                });
                TextView videoTitle = (TextView) itemLayout.findViewById(R.id.videoTitle);
                videoTitle.setText(item.getTitle());
                itemLayout.findViewById(R.id.progress).setVisibility(View.GONE);
                topContainerLayout.addView(itemLayout);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
