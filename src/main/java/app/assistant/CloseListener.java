/*
 * Callback with separate methods for accepting and for closing.
 */
package app.assistant;

public interface CloseListener {
    public void onAccept();
    public void onClose();
}
