package dralador.number.aalocal.imagegallery;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import dralador.number.AppUtils;
import dralador.number.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AAImagesSyncActivityTest {

    /** The device's media store, holding one camera photo. */
    public static class OnePhotoMediaStore extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"7", path, "1700000000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void onePhoto(Application app) throws Exception {
        File photo = new File(app.getFilesDir(), "DCIM/Camera/IMG_1.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        OnePhotoMediaStore.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(OnePhotoMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void syncScansThePhotosAndFindsNoFaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        onePhoto(app);

        Intent intent = new Intent(app, AAImagesSyncActivity.class).putExtra("auto_sync", true);
        AAImagesSyncActivity activity = Robolectric.buildActivity(AAImagesSyncActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // the photo was read (the scan goes on from it next time) and no face was found in it
        assertEquals("7", AppUtils.getString2(app, "lastImageId", null));
        assertEquals(app.getString(R.string.images_found) + " 0", ((TextView) activity.findViewById(R.id.countText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_btn).getVisibility());
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(AAImagesSyncActivity.class.getName(), reopened.getComponent().getClassName());
        assertFalse(reopened.hasExtra("auto_sync"));
    }

    @Test
    public void hidingAScanWhileAPhotoIsCheckedEndsItOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        onePhoto(app);
        AAImagesSyncActivity activity = Robolectric.buildActivity(AAImagesSyncActivity.class).setup().get();

        activity.findViewById(R.id.show_btn).performClick();
        activity.findViewById(R.id.hide_btn).performClick();
        ShadowLooper.idleMainLooper();
        // the screen is reopened once, for the one end of the scan
        assertEquals(AAImagesSyncActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storedImagesShowInTheGridAndADeletedOneStaysOut() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppUtils.saveString(app, "imageSyncList", "[{\"fileName\":\"a.jpg\",\"filePath\":\"/a.jpg\"},{\"fileName\":\"b.jpg\",\"filePath\":\"/b.jpg\"}]");

        AAImagesSyncActivity activity = Robolectric.buildActivity(AAImagesSyncActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        assertTrue(grid.isShown());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(app.getString(R.string.images_found) + " 2", ((TextView) activity.findViewById(R.id.countText)).getText().toString());

        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uploadable_layout).getVisibility());
        activity.findViewById(R.id.delete_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.uploadable_layout).getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, ImageScanner.getInstance().loadSyncList(app, false).size());
        assertTrue(AppUtils.getStringSet2(app, "deletedImages").contains("a.jpg"));
    }
}
