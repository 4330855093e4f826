/*
 * String names for request parameters, plus a few fixed upper-case values such as door, scan and
 * time types. The fields are public static and not final, so any code can reassign them.
 */
package com.renvenia.taltato.a52education.constant;

public class ParamKeys {
    public static String USERNAME="username";
    public static String PASSWORD="password";
    public static String VERSION="version";
    public static String ORGANIZATION_ID="organizationId";
    public static String STAFF_ID="staffId";
    public static String TEACHER_ID="teacherId";
    public static String STUDENT_ID="studentId";
    public static String STUDENT_IDS="studentIds";
    public static String CLASS_ID="classId";
    public static String SIGN_IN_TYPE="signInType";
    public static String SIGN_IN_LOCALE="signInLocale";
    public static String NOT_SIGN_IN_TYPE="notSignInType";
    /**
     * Holds the same value as STUDENT_ID, "studentId".
     */
    public static String STUDENT_ID_PARAM = "studentId";
    public static String STUDENT_LIST = "studentList";
    public static String STUDENT_ID_LIST = "studentIdList";
    public static String PHOTO_URL = "photoUrl";
    public static String ID = "id";
    public static String IMAGE_FILE = "imageFile";
    /**
     * From here on, the constants are values sent to the server rather than parameter names.
     */
    public static String SCHOOL_DOOR = "SCHOOLDOOR";
    public static String ORGANIZATION_DOOR = "ORGANIZATIONDOOR";
    public static String TRAINING = "PEIXUN";

    /**
     * SCAN_TYPE and CODE are parameter names again. The constants after them are upper-case
     * values.
     */
    public static String SCAN_TYPE = "scanType";
    public static String CODE = "code";
    public static String SCAN = "SCAN";;
    public static String UNSCAN= "UNSCAN";
    public static String NIGHT = "NIGHT";
    public static String MIN_DAY = "MINDAY";
    public static String TRAIN = "TRAIN";
}
