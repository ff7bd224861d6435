/*
 * Finds videos and web links for a text query and hands results back through callbacks.
 * openYoutubeSearch opens YoutubeWebViewActivity on a YouTube search page or a direct URL. It does
 * not call the callback itself: it stores it in the static pendingCallback. findFirstVideoId and
 * addTopVideoToPlaylist both go through that path. searchVideos gets results from ServerApi,
 * openWebSiteByQuery scrapes a search page on a new thread, and fetchTitle scrapes a translation
 * page while blocking its caller for up to 4000 ms.
 */
package dralador.number.service;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import app.playlist.Playlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.LanguageConfig;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.activity.YoutubeWebViewActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YoutubeHelper {

    /**
     * Static, so it is shared by every instance and holds one callback at a time; each
     * openYoutubeSearch call replaces the one stored before it.
     */
    public static VideoListCallback pendingCallback;
    private int resultCount = 0;
    /**
     * Holds the last string that fetchTitle returned.
     */
    String title = "";

    /**
     * Reports the id of the first video in the list, or a null id and null error when the list is
     * null or empty. It uses a fresh helper, but the callback still lands in the shared static
     * pendingCallback.
     */
    public void findFirstVideoId(final Context context, final String query, final UrlCallback callback) {
        try {
            YoutubeHelper searchHelper = new YoutubeHelper();
            searchHelper.openYoutubeSearch(context, query, new VideoListCallback() {
                @Override
                public void onResult(ArrayList videos, Exception error) {
                    if (videos == null || videos.size() == 0) {
                        callback.onResult(null, null);
                    } else {
                        VideoItem video = (VideoItem) videos.get(0);
                        callback.onResult(video.id, null);
                    }
                }
            });
        } catch (Exception e) {
            // This catch only covers failures while starting the search; later failures never
            // reach it.
            callback.onResult(null, e);
            ServerApi.logException(e, "", context);
        }
    }

    public void openYoutubeSearch(Context context, String query, VideoListCallback callback) {
        try {
            pendingCallback = callback;
            try {
                Bundle args = new Bundle();
                // The query is URL-encoded and appended to the URL.
                args.putString("site", "https://m.youtube.com/results?search_query=" + Uri.encode(query));
                if (query.contains("http")) {
                    args.putString("site", query);
                }

                Intent intent = new Intent(context, YoutubeWebViewActivity.class);
                // NEW_TASK lets a non-Activity context start the activity. CLEAR_TASK and
                // CLEAR_TOP start the web view in a fresh task instead of reusing an old one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtras(args);
                context.startActivity(intent);

            } catch (Exception e) {
                ServerApi.logException(e, "", context);
                e.printStackTrace();
            }
        } catch (Exception e) {
            callback.onResult(null, e);
            ServerApi.logException(e, "", context);
        }
    }



    /**
     * Compares by id only, and an item with a null id never matches anything.
     */
    private boolean containsVideo(ArrayList<VideoItem> list, VideoItem item) {
        for (VideoItem v : list) {
            if (v.getId() != null && item.getId() != null && v.getId().equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kept as a field so the Runnable posted below can read the list that was chosen.
     */
    List videos;

    public void addTopVideoToPlaylist(final Context context, String query) {
        try {
            openYoutubeSearch(context, query, new VideoListCallback() {
                @Override
                public void onResult(ArrayList results, Exception error) {

                    if (results == null) {
                        return;
                    }

                    try {
                        // Picks the channel that appears most often; filtered keeps only that
                        // channel's videos, or all results when no channel is found.
                        String bestChannel = YoutubePlayerService.findMostFrequentChannel(results);
                        ArrayList<VideoItem> filtered =
                                TextUtils.isEmpty(bestChannel)
                                        ? results
                                        : YoutubePlayerService.filterByChannel(results, bestChannel);

                        // With more than 8 results, the first 8 unfiltered results are used. With
                        // 8 or fewer, the channel-filtered list is used. For example, 12 results
                        // give results[0..7], and 5 results give filtered.
                        if (results.size() > 8) {

                            List resultsLl = results.subList(0, 8);

                            // subList is a view of results, so it is copied into its own list.
                            ArrayList resultsArl = new ArrayList(resultsLl);

                            videos = resultsArl;
                        } else {
                            videos = filtered;
                        }

                        if (videos.size() > 0) {

                            // A video is added to the "sharedPlaylist1" store only when its id is
                            // not already in it.
                            ArrayList<VideoItem> sharedPlaylist = Playlist.loadStored(context, "sharedPlaylist1");

                            if (!containsVideo(sharedPlaylist, (VideoItem) videos.get(0))) {
                                Playlist.addToStored((VideoItem) videos.get(0), context, "sharedPlaylist1");

                                // Posting to the main looper lets the toast show even when this
                                // callback runs off the main thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        AppUtils appUtils = new AppUtils();
                                        appUtils.showToast(context, ((VideoItem) videos.get(0)).title + " " + context.getResources().getString(R.string.thereisanewtrackinyourself), "#f00000", 4000);

                                    }
                                });

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            e.printStackTrace();
        }
    }

    public void searchVideos(Context context, String query, VideoListCallback callback) {
        try {

            ServerApi serverApi = new ServerApi();
            serverApi.fetchPlaylistByName(context, query, new AppUtils.ErrorResultCallback() {
                @Override
                public void onResultWithError(String jsonString, Exception error) {

                    ArrayList videoItems = null;

                    // An error or empty JSON returns a null list together with the error.
                    if (error != null || TextUtils.isEmpty(jsonString)) {
                        callback.onResult(null, error);
                        return;
                    }

                    try {
                        Gson gson = new Gson();
                        // The JSON must be an array of MusicItem objects; each one is copied field
                        // by field into a VideoItem.
                        Entities.MusicItem[] items = gson.fromJson(jsonString, Entities.MusicItem[].class);

                        videoItems = new ArrayList<>();
                        for (Entities.MusicItem item : items) {
                            VideoItem video = new VideoItem();
                            video.id = item.id;
                            video.title = item.title;
                            video.description = item.description;
                            video.channelTitle = item.channelTitle;
                            video.thumbnailURL = item.thumbnailURL;
                            videoItems.add(video);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callback.onResult(videoItems, null);

                }
            });

        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            e.printStackTrace();
        }
    }

    public void openWebSiteByQuery(Context context, String searchQuery, UrlCallback callback) {
        try {

            String searchUrl = LanguageConfig.searchUrl + Uri.encode(searchQuery);

            // The network fetch runs on a new thread, so the callback is called on that thread,
            // not the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        Iterator iterator = Jsoup.connect(searchUrl).get().getElementsByAttribute("href").iterator();

                        while (iterator.hasNext()) {
                            Node link = (Element) iterator.next();
                            if (link.hasAttr("href")) {
                                String linkHref = link.absUrl("href");
                                if (linkHref.contains("http") && !linkHref.contains("google") && !linkHref.contains("search?")) {
                                    callback.onResult(linkHref, null);
                                    return;
                                }
                            }
                        }

                        // If no link qualifies, the search URL itself is returned, with any
                        // occurrence of the R.string.error text removed.
                        callback.onResult(searchUrl.replace(context.getResources().getString(R.string.error), ""), null);
                    } catch (Exception e) {
                        callback.onResult(searchUrl.replace(context.getResources().getString(R.string.error), ""), e);
                        ServerApi.logException(e, "YoutubeHelper:openWebSiteByQuery", context);
                    }

                }
            }).start();


        } catch (Exception e) {
            // Only reached if building the URL or starting the thread fails; network errors are
            // handled inside the thread.
            callback.onResult(null, e);
            ServerApi.logException(e, "", context);
        }
    }

    /**
     * Opens the browser on a web search for query (LanguageConfig.searchUrl).
     */
    public void openWebSearch(Context context, String query) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LanguageConfig.searchUrl + Uri.encode(query)));
            // NEW_TASK lets contexts that are not Activities start the viewer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
        }
    }

    public String fetchTitle(String text, String languageFrom, String languageTo) {
        // A one-element array lets the Runnable store its result, because a captured local
        // variable cannot be reassigned.
        final String[] result = {""};
        try {
            String url = String.format(LanguageConfig.translateWebUrlFormat, languageTo, languageFrom, Uri.encode(text));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Takes the text of the first element with class "t0"; if there is none,
                        // the result stays "".
                        Element item = Jsoup.connect(url).get().getElementsByClass("t0").first();

                        if (item != null) {
                            result[0] = item.text();
                        }

                    } catch (Exception e) {
                    }
                }
            });
            thread.start();
            // Waits at most 4000 ms. On timeout or failure "" is returned.
            thread.join(4000);

            // If the thread finishes after the 4000 ms wait, its later write is not seen here.
            title = result[0];
            return title;
        } catch (Exception e) {
            // Reached if join is interrupted; returns whatever the thread had stored by then.
            return result[0];
        }
    }

    /**
     * url is null on failure. openWebSiteByQuery may pass a fallback URL together with an error.
     */
    public interface UrlCallback {
        void onResult(String url, Exception error);
    }

    /**
     * videos may be null. A null error does not mean that results were found.
     */
    public interface VideoListCallback {
        void onResult(ArrayList<VideoItem> videos, Exception error);
    }
}
