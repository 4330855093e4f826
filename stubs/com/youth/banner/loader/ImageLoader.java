// Stand-in for the banner library's image loader: the hook a banner calls to show one of its
// images in an ImageView; the app's subclass does the loading.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * Shows the image at path (a URL, file, resource id or other model) in imageView.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
