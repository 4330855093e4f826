// Stand-in for the device face SDK's face feature: the bytes that FaceEngine.extractFaceFeature
// computes from a face and that FaceEngine.compareFaceFeature compares.
package com.arcsoft.face;

public class FaceFeature {

    private byte[] featureData;

    public FaceFeature() {
    }

    public FaceFeature(byte[] featureData) {
        setFeatureData(featureData);
    }

    public byte[] getFeatureData() {
        return featureData;
    }

    public void setFeatureData(byte[] featureData) {
        this.featureData = featureData == null ? null : featureData.clone();
    }

    @Override
    public String toString() {
        return "FaceFeature{" + (featureData == null ? "empty" : featureData.length + " bytes") + "}";
    }
}
