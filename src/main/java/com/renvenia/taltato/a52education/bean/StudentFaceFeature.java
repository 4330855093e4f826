/*
 * Pairs an ArcSoft FaceFeature with an id used as its key and a flag recording whether
 * registration succeeded.
 */
package com.renvenia.taltato.a52education.bean;

import com.arcsoft.face.FaceFeature;

public class StudentFaceFeature {
    private String id;//用于人脸识别，人脸库检索 对应的key值

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FaceFeature getFeature() {
        return feature;
    }

    public void setFeature(FaceFeature feature) {
        this.feature = feature;
    }

    public boolean isRegisterSuccess() {
        return registerSuccess;
    }

    public void setRegisterSuccess(boolean registerSuccess) {
        this.registerSuccess = registerSuccess;
    }

    private FaceFeature feature;//人脸特征信息类

    private boolean registerSuccess;//是否注册成功
    public StudentFaceFeature() {
    }
    /**
     * This constructor leaves id null, so setId must be called before the object is used as a
     * lookup key.
     */
    public StudentFaceFeature(FaceFeature feature, boolean registerSuccess) {
        this.feature = feature;
        this.registerSuccess = registerSuccess;
    }

    @Override
    public String toString() {
        // Leaves id out and prints only the feature and the flag.
        return "StudentFaceFeature{" +
                "feature=" + feature +
                ", registerSuccess=" + registerSuccess +
                '}';
    }

}
