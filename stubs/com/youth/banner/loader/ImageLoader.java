/*
 * Stand-in for the banner library's image loader (com.youth.banner 1.4), which no registry here
 * serves: Banner hands each page's ImageView and image path to displayImage.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
