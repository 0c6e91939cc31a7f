// Stand-in for the CameraView library's camera view. There is no camera here: the
// preview is a dark fill, and a picture is the image file named by the system
// property "camera.picture", read when takePicture() is called.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {
    private static final String TAG = "CameraView";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private boolean taking;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF202020);
    }

    // No camera to open or close with the owner's lifecycle.
    public void setLifecycleOwner(AppCompatActivity owner) {
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    /**
     * Facing and flash are only stored and change nothing, whereas CameraView applies them to the
     * open camera.
     */
    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public boolean isTakingPicture() {
        return taking;
    }

    // The picture arrives later on the main looper.
    public void takePicture() {
        taking = true;
        final String name = System.getProperty("camera.picture");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                if (name == null) {
                    Log.w(TAG, "system property camera.picture is not set: no picture");
                } else {
                    try {
                        data = Files.readAllBytes(new File(name).toPath());
                    } catch (IOException e) {
                        Log.w(TAG, "cannot read picture " + name, e);
                    }
                }
                if (data != null) {
                    PictureResult result = new PictureResult(data);
                    for (CameraListener listener : listeners) {
                        listener.onPictureTaken(result);
                    }
                }
                taking = false;
            }
        });
    }

    public Facing toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        return facing;
    }
}
