package com.ut.selfiewithsantaclaus.ustils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * A movable sticker that shows ImageState.image as it was when the sticker was built. A touch
 * selects it (outlined) and drags it.
 */
public class StickerView extends FrameLayout {
    public ImageView mainImage;

    // The sticker's own picture; every filter starts again from it so filters never stack.
    private final Bitmap original;
    private final GradientDrawable frame = new GradientDrawable();
    private boolean editing;
    private float lastX, lastY;

    public StickerView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        original = ImageState.image;
        mainImage = new ImageView(context);
        mainImage.setImageBitmap(original);
        addView(mainImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Selection frame: an unfilled outline drawn over the image while the sticker is edited.
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), Color.CYAN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The click listener deselects every sticker, so this one is selected after it.
                performClick();
                editing = true;
                setForeground(frame);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw (screen) coordinates: local ones shift as the view moves under the finger.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        return true;
    }

    public boolean isEditing() {
        return editing;
    }

    public void deselect() {
        editing = false;
        setForeground(null);
    }

    public void setOpacity(float alpha) {
        mainImage.setAlpha(alpha);
    }

    public void applyFilter(boolean apply, Filter filter) {
        // A sticker whose image failed to decode has nothing to filter.
        if (original == null) {
            return;
        }
        if (apply) {
            mainImage.setImageBitmap(filter.processFilter(original.copy(Bitmap.Config.ARGB_8888, true)));
        } else {
            mainImage.setImageBitmap(original);
        }
    }
}
