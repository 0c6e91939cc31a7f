package com.ut.selfiewithsantaclaus.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ut.selfiewithsantaclaus.R;
import com.ut.selfiewithsantaclaus.ustils.ImageState;

import java.io.IOException;
import java.io.InputStream;

/**
 * Grid of the sticker images in assets/stickers. A tap hands the picked bitmap back through the
 * static ImageState.image and returns RESULT_OK; back returns RESULT_CANCELED.
 */
public class StickersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickers_activity);
        GridLayout grid = findViewById(R.id.grid_stickers);
        // a third of the screen width per cell, three to a row
        int cell = getResources().getDisplayMetrics().widthPixels / 3;
        try {
            for (String name : getAssets().list("stickers")) {
                InputStream in = getAssets().open("stickers/" + name);
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                ImageView image = new ImageView(this);
                image.setImageBitmap(bitmap);
                image.setPadding(16, 16, 16, 16);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageState.image = bitmap;
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                grid.addView(image, cell, cell);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
