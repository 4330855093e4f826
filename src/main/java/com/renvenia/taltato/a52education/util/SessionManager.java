/*
 * Holds the logged-in session: user name, teacher profile, class types, per-user first-login
 * flags, sign time type, selected class id and face versions. Everything except the password is
 * stored in preferences through PrefsUtils, using BaseApp.getInstance() as the Context, so calls
 * need BaseApp.onCreate to have run first. Teacher info and class types are also cached in memory.
 * Their save methods write both the preferences and the cache. The getters read preferences only
 * while the cache is null. The selected class resolves against the class-type list and falls back
 * to its first entry.
 */
package com.renvenia.taltato.a52education.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvenia.taltato.a52education.app.BaseApp;
import com.renvenia.taltato.a52education.bean.ClassTypeBean;
import com.renvenia.taltato.a52education.bean.LoginTeacherInfo;
import com.renvenia.taltato.a52education.bean.UpdataFaceBean;
import com.renvenia.taltato.a52education.constant.PrefKeys;
import com.taltato.boke52.user.util.LogUtils;
import com.taltato.boke52.user.util.PrefsUtils;

import java.util.List;

public class SessionManager {
    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {//当第一次访问的时候才会同步
            synchronized (SessionManager.class) {//也是为了防止第一次初始化的时候多线程同时访问的时候初始化多次
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public static int MODE_FIRST = 0;
    public static int MODE_SECOND = 1;
    public static int MODE_THIRD = 2;

    /**
     * Null until saved, or for class types until loaded from preferences.
     */
    private LoginTeacherInfo teacherInfo;
    private List<ClassTypeBean> classTypes ;


    /**
     * Writes the list as JSON under CLASS_TYPES and replaces the cache, so the next getClassTypes
     * returns this list without parsing.
     */
    public void saveClassTypes(List<ClassTypeBean> classTypes) {
        Gson gson = new Gson();

        String json = gson.toJson(classTypes);
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.CLASS_TYPES,json);
        this.classTypes = classTypes;
    }

    public List<ClassTypeBean> getClassTypes() {
        Gson gson = new Gson();
        TypeToken<List<ClassTypeBean>> typeToken = new TypeToken<List<ClassTypeBean>>(){};
        // Parsed only while the cache is null. If the stored string is null or empty, Gson returns
        // null, the cache stays null, and the next call reads again.
        if(classTypes == null){
            classTypes = gson.fromJson(PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.CLASS_TYPES),typeToken.getType());
        }
        return classTypes;
    }



    public void saveUserName(String userName) {
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.USER_NAME,userName);
    }

    public String getUserName() {
        return PrefsUtils.getString(BaseApp.getInstance(), PrefKeys.USER_NAME);
    }

    // Kept in memory only, never written to the preferences.
    private String password;

    public void savePassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Each field goes under its own key so getTeacherInfo can rebuild the object when the cache is
     * empty. A null argument throws before anything is written.
     */
    public void saveTeacherInfo(LoginTeacherInfo teacherInfo) {
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.ORGANIZATION_ID,teacherInfo.getOrganizationId());
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.ID,teacherInfo.getId());
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.STAFF_ID,teacherInfo.getStaffId());
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.ROLE,teacherInfo.getRole());
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.STAFF_NAME,teacherInfo.getStaffName());
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.STAFF_PHONE,teacherInfo.getStaffPhone());
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.STAFF_PHOTO_URL,teacherInfo.getStaffPhotoUrl());
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.TOKEN,teacherInfo.getToken());
        this.teacherInfo = teacherInfo;
    }

    public LoginTeacherInfo getTeacherInfo() {
        LoginTeacherInfo teacherInfo;
        // The rebuilt object is not stored in the cache, so while no info has been saved in this
        // process, every call rereads all eight keys and returns a new instance.
        if (this.teacherInfo == null) {
            teacherInfo = new LoginTeacherInfo();
            teacherInfo.setOrganizationId(PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.ORGANIZATION_ID));
            teacherInfo.setId(PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.ID));
            teacherInfo.setStaffId(PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.STAFF_ID));
            teacherInfo.setRole(PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.ROLE));
            teacherInfo.setStaffName(PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.STAFF_NAME));
            teacherInfo.setStaffPhone(PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.STAFF_PHONE));
            teacherInfo.setStaffPhotoUrl(PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.STAFF_PHOTO_URL));
            teacherInfo.setToken(PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.TOKEN));
            LogUtils.log("staffId",PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.STAFF_ID));
        } else {
            teacherInfo = this.teacherInfo;
            LogUtils.log("staffId",this.teacherInfo.getStaffId());
        }
        return teacherInfo;
    }


    /**
     * Serializes whatever getTeacherInfo returns, cached or rebuilt.
     */
    public String getTeacherInfoJson() {
        Gson gson = new Gson();
        return gson.toJson(getTeacherInfo(), LoginTeacherInfo.class);
    }

    /**
     * With staff id "42" the key becomes "is_first_login_42", giving each staff member an
     * independent flag.
     */
    public void saveFirstLogin(boolean isFirstLongin) {
        //每个用户登录状态
        PrefsUtils.putBoolean(BaseApp.getInstance(),PrefKeys.IS_FIRST_LOGIN + "_" + SessionManager.getInstance().getTeacherInfo().getStaffId(), isFirstLongin);
    }

    public boolean isFirstLogin() {
        return PrefsUtils.getBoolean(BaseApp.getInstance(), PrefKeys.IS_FIRST_LOGIN + "_" + SessionManager.getInstance().getTeacherInfo().getStaffId());
    }


    /**
     * Stored under the literal key "signTimeType" rather than a PrefKeys constant. getSignTimeType
     * must use the same string.
     */
    public void saveSignTimeType(int timeType) {
        LogUtils.log(timeType);
        PrefsUtils.putInt(BaseApp.getInstance(), "signTimeType", timeType);
    }

    public int getSignTimeType() {
        LogUtils.log(PrefsUtils.getInt(BaseApp.getInstance(), "signTimeType"));
        return PrefsUtils.getInt(BaseApp.getInstance(), "signTimeType");
    }



    public void saveClassId(String classId){
        PrefsUtils.putString(BaseApp.getInstance(), "classId", classId);
    }

    /**
     * An empty stored id falls back to the first class type's id. If the class-type list is empty,
     * get(0) throws, and a null list throws NullPointerException.
     */
    public String getClassId2(){
        String classId = PrefsUtils.getString(BaseApp.getInstance(), "classId");
        if(classId.equals("")||classId.length() == 0){
            return getClassTypes().get(0).getClassId();
        }else {
            return classId;
        }
    }

    public ClassTypeBean getCurrentClassType(){
        // getClassId2 is evaluated again on each iteration. The first matching entry is returned,
        // and null is returned when none matches.
        for (ClassTypeBean classTypeBean : getClassTypes()) {
            if(classTypeBean.getClassId().equals(getClassId2())){
                return classTypeBean;
            }
        }

        return null;
    }



    /**
     * Not cached, so each getFaceVersions parses the stored JSON again and returns a new list.
     */
    public void saveFaceVersions(List<UpdataFaceBean> updataFaceBeans) {
        Gson gson = new Gson();
        String faceJson = gson.toJson(updataFaceBeans);
        PrefsUtils.putString(BaseApp.getInstance(), PrefKeys.FACE_VERSION,faceJson);
    }

    public List<UpdataFaceBean> getFaceVersions() {
        Gson gson = new Gson();
        TypeToken<List<UpdataFaceBean>> typeToken = new TypeToken<List<UpdataFaceBean>>(){};

        // Returns null when nothing has been stored, following Gson's handling of null or empty
        // input.
        return gson.fromJson(PrefsUtils.getString(BaseApp.getInstance(),PrefKeys.FACE_VERSION),typeToken.getType());
    }
}
