package com.renvenia.taltato.a52education.bean;

import java.io.Serializable;

/**
 * Serializable student record with identity and school fields, plus an attached
 * StudentFaceFeature. It can be built empty or around a StudentFaceFeature, and the other fields
 * are then filled by setters.
 */
public class StudentDetailsInfo implements Serializable {

    /**
     * gender : 男
     * id : 555
     * isEnterFaceDatabase : true
     * organizationId : 00014b1c9
     * schoolClass : 3
     * schoolGrad : 2
     * schoolName : 幼儿园
     */

    /**
     * 文件上传获取的人脸特征
     */
    private StudentFaceFeature mStudentFaceFeature;

    /**
     * 文件上传获取的人脸特征
     */
    public StudentFaceFeature getStudentFaceFeature() {
        // Returns null when the no-argument constructor was used and setStudentFaceFeature has not
        // run.
        return mStudentFaceFeature;
    }

    /**
     * 文件上传获取的人脸特征
     */
    public void setStudentFaceFeature(StudentFaceFeature studentFaceFeature) {
        mStudentFaceFeature = studentFaceFeature;
    }

    /**
     * Sets only the face feature; every other field keeps its default of null, false or 0 until
     * its setter is called.
     */
    public StudentDetailsInfo(StudentFaceFeature studentFaceFeature) {
        mStudentFaceFeature = studentFaceFeature;
    }

    /**
     * Leaves every field at its default, including a null face feature.
     */
    public StudentDetailsInfo() {

    }
    /**
     * These fields mirror the sample in the class comment, where id is text such as 555 and
     * schoolClass and schoolGrad are numbers.
     */
    private String gender;
    private String id;
    private boolean isEnterFaceDatabase;
    private String organizationId;
    private String photoUrl;
    private String realName;
    private int schoolClass;
    private int schoolGrad;
    private String schoolName;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Getter for isEnterFaceDatabase, named with the field's is prefix doubled.
     */
    public boolean isIsEnterFaceDatabase() {
        return isEnterFaceDatabase;
    }

    public void setIsEnterFaceDatabase(boolean isEnterFaceDatabase) {
        this.isEnterFaceDatabase = isEnterFaceDatabase;
    }

    @Override
    public String toString() {
        // Lists every field except mStudentFaceFeature.
        return "StudentDetailsInfo{" +
                ", gender='" + gender + '\'' +
                ", id='" + id + '\'' +
                ", isEnterFaceDatabase=" + isEnterFaceDatabase +
                ", organizationId='" + organizationId + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", realName='" + realName + '\'' +
                ", schoolClass=" + schoolClass +
                ", schoolGrad=" + schoolGrad +
                ", schoolName='" + schoolName + '\'' +
                '}';
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSchoolClass() {
        return schoolClass;
    }

    public void setSchoolClass(int schoolClass) {
        this.schoolClass = schoolClass;
    }

    public int getSchoolGrad() {
        return schoolGrad;
    }

    public void setSchoolGrad(int schoolGrad) {
        this.schoolGrad = schoolGrad;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
