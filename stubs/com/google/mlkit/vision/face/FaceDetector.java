package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for ML Kit's face detector: finding faces needs ML Kit's model, which no served
 * package has, so every image is reported as showing no face.
 */
public class FaceDetector {
    private boolean closed;

    /** Looks for faces in the image: none are found here. */
    public Task<List<Face>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("detector is closed"));
        }
        return Tasks.forResult(new ArrayList<>());
    }

    public void close() {
        closed = true;
    }
}
