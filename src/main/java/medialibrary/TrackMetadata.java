package medialibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The tracks the media session offers: each one's metadata, kept by media id, and the browsable
 * root whose children they are.
 */
public class TrackMetadata {
    private static final String ROOT_ID = "root";

    private static final Map<String, MediaMetadataCompat> tracks = new LinkedHashMap<>();
    private static final Map<String, Integer> albumArt = new LinkedHashMap<>();

    /**
     * The id of the root that the browser service hands to every client.
     */
    public static String getRootId() {
        return ROOT_ID;
    }

    /**
     * Adds a track (or replaces the one with the same id) and returns its metadata. The duration
     * is given in durationUnit and kept in milliseconds.
     */
    public static synchronized MediaMetadataCompat build(String mediaId, String title, String artist, String album,
                                                         String genre, long duration, TimeUnit durationUnit,
                                                         String musicFilename, int albumArtResId, String albumArtResName) {
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationUnit.toMillis(duration))
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, musicFilename)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtResName)
                .build();
        tracks.put(mediaId, metadata);
        albumArt.put(mediaId, albumArtResId);
        return metadata;
    }

    /**
     * The track's metadata with its album art. An id that was never built gets metadata that
     * holds only the id, as media id and title.
     */
    public static synchronized MediaMetadataCompat load(Context context, String mediaId) {
        MediaMetadataCompat stored = tracks.get(mediaId);
        MediaMetadataCompat.Builder builder = stored != null
                ? new MediaMetadataCompat.Builder(stored)
                : new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaId);
        Bitmap art = decodeArt(context, albumArt.get(mediaId));
        if (art != null) builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, art);
        return builder.build();
    }

    /**
     * Every track, in the order first built, as a playable item of the root.
     */
    public static synchronized List<MediaBrowserCompat.MediaItem> getChildren() {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (MediaMetadataCompat metadata : tracks.values()) {
            items.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return items;
    }

    private static Bitmap decodeArt(Context context, Integer resId) {
        if (context == null || resId == null || resId == 0) return null;
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
