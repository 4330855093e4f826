package com.renvenia.taltato.a52education;

import com.a.a.c.a_2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renvenia.taltato.a52education.bean.ClassTypeBean;
import com.renvenia.taltato.a52education.bean.LoginTeacherInfo;
import com.renvenia.taltato.a52education.util.SessionManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** Logs the teacher in at the server stand-in and keeps the session and classes as the app does. */
public final class TeacherLogin {
    private TeacherLogin() {
    }

    public static void logIn(String classId) throws Exception {
        Gson gson = new Gson();
        SessionManager session = SessionManager.getInstance();
        session.saveTeacherInfo(gson.fromJson(api("login", "{\"username\":\"teacher\",\"password\":\"123456\"}"),
                LoginTeacherInfo.class));
        List<ClassTypeBean> classes = gson.fromJson(api("teacher_classes", "{\"teacherId\":\"ST001\"}"),
                new a_2<List<ClassTypeBean>>() {
                }.b());
        session.saveClassTypes(classes);
        session.saveClassId(classId);
    }

    /** The data of an api reply to a JSON post. */
    public static JsonElement api(String name, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + "api/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject().get("data");
        }
    }
}
