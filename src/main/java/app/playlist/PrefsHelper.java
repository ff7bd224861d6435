/*
 * Reads boolean flags from the "ServicePrefs" preferences file; getFlag opens the file, reads one
 * value, then drops its references.
 */
package app.playlist;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper
{
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    public PrefsHelper(Context context)
    {
        this.context = context;

    }
    private void release()
    {
        editor = null;
        prefs = null;
    }
    private void open()
    {
        prefs = context.getSharedPreferences("ServicePrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    /**
     * Returns defaultValue when the key is absent; a stored non-boolean value makes getBoolean
     * throw ClassCastException.
     */
    public boolean getFlag(String flag,boolean defaultValue)
    {
        open();
        boolean result = defaultValue;
        if (prefs.contains(flag)) {
            result = prefs.getBoolean(flag, defaultValue);
        }
        release();
        return result;
    }
}
