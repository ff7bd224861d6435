package dralador.number.aalocal.imagegallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.LocaleHelper;
import dralador.number.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that runs ImageScanner in batches, shows each match in a preview circle while scanning,
 * and lists the stored sync list in a grid.
 */
public class AAImagesSyncActivity extends AppCompatActivity {

    GridView grid;
    LinearLayout previewLayout;
    LinearLayout startLayout;
    TextView countText;
    CircularImageView previewCircle ;
    ImageView previewImage;
    /**
     * The grid adapter reads this field directly, so call adapter.notifyDataSetChanged() after
     * reassigning or changing it.
     */
    List syncList;
    ImageAdapter adapter ;
    boolean rescanPending = false;
    ImageScanner.ScanListener scanListener;
    /**
     * Counts the matches reported during one scan run; onScanFinished resets it to 0.
     */
    int progressCount = 0;
    AppUtils prefs;
    boolean backPressedOnce = false;

    private void bindClicks() {
        findViewById(R.id.resetButton)
            .setOnClickListener(this::onResetClicked);

        findViewById(R.id.show_btn)
            .setOnClickListener(this::onShowClicked);

        findViewById(R.id.hide_btn)
            .setOnClickListener(this::onHideClicked);

        findViewById(R.id.skip_btn)
            .setOnClickListener(this::onSkipClicked);

        findViewById(R.id.existxt).setOnClickListener(this::onSyncClicked);
    }
    private void onResetClicked(View v) {
        // Clearing these keys makes the next scan start over from the newest image with an empty
        // sync list.
        AppUtils.removePreference(this, "lastImageId");
        AppUtils.removePreference(this, "imageSyncList");
        AppUtils.removePreference(this, "sentImages");
        AppUtils.removePreference(this, "firstImageId");
        adapter = new ImageAdapter();
        Intent i = getIntent();
        // The extra is dropped so that the relaunched screen does not start scanning again at
        // once.
        i.removeExtra("auto_sync");
        startActivity(i);
    }

    private void onShowClicked(View v) {
        previewLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.show_btn).setVisibility(View.GONE);

        // Scans a batch of up to 50 images.
        ImageScanner.getInstance().start(this, 50, scanListener);
    }

    private void onHideClicked(View v) {
        previewLayout.setVisibility(View.GONE);
        findViewById(R.id.show_btn).setVisibility(View.VISIBLE);
        ImageScanner.getInstance().stop();
    }

    private void onSkipClicked(View v) {
        previewLayout.setVisibility(View.GONE);
        // The current batch keeps running; when it finishes, onScanFinished starts another batch
        // instead of relaunching the screen.
        rescanPending = true;
    }

    private void onSyncClicked(View v) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1. Once granted, onRequestPermissionsResult starts the scan.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }else {
            startLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            ImageScanner.getInstance().start(this, 50, scanListener);
        }
    }

    private void updateCountText() {
        try {
            adapter.notifyDataSetChanged();
            previewLayout.setVisibility(View.GONE);
            findViewById(R.id.show_btn).setVisibility(View.VISIBLE);
            // The count is adapter.getCount(), which is syncList.size().
            String countTxt = getResources().getString(R.string.images_found)+" "+adapter.getCount();
            countText.setText(countTxt);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void createScanListener(){
        scanListener = new ImageScanner.ScanListener() {
            @Override
            public void onImageScanned(Entities.ImageSync img) {
                progressCount++;
                Log.e("onProgress",""+progressCount);
                // Matches still arrive while the preview is hidden; only the image update is
                // skipped.
                if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
                    File imgFile = new File(img.filePath);
                    Uri imgUri = Uri.fromFile(imgFile);
                    previewCircle.setImageURI(imgUri);
                }
            }

            @Override
            public void onScanFinished() {
                // On the success path the scanner saves the merged list before calling this, so
                // reloading picks up the new matches. On the failure path the previously stored
                // list comes back.
                syncList = ImageScanner.getInstance().loadSyncList(AAImagesSyncActivity.this, false);
                updateCountText();
                if(rescanPending) {
                    // Waits 1000 ms before starting the next batch.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        restartScan();
                    }, 1000);
                }else {
                    // Relaunches this screen without auto_sync so the new instance shows the
                    // stored list and does not scan again.
                    Intent i = getIntent();
                    i.removeExtra("auto_sync");
                    startActivity(i);
                }
                Log.e("onFinish",""+progressCount);
                progressCount = 0;

            }

            private void restartScan(){
                // Later batches use the application context and up to 100 images, and reuse this
                // listener so the chain continues.
                ImageScanner.getInstance().start(getApplicationContext(), 100, this);
                rescanPending = false;
            }
        };
    }

    private void showStartLayout(){
        startLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.show_btn).setVisibility(View.GONE);
        ImageView startImage = findViewById(R.id.startImage);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated text uses the chosen language.
        LocaleHelper.applyLocale(LocaleHelper.getLanguage(this), this);
        setContentView(R.layout.activity_images);
        previewImage = findViewById(R.id.previewImageView);
        adapter = new ImageAdapter();
        grid = findViewById(R.id.grid);
        previewLayout = findViewById(R.id.previewLayout);
        previewCircle = findViewById(R.id.previewCircle);
        countText = findViewById(R.id.countText);
        startLayout = findViewById(R.id.start_layout);
        boolean autoSync = getIntent().getBooleanExtra("auto_sync", false);

        bindClicks();
        createScanListener();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            prefs = new AppUtils();
            syncList = ImageScanner.getInstance().loadSyncList(this, false);
            boolean process = getIntent().getBooleanExtra("processImage",false);

            findViewById(R.id.show_btn).setVisibility(View.VISIBLE);
            grid.setAdapter(adapter);
            // The grid is shown only when a stored list exists and processImage is not set;
            // otherwise the start layout is shown.
            if (syncList.size() > 0 && !process) {
                updateCountText();
            }else {
                showStartLayout();
            }
            if (autoSync){
                // Takes the same path as tapping existxt. For that reason reset and relaunch
                // remove auto_sync first.
                findViewById(R.id.existxt).performClick();
            }
        }else {
            showStartLayout();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so index 0 holds its result.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            previewLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.show_btn).setVisibility(View.GONE);
            startLayout.setVisibility(View.GONE);
            ImageScanner.getInstance().start(this, 50, scanListener);
        }
    }

    /**
     * position is the grid index as a string. The file name goes into deletedImages so later scans
     * skip the file, then the stored list is rewritten without the item.
     */
    public void deleteImage(String position){
        try {
            ArrayList delImages = AppUtils.getStringSet2(getApplicationContext(), "deletedImages");
            if (delImages == null){
                delImages = new ArrayList<>();
            }
            // A non-numeric or out-of-range position throws; the catch below swallows it and
            // nothing is changed.
            Entities.ImageSync imgSync = (Entities.ImageSync) syncList.get(Integer.valueOf(position));
            delImages.add(imgSync.fileName);
            AppUtils.overwriteStringSet(getApplicationContext(),"deletedImages",delImages);
            syncList.remove(syncList.get(Integer.valueOf(position)));
            // Must come before saveSyncList, which merges with the stored JSON. Example: stored
            // [a,b,c], list after removal [a,c]; without this line the merge keeps b.
            AppUtils.removePreference(this, "imageSyncList");
            ImageScanner.getInstance().saveSyncList(getApplicationContext(), syncList);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onBackPressed() {
        // Checked first, so a second press within 5 seconds exits even while the preview overlay
        // is open.
        if (backPressedOnce) {
            finish(); // Exit the activity
        } else if (findViewById(R.id.uploadable_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.uploadable_layout).setVisibility(View.GONE);
        } else {
            backPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.double_press), Toast.LENGTH_SHORT).show();

            // Reset the flag after 5 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 5000);
        }
    }

    /**
     * Backed directly by syncList. Every row reports id 0.
     */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return syncList.size();
        }

        @Override
        public Object getItem(int position) {
            return syncList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView img = null;

            try {
                if (convertView == null) {
                    img = new ImageView(getApplicationContext());
                    // Fixed row height of 360 px.
                    img.setLayoutParams(
                            new AbsListView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    360
                            ));
                } else {
                    img = (ImageView) convertView;
                }
                // Stores the row position on the view. A recycled view gets the new position here.
                img.setTag(R.id.previewImageView, position);
                img.setOnClickListener(this::showPreview);
                Glide.with(getApplicationContext())
                    .load(((Entities.ImageSync) syncList.get(position)).filePath)
                    .centerCrop()
                    .into(img);
            }catch (Exception e){
                e.printStackTrace();
            }
            return img;
        }
        private void showPreview(View v) {
            try {
                String position = v.getTag(R.id.previewImageView).toString();
                Glide.with(getApplicationContext()).load(((Entities.ImageSync) syncList.get(Integer.valueOf(position))).filePath).into(previewImage);
                findViewById(R.id.uploadable_layout).setVisibility(View.VISIBLE);
                // Listeners are rebound on every preview so that delete acts on the item shown.
                findViewById(R.id.closeoverlay).setOnClickListener(this::hideOverlay);
                findViewById(R.id.delete_btn).setOnClickListener(cv -> {
                    deleteImageAt(position,cv);
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private void hideOverlay(View v) {
            findViewById(R.id.uploadable_layout).setVisibility(View.GONE);
        }

        private void deleteImageAt(String position, View v) {
            findViewById(R.id.uploadable_layout).setVisibility(View.GONE);
            deleteImage(position);
            // Refreshes the grid from syncList. The count text is not updated here.
            adapter.notifyDataSetChanged();
        }
    }
}
