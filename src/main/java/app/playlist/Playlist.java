/*
 * Holds a named list of VideoItem objects, plus static helpers that keep lists in preferences as
 * Gson JSON arrays through AppUtils. The stored-list helpers read the JSON under a given key,
 * decode it into VideoItem[], and rewrite the whole array after a change. loadStored and
 * removeStored also record the list size under the key plus "Total". Items are matched by getId(),
 * and a null id never matches. Missing keys, bad JSON and other failures give an empty list or
 * false rather than an exception.
 */
package app.playlist;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dralador.number.AppUtils;
import dralador.number.ServerApi;
import dralador.number.service.VideoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class Playlist implements Serializable {

    private String name;
    /**
     * Elements are cast to VideoItem by the helpers, so anything else fails. The constructor
     * stores the given list itself, so callers and this object share it.
     */
    public ArrayList items;

    public Playlist(ArrayList items1, String name1) {
        items = items1;
        name = name1;
    }

    /**
     * Linear scan that stops at the first id match; a null list, null video or non-VideoItem
     * element throws inside the try and gives false.
     */
    public static boolean containsItem(Context context, VideoItem video,ArrayList items) {
        boolean ret = false;

        try
        {
            ArrayList<VideoItem>  temp = items;
            Iterator iterator = temp.iterator();

           while(true) {
                while(iterator.hasNext()) {
                    VideoItem item = (VideoItem)iterator.next();
                    if (item.getId() != null && video.getId() != null && item.getId().equals(video.getId())) {
                        ret = true;
                        break;
                    }
                }
                return ret;
            }
        }
        catch (Exception e) {
            return false;
        }

    }
    public String getName() {
        return name;
    }

    public ArrayList getItems() {
        return items;
    }

    public void saveState(int index, SharedPreferences preferences) {
        // Position and items go in two separate asynchronous apply calls, so the position is
        // written even if the JSON step fails.
        preferences.edit().putInt("CURRENT_POSITION",index).apply();
        // Only the list named "MyPlaylist" is persisted, under the same key that PlaylistManager's
        // constructor reads back.
        if(getName().equals("MyPlaylist"))
        {
            try
            {
                preferences.edit().putString("MyPlaylist",new Gson().toJson(getItems())).apply();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A missing key gives a null string, which Gson decodes to null, so the result is a new empty
     * list. The Total count is only written when an array decodes. Example: a stored array of 3
     * items returns 3 items and writes 3 under key + "Total".
     */
    public static ArrayList loadStored(Context context,String sharedPrefsName)
    {

        String serial = null;
        try
        {

            serial = AppUtils.getString2(context,sharedPrefsName,null);
            Gson gson = new Gson();
            VideoItem[] videos = gson.fromJson(serial, VideoItem[].class);
            if (videos != null) {
                // Arrays.asList is fixed-size, so it is copied into an ArrayList that callers can
                // add to and remove from.
                ArrayList<VideoItem> items = new ArrayList<>(Arrays.asList(videos));
                AppUtils.saveInt(context, sharedPrefsName + "Total", items.size());
                return items;

            } else {
                return new ArrayList<>();

            }
        }
        catch(Exception e)
        {

            return new ArrayList<>();
        }

    }
    /**
     * Appends without a duplicate check, so callers use isStored first to keep ids unique. It
     * returns null if saving throws. key + "Total" is written by loadStored with the size before
     * the append.
     */
    public static ArrayList addToStored(VideoItem item,Context context,String sharedPrefsName)
    {

        try
        {

            ArrayList playlist = loadStored(context,sharedPrefsName);
            playlist.add(item);
            AppUtils.saveString(context,sharedPrefsName,new Gson().toJson(playlist));
            return playlist;

        }
        catch(Exception e)
        {
            ServerApi.logException(e,"",context);
            e.printStackTrace();

        }
        return null;

    }
    public static ArrayList removeStored(Context context,String sharedPrefsName,VideoItem item)
    {
        String serial = null;
        try
        {
            serial = AppUtils.getString2(context,sharedPrefsName,null);
            Gson gson = new Gson();
            VideoItem[] videos = gson.fromJson(serial, VideoItem[].class);
            if (videos != null) {
                ArrayList<VideoItem> items = new ArrayList<>(Arrays.asList(videos));
                // Removes only the first item whose id matches. A null id matches nothing.
                for (int i=0;i<items.size();i++) {
                    if(item.getId() != null && item.getId().equals(items.get(i).getId())) {
                        items.remove(i);
                        break;
                    }
                }
                // Rewritten even when nothing matched, which leaves the stored content unchanged.
                saveStored(items,context,sharedPrefsName);

                // Example: 3 stored items with one match leaves 2, and 2 is written to key +
                // "Total".
                AppUtils.saveInt(context, sharedPrefsName + "Total", items.size());
                return items;

            } else {
                return new ArrayList<>();

            }
        }
        catch(Exception e)
        {
            return new ArrayList<>();
        }

    }

    public static void saveStored(ArrayList items, Context context, String sharedPrefsName) {
        try
        {
            AppUtils.saveString(context,sharedPrefsName,new Gson().toJson(items));

        }
        catch(Exception e)
        {
            ServerApi.logException(e,"",context);
            e.printStackTrace();
        }
    }
    /**
     * Shuffles in place and returns the same list object; an exception such as a null list is
     * printed and the argument is returned.
     */
    public static ArrayList shuffleList(ArrayList items)
    {
        try
        {
            Collections.shuffle(items);
            Collections.shuffle(items);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
    /**
     * Returns the first matching position, but 0 when the id is null or absent. Example: an id
     * missing from 5 items gives 0, the same as a match on the first item.
     */
    public static int indexOfId(Context context, ArrayList items, String id)
    {

        for (int i=0;i<items.size();i++)
        {
            if(id != null && id.equals(((VideoItem) items.get(i)).getId()))
                return i;
        }
        return 0;
    }
    /**
     * Decodes the stored array on every call; a null item, missing key or bad JSON all give false.
     */
    public static boolean isStored(Context context,VideoItem videoItem,String sharedPrefsName) {
        boolean ret = false;
        if(videoItem==null)
            return false;
        try
        {
            String serial = AppUtils.getString2(context,sharedPrefsName,null);
            Gson gson = new Gson();
            VideoItem[] videos = gson.fromJson(serial, VideoItem[].class);
            if (videos != null) {
                ArrayList<VideoItem> temp = new ArrayList<>(Arrays.asList(videos));
                Iterator iterator = temp.iterator();

                while(iterator.hasNext()) {
                    VideoItem item = (VideoItem)iterator.next();
                    if (item.getId() != null && videoItem.getId() != null && item.getId().equals(videoItem.getId())) {
                        ret = true;
                        break;
                    }
                }
                return ret;
            } else {
                return false;
            }
        }
        catch (Exception e) {
            return false;
        }

    }
    /**
     * True whenever loadStored yields no items under "sharedPlaylist1", which includes a missing
     * or unreadable value.
     */
    public static boolean isStoredEmpty(Context context) {
        ArrayList<VideoItem> offlinePlaylist = Playlist.loadStored(context,"sharedPlaylist1");
        if(offlinePlaylist.size()==0)
            return true;
        else return false;

    }

}
