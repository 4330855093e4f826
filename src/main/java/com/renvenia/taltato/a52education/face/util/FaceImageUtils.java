package com.renvenia.taltato.a52education.face.util;

import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * Image conversions for the face engine: bitmaps to and from BGR24 bytes, NV21 frames to bitmaps
 * (BT.601, full range), and bitmaps prepared for registration.
 */
public class FaceImageUtils {
    /** Longer side of a bitmap prepared for registration; larger photos are scaled down to it. */
    private static final int MAX_SIDE = 1280;
    /** Shorter side below which a photo is too small to hold a face. */
    private static final int MIN_SIDE = 16;

    private FaceImageUtils() {
    }

    /**
     * The bitmap as the engine takes it: ARGB_8888, scaled down to at most MAX_SIDE, cropped to a
     * width that is a multiple of 4 and an even height. null for a missing or too small bitmap.
     */
    public static Bitmap getAlignedBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap source = bitmap;
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer > MAX_SIDE) {
            source = Bitmap.createScaledBitmap(source, source.getWidth() * MAX_SIDE / longer,
                    source.getHeight() * MAX_SIDE / longer, true);
        }
        int width = source.getWidth() & ~3;
        int height = source.getHeight() & ~1;
        if (Math.min(width, height) < MIN_SIDE) {
            return null;
        }
        if (width != source.getWidth() || height != source.getHeight()) {
            source = Bitmap.createBitmap(source, 0, 0, width, height);
        }
        if (source.getConfig() != Bitmap.Config.ARGB_8888) {
            source = source.copy(Bitmap.Config.ARGB_8888, false);
        }
        return source;
    }

    /** The top-left width x height pixels of the bitmap as B, G, R bytes; null when they don't fit. */
    public static byte[] bitmapToBgr24(Bitmap bitmap, int width, int height) {
        int[] pixels = pixels(bitmap, width, height);
        if (pixels == null) {
            return null;
        }
        byte[] bgr24 = new byte[width * height * 3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            bgr24[i * 3] = (byte) p;
            bgr24[i * 3 + 1] = (byte) (p >> 8);
            bgr24[i * 3 + 2] = (byte) (p >> 16);
        }
        return bgr24;
    }

    /** An ARGB_8888 bitmap of BGR24 bytes; null when the bytes don't fit the size. */
    public static Bitmap bgr24ToBitmap(byte[] bgr24, int width, int height) {
        if (bgr24 == null || width <= 0 || height <= 0 || bgr24.length < width * height * 3) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (bgr24[i * 3 + 2] & 0xFF) << 16 | (bgr24[i * 3 + 1] & 0xFF) << 8
                    | (bgr24[i * 3] & 0xFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** An ARGB_8888 bitmap of an NV21 preview frame of the given size; null when they don't fit. */
    public static Bitmap toBitmap(byte[] nv21, Camera.Size size) {
        if (nv21 == null || size == null || size.width <= 0 || size.height <= 0
                || nv21.length < size.width * size.height * 3 / 2) {
            return null;
        }
        int width = size.width;
        int height = size.height;
        int[] pixels = new int[width * height];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int k = uv + (y / 2) * width + (x & ~1);
                float lum = nv21[y * width + x] & 0xFF;
                float v = (nv21[k] & 0xFF) - 128;
                float u = (nv21[k + 1] & 0xFF) - 128;
                int r = clamp(Math.round(lum + 1.402f * v));
                int g = clamp(Math.round(lum - 0.344136f * u - 0.714136f * v));
                int b = clamp(Math.round(lum + 1.772f * u));
                pixels[y * width + x] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int[] pixels(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0
                || width > bitmap.getWidth() || height > bitmap.getHeight()) {
            return null;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
