package com.google.mlkit.vision.face;

/**
 * Stand-in for ML Kit's Face (ML Kit face detection is not served): a face that a detector found.
 */
public class Face {
    private final Float smilingProbability;

    Face(Float smilingProbability) {
        this.smilingProbability = smilingProbability;
    }

    /** The chance that the face smiles, or null when it was not classified. */
    public Float getSmilingProbability() {
        return smilingProbability;
    }
}
