package dralador.number.aalocal.imagegallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import dralador.number.AppUtils;
import dralador.number.Entities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process-wide singleton. Queries camera images in batches, runs ML Kit face detection on each
 * image in turn, and keeps images with a smile or more than one face. The kept list is stored as
 * JSON in preferences.
 */
public class ImageScanner {

    static ImageScanner instance;
    List scannedImages;
    Context context;
    long lastScanTime;
    ScanListener listener;
    String lastImageId;
    /**
     * true when no scan is running. stop() sets it so that the next step ends the scan.
     */
    boolean finished = true;
    FaceDetector detector;
    ArrayList imagePaths;
    ArrayList deletedImages;
    int scanIndex = 0;
    int maxImages;
    /**
     * A score must be strictly above 0.7 to count as a match.
     */
    private double smileThreshold = 0.7;


    public static ImageScanner getInstance() {
        if (instance == null) instance = new ImageScanner();
        return instance;
    }

    // ================= MAIN SCAN LOOP =================

    private void startScan() {
        finished = false;
        imagePaths = queryImages();
        // An empty batch resets lastImageId to the default that queryImages uses when none is
        // stored, then queries once more.
        if (imagePaths.size() == 0) {
            AppUtils.saveString(context, "lastImageId", "999999999");
            imagePaths = queryImages();
        }

        // Each start builds a new detector, so the previous one is closed first.
        if (detector != null) detector.close();

        FaceDetectorOptions options =
            new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build();

        detector = FaceDetection.getClient(options);

        scanIndex = 0;
        scanNext();
    }

    private void scanNext() {
        try {
            // Ends the run when the batch is empty or stop() was called. stop() itself calls this
            // method, so the matches so far are saved here too.
            if (finished || imagePaths.size() == 0) {
                if (scannedImages != null) saveSyncList(context,scannedImages);
                listener.onScanFinished();
                return;
            }

            lastScanTime = System.currentTimeMillis();

            File file = new File((String) imagePaths.get(scanIndex));

            InputImage image =
                InputImage.fromFilePath(context, Uri.fromFile(file));

            // Each detection callback moves scanIndex on, so images are processed one at a time
            // in query order. The Task callbacks run on the main thread.
            detector.process(image).addOnSuccessListener(faces -> {

                Entities.ImageSync imgData = new Entities.ImageSync();
                imgData.smilingScore = getSmileScore(faces);
                if (scannedImages == null){
                    // Created once and never cleared, so matches from earlier runs stay in it.
                    // saveSyncList skips any file names already stored.
                    scannedImages = new ArrayList();
                }
                // getSmileScore returns 1 when there are several faces, so group photos pass even
                // without a smile.
                if (imgData.smilingScore > smileThreshold) {
                    int faceSize = faces.size();
                    imgData.totalFaces   = faceSize ;
                    int rotation = getExifRotation(file.getAbsolutePath());
                    imgData.orientation = rotation;
                    String fileName = file.getName();
                    imgData.fileName = fileName;
                    String filePath = file.getAbsolutePath();
                    imgData.filePath = filePath;
                    if(!isDeleted(fileName)) {
                        scannedImages.add(imgData);
                        listener.onImageScanned(imgData);
                    }
                }
                Log.e("onScan",""+scanIndex);
                // After stop() the run has already been reported finished.
                if (!finished) scanNextOrFinish();

            }).addOnFailureListener(e -> {
                e.printStackTrace();
                if (!finished) scanNextOrFinish();
            });

        } catch (Exception e) {
            Log.e("processImages",String.valueOf(e));
            if (!finished) {
                scanNextOrFinish();
            }
        }
    }

    private void scanNextOrFinish() {
        if (scanIndex < imagePaths.size() - 1) {
            scanIndex++;
            scanNext();
        } else {
            if (scannedImages != null) saveSyncList(context,scannedImages);
            listener.onScanFinished();
        }
    }

    // ================= HELPERS =================

    private float getSmileScore(List<Face> faces) {
        try {
            for (Face face : faces) {
                if (face.getSmilingProbability() != null &&
                        face.getSmilingProbability() > smileThreshold) {
                    return face.getSmilingProbability();
                }
            }
            // more than one face counts as a match even without a smile
            if (faces.size() > 1){
                return 1f;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0f;
    }

    /**
     * Only the three plain rotations are mapped. Mirrored orientations and read errors give 0.
     */
    private int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int o = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            );

            if (o == ExifInterface.ORIENTATION_ROTATE_90) return 90;
            if (o == ExifInterface.ORIENTATION_ROTATE_180) return 180;
            if (o == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public ArrayList queryImages() {
        lastImageId = AppUtils.getString2(context, "lastImageId", "999999999");
        String firstImageId = AppUtils.getString2(context, "firstImageId", "0");
        ArrayList imagePaths = new ArrayList<>();
        try {

            String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED
            };

            // This reads Camera path AND (_ID < lastImageId OR _ID > firstImageId), so ids above
            // firstImageId must also be in a camera folder.
            String selection = MediaStore.Images.Media.DATA + " LIKE '%Camera%' AND ("+ MediaStore.Images.Media._ID + " < "+lastImageId+" OR " + MediaStore.Images.Media._ID + " > "+firstImageId+")";

            Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null,
                MediaStore.Images.Media._ID + " DESC"
            );
            int i = 1;
            while (cursor.moveToNext()) {
                @SuppressLint("Range") String p = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                Log.e("image:",cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID))+" : "+ cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));
                // Collects at most maxImages paths.
                if (imagePaths.size() < maxImages) {
                    imagePaths.add(p);
                }
                // The first (newest) row's id becomes lastImageId, and it raises firstImageId when
                // larger than the stored value.
                if (cursor.isFirst()){
                    String imgId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    AppUtils.saveString(context, "lastImageId", imgId);
                    int k = Integer.parseInt(imgId);
                    int prev = Integer.parseInt(firstImageId);
                    if (k > prev){
                        AppUtils.saveString(context, "firstImageId", imgId);
                    }
                }else if(i == maxImages || cursor.isLast()){
                    String imgId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    AppUtils.saveString(context, "lastImageId", imgId);
                    break;
                }
                i++;
            }

            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return imagePaths;
    }

    /**
     * With no stored list, returns an empty list. With skipSent set, entries whose fileName is in
     * sentImages are left out.
     */
    public ArrayList loadSyncList(Context context, boolean skipSent){
        String json = AppUtils.getString2(context, "imageSyncList", null);
        ArrayList sent = AppUtils.getStringSet2(context, "sentImages");
            if (json != null) {
                Gson gson = new Gson();
                Entities.ImageSync[] imtList = gson.fromJson(json, Entities.ImageSync[].class);
                ArrayList imgList = new ArrayList<>(Arrays.asList(imtList));
                if (skipSent && sent != null) {
                    // Removes from a copy so that the loop indexes over imgList stay valid.
                    ArrayList results = new ArrayList<>(imgList);
                    for (int i = 0; i < imgList.size(); i++) {
                        Entities.ImageSync img = (Entities.ImageSync) imgList.get(i);
                        if (sent.contains(img.fileName)) {
                            results.remove(imgList.get(i));
                        }
                    }
                    return results;
                } else {
                    return imgList;
                }
            }
        return new ArrayList();
    }

    public boolean isDeleted(String fileName) {
        // Re-reads preferences on each call, so deletions take effect mid-scan.
        deletedImages = AppUtils.getStringSet2(context, "deletedImages");
        if (deletedImages != null){
            return deletedImages.contains(fileName);
        }
        return false;
    }

    public void saveSyncList(Context context,List list){
        try {
            ArrayList imgList;
            String json = AppUtils.getString2(context, "imageSyncList", null);

            for (int i = 0; i < list.size(); i++) {
                Entities.ImageSync img = (Entities.ImageSync) list.get(i);
                // Clears fileData on the caller's own objects so it is not written to the JSON.
                img.fileData = null;
            }

            if (json != null) {
                Gson gson = new Gson();
                Entities.ImageSync[] imC = gson.fromJson(json, Entities.ImageSync[].class);
                imgList = new ArrayList<>(Arrays.asList(imC));
                for (Object imgData : list) {
                    Entities.ImageSync img = (Entities.ImageSync) imgData;
                    // Adds only names not stored yet. Stored entries are kept as they are, not
                    // replaced.
                    boolean noMatch = imgList.stream()
                            .noneMatch(syncImg -> isSameImage(img, (Entities.ImageSync) syncImg));
                    if (noMatch) {
                        imgList.add(img);
                    }
                }
                AppUtils.saveString(context, "imageSyncList",new Gson().toJson(imgList));
            } else {
                AppUtils.saveString(context, "imageSyncList",new Gson().toJson(list));
            }

        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
    }

    /**
     * Same file name means same image, even in different folders.
     */
    private static boolean isSameImage(Entities.ImageSync a, Entities.ImageSync b) {
        return b.fileName.equals(a.fileName)  ;
    }

    // API
    public void start(Context context, int total, ScanListener listener) {
        this.context = context;
        this.maxImages = total;
        this.listener = listener;
        startScan();
    }

    public void stop() {
        finished = true;
        scanNext();
    }

    public interface ScanListener {
        void onImageScanned(Entities.ImageSync img);
        void onScanFinished();
    }
}
