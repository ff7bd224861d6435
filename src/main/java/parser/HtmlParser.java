package parser;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import dom.ParsedDocument;

/**
 * Parses page HTML with jsoup.
 */
public class HtmlParser {

    /**
     * The whole page as one ParsedDocument.
     */
    public static ParsedDocument parse(String html) {
        return new ParsedDocument(new Elements(Jsoup.parse(html)));
    }
}
