package rating;

/**
 * A star rating from one to five.
 */
public enum RatingScale {
    ONE, TWO, THREE, FOUR, FIVE;

    /**
     * The number of stars.
     */
    public int stars() {
        return ordinal() + 1;
    }
}
