package com.renvenia.taltato.a52education.face.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;
import com.renvenia.taltato.a52education.bean.StudentFaceFeature;
import com.renvenia.taltato.a52education.face.util.FaceImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local face library: the registered faces of the students, each under its name "id_name"
 * with its feature (&lt;name&gt;.feature) and face image (&lt;name&gt;.jpg) in FACE_DIR under the
 * app's files directory. Registering and searching use one engine of its own. Every method
 * starts the library itself when needed, with the context given here or earlier.
 */
public class FaceServer {
    private static final String TAG = "FaceServer";
    /** Folder under Context.getFilesDir() that holds the registered faces. */
    public static final String FACE_DIR = "register_faces";
    private static final String FEATURE_SUFFIX = ".feature";
    private static final String IMAGE_SUFFIX = ".jpg";
    /** The saved face image reaches this share of the face's size beyond each side of it. */
    private static final float IMAGE_MARGIN = 0.2f;

    private static final FaceServer INSTANCE = new FaceServer();

    private Context appContext;
    private FaceEngine faceEngine;
    private File faceDir;
    /** Registered name to feature, in name order; null until loaded. */
    private Map<String, FaceFeature> features;

    private FaceServer() {
    }

    public static FaceServer getInstance() {
        return INSTANCE;
    }

    /** Starts the engine and loads the registered faces; false when either fails. */
    public synchronized boolean init(Context context) {
        return ready(context);
    }

    /**
     * Registers the largest face of a BGR24 image under name (its id is the part before the first
     * "_"), replacing what was registered for that id. registerSuccess is false when the image
     * holds no face or the files cannot be written.
     */
    public synchronized StudentFaceFeature registerFace(Context context, byte[] bgr24, int width, int height, String name) {
        StudentFaceFeature result = new StudentFaceFeature(null, false);
        result.setId(name);
        if (!ready(context) || bgr24 == null || name == null || name.isEmpty() || name.contains(File.separator)) {
            return result;
        }
        List<FaceInfo> faces = new ArrayList<>();
        if (faceEngine.detectFaces(bgr24, width, height, FaceEngine.CP_PAF_BGR24, faces) != ErrorInfo.MOK
                || faces.isEmpty()) {
            Log.i(TAG, "registerFace: no face in the image of " + name);
            return result;
        }
        FaceFeature feature = new FaceFeature();
        if (faceEngine.extractFaceFeature(bgr24, width, height, FaceEngine.CP_PAF_BGR24, faces.get(0), feature)
                != ErrorInfo.MOK) {
            return result;
        }
        deleteFace(context, idOf(name));
        Bitmap image = faceImage(bgr24, width, height, faces.get(0).getRect());
        if (image == null || !write(new File(faceDir, name + FEATURE_SUFFIX), feature.getFeatureData())
                || !save(image, new File(faceDir, name + IMAGE_SUFFIX))) {
            new File(faceDir, name + FEATURE_SUFFIX).delete();
            new File(faceDir, name + IMAGE_SUFFIX).delete();
            return result;
        }
        features.put(name, feature);
        result.setFeature(feature);
        result.setRegisterSuccess(true);
        return result;
    }

    /** The registered face most similar to feature, with its similarity; null when there is none. */
    public synchronized FaceRecord search(FaceFeature feature) {
        if (feature == null || !ready(null)) {
            return null;
        }
        String bestName = null;
        float best = -1;
        FaceSimilar similar = new FaceSimilar();
        for (Map.Entry<String, FaceFeature> entry : features.entrySet()) {
            if (faceEngine.compareFaceFeature(feature, entry.getValue(), similar) == ErrorInfo.MOK
                    && similar.getScore() > best) {
                best = similar.getScore();
                bestName = entry.getKey();
            }
        }
        return bestName == null ? null : new FaceRecord(bestName, best);
    }

    /** Removes the faces registered for the student id (names "id" and "id_..."). */
    public synchronized void deleteFace(Context context, String id) {
        if (id == null || !ready(context)) {
            return;
        }
        Iterator<String> names = features.keySet().iterator();
        while (names.hasNext()) {
            String name = names.next();
            if (idOf(name).equals(id)) {
                new File(faceDir, name + FEATURE_SUFFIX).delete();
                new File(faceDir, name + IMAGE_SUFFIX).delete();
                names.remove();
            }
        }
    }

    public synchronized void clearAllFaces(Context context) {
        if (!ready(context)) {
            return;
        }
        File[] files = faceDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        features.clear();
    }

    /** The student ids of the registered faces, in name order; null when the library cannot start. */
    public synchronized List<String> getRegisteredIds() {
        if (!ready(null)) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (String name : features.keySet()) {
            String id = idOf(name);
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Stops the engine and drops the loaded faces; the next call starts the library again. */
    public synchronized void release() {
        if (faceEngine != null) {
            faceEngine.unInit();
            faceEngine = null;
        }
        features = null;
    }

    private boolean ready(Context context) {
        if (context != null) {
            Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (application != appContext) {
                // a context of another application than before (each test has its own): its own files
                appContext = application;
                features = null;
            }
        }
        if (appContext == null) {
            return false;
        }
        if (faceEngine == null) {
            FaceEngine engine = new FaceEngine();
            int code = engine.init(appContext, FaceEngine.ASF_DETECT_MODE_IMAGE, FaceEngine.ASF_OP_0_ONLY, 32, 1,
                    FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_FACE_RECOGNITION);
            if (code != ErrorInfo.MOK) {
                Log.e(TAG, "engine init failed: " + code);
                return false;
            }
            faceEngine = engine;
        }
        if (features == null) {
            faceDir = new File(appContext.getFilesDir(), FACE_DIR);
            if (!faceDir.isDirectory() && !faceDir.mkdirs()) {
                return false;
            }
            features = new LinkedHashMap<>();
            String[] names = faceDir.list();
            if (names != null) {
                Arrays.sort(names);
                for (String file : names) {
                    if (file.endsWith(FEATURE_SUFFIX)) {
                        byte[] data = read(new File(faceDir, file));
                        if (data != null) {
                            features.put(file.substring(0, file.length() - FEATURE_SUFFIX.length()), new FaceFeature(data));
                        }
                    }
                }
            }
        }
        return true;
    }

    private static String idOf(String name) {
        int underscore = name.indexOf('_');
        return underscore < 0 ? name : name.substring(0, underscore);
    }

    /** The face with a margin around it, cut from the BGR24 image. */
    private static Bitmap faceImage(byte[] bgr24, int width, int height, Rect face) {
        Bitmap whole = FaceImageUtils.bgr24ToBitmap(bgr24, width, height);
        if (whole == null) {
            return null;
        }
        int dx = (int) (face.width() * IMAGE_MARGIN);
        int dy = (int) (face.height() * IMAGE_MARGIN);
        Rect crop = new Rect(face.left - dx, face.top - dy, face.right + dx, face.bottom + dy);
        if (!crop.intersect(0, 0, width, height)) {
            return null;
        }
        return Bitmap.createBitmap(whole, crop.left, crop.top, crop.width(), crop.height());
    }

    private static boolean save(Bitmap image, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            return image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "save " + file, e);
            return false;
        }
    }

    private static boolean write(File file, byte[] data) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + file, e);
            return false;
        }
    }

    private static byte[] read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            Log.e(TAG, "read " + file, e);
            return null;
        }
    }
}
