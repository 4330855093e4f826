/*
 * Carries one student's record as a member of a class: identity, school placement, photo, notes
 * and a face-database flag. It also has a local isSelect flag that the sample in the field comment
 * does not include. Each field has a plain getter and setter with no checks, so values stay null,
 * false or zero until they are set.
 */
package com.renvenia.taltato.a52education.bean;

/**
 * 班上的一员
 */
public class SignStudentBean {

    /**
     * birthday : 2018-09-20
     * exercisePrevent : 否
     * ext : 一些备注信息
     * foodPrevent : 否
     * gender : 男
     * id : 11
     * isEnable : true
     * isEnterFaceDatabase : true
     * nickName : 666
     * organizationId : 00014b1c9
     * schoolClass : 1
     * schoolGrad : 2
     */


    private String ext;
    private String gender;
    /**
     * id is a String, as in the sample value 11, not a number.
     */
    private String id;
    /**
     * isEnable and isEnterFaceDatabase are read through isIsEnable and isIsEnterFaceDatabase,
     * because the is prefix of the field name is doubled in the getter.
     */
    private boolean isEnable;
    private boolean isEnterFaceDatabase;
    private String nickName;
    private String organizationId;
    private String photoUrl;
    private String realName;
    /**
     * schoolClass and schoolGrad are ints and default to 0 when unset; the sample has class 1 in
     * grade 2.
     */
    private int schoolClass;
    private int schoolGrad;

    /**
     * isSelect holds selection state on this object only and does not appear in the sample data;
     * isSelect reads it and setSelect writes it.
     */
    private boolean isSelect;

    private String schoolName;
    /**
     * birthday is kept as a String and is not parsed here.
     */
    private String birthday;
    /**
     * exercisePrevent and foodPrevent hold text answers, such as 否 in the sample, rather than
     * booleans.
     */
    private String exercisePrevent;
    private String foodPrevent;
    private String headTeacherPhone;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getExercisePrevent() {
        return exercisePrevent;
    }

    public void setExercisePrevent(String exercisePrevent) {
        this.exercisePrevent = exercisePrevent;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFoodPrevent() {
        return foodPrevent;
    }

    public void setFoodPrevent(String foodPrevent) {
        this.foodPrevent = foodPrevent;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadTeacherPhone() {
        return headTeacherPhone;
    }

    public void setHeadTeacherPhone(String headTeacherPhone) {
        this.headTeacherPhone = headTeacherPhone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIsEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public boolean isIsEnterFaceDatabase() {
        return isEnterFaceDatabase;
    }

    public void setIsEnterFaceDatabase(boolean isEnterFaceDatabase) {
        this.isEnterFaceDatabase = isEnterFaceDatabase;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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
