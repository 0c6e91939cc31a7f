// Stand-in for Picasso's RequestCreator: decodes a drawable resource, resized
// when resize(w, h) was called, into an ImageView, synchronously.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class RequestCreator {
    private final int resourceId;
    private int width, height;

    RequestCreator(int resourceId) {
        this.resourceId = resourceId;
    }

    // Scales to exactly width x height.
    public RequestCreator resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void into(ImageView view) {
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resourceId);
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        view.setImageBitmap(bitmap);
    }
}
