/*
 * Plain holder of the logged-in teacher's fields, each read and written through its own getter and
 * setter, with no checks on the values.
 */
package com.renvenia.taltato.a52education.bean;

/**
 * The logged-in teacher, as the server returns it on login and as SessionManager keeps it.
 */
public class LoginTeacherInfo {
    /**
     * Every field stays null until its setter is called or it is filled from parsed data.
     */
    private String organizationId;
    /**
     * id and staffId are separate fields, and nothing here ties one to the other.
     */
    private String id;
    private String staffId;
    private String role;
    private String staffName;
    private String staffPhone;
    private String staffPhotoUrl;
    private String token;

    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * Setters take any value, null included, and store it as is; getters return it unchanged.
     */
    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffPhone() {
        return staffPhone;
    }

    public void setStaffPhone(String staffPhone) {
        this.staffPhone = staffPhone;
    }

    public String getStaffPhotoUrl() {
        return staffPhotoUrl;
    }

    public void setStaffPhotoUrl(String staffPhotoUrl) {
        this.staffPhotoUrl = staffPhotoUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
