package mode;

import dralador.number.HeadsetCommandsActivity;

/**
 * The headset assistant's mode flags.
 */
public class ModeState {

    /**
     * Back to the state of a fresh start: drive mode off.
     */
    public static void reset() {
        HeadsetCommandsActivity.isDriveModeActive = false;
    }
}
