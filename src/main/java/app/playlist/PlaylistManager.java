/*
 * Keeps the app-wide playlist and playing position behind a singleton; playlist and currentIndex
 * are static fields shared with any code that reads them. advance, playPrevious, setCurrentIndex,
 * insertItem and addItem move currentIndex, wrapping or clamping it to 0. They notify the attached
 * PlaylistAdapter of the affected rows and then call runPendingAction. runPendingAction runs the
 * stored Runnable once YoutubePlayerService.playerReady is true, polling through a Handler until
 * then. The list is loaded from "MyPlaylist" preferences by the constructor or from
 * "sharedPlaylist1" by loadPlaylist, and written back by savePlaylist through Playlist.saveState.
 */
package app.playlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;

import dralador.number.AppUtils;
import dralador.number.ServerApi;
import dralador.number.service.VideoItem;
import dralador.number.service.YoutubePlayerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class PlaylistManager  {

    private static PlaylistManager instance;

    /**
     * -1 means there is no current item; advance and playPrevious do nothing while it holds.
     */
    public static int currentIndex = -1;
    public static Playlist playlist;
    /**
     * 1 keeps advance on the current item; any other value moves forward.
     */
    private int repeatMode = 2;
    private SharedPreferences preferences;
    private PlaylistAdapter adapter;
    /**
     * Bound to the looper of the thread that first calls getInstance with a context; Handler's
     * constructor throws if that thread has none.
     */
    private Handler handler = new Handler();
    private Runnable pendingAction;
    private Context context = null;

    /**
     * Sorts by title in descending order because it compares rhs to lhs, e.g. "B" before "A". A
     * null title makes the comparison return 0.
     */
    public static class TitleComparator implements Comparator {


        public int compareTitles(VideoItem lhs, VideoItem rhs) {
            try
            {
                String firstTitle = lhs.getTitle();
                String secondTitle = rhs.getTitle();
                return secondTitle.compareTo(firstTitle);
            }
            catch (Exception localException) {
                return 0;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareTitles((VideoItem)o1,(VideoItem)o2);
        }
    }
    /**
     * Replaces the shared playlist with the one under "sharedPlaylist1" and sorts it. If decoding
     * fails, the previous playlist is kept and sorted, or null is returned when there was none.
     */
    public static Playlist loadPlaylist(Context context)
    {
        String serial = null;
        try
        {
            serial = AppUtils.getString2(context,"sharedPlaylist1",null);
            Gson gson = new Gson();
            VideoItem[] videos = gson.fromJson(serial, VideoItem[].class);
            if (videos != null)
            {
                ArrayList<VideoItem> items = new ArrayList<>(Arrays.asList(videos));
                PlaylistManager.playlist = new Playlist(items, "MyPlaylist");
            }
            else
            {
                PlaylistManager.playlist = new Playlist(new ArrayList<VideoItem>(), "MyPlaylist");

            }
        }
        catch(Exception e)
        {
            ServerApi.logException(e,"",context);
            e.printStackTrace();
        }
        try
        {
            TitleComparator comparator = new TitleComparator();
            // Sorts the shared list in place, which also reorders what the adapter shows;
            // currentIndex is left as it was.
            Collections.sort(playlist.items, comparator);
        }
        catch(Exception e)
        {
            ServerApi.logException(e,"",context);
            e.printStackTrace();
        }



        return playlist;
    }
    /**
     * Reorders the shared list in place; currentIndex is unchanged, so it now names whichever item
     * landed there. A null playlist is caught and null is returned.
     */
    public static Playlist shuffle()
    {
        try
        {
            Collections.shuffle(playlist.getItems());
            Collections.shuffle(playlist.getItems());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return playlist;
    }

    /**
     * Clearing every handler callback first leaves at most one retry pending. When the player is
     * ready, the action runs synchronously and stays set, so later calls run it again until
     * clearPendingAction. Otherwise a retry is posted after 500 ms, and each retry posts the next
     * 500 ms one. The retry's own 1000 ms repost is cleared when that fires, so polling runs about
     * every 500 ms.
     */
    public boolean runPendingAction()
    {
                handler.removeCallbacksAndMessages(null);

        if(YoutubePlayerService.playerReady )
        {
            if(pendingAction!=null)
            pendingAction.run();
            return true;
        }
        else
        {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!runPendingAction())
                        handler.postDelayed(this, 1000);
                }
            }, 500);
            return false;
        }

    }

    private PlaylistManager(SharedPreferences prefs) {

        preferences = prefs;

        // Resets the shared index to 0 whenever the singleton is first created.
        currentIndex = 0;

        String serial = null;
        try {
            // Reads the same key that Playlist.saveState writes.
            serial = prefs.getString("MyPlaylist",null);
            Gson gson = new Gson();

            VideoItem[] videos = gson.fromJson(serial,VideoItem[].class);
            if (videos != null)
            {
                ArrayList<VideoItem> items = new ArrayList<>(Arrays.asList(videos));
                playlist = new Playlist(items, "MyPlaylist");
            }
            else
            {
                playlist = new Playlist(new ArrayList<VideoItem>(), "MyPlaylist");

            }
        } catch (Exception e) {
            ServerApi.logException(e,"",context);
            e.printStackTrace();
        }

    }

    /**
     * A missing playlist or out-of-range index sets currentIndex to -1 and returns null. Example:
     * index 5 with 3 items gives -1, after which advance and playPrevious do nothing until
     * setCurrentIndex or addItem resets it.
     */
    public VideoItem getCurrentItem() {
        if (currentIndex == -1 || playlist == null || playlist.getItems() == null || currentIndex>=playlist.getItems().size())
            currentIndex = -1;
        else {
            return (VideoItem) playlist.getItems().get(currentIndex);
        }
        return null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Synchronized so only one instance is made. A null context never creates the instance and
     * returns whatever exists, possibly null; any non-null context replaces the stored one.
     */
    public static synchronized PlaylistManager getInstance(Context context) {
        if (instance == null && context!=null)
            instance = new PlaylistManager(context.getSharedPreferences("MyPlaylist", Context.MODE_PRIVATE));
        if (context!= null) {
            instance.context = context;
        }
        return instance;
    }


    public Playlist getPlaylist() {
        return playlist;
    }


    /**
     * Saving straight after clearing persists the position and list for the next start.
     */
    public void clearPendingAction() {
        pendingAction = null;
        saveCurrent();
    }

    public void playNext() {

        advance(false);
    }

    /**
     * Example: 3 items at index 2 with repeatMode 2 goes to 3, wraps to 0, and rows 2 and 0 are
     * notified. With repeatMode 1 it stays at 2 and only row 2 is notified.
     */
    public void advance(boolean force) {
        if (currentIndex != -1 && playlist != null && playlist.getItems() != null) {
            // repeat mode 1 stays on the current item
            if (repeatMode != 1) {
                currentIndex++;
                if (adapter != null)
                    adapter.notifyItemChanged(currentIndex - 1);
            }
            if (currentIndex >= playlist.getItems().size()) {
                currentIndex = 0;
            }
            if (adapter != null)
                adapter.notifyItemChanged(currentIndex);
            runPendingAction();
        }
    }

    /**
     * The parameter shadows the static field, hence the qualified name. The adapter is notified
     * with the raw value before the clamp below. Example: 7 in a 3-item list is stored as 0.
     */
    public void setCurrentIndex(int currentIndex)
    {
        if (playlist != null && playlist.getItems() != null) {

            int prevIndex = PlaylistManager.this.currentIndex;
            PlaylistManager.this.currentIndex = currentIndex;

            if (adapter != null) {
                adapter.notifyItemChanged(currentIndex);
                adapter.notifyItemChanged(prevIndex);
            }

            if (PlaylistManager.this.currentIndex >= playlist.getItems().size() || PlaylistManager.this.currentIndex<0) {
                PlaylistManager.this.currentIndex = 0;
            }

            runPendingAction();
        }

    }
    public void insertItem(VideoItem item,int position)
    {
        // Example: with currentIndex 2, position 3 resets the index and goes to addItem. Position
        // 5 notifies an insertion at row 3 and moves the index to 3, but only when an adapter is
        // attached.
        if(currentIndex+1>=position)
            currentIndex = -1;
        if (currentIndex == -1 || playlist == null)
        {
            addItem(item);

            return;
        }
        else
        {
            if (playlist != null && adapter != null && currentIndex != -1) {
                adapter.notifyItemInserted(currentIndex + 1);
                currentIndex += 1;
                runPendingAction();
            }
        }
    }

    /**
     * Creates an empty list if none exists and forces the name to "MyPlaylist" so savePlaylist
     * will write it. An invalid index is reset to 0 before the pending action runs.
     */
    public void addItem(VideoItem item) {
        if (playlist == null)
        {
            playlist = new Playlist(new ArrayList<VideoItem>(), "MyPlaylist");
            currentIndex = 0;

        }

        playlist.setName("MyPlaylist");
        if (currentIndex == -1 || currentIndex >= playlist.getItems().size()) {
            currentIndex = 0;
        }
        runPendingAction();
        if (adapter != null)
            adapter.notifyItemInserted(currentIndex);
    }

    /**
     * Stops at 0 instead of wrapping; at index 0 it still renotifies row 0 and reruns the pending
     * action.
     */
    public void playPrevious() {
        if (currentIndex != -1 && playlist != null && playlist.getItems() != null) {
            if (currentIndex > 0) {
                int prevIndex = currentIndex;
                currentIndex--;
                if (adapter != null) {
                    adapter.notifyItemChanged(prevIndex);
                }
            }

            if (currentIndex >= playlist.getItems().size() || currentIndex<0) {
                currentIndex = 0;
            }

            if (adapter != null)
                adapter.notifyItemChanged(currentIndex);
            runPendingAction();
        }
    }

    public void saveCurrent() {
        savePlaylist("MyPlaylist");
    }

    /**
     * Acts only while the name is "MyPlaylist". It renames before saveState, and saveState writes
     * items only for "MyPlaylist", so any other name saves just the position and blocks later
     * saves. saveCurrent passes "MyPlaylist", which keeps the name.
     */
    public boolean savePlaylist(String name) {
            if ( playlist != null)
                if(playlist.getName().equals("MyPlaylist"))
                {
                    playlist.setName(name);
                    playlist.saveState(currentIndex,preferences);
                    return true;
                }
        return false;


    }

    public void setPendingAction(Runnable runnable) {
        pendingAction = runnable;
    }

    public void setAdapter(PlaylistAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Assigns the shared static field, so every reader of PlaylistManager.playlist sees the new
     * list; currentIndex is not reset.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }
}
