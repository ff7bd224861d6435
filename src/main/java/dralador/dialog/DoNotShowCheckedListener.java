/*
 * Persists the spell dialog's do-not-show checkbox. Checking it stores false and unchecking stores
 * true under the doNotShowSpell key of the doNotShowSpell preferences file, using the activity
 * held by its SpellDialogRunnable.
 */
package dralador.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class DoNotShowCheckedListener implements CompoundButton.OnCheckedChangeListener{

    final SpellDialogRunnable runnable;

    DoNotShowCheckedListener(SpellDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SharedPreferences.Editor editor = runnable.activity.getSharedPreferences("doNotShowSpell", Context.MODE_PRIVATE).edit();
        editor.remove("doNotShowSpell");
        editor.putBoolean("doNotShowSpell", !b);
        editor.apply();

    }
}
