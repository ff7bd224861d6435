/*
 * Shows the files saved in the app's folder under public Downloads in a vertical RecyclerView,
 * newest first, and shows an empty-state view when there are none. It also wires a button that
 * switches back to the chat tab and opens the keyboard on the input field. init must run before
 * anything else: it looks up emptyView and builds the adapter, and loadSavedImages uses both. The
 * single shared instance keeps references to views of whichever activity last called init.
 */
package app.textimage;

import app.gallery.GalleryAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import dralador.number.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class DownloadsGalleryManager {
    /**
     * Created on the first getInstance call and reused afterwards, so its view fields are replaced
     * each time init runs.
     */
    private static DownloadsGalleryManager instance;
    private GalleryAdapter adapter;
    private View emptyView;
    private RecyclerView recyclerView;
    private View bottomNavButton;

    public static DownloadsGalleryManager getInstance() {
        if (instance == null) {
            instance = new DownloadsGalleryManager();
        }
        return instance;
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view; a null manager
     * quietly skips the keyboard.
     */
    private static void showKeyboard(final EditText editText, final Activity activity) {
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Uses the bottom navigation view if the layout has one and selects the chat item; otherwise
     * it makes the alternative navigation view visible. In both cases it then puts focus on the
     * input field.
     */
    private void openHomeTab(Activity activity, View view) {
        NavigationBarView navigationBarView = (BottomNavigationView) activity.findViewById(R.id.bottomNavigationView);
        if (navigationBarView != null) {
            navigationBarView.setSelectedItemId(R.id.navigation_chat);
        } else {
            activity.findViewById(R.id.bottomNavigationViewNew).setVisibility(View.VISIBLE);
        }
        requestInputFocus(activity);
    }

    /**
     * Returns without effect when inputET is missing or is not an EditText. The keyboard call is
     * posted to the field's message queue, so it runs after the current click and any tab switch
     * it causes have been handled.
     */
    private void requestInputFocus(final Activity activity) {
        View inputView = activity.findViewById(R.id.inputET);
        if (!(inputView instanceof EditText)) {
            return;
        }
        final EditText editText = (EditText) inputView;
        editText.post(new Runnable() {
            @Override
            public final void run() {
                DownloadsGalleryManager.showKeyboard(editText, activity);
            }
        });
    }

    // Orders files so that the most recently modified one comes first.
    private static int compareByNewest(File file, File file2) {
        // The arguments are swapped to sort in descending order. For times 100 and 200, the file
        // modified at 200 comes first.
        return Long.compare(file2.lastModified(), file.lastModified());
    }

    /**
     * Lists the folder Downloads/<app_name_new>. listFiles returns null when the folder is missing
     * or cannot be read, and that case shows the empty view just like an empty folder. Every entry
     * in the folder is passed to the adapter, with no filter by type.
     */
    private void loadSavedImages(Context context) {
        String folderName = context.getString(R.string.app_name_new);
        File [] savedFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + folderName).listFiles();
        ArrayList imagePaths = new ArrayList();
        if (savedFiles != null && savedFiles.length > 0) {
            Arrays.sort(savedFiles, new java.util.Comparator() {
                @Override
                public final int compare(Object a, Object b) {
                    return DownloadsGalleryManager.compareByNewest((File) a, (File) b);
                }
            });
            // The empty view is hidden before the list is filled, so it never covers a non-empty
            // gallery.
            emptyView.setVisibility(View.GONE);
            for (File file : savedFiles) {
                imagePaths.add(file.getAbsolutePath());
            }
            // The adapter receives absolute paths in newest-first order, together with a listener
            // whose body is empty.
            adapter.setMyArts(imagePaths, new GalleryAdapter.SelectionListener() {});
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void setupRecycler(Activity activity) {
        recyclerView = activity.findViewById(R.id.rvSavedImages);
        // Vertical and not reversed, so the first path (the newest file) is drawn at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new GalleryAdapter(activity, GalleryAdapter.GalleryType.TextToImageMyArts);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Order matters: emptyView and the adapter are set before loadSavedImages, which reads both.
     */
    public void init(final Activity activity) {
        emptyView = activity.findViewById(R.id.tvNoImages);
        bottomNavButton = activity.findViewById(R.id.bottomNavButton);
        bottomNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DownloadsGalleryManager.this.openHomeTab(activity, view);
            }
        });
        setupRecycler(activity);
        loadSavedImages(activity);
    }
}
