/*
 * Holds one fixed integer resource identifier, assigned in a static initializer.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int RESOURCE_ID;
    static {
        RESOURCE_ID = 2130968936;
    }
}
