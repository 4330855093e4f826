/*
 * Checks that GlideImageLoader.displayImage puts an image into an ImageView, both from a local
 * file path and from a server url. display lays the view out at the image's size and waits for a
 * drawable. It then checks the drawable's intrinsic size and draws it into a bitmap that the test
 * samples. The file case compares one pixel exactly, and the server photo is compared by summed
 * channel difference.
 */
package com.renvenia.taltato.a52education.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvenia.taltato.a52education.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideImageLoaderTest extends ServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Loads the path into an ImageView of the image's size and returns what the view shows. */
    private Bitmap display(Object path, int width, int height) throws Exception {
        final ImageView view = new ImageView(context);
        // Laying the view out at the image's own size gives the loader its target size, so the
        // drawable's intrinsic size must match exactly.
        view.layout(0, 0, width, height);
        new GlideImageLoader().displayImage(context, path, view);
        idleUntil(() -> view.getDrawable() != null);
        Drawable drawable = view.getDrawable();
        assertEquals(width, drawable.getIntrinsicWidth());
        assertEquals(height, drawable.getIntrinsicHeight());
        Bitmap shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds cover the whole bitmap, so the sampled pixels come from the drawn image.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(shown));
        return shown;
    }

    @Test
    public void displaysAFileAndAServerPhoto() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A 40x30 all-red PNG in the app's files dir; PNG is lossless, so its centre pixel (20,15)
        // must come back pure red.
        File file = new File(context.getFilesDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(Color.RED, display(file.getAbsolutePath(), 40, 30).getPixel(20, 15));

        // The app.server system property gives the test server's base url; the photo is first
        // decoded directly to learn its size and its expected colours.
        String url = System.getProperty("app.server") + "photos/1001.png";
        Bitmap photo;
        try (InputStream in = new URL(url).openStream()) {
            photo = BitmapFactory.decodeStream(in);
        }
        int w = photo.getWidth(), h = photo.getHeight();
        Bitmap shown = display(url, w, h);
        // The photo comes as RGB_565: each channel within a few levels of the served one.
        int sent = photo.getPixel(w / 3, h / 3), got = shown.getPixel(w / 3, h / 3);
        assertTrue(Math.abs(Color.red(sent) - Color.red(got)) + Math.abs(Color.green(sent) - Color.green(got))
                + Math.abs(Color.blue(sent) - Color.blue(got)) < 20);
    }
}
