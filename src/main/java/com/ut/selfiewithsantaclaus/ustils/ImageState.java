/*
 * Static slots holding one Bitmap and one path String, shared through the class itself.
 */
package com.ut.selfiewithsantaclaus.ustils;

import android.graphics.Bitmap;

public class ImageState {
    public static Bitmap image;

    public static String imagePath;
}
