/*
 * Fills the finish layout's image view with the static BitmapHolder.image3 when the screen is
 * created.
 */
package com.ut.selfiewithsantaclaus.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ut.selfiewithsantaclaus.R;
import com.ut.selfiewithsantaclaus.ustils.BitmapHolder;

/**
 * Shows the finished picture that MainActivity rendered into BitmapHolder.image3.
 */
public class FinishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_activity);
        ImageView image = findViewById(R.id.img_finish);
        // The bitmap is read only here, in onCreate, so a later change to image3 does not reach a
        // screen already open.
        image.setImageBitmap(BitmapHolder.image3);
    }
}
