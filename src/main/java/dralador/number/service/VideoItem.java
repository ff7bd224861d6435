package dralador.number.service;

import dralador.number.Entities;

/**
 * One YouTube video of a search result or a playlist: the server's music item, which search
 * results are copied from, plus the recommendation flag. Playlists are stored as JSON arrays of
 * this class, so the field names are the stored keys.
 */
public class VideoItem extends Entities.MusicItem {
    /** Set for suggested videos listed beside the playlist until the user adds them to it. */
    public boolean isRecommended;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }
}
