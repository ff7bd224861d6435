/*
 * Reports per-group changes and gives each group's weight.
 */
package util;

public interface Tracker {
    void onChange(Group group, int delta);

    int weightOf(Group group);
}
