/*
 * Builds and shows the add-dictionary dialog on the UI thread for AppDialogs.showSpellDialog. It
 * also carries the request (activity, callback, prefill text, addToList) that its listener classes
 * read back. The prefill goes into the trigger_speak field, and OK and cancel share one
 * SaveDictionaryClickListener. The optional checkbox gets a DoNotShowCheckedListener, and
 * SpellDismissListener forwards every dismissal to the callback.
 */
package dralador.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import dralador.number.R;

class SpellDialogRunnable implements Runnable {

    final AppDialogs self;
    final Activity activity;
    final AppDialogs.ResultCallback callback;
    final String text;
    final boolean addToList;

    SpellDialogRunnable(AppDialogs self, Activity activity, AppDialogs.ResultCallback callback, String text, boolean addToList) {
        this.self = self;
        this.activity = activity;
        this.callback = callback;
        this.text = text;
        this.addToList = addToList;
    }

    @Override
    public void run() {
        try {
            // Tracked through AppDialogs, so it counts toward the shared cap of 30 dialogs.
            Dialog dialog = self.trackDialog(new Dialog(activity));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_add_dictionary);

            dialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


            dialog.show();
            // Registered right after show(), so it receives every later dismissal, including the
            // ones done by the save listener.
            dialog.setOnDismissListener(new SpellDismissListener(this));
            dialog.getWindow().setAttributes(lp);

            LinearLayout dialogContainer = dialog.findViewById(R.id.dialogContainer);
            EditText editText = dialog.findViewById(R.id.trigger_speak);
            EditText dictionaryEdit = dialog.findViewById(R.id.string_to_speak);
            editText.setText(text);


            final SaveDictionaryClickListener saveListener = new SaveDictionaryClickListener(this, dialog, editText, dictionaryEdit);
            // The checkbox is optional in this layout; when it is absent, the do-not-show
            // preference is never written.
            if (dialog.findViewById(R.id.ll_dont_show) != null) {
                ((CheckBox) dialog.findViewById(R.id.ll_dont_show)).setOnCheckedChangeListener(new DoNotShowCheckedListener(this));
            }

            dialog.findViewById(R.id.ok).setOnClickListener(saveListener);
            dialog.findViewById(R.id.cancel).setOnClickListener(saveListener);



        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
