package com.renvenia.taltato.a52education.tools.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture (an http URL or a local path) into an ImageView with Glide.
 */
public class ImageLoader2 {

    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
