/*
 * Keys for values stored through PrefsUtils, most of them written and read by SessionManager. The
 * fields are mutable statics.
 */
package com.renvenia.taltato.a52education.constant;

public class PrefKeys {
    public static String USER_NAME="user_name";
    public static String PSW="psw";
    public static String ORGANIZATION_ID="organizationId";
    public static String ID="id";
    public static String STAFF_ID="staffId";
    public static String ROLE="ROLE";
    public static String STAFF_NAME="STAFFNAME";
    public static String STAFF_PHONE="STAFFPHONE";
    public static String STAFF_PHOTO_URL="STAFFPHOTOURL";
    public static String TOKEN="TOKEN";
    /**
     * SessionManager appends "_" and the staff id, so each user gets a separate flag.
     */
    public static String IS_FIRST_LOGIN = "is_first_login";
    public static String CLASS_TYPES="CLASS_TYPES";
    public static String FACE_VERSION="FACE_VERSION";
}
