/*
 * Shows the stored dictionaries in a swipeable list and lets the user add one or approve the list.
 * The list is loaded from DictionaryStore into a DictionaryAdapter, and the add dialog receives
 * that same list. When the dialog is dismissed, the list is reloaded from the store and a fresh
 * adapter is set on the RecyclerView. Approve serializes the in-memory list with Gson into the
 * "correct" preferences entry and closes the screen. The activity field is read only inside click
 * callbacks, which run after onCreate has assigned it.
 */
package dralador.number.activity.list;

import helpers.DictionaryStore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import app.adapters.DictionaryAdapter;
import dralador.dialog.AppDialogs;
import dralador.number.Entities;
import dralador.number.R;
import dralador.number.ServerApi;
import ui.InsetsHelper;
import app.swipe.SwipeHelper;

import java.util.List;

public class DictionaryList extends AppCompatActivity {

    private RecyclerView recyclerView;
    private DictionaryAdapter adapter;
    private ItemTouchHelper touchHelper;
    /**
     * Assigned at the end of onCreate; listeners use it as the context for the dialog and for the
     * store reload.
     */
    private Activity activity;
    /**
     * Current dictionaries. After each add dialog closes, this is replaced by a fresh load, and
     * Approve serializes whichever list is held here at that moment.
     */
    List<Entities.Dictionary> dictionaries;

    private void initViews() {
        recyclerView = (RecyclerView)findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dictionaries = DictionaryStore.loadDictionaries(this);
        adapter = new DictionaryAdapter(this, this.dictionaries);
        recyclerView.setAdapter(adapter);

        FloatingActionButton addDictionaryButton = (FloatingActionButton)findViewById(R.id.addDictionaryButton);
        addDictionaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialogs appDialogs = new AppDialogs();
                appDialogs.showAddDictionaryDialog(activity, dictionaries, new AppDialogs.ResultCallback() {
                    @Override
                    public void onItemSelected(String item) {
                    }
                    @Override
                    public void onDismiss() {
                        try {
                            // Reloads from the store rather than reusing the list handed to the
                            // dialog, then swaps in a new adapter so the RecyclerView binds the
                            // reloaded list.
                            dictionaries = DictionaryStore.loadDictionaries(activity);
                            adapter = new DictionaryAdapter(activity, dictionaries);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ServerApi.logException(e, "showDictionaryDialog:onDismiss", getApplicationContext());
                        }
                    }
                });
            }
        });

        Button approve = (Button)findViewById(R.id.approveDictionariesButton);
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Wraps the list in an object under a dictionary key; for an empty list the
                    // stored string is {"dictionary":[]}.
                    String json = "{\"dictionary\":" + new Gson().toJson(dictionaries) + "}";
                    // apply writes in the background, so finish does not wait for the write to
                    // reach disk.
                    getApplicationContext().getSharedPreferences("correct", Context.MODE_PRIVATE).edit().putString("correct", json).apply();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setOnDictionaryClickListener(new DictionaryAdapter.OnDictionaryClickListener() {
            @Override
            public void onDictionaryClick(View view, Entities.Dictionary dictionary, int position) {

            }
        });

        // The swipe helper starts with this adapter; a swipe goes to the adapter that shows the row.
        SwipeHelper swipeHandler = new SwipeHelper(adapter);
        touchHelper = new ItemTouchHelper(swipeHandler);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_list);
        View contentView = findViewById(R.id.clockFrame);
        InsetsHelper.applyPadding(contentView);
        initViews();
        // Set after initViews, which is enough because the listeners that read it only fire once
        // onCreate has returned.
        activity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and any other item just toasts its title; both paths still return
        // the superclass result.
        if (item.getItemId() == android.R.id.home) this.finish();
        else Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        return super.onOptionsItemSelected(item);
    }


}
