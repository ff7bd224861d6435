/*
 * Plain holder for one search hit: title, url, content and language.
 */
package dralador.number.basegpt.model;

public class SearchResult {
    public String title;
    public String url;
    public String content;
    public String lang;
}
