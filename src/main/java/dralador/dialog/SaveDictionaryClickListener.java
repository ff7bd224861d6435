/*
 * Handles both the OK and cancel buttons of the spell dialog built by SpellDialogRunnable, told
 * apart by the clicked view's integer tag. Tag 1 checks both fields, appends a new entry to the
 * list from DictionaryStore, and writes the whole list back to preferences as JSON. Any other tag
 * saves nothing. When addToList is false, the activity is finished after a save or a rejected
 * empty entry.
 */
package dralador.dialog;

import helpers.DictionaryStore;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import dralador.number.Entities;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;

import java.util.List;

class SaveDictionaryClickListener implements View.OnClickListener {

    final SpellDialogRunnable runnable;
    final Dialog dialog;
    final EditText editText;
    final EditText dictionaryEdit;

    SaveDictionaryClickListener(SpellDialogRunnable runnable, Dialog dialog, EditText editText, EditText dictionaryEdit) {
        this.runnable = runnable;
        this.dialog = dialog;
        this.editText = editText;
        this.dictionaryEdit = dictionaryEdit;
    }

    @Override
    public void onClick(View view) {
        try {
            // In flow state 1, every tap closes the dialog first; in any other state, it closes
            // only after a successful save.
            if (HeadsetCommandsActivity.getFlowState() == 1)
                dialog.dismiss();
            if (Integer.valueOf(view.getTag().toString()) == 1) {
                String stringToSpeak = editText.getText().toString();
                String triggerSpeak = dictionaryEdit.getText().toString();
                // Fields are checked untrimmed. An empty one shows a long error toast and leaves
                // the dialog open, unless flow state 1 has already closed it.
                if (TextUtils.isEmpty(stringToSpeak) || TextUtils.isEmpty(triggerSpeak)) {
                    Toast.makeText(runnable.activity, "לא ניתן להגדיר תיקון ריק", Toast.LENGTH_LONG).show();
                    if (!runnable.addToList)
                        runnable.activity.finish();
                    return;
                } else {
                    Entities.Dictionary entry = new Entities.Dictionary();
                    entry.phrase = stringToSpeak;
                    entry.exchangePhrase = triggerSpeak;

                    // The stored list is reloaded rather than taken from the caller, then written
                    // back whole as a JSON object holding one dictionary array.
                    List<Entities.Dictionary> list = DictionaryStore.loadDictionaries(runnable.activity);
                    list.add(entry);
                    Gson gSon = new Gson();
                    String addNewDictionaryJSon = "{\"dictionary\":" + gSon.toJson(list) + "}";

                    SharedPreferences.Editor editor = runnable.activity.getSharedPreferences("correct", Context.MODE_PRIVATE).edit();
                    editor.putString("correct", addNewDictionaryJSon);
                    editor.apply();
                    dialog.dismiss();
                    Toast.makeText(runnable.activity, runnable.activity.getResources().getString(R.string.added_to_dictionary_successfully), Toast.LENGTH_LONG).show();
                    if (!runnable.addToList)
                        runnable.activity.finish();
                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
