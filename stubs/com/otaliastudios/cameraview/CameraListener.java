// Stand-in for the CameraView library's CameraListener: callers override what they need.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    public void onPictureTaken(PictureResult result) {
    }
}
