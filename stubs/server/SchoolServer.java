// Stand-in for the school's server: a small HTTP server (JDK httpserver, JSON through Gson) with
// every endpoint the app calls, each at "/api/" + its ApiUrls constant name in lower case, plus
// "/api/login" and "/api/app_version". State lives in memory, seeded from school.json beside this
// file; the face photos are drawn at start-up and served here, as are uploaded images and the
// app update. Replies use the envelope {"status":200|400|500|-1,"msg":...,"data":...}.
// Listens on 127.0.0.1 only. Run: java server.SchoolServer [port] (default 8080).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SchoolServer {

    /** Sign sessions by the app's sign time type 0/1/2; also its "not signed in" type values. */
    private static final List<String> SESSIONS = Arrays.asList("NIGHT", "MINDAY", "TRAIN");
    private static final List<String> LOCALES = Arrays.asList("SCHOOLDOOR", "ORGANIZATIONDOOR");
    private static final String SIGNED = "SIGNED";
    private static final String NOT_SIGNED = "NOT_SIGNED";

    // ---- the seed (school.json) ----

    static class Seed {
        Organization organization;
        Teacher teacher;
        List<SchoolClass> classes;
        List<Student> students;
        AppRelease app;
    }

    static class Organization {
        String id;
        String name;
    }

    static class Teacher {
        String id;
        String staffId;
        String userName;
        String password;
        String staffName;
        String staffPhone;
        String role;
    }

    static class SchoolClass {
        String classId;
        String className;
    }

    static class Student {
        String id;
        String realName;
        String nickName;
        String gender;
        String birthday;
        String classId;
        String schoolName;
        int schoolGrad;
        int schoolClass;
        boolean photo;
        int faceVersion;
        String foodPrevent;
        String exercisePrevent;
        String ext;
        String headTeacherPhone;
        /** Sessions (NIGHT/MINDAY/TRAIN) the student has asked leave for. */
        List<String> leaveSessions = new ArrayList<>();
    }

    static class AppRelease {
        String version;
        String minVersion;
        String updateContent;
    }

    /** A 400 reply with its message. */
    private static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String msg) {
            super(msg);
        }
    }

    // ---- state ----

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final int requestedPort;
    private final Seed seed;
    private final Map<String, Student> students = new LinkedHashMap<>();
    /** Served files by path: face photos, uploads, the app update. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    /** session|locale|studentId -> SIGNED or NOT_SIGNED. */
    private final Map<String, String> signs = new HashMap<>();
    /** session|studentId -> url of the photo taken at sign-in. */
    private final Map<String, String> signPhotos = new HashMap<>();
    private final Set<String> signedOut = new HashSet<>();
    /** studentId -> url of the photo taken at face sign-out. */
    private final Map<String, String> signOutPhotos = new HashMap<>();
    private final Set<String> pickedUp = new HashSet<>();
    private int uploadCount;
    private boolean verbose;
    private HttpServer http;
    private ExecutorService executor;

    /** Loads the seed (system property "school.data", else school.json beside this class). */
    public SchoolServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        requestedPort = port;
        seed = gson.fromJson(new String(readSeed(), StandardCharsets.UTF_8), Seed.class);
        for (Student s : seed.students) {
            students.put(s.id, s);
            if (s.photo) {
                putFile(photoPath(s.id), "image/png", FacePainter.paint(s.id + s.realName));
            }
        }
        Teacher t = seed.teacher;
        putFile("/photos/staff-" + t.id + ".png", "image/png", FacePainter.paint(t.id + t.staffName));
        putFile("/files/app-" + seed.app.version + ".apk", "application/vnd.android.package-archive", appPackage());
    }

    public static void main(String[] args) throws Exception {
        SchoolServer server = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        server.start();
        System.out.println("School server on http://127.0.0.1:" + server.getPort() + "/  (teacher "
                + server.seed.teacher.userName + " / " + server.seed.teacher.password + ")");
        Thread.currentThread().join();
    }

    public SchoolServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The bound port (useful after starting on port 0). */
    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * Replaces a student's face photo as the school's staff would (null removes it); the face
     * version goes up, so the next face data reply reports it.
     */
    public synchronized void setFacePhoto(String studentId, byte[] png) {
        Student s = student(studentId);
        if (png == null) {
            files.remove(photoPath(s.id));
        } else {
            putFile(photoPath(s.id), "image/png", png);
        }
        s.faceVersion++;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int code = 200;
            byte[] body;
            String type;
            if (path.startsWith("/api/")) {
                Map<String, Object> reply = api(path.substring(5), exchange);
                if (reply == null) {
                    code = 404;
                }
                body = gson.toJson(reply == null ? envelope(404, "没有这个接口: " + path, null) : reply)
                        .getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                synchronized (this) {
                    body = files.get(path);
                    type = fileTypes.get(path);
                }
                if (body == null) {
                    code = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            }
            if (verbose) {
                System.out.println(exchange.getRequestMethod() + " " + path + " -> " + code
                        + (type.startsWith("application/json") ? " " + new String(body, StandardCharsets.UTF_8) : ""));
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> api(String name, HttpExchange exchange) {
        try {
            RequestData req = RequestData.read(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                if (auth != null && !auth.trim().isEmpty() && !name.equals("login") && !name.equals("app_version")
                        && !tokens.contains(auth.replaceFirst("^Bearer ", "").trim())) {
                    return envelope(-1, "登录超时，请重新登录", null);
                }
                return dispatch(name, req, base);
            }
        } catch (Refused | IllegalArgumentException | JsonParseException e) {
            return envelope(400, e.getMessage(), null);
        } catch (Exception e) {
            return envelope(500, "服务器错误: " + e, null);
        }
    }

    private Map<String, Object> dispatch(String name, RequestData req, String base) {
        switch (name) {
            case "login":
                return login(req, base);
            case "app_version":
                return appVersion(req, base);
            case "teacher_classes":
                return teacherClasses(req);
            case "face_data":
                return faceData(req);
            case "student_details":
                return studentDetails(req, base);
            case "sign_students_morning_url":
                return signStudents(req, 0, base);
            case "sign_students_afternoon_url":
                return signStudents(req, 1, base);
            case "sign_students_night_url":
                return signStudents(req, 2, base);
            case "submit_sign_morning_url":
                return submitSign(req, 0);
            case "submit_sign_afternoon_url":
                return submitSign(req, 1);
            case "submit_sign_night_url":
                return submitSign(req, 2);
            case "not_sign_in_submit_url":
                return notSignInSubmit(req);
            case "no_sign_list":
                return noSignList(req, base);
            case "sign_in_time_0":
                return faceSignIn(req, 0);
            case "sign_in_time_1":
                return faceSignIn(req, 1);
            case "sign_in_time_2":
                return faceSignIn(req, 2);
            case "upload_face_img":
            case "upload_image":
                return upload(req, base);
            case "student_photo_time_0":
                return linkSignPhoto(req, 0);
            case "student_photo_time_1":
                return linkSignPhoto(req, 1);
            case "student_photo_time_2":
                return linkSignPhoto(req, 2);
            case "sign_in":
                return faceSignOut(req);
            case "update_student_photo":
                return linkSignOutPhoto(req);
            case "un_leave_list":
                return signOutList(req, false, base);
            case "leave_list":
                return signOutList(req, true, base);
            case "manual_sign_out":
                return manualSignOut(req);
            case "shuttle_state_list":
                return shuttleList(req, base);
            case "scan_pick_up":
                return scanPickUp(req, base);
            case "up_count_wan_tuo":
                return signCount(req, 0, "SCHOOLDOOR");
            case "down_count_wan_tuo":
                return signCount(req, 0, "ORGANIZATIONDOOR");
            case "up_count_wu_tuo":
                return signCount(req, 1, "SCHOOLDOOR");
            case "down_count_wu_tuo":
                return signCount(req, 1, "ORGANIZATIONDOOR");
            default:
                return null;
        }
    }

    // ---- endpoints ----

    private Map<String, Object> login(RequestData req, String base) {
        String user = req.get("username");
        String password = req.get("password");
        if (user == null || password == null) {
            throw new Refused("请输入用户名和密码");
        }
        Teacher t = seed.teacher;
        if (!t.userName.equals(user) || !t.password.equals(password)) {
            throw new Refused("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", t.id);
        info.put("organizationId", seed.organization.id);
        info.put("staffId", t.staffId);
        info.put("role", t.role);
        info.put("staffName", t.staffName);
        info.put("staffPhone", t.staffPhone);
        info.put("staffPhotoUrl", base + "/photos/staff-" + t.id + ".png");
        info.put("token", token);
        return ok(info, "登录成功");
    }

    /** data is the update (UpDataAppBean) when the server's version is newer, else null. */
    private Map<String, Object> appVersion(RequestData req, String base) {
        String version = required(req, "version");
        AppRelease app = seed.app;
        if (compareVersions(app.version, version) <= 0) {
            return ok(null, "已是最新版本");
        }
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("version", app.version);
        update.put("updateContent", app.updateContent);
        update.put("downloadUrl", base + "/files/app-" + app.version + ".apk");
        // versions below the minimum must update: the dialog then hides "ignore"
        update.put("constraint", compareVersions(version, app.minVersion) < 0 ? 1 : 0);
        return ok(update, "发现新版本 " + app.version);
    }

    private Map<String, Object> teacherClasses(RequestData req) {
        if (!seed.teacher.staffId.equals(required(req, "teacherId"))) {
            throw new Refused("教师不存在");
        }
        List<Object> list = new ArrayList<>();
        for (SchoolClass c : seed.classes) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("classId", c.classId);
            item.put("className", c.className);
            list.add(item);
        }
        return ok(list, null);
    }

    /**
     * From the face ids the app holds: which to remove (unknown students or no photo any more),
     * which students to pull (photo, not held), which have no photo, and every face's version.
     */
    private Map<String, Object> faceData(RequestData req) {
        checkTeacher(req);
        Set<String> held = new HashSet<>();
        List<Object> remove = new ArrayList<>();
        for (Object item : req.items("studentIdList")) {
            String faceId = String.valueOf(item);
            Student s = studentOfFace(faceId);
            if (s == null || !hasPhoto(s)) {
                Map<String, Object> gone = new LinkedHashMap<>();
                gone.put("id", faceId);
                remove.add(gone);
            } else {
                held.add(s.id);
            }
        }
        List<String> pull = new ArrayList<>();
        List<String> noImage = new ArrayList<>();
        List<Object> versions = new ArrayList<>();
        for (Student s : students.values()) {
            if (!hasPhoto(s)) {
                noImage.add(s.id);
                continue;
            }
            if (!held.contains(s.id)) {
                pull.add(s.id);
            }
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("id", s.id);
            version.put("updatefaceflag", s.faceVersion);
            versions.add(version);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("updatePullList", versions);
        data.put("pull", pull);
        data.put("noImage", noImage);
        data.put("remove", remove);
        return ok(data, null);
    }

    private Map<String, Object> studentDetails(RequestData req, String base) {
        List<Object> ids = req.items("studentIds", "studentId");
        if (ids.isEmpty()) {
            throw new Refused("缺少学生id");
        }
        List<Object> list = new ArrayList<>();
        for (Object id : ids) {
            Student s = student(String.valueOf(id));
            list.add(studentJson(s, base, null));
        }
        return ok(list, null);
    }

    /** One class's students for a session and door: signed in, on leave, or still to sign in. */
    private Map<String, Object> signStudents(RequestData req, int session, String base) {
        checkTeacher(req);
        SchoolClass c = schoolClass(req);
        String locale = locale(req, false);
        String type = required(req, "signInType");
        List<Object> list = new ArrayList<>();
        for (Student s : classStudents(c)) {
            String state = signState(session, locale, s.id);
            boolean onLeave = s.leaveSessions.contains(SESSIONS.get(session));
            boolean listed;
            if (type.equals("AFTERNOON_SIGN_IN")) {
                listed = SIGNED.equals(state);
            } else if (type.equals("AFTERNOON_NOT_SIGN_IN")) {
                listed = state == null && !onLeave;
            } else if (type.equals("LEAVE")) {
                listed = onLeave && !SIGNED.equals(state);
            } else {
                throw new Refused("未知的签到类型: " + type);
            }
            if (listed) {
                list.add(studentJson(s, base, SIGNED.equals(state) ? signPhotos.get(session + "|" + s.id) : null));
            }
        }
        return ok(list, null);
    }

    private Map<String, Object> submitSign(RequestData req, int session) {
        checkTeacher(req);
        SchoolClass c = schoolClass(req);
        String locale = locale(req, true);
        for (Student s : classMembers(c, req.items("studentIds"))) {
            signs.put(session + "|" + locale + "|" + s.id, SIGNED);
        }
        return ok(countText(c, session, locale, SIGNED), "签到成功");
    }

    private Map<String, Object> notSignInSubmit(RequestData req) {
        checkTeacher(req);
        SchoolClass c = schoolClass(req);
        String locale = locale(req, true);
        int session = session(req);
        for (Student s : classMembers(c, req.items("studentIdList", "studentIds"))) {
            signs.put(session + "|" + locale + "|" + s.id, NOT_SIGNED);
        }
        return ok(countText(c, session, locale, NOT_SIGNED), "提交成功");
    }

    private Map<String, Object> noSignList(RequestData req, String base) {
        checkTeacher(req);
        SchoolClass c = schoolClass(req);
        int session = session(req);
        String locale = locale(req, false);
        List<Object> list = new ArrayList<>();
        for (Student s : classStudents(c)) {
            if (NOT_SIGNED.equals(signState(session, locale, s.id))) {
                list.add(studentJson(s, base, null));
            }
        }
        return ok(list, null);
    }

    /** Face sign-in: a JSON body whose studentList names the recognised students. */
    private Map<String, Object> faceSignIn(RequestData req, int session) {
        checkTeacher(req);
        if (req.get("classId") != null) {
            schoolClass(req);
        }
        String locale = locale(req, true);
        List<Student> named = namedStudents(req);
        for (Student s : named) {
            signs.put(session + "|" + locale + "|" + s.id, SIGNED);
        }
        return ok(names(named) + "签到成功", "签到成功");
    }

    /** Stores an uploaded image (multipart "imageFile") for a student; replies its id and url. */
    private Map<String, Object> upload(RequestData req, String base) {
        Student s = student(required(req, "id", "userId", "studentId"));
        RequestData.Upload file = req.file("imageFile");
        if (file == null || file.bytes.length == 0) {
            throw new Refused("缺少图片文件");
        }
        String type = imageType(file);
        String path = "/uploads/" + (++uploadCount) + (type.equals("image/png") ? ".png" : ".jpg");
        putFile(path, type, file.bytes);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", s.id);
        data.put("url", base + path);
        return ok(data, "上传成功");
    }

    /** Links an uploaded photo to the student's sign-in of the session. */
    private Map<String, Object> linkSignPhoto(RequestData req, int session) {
        Student s = student(required(req, "studentId"));
        String url = uploadedUrl(req);
        String locale = req.get("locale") == null ? null : checkLocale(req.get("locale"));
        if (!SIGNED.equals(signState(session, locale, s.id))) {
            throw new Refused(s.realName + "尚未签到");
        }
        signPhotos.put(session + "|" + s.id, url);
        return ok(photoLink(s, url), "保存成功");
    }

    /** Face sign-out (the face leave screen): the named students leave the organisation. */
    private Map<String, Object> faceSignOut(RequestData req) {
        checkTeacher(req);
        if (req.get("classId") != null) {
            schoolClass(req);
        }
        List<Student> named = namedStudents(req);
        for (Student s : named) {
            signedOut.add(s.id);
        }
        return ok(names(named) + "签离成功", "签离成功");
    }

    private Map<String, Object> linkSignOutPhoto(RequestData req) {
        Student s = student(required(req, "studentId"));
        String url = uploadedUrl(req);
        if (!signedOut.contains(s.id)) {
            throw new Refused(s.realName + "尚未签离");
        }
        signOutPhotos.put(s.id, url);
        return ok(photoLink(s, url), "保存成功");
    }

    private Map<String, Object> signOutList(RequestData req, boolean out, String base) {
        checkTeacher(req);
        List<Object> list = new ArrayList<>();
        for (Student s : classStudents(schoolClass(req))) {
            if (signedOut.contains(s.id) == out) {
                list.add(studentJson(s, base, out ? signOutPhotos.get(s.id) : null));
            }
        }
        return ok(list, null);
    }

    private Map<String, Object> manualSignOut(RequestData req) {
        checkTeacher(req);
        SchoolClass c = schoolClass(req);
        List<Student> named = classMembers(c, req.items("studentIds"));
        for (Student s : named) {
            signedOut.add(s.id);
        }
        int out = 0;
        List<Student> all = classStudents(c);
        for (Student s : all) {
            out += signedOut.contains(s.id) ? 1 : 0;
        }
        return ok(out + "/" + all.size(), "签离成功");
    }

    private Map<String, Object> shuttleList(RequestData req, String base) {
        checkTeacher(req);
        SchoolClass c = schoolClass(req);
        String scanType = required(req, "scanType");
        if (!scanType.equals("SCAN") && !scanType.equals("UNSCAN")) {
            throw new Refused("未知的接送状态: " + scanType);
        }
        List<Object> list = new ArrayList<>();
        for (Student s : classStudents(c)) {
            if (pickedUp.contains(s.id) == scanType.equals("SCAN")) {
                list.add(studentJson(s, base, null));
            }
        }
        return ok(list, null);
    }

    /** The code is the text of the student's QR card: the student id. */
    private Map<String, Object> scanPickUp(RequestData req, String base) {
        checkTeacher(req);
        Student s = students.get(required(req, "code"));
        if (s == null) {
            throw new Refused("无效的二维码");
        }
        if (!pickedUp.add(s.id)) {
            throw new Refused(s.realName + "已被接走");
        }
        return ok(studentJson(s, base, null), "接送成功");
    }

    /** Signed-in students of the class at the door for the session, out of the class size. */
    private Map<String, Object> signCount(RequestData req, int session, String locale) {
        SchoolClass c = schoolClass(req);
        int number = 0;
        List<Student> all = classStudents(c);
        for (Student s : all) {
            number += SIGNED.equals(signState(session, locale, s.id)) ? 1 : 0;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("number", number);
        data.put("total", all.size());
        return ok(data, null);
    }

    // ---- helpers ----

    private static Map<String, Object> envelope(int status, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    private static Map<String, Object> ok(Object data, String msg) {
        return envelope(200, msg == null ? "成功" : msg, data);
    }

    private static String required(RequestData req, String... keys) {
        String value = req.get(keys);
        if (value == null) {
            throw new Refused("缺少参数 " + keys[0]);
        }
        return value;
    }

    /** staffId and organizationId, when sent, must be this teacher's and organisation's. */
    private void checkTeacher(RequestData req) {
        String staffId = req.get("staffId");
        if (staffId != null && !staffId.equals(seed.teacher.staffId)) {
            throw new Refused("教师不存在");
        }
        String organizationId = req.get("organizationId");
        if (organizationId != null && !organizationId.equals(seed.organization.id)) {
            throw new Refused("机构不存在");
        }
    }

    private SchoolClass schoolClass(RequestData req) {
        String classId = required(req, "classId");
        for (SchoolClass c : seed.classes) {
            if (c.classId.equals(classId)) {
                return c;
            }
        }
        throw new Refused("班级不存在");
    }

    private List<Student> classStudents(SchoolClass c) {
        List<Student> list = new ArrayList<>();
        for (Student s : students.values()) {
            if (c.classId.equals(s.classId)) {
                list.add(s);
            }
        }
        return list;
    }

    /** The students with the given ids, each of whom must be in the class. */
    private List<Student> classMembers(SchoolClass c, List<Object> ids) {
        if (ids.isEmpty()) {
            throw new Refused("请选择学生");
        }
        List<Student> list = new ArrayList<>();
        for (Object id : ids) {
            Student s = student(String.valueOf(id));
            if (!c.classId.equals(s.classId)) {
                throw new Refused(s.realName + "不是" + c.className + "的学生");
            }
            list.add(s);
        }
        return list;
    }

    private Student student(String id) {
        Student s = students.get(id);
        if (s == null) {
            throw new Refused("学生不存在: " + id);
        }
        return s;
    }

    /** A face id of the app's library: the student id, or "id_name". */
    private Student studentOfFace(String faceId) {
        Student s = students.get(faceId);
        if (s == null && faceId.contains("_")) {
            s = students.get(faceId.substring(0, faceId.indexOf('_')));
        }
        return s;
    }

    /**
     * The students named by the sign list (studentList, or signList) of a JSON body: each entry
     * is a student id or an object holding one (under studentId or id, else any field).
     */
    @SuppressWarnings("unchecked")
    private List<Student> namedStudents(RequestData req) {
        List<Object> items = req.items("studentList", "signList");
        if (items.isEmpty()) {
            throw new Refused("缺少签到学生");
        }
        List<Student> list = new ArrayList<>();
        for (Object item : items) {
            String id = null;
            if (item instanceof Map) {
                Map<String, Object> entry = (Map<String, Object>) item;
                if (students.containsKey(entry.get("studentId"))) {
                    id = (String) entry.get("studentId");
                } else if (students.containsKey(entry.get("id"))) {
                    id = (String) entry.get("id");
                }
                for (Object value : entry.values()) {
                    if (id == null && value instanceof String && students.containsKey(value)) {
                        id = (String) value;
                    }
                }
            } else {
                id = String.valueOf(item);
            }
            if (id == null) {
                throw new Refused("学生不存在: " + gson.toJson(item));
            }
            list.add(student(id));
        }
        return list;
    }

    private static String names(List<Student> list) {
        StringBuilder text = new StringBuilder();
        for (Student s : list) {
            text.append(text.length() == 0 ? "" : ",").append(s.realName);
        }
        return text.toString();
    }

    /** signInLocale (or signSource, signType): a door; required for writes, null means any. */
    private String locale(RequestData req, boolean required) {
        String locale = req.get("signInLocale", "signSource", "signType");
        if (locale == null) {
            if (required) {
                throw new Refused("缺少签到地点");
            }
            return null;
        }
        return checkLocale(locale);
    }

    private static String checkLocale(String locale) {
        if (!LOCALES.contains(locale)) {
            throw new Refused("未知的签到地点: " + locale);
        }
        return locale;
    }

    private static int session(RequestData req) {
        String type = required(req, "notSignInType");
        int session = SESSIONS.indexOf(type);
        if (session < 0) {
            throw new Refused("未知的托管类型: " + type);
        }
        return session;
    }

    /** The student's state for the session at the door (any door when locale is null). */
    private String signState(int session, String locale, String studentId) {
        String state = null;
        for (String door : LOCALES) {
            if (locale == null || locale.equals(door)) {
                String value = signs.get(session + "|" + door + "|" + studentId);
                if (SIGNED.equals(value) || (value != null && state == null)) {
                    state = value;
                }
            }
        }
        return state;
    }

    private String countText(SchoolClass c, int session, String locale, String state) {
        int number = 0;
        List<Student> all = classStudents(c);
        for (Student s : all) {
            number += state.equals(signState(session, locale, s.id)) ? 1 : 0;
        }
        return number + "/" + all.size();
    }

    /** The url parameter, which must name an image uploaded to this server. */
    private String uploadedUrl(RequestData req) {
        String url = required(req, "url");
        String path = URI.create(url).getPath();
        if (path == null || !path.startsWith("/uploads/") || !files.containsKey(path)) {
            throw new Refused("图片不存在: " + url);
        }
        return url;
    }

    private static Map<String, Object> photoLink(Student s, String url) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("studentId", s.id);
        data.put("url", url);
        return data;
    }

    private boolean hasPhoto(Student s) {
        return files.containsKey(photoPath(s.id));
    }

    private static String photoPath(String studentId) {
        return "/photos/" + studentId + ".png";
    }

    /**
     * A student as the app's SignStudentBean / StudentDetailsInfo read it; photoUrl is the given
     * photo (e.g. taken at sign-in) or else the face photo.
     */
    private Map<String, Object> studentJson(Student s, String base, String photoUrl) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", s.id);
        map.put("realName", s.realName);
        map.put("nickName", s.nickName);
        map.put("gender", s.gender);
        map.put("birthday", s.birthday);
        map.put("organizationId", seed.organization.id);
        map.put("schoolName", s.schoolName);
        map.put("schoolGrad", s.schoolGrad);
        map.put("schoolClass", s.schoolClass);
        map.put("isEnable", true);
        map.put("isEnterFaceDatabase", hasPhoto(s));
        // the face version in the URL: a changed photo gets a new URL, so image caches load it anew
        map.put("photoUrl", photoUrl != null ? photoUrl
                : hasPhoto(s) ? base + photoPath(s.id) + "?v=" + s.faceVersion : null);
        map.put("foodPrevent", s.foodPrevent);
        map.put("exercisePrevent", s.exercisePrevent);
        map.put("ext", s.ext);
        map.put("headTeacherPhone", s.headTeacherPhone);
        return map;
    }

    private static String imageType(RequestData.Upload file) {
        byte[] b = file.bytes;
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        return "image/jpeg";
    }

    private void putFile(String path, String type, byte[] bytes) {
        files.put(path, bytes);
        fileTypes.put(path, type);
    }

    /** Newer is positive: "1.10" > "1.9" > "1.2.0" = "1.2". */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** The update package the download url serves: a small zip naming the version. */
    private byte[] appPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(("version=" + seed.app.version + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private static byte[] readSeed() throws IOException {
        String property = System.getProperty("school.data");
        if (property != null) {
            return Files.readAllBytes(new File(property).toPath());
        }
        InputStream in = SchoolServer.class.getResourceAsStream("school.json");
        if (in != null) {
            try {
                return RequestData.readAll(in);
            } finally {
                in.close();
            }
        }
        File file = new File("stubs/server/school.json");
        if (!file.exists()) {
            throw new IOException("school.json not found (set -Dschool.data=path/to/school.json)");
        }
        return Files.readAllBytes(file.toPath());
    }
}
