/*
 * Holds five fixed integer arrays as public static fields, each filled once by the static
 * initializer when the class is first loaded, so callers read them through the class without an
 * instance; final fixes only each array reference, not its elements.
 */
package dralador.number;

/**
 * Being abstract, it cannot be instantiated and only serves as a holder for these arrays.
 */
public abstract class AttributeIds {
    public static final int[] styleableExtra;
    public static final int[] styleableIcon;
    public static final int[] styleableMain;
    public static final int[] styleableSecondary;
    public static final int[] styleableSpacing;

    static {
        // Five consecutive ascending values; reordering or inserting shifts the index of every
        // later entry.
        styleableMain = new int[]{
                2130969195,
                2130969196,
                2130969197,
                2130969198,
                2130969199
        };
        styleableSecondary = new int[]{
                2130969568,
                2130969569,
                2130969570,
                2130969571,
                2130969572,
                2130969573,
                2130969574
        };
        // Thirteen entries: the first is far smaller than the rest, which run consecutively.
        styleableExtra = new int[]{
                16843037,
                2130969588,
                2130969589,
                2130969590,
                2130969591,
                2130969592,
                2130969593,
                2130969594,
                2130969595,
                2130969596,
                2130969597,
                2130969598,
                2130969599
        };
        // Nine ascending entries with gaps between them.
        styleableSpacing = new int[]{
                2130968634,
                2130969014,
                2130969200,
                2130969493,
                2130969532,
                2130969533,
                2130969639,
                2130969807,
                2130969812
        };
        // Four consecutive values, the last array to be assigned.
        styleableIcon = new int[]{
                2130969051,
                2130969052,
                2130969053,
                2130969054
        };
    }
}
