package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * A step of a Filter: changes the pixels of the mutable bitmap it is given and returns it.
 */
public interface SubFilter {
    Bitmap process(Bitmap bitmap);
}
