/*
 * Bean for one art style: a style string, a sample image URL and a list of strings. Its getters
 * and setters store and return the references as given.
 */
package dralador.number.basegpt.model;

import java.util.List;

public class ArtStyle {
    private String imageSampleUrl;

    private List<String> list;

    private String style;

    public String getImageSampleUrl() {
        return imageSampleUrl;
    }

    public void setImageSampleUrl(String imageSampleUrl) {
        this.imageSampleUrl = imageSampleUrl;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
