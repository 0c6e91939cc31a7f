// Stand-in for the CameraView library's camera facing control.
package com.otaliastudios.cameraview.controls;

public enum Facing {
    BACK, FRONT
}
