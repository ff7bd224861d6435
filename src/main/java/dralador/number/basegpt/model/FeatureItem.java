package dralador.number.basegpt.model;

/**
 * One card of the feature showcase: its picture, title and description.
 */
public class FeatureItem {
    private final int iconResId;
    private final String title;
    private final String description;

    public FeatureItem(int iconResId, String title, String description) {
        this.iconResId = iconResId;
        this.title = title;
        this.description = description;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
