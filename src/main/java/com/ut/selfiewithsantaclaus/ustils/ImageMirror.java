package com.ut.selfiewithsantaclaus.ustils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageMirror {

    /**
     * This method flips a bitmap vertically or horizontally, specified by direction.
     *
     * @param bitmap    - Bitmap that should be mirrored.
     * @param direction - 1 for upside down, 2 for mirrored(leftway).
     * @return - return the reversed image, or null for any other direction
     */
    public static Bitmap mirror(Bitmap bitmap, int direction){
        // Direction 1 negates y (upside down) and 2 negates x. Any other value returns null
        // without creating a bitmap. createBitmap places the flipped bounds at the origin, so no
        // translate is needed.
        Matrix matrix = new Matrix();
        if(direction == 1){
            matrix.preScale(1.0f,-1.0f);
        }else if(direction == 2){
            matrix.preScale(-1.0f,1.0f);
        }else{
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
