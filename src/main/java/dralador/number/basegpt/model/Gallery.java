/*
 * Plain holder for one gallery entry: id, style, file name, caption and url.
 */
package dralador.number.basegpt.model;

public class Gallery {
    public String Style, FileName, Caption, url;
    public int Id;
}
