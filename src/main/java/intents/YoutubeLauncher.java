/*
 * Starts music playback for a query through a shared YoutubeLauncher. start records the calling
 * activity, which every other method uses. It then picks a path by target and the saved music
 * mode. The path is either the overlay player, the EmptyActivity dialog, an external YouTube link,
 * or a URL. openInService switches playback to a radio station.
 */
package intents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.assistant.BaseActivity;
import dralador.number.AppUtils;
import dralador.number.SpeechPlayer;
import dralador.number.activity.EmptyActivity;
import dralador.number.basegpt.managers.OverlayPermissionHelper;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.RadioPlayer;
import dralador.number.service.YoutubeHelper;
import dralador.number.service.YoutubePlayerService;

public class YoutubeLauncher {
   /**
    * Created lazily on the first getInstance call and then reused.
    */
   private static YoutubeLauncher instance;
   private String searchQuery;
   /**
    * Set by ActivityDismissCallback when the user picks floating playback.
    */
   boolean floating = false;
   /**
    * Set by start; search, handleSearch, searchOnline and openUrl all dereference it, so start
    * must run first.
    */
   BaseActivity activity;

   public static YoutubeLauncher getInstance() {
      if (instance == null) {
         instance = new YoutubeLauncher();
      }
      return instance;
   }

    private void retrySearch(String query) {
        search(query);
    }

    /**
     * Saves the query, then needs overlay permission (request code 6001). If that permission is
     * missing, it shows a toast and stops, and the permission callback re-runs search with the
     * same song. In CAR mode a wrap-content FrameLayout is added to the root view as the player
     * container before searchAndPlay.
     */
    final void search(final String songName) {
        TextView textView = app.ui2.BaseActivity.messageView;
        AppUtils.saveString(activity, "youtubeLastQuery", songName);
        Context context = activity.getHostContext();
        boolean hasOverlayPermission = OverlayPermissionHelper.requestOverlayPermission(activity, 6001, () -> retrySearch(songName));
        if (!hasOverlayPermission) {
            if (context != null) {
                Toast.makeText(context, activity.getResources().getString(2131951859), Toast.LENGTH_LONG).show();
            }
            return;
        }
        YoutubePlayerService youtubePlayerService = MusicService.getOverlayService();
        youtubePlayerService.setSearchQuery(songName);
        if (activity.getMode() == BaseActivity.AppMode.CAR) {
            View rootView = activity.findView(android.R.id.content).getRootView();
            ViewGroup parentView = (ViewGroup) rootView;
            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            parentView.addView(frameLayout);
            youtubePlayerService.setContainer(frameLayout);
        }
        youtubePlayerService.searchAndPlay(activity, songName);
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * With music mode youtubeFloating or spotify the overlay search runs directly. In any other
     * mode there is a spoken unlock prompt on a locked screen, then the EmptyActivity dialog if
     * isOpenOnBackground is on, which is the default, or else searchOnline.
     */
    private void handleSearch(String query) {
        String musicMode = AppUtils.getMusicMode(activity);
        boolean isAllowedMode = musicMode.equals("youtubeFloating") || musicMode.equals("spotify");
        if (!isAllowedMode) {
            if (AppUtils.isKeyguardLocked(activity)) {
                SpeechPlayer.playPrompt("unlock_screen", null, activity, null);
            }
            boolean shouldOpenOnBackground = AppUtils.getBoolean2(activity, "isOpenOnBackground", true);
            if (shouldOpenOnBackground) {
                Intent emptyActivityIntent = new Intent(activity, EmptyActivity.class);
                emptyActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(emptyActivityIntent);
                // EmptyActivity receives the callback through its static pendingCallback field,
                // and that callback leads to the fill-in dialog.
                EmptyActivity.pendingCallback = new EmptyActivityCallback(this, query);
            } else {
                searchOnline(query);
            }
            return;
        }
        search(query);
    }

    /**
     * Stops speech recognition, looks up the first matching video ID, and opens its watch URL. If
     * no activity can handle it, nothing else happens.
     */
    void searchOnline(final String songQuery) {
        AppUtils.stopRecognition();
        YoutubeHelper youtubeHelper = new YoutubeHelper();
        youtubeHelper.findFirstVideoId(activity, songQuery, new YoutubeHelper.UrlCallback() {
            @Override
            public void onResult(String videoId, Exception error) {
                if (videoId != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
                    try {
                        activity.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        return;
                    }
                }
                // no video found: fall back to a search inside the YouTube app
                try {
                    Intent intent2 = new Intent(Intent.ACTION_SEARCH);
                    intent2.putExtra("query", songQuery);
                    intent2.setClassName("com.google.android.youtube", "com.google.android.youtube.WatchActivity");
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent2);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

   /**
    * Both YouTube targets share handleSearch; the saved music mode decides the route. Only SPOTIFY
    * uses url.
    */
   public void start(BaseActivity baseActivity, String query, String url, LaunchTarget target) {
      this.activity = baseActivity;
      this.searchQuery = url;
      if (target == LaunchTarget.YOUTUBE_FLOAT) {
         this.handleSearch(query);
      }
       else if (target == LaunchTarget.YOUTUBE) {
         this.handleSearch(query);
      }
       else if (target == LaunchTarget.SPOTIFY) {
         this.openUrl(url);
      }
   }

   public void openInService(Context context, String radioName) {
      // Any running overlay player is released before the radio station starts, so the two do not
      // play at once.
      if (YoutubePlayerService.youtubeServiceRunning) {
         YoutubePlayerService overlayService = MusicService.overlayService;
         if (overlayService != null) {
            overlayService.releaseResources(false);
         }
      }
      RadioPlayer.getInstance().playStation(context, radioName);
   }

   public static enum LaunchTarget {
      YOUTUBE_FLOAT,
      YOUTUBE,
      SPOTIFY;
   }
}
