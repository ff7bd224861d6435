package dralador.number.basegpt.managers;

import android.net.Uri;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.URLEncoder;

import app.assistant.BaseActivity;
import dralador.number.LanguageConfig;
import dralador.number.basegpt.model.SearchResult;

/**
 * The web search behind the assistant's search action: it searches the user's search engine
 * (LanguageConfig.searchUrl), reads the first result's page and hands its text on, for the model
 * to find the answer in.
 */
public class SearchService {
    /** How much of a page's text goes on to the model. */
    private static final int MAX_CONTENT = 4000;
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 14) Mobile";
    private static SearchService instance;

    /**
     * Receives the text of the page found and its URL.
     */
    public interface SearchCallback {
        void onResult(String content, String url);
    }

    public static synchronized SearchService getInstance() {
        if (instance == null) {
            instance = new SearchService();
        }
        return instance;
    }

    /**
     * Searches in the background and answers on the main thread. When no page can be read, the
     * text is empty and the URL is the search's own.
     */
    public void search(BaseActivity activity, String query, SearchCallback callback) {
        new Thread(() -> {
            SearchResult result = find(query);
            activity.runOnUi(() -> callback.onResult(result.content, result.url));
        }).start();
    }

    private SearchResult find(String query) {
        SearchResult result = new SearchResult();
        result.content = "";
        try {
            result.url = LanguageConfig.searchUrl + URLEncoder.encode(query == null ? "" : query, "UTF-8");
            Document results = Jsoup.connect(result.url).userAgent(USER_AGENT).timeout(10000).get();
            String pageUrl = firstResultUrl(results, Uri.parse(LanguageConfig.searchUrl).getHost());
            if (pageUrl == null) {
                return result;
            }
            Document page = Jsoup.connect(pageUrl).userAgent(USER_AGENT).timeout(10000).get();
            String text = page.body() == null ? "" : page.body().text();
            result.url = pageUrl;
            result.title = page.title();
            result.lang = page.selectFirst("html") == null ? null : page.selectFirst("html").attr("lang");
            result.content = text.length() > MAX_CONTENT ? text.substring(0, MAX_CONTENT) : text;
        } catch (Exception e) {
            Log.w("SearchService", "search failed: " + query, e);
        }
        return result;
    }

    /**
     * The first result link of a results page: a link around a heading, or a redirect link
     * ("/url?q=..."), that leads away from the search engine.
     */
    private static String firstResultUrl(Document results, String searchHost) {
        // "www.google.co.il" gives "google.", which the engine's other sites share.
        String engine = searchHost.replaceFirst("^www\\.", "").split("\\.")[0] + ".";
        for (Element link : results.select("a[href]")) {
            String href = link.attr("href");
            if (href.startsWith("/url?")) {
                href = Uri.parse("https://" + searchHost + href).getQueryParameter("q");
            } else if (link.selectFirst("h3") == null) {
                continue;
            }
            String host = href == null || !href.startsWith("http") ? null : Uri.parse(href).getHost();
            if (host != null && !host.contains(engine)) {
                return href;
            }
        }
        return null;
    }
}
