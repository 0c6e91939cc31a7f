/*
 * Static slots for three Bitmaps and one String, shared through the class without any instance.
 */
package com.ut.selfiewithsantaclaus.ustils;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static Bitmap image1;
    public static Bitmap image2;
    public static Bitmap image3;

    public static String text;
}
