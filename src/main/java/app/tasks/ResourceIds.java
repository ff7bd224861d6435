/*
 * Holds three consecutive static integer identifiers, usable as compile-time constants elsewhere.
 */
package app.tasks;

public abstract class ResourceIds {

    public static final int primaryResId = 2131558570;

    public static final int secondaryResId = 2131558571;

    public static final int tertiaryResId = 2131558572;
}
