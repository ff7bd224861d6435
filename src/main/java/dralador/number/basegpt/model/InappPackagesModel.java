/*
 * Describes one in-app package: id, title, content, price, SKU, image count and a background
 * colour string.
 */
package dralador.number.basegpt.model;

public class InappPackagesModel {
    public int id;
    public String title;
    public String content;

    public String price;
    public String sku;
    public int totalImages;

    public String backgroundColor;
}
