/*
 * Builds every endpoint address once, when the class is first loaded, by joining HOST with a fixed
 * path. Callers such as LoginActivity hand these strings to the request methods. The groups follow
 * the app's features: login, class and face data, face sign-in and leave, sign lists and submits,
 * sign counts, and leave and pick-up.
 */
package com.renvenia.taltato.a52education.net;

/**
 * Every server endpoint. Each is HOST + "api/" + the constant's name in lower case. HOST comes
 * from the system property "app.server" and ends with a slash.
 */
public class ApiUrls {
    /**
     * Read a single time at class load, so setting app.server later has no effect. Without the
     * property a local default address is used. A value lacking the trailing slash would glue each
     * path straight onto the host part.
     */
    public static final String HOST = System.getProperty("app.server", "http://127.0.0.1:8080/");

    // Login and app version
    public static final String LOGIN = HOST + "api/login";
    /**
     * These are not compile-time constants, because HOST comes from a method call. Other classes
     * therefore read them at run time and do not keep fixed copies of their own.
     */
    public static final String APP_VERSION = HOST + "api/app_version";

    // Classes and face data
    public static final String TEACHER_CLASSES = HOST + "api/teacher_classes";
    public static final String FACE_DATA = HOST + "api/face_data";
    public static final String STUDENT_DETAILS = HOST + "api/student_details";

    // Face sign-in; the 0/1/2 suffix is SessionManager.getSignTimeType()
    public static final String SIGN_IN_TIME_0 = HOST + "api/sign_in_time_0";
    public static final String SIGN_IN_TIME_1 = HOST + "api/sign_in_time_1";
    public static final String SIGN_IN_TIME_2 = HOST + "api/sign_in_time_2";
    public static final String UPLOAD_FACE_IMG = HOST + "api/upload_face_img";
    public static final String STUDENT_PHOTO_TIME_0 = HOST + "api/student_photo_time_0";
    public static final String STUDENT_PHOTO_TIME_1 = HOST + "api/student_photo_time_1";
    public static final String STUDENT_PHOTO_TIME_2 = HOST + "api/student_photo_time_2";

    // Face leave
    public static final String SIGN_IN = HOST + "api/sign_in";
    public static final String UPLOAD_IMAGE = HOST + "api/upload_image";
    public static final String UPDATE_STUDENT_PHOTO = HOST + "api/update_student_photo";

    // Sign status lists and submits, by sign time type 0/1/2
    public static final String SIGN_STUDENTS_MORNING_URL = HOST + "api/sign_students_morning_url";
    public static final String SIGN_STUDENTS_AFTERNOON_URL = HOST + "api/sign_students_afternoon_url";
    public static final String SIGN_STUDENTS_NIGHT_URL = HOST + "api/sign_students_night_url";
    public static final String SUBMIT_SIGN_MORNING_URL = HOST + "api/submit_sign_morning_url";
    public static final String SUBMIT_SIGN_AFTERNOON_URL = HOST + "api/submit_sign_afternoon_url";
    public static final String SUBMIT_SIGN_NIGHT_URL = HOST + "api/submit_sign_night_url";
    public static final String NOT_SIGN_IN_SUBMIT_URL = HOST + "api/not_sign_in_submit_url";
    public static final String NO_SIGN_LIST = HOST + "api/no_sign_list";

    // Sign counts
    public static final String DOWN_COUNT_WU_TUO = HOST + "api/down_count_wu_tuo";
    public static final String DOWN_COUNT_WAN_TUO = HOST + "api/down_count_wan_tuo";
    public static final String UP_COUNT_WU_TUO = HOST + "api/up_count_wu_tuo";
    public static final String UP_COUNT_WAN_TUO = HOST + "api/up_count_wan_tuo";

    // Leave and pick-up
    public static final String UN_LEAVE_LIST = HOST + "api/un_leave_list";
    public static final String LEAVE_LIST = HOST + "api/leave_list";
    public static final String MANUAL_SIGN_OUT = HOST + "api/manual_sign_out";
    public static final String SHUTTLE_STATE_LIST = HOST + "api/shuttle_state_list";
    public static final String SCAN_PICK_UP = HOST + "api/scan_pick_up";
}
