// Stand-in for the Glide image loader: decodes an asset address
// (file:///android_asset/...) or a file path into an ImageView, synchronously.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Glide {
    private static final String ASSET = "file:///android_asset/";
    private final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Request load(String address) {
        return new Request(address);
    }

    public class Request {
        private final String address;

        Request(String address) {
            this.address = address;
        }

        /**
         * Decodes the whole image at full size on the calling thread, whereas Glide loads in the
         * background, caches, and scales down to the view's size.
         */
        public void into(ImageView view) {
            Bitmap bitmap = null;
            if (address.startsWith(ASSET)) {
                try (InputStream in = context.getAssets().open(address.substring(ASSET.length()))) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.w("Glide", "cannot open " + address, e);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(address.startsWith("file://") ? address.substring(7) : address);
            }
            view.setImageBitmap(bitmap);
        }
    }
}
