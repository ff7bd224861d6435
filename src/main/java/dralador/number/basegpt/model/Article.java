/*
 * Plain holder for a titled piece of text content with a language tag.
 */
package dralador.number.basegpt.model;

public class Article {
    public String title;
    public String content;
    public String lang;
}
