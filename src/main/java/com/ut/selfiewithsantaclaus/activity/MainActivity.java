/*
 * Runs a photo editing screen: a photo comes from the front camera, from BitmapHolder.image2 when
 * launched with the gallery flag, or from the pick-and-crop flow, and is shown in photoImage under
 * stickers, an overlay layer and a shadowed figure. One onClick switch drives the toolbar; most
 * branches first call inVisibility, which deselects every sticker and closes the other panels,
 * then toggle their own panel or open another screen whose result comes back through
 * onActivityResult as a new StickerView. Filters and the brightness, contrast and saturation
 * sliders work on copies of sourceBitmap, while originalBitmap holds the photo that effect1 and
 * reset_filter restore. The shadow panel redraws shadowBitmap from shadowBlur, shadowDx and
 * shadowDy, but its sliders only respond after btnbgs has bound them. Done renders
 * relativeBgLayout to BitmapHolder.image3 and writes it as a JPEG once the read and write
 * permissions are held.
 */
package com.ut.selfiewithsantaclaus.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ut.selfiewithsantaclaus.MyApplication;
import com.ut.selfiewithsantaclaus.R;
import com.ut.selfiewithsantaclaus.ustils.BitmapHolder;
import com.ut.selfiewithsantaclaus.ustils.CurveFilters;
import com.ut.selfiewithsantaclaus.ustils.ImageMirror;
import com.ut.selfiewithsantaclaus.ustils.ImageState;
import com.ut.selfiewithsantaclaus.ustils.StickerView;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import image.tone.curve.geometry.ControlPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * A single onClick serves every view registered with setOnClickListener(this) in onCreate, so
 * adding a toolbar button means registering it there and adding a case to the switch on its id.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener {
    static {
        // The static block runs once, when the class is first loaded, so the native library the
        // photo filter classes call into is in place before any Filter is processed.
        System.loadLibrary("NativeImageProcessor");
    }

    RelativeLayout shadowLayout,relativeBgLayout;
    SeekBar saturationSeek, brightnessSeek, contrastSeek, overlayOpacitySeek,shadowSizeSeek,shadowHorizontalSeek, shadowVerticalSeek;
    TextView doneButton, lockButton;
    ImageView backArrow,effectsButton, backgroundsButton, photosButton, bgsButton,
            editButton, opButton, fontsButton,shadowImage,hideOpacityButton;
    CameraView cameraView;
    ImageView captureButton,
            switchCameraButton,
            flashButton;
    LinearLayout cameraControls,hideLayout;
    RelativeLayout hideOpacityLayout, stickerLayout;
    HorizontalScrollView bgScrollLayout, bgScrollSticker,overlayScroll;
    /**
     * Holds only the most recently created sticker; each new one replaces the reference, while
     * earlier stickers stay as children of stickerLayout.
     */
    StickerView currentSticker;
    MyApplication app;
    /**
     * Set true only by the done button just before the finish screen opens; onCreate, onResume and
     * onSaveInstanceState all put it back to false.
     */
    boolean finishing = false;
    /**
     * Each new sticker takes this id and then increments it, so ids run 1000, 1001, 1002 and so
     * on, with the sticker built in onCreate taking 1000.
     */
    int nextViewId = 1000;
    /**
     * Replaced in onCreate by the "check" extra, which can be null; only the value "gallery"
     * changes what onCreate shows.
     */
    String launchSource = "camera";
    ImageView backgroundImage,layerOverlay;
    SeekBar opacitySeek, rotationXSeek, rotationYSeek;
    LinearLayout adjustControls,opacityLayout,figureMoreLayout,overlaySeekLayout;
    /**
     * True while hideLayout is collapsed; hideOpacityButton flips it and swaps the arrow icon to
     * match.
     */
    boolean hidden = false;
    RecyclerView  figureRecycler;
    AssetManager assets;
    ArrayList<String> figureNames;
    /**
     * Mutable copy handed to a filter in the effect clicks; the adjustment listeners declare a
     * local of the same name, so they never touch this field.
     */
    Bitmap workingBitmap;
    /**
     * Name of the slider last released among brightness, contrast and saturation. The starting
     * value matches none of them, so the first drag on any slider always rebases sourceBitmap on
     * the photo then shown.
     */
    String lastAdjustment = "random";
    Bitmap originalBitmap;
    /** The picked image that waits for the read permission, requested under code 0. */
    Uri pickedImageUri;
    /**
     * Base image every filter and slider starts from; it is copied before each use, so it stays
     * unchanged. It is re-read from photoImage in setupEffectPreviews, in effect1, in btnedit and
     * whenever a different slider starts a drag.
     */
    Bitmap sourceBitmap;
    /**
     * A 90 by 90 copy of the photo from which every effect preview is drawn; previews never touch
     * the full-size bitmap.
     */
    Bitmap thumbnailBitmap;
    Bitmap photoBitmap;
    /**
     * Unshadowed figure image; updateShadow always draws from it, never from its own last output,
     * so repeated slider moves do not stack shadows on top of each other.
     */
    Bitmap shadowBitmap;
    public ImageView effect1,
            effect2,
            effect3,
            effect4,
            effect5,
            effect6,
            effect7,
            effect8,
            effect9,
            effect10,
            effect11,
            effect12,
            effect13,
            effect14;

    /**
     * Shadow offsets in pixels. The horizontal and vertical seek listeners store progress minus
     * 128, so a progress of 148 gives the starting value 20 and a progress of 0 gives -128.
     */
    int shadowDx=20;
    /**
     * Blur radius taken straight from shadowSizeSeek. At 0, updateShadow shows the figure without
     * any shadow, so offset changes have no visible effect until the blur is raised.
     */
    int shadowBlur=0;
    int shadowDy=20;
    LinearLayoutManager figureLayoutManager;
    ProgressDialog progressDialog;
    ImageView photoImage;
    private ImageView overlay1,
            overlay2,
            overlay3,
            overlay4,
            overlay5,
            overlay6,
            overlay7,
            overlay8,
            overlay9,
            overlay10,
            overlay11,
            overlay12,
            overlay13,
            overlay14;
    private ImageView overlay0;
    private ImageView vipImage;

    /**
     * Returns early while a capture is in progress, so repeated taps on the capture button start
     * only one picture; the result arrives in the CameraListener set up in onCreate.
     */
    private void capturePhoto() {
        if (cameraView.isTakingPicture()) {
            return;
        }
        Toast.makeText(this, "Capturing picture...", Toast.LENGTH_SHORT).show();
        cameraView.takePicture();
    }

    private void setupEffectPreviews() {
        // The Handler is built on the main thread inside a click, so the posted task runs on that
        // thread after the current click has returned and reads photoImage as it is at that point.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // photoBitmap and sourceBitmap both point at the bitmap already shown, not at
                // copies; every filter below is given a copy, so this shared bitmap is left as it
                // is.
                photoBitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                sourceBitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                // The scale ignores aspect ratio and skips bilinear filtering: a 1000 by 750 photo
                // becomes a squeezed 90 by 90 thumbnail.
                thumbnailBitmap = Bitmap.createScaledBitmap(photoBitmap, 90, 90, false);
                // The first preview shows the thumbnail unfiltered and acts as the no-filter
                // choice.
                effect1.setImageBitmap(thumbnailBitmap);
                Filter Hudson = SampleFilters.getCoolAiryFilter();
                // processFilter works on the bitmap it is given, so each preview gets its own
                // mutable ARGB_8888 copy and thumbnailBitmap stays unfiltered for the next
                // preview.
                effect2.setImageBitmap(Hudson.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                Filter Lomo = SampleFilters.getPunchyFilter();
                effect3.setImageBitmap(Lomo.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                Filter ExpertIfr14 = SampleFilters.getFadedWarmFilter();
                effect4.setImageBitmap(ExpertIfr14.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                Filter effect5Filter = SampleFilters.getSepiaFilter();
                effect5.setImageBitmap(effect5Filter.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                Filter effect6Filter = SampleFilters.getBlackAndWhiteFilter();
                effect6.setImageBitmap(effect6Filter.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                // A tone-curve filter built here rather than from a factory, used for effect7.
                Filter curveFilter = new Filter();
                // Each curve starts at (0, 0) and ends at (255, 255), so black and white stay
                // fixed and only the levels in between move.
                ControlPoint[] rgbKnots = new ControlPoint[]{
                        new ControlPoint(0, 0), new ControlPoint(63, 56)
                        , new ControlPoint(128, 128), new ControlPoint(194, 201)
                        , new ControlPoint(255, 255)
                };
                ControlPoint[] rKnots = new ControlPoint[]{
                        new ControlPoint(0, 0), new ControlPoint(42, 48)
                        , new ControlPoint(93, 104), new ControlPoint(161, 173)
                        , new ControlPoint(223, 229), new ControlPoint(255, 255)
                };
                ControlPoint[] gKnots = new ControlPoint[]{
                        new ControlPoint(0, 0), new ControlPoint(40, 40)
                        , new ControlPoint(91, 92), new ControlPoint(161, 161)
                        , new ControlPoint(226, 226), new ControlPoint(255, 255)
                };
                ControlPoint[] bKnots = new ControlPoint[]{
                        new ControlPoint(0, 0), new ControlPoint(61, 59)
                        , new ControlPoint(91, 88), new ControlPoint(177, 171)
                        , new ControlPoint(223, 220), new ControlPoint(255, 255)
                };
                // All four knot arrays form one tone-curve subfilter, so the whole set is applied
                // in a single pass.
                curveFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, rKnots, gKnots, bKnots));
                effect7.setImageBitmap(curveFilter.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                // The factory numbers do not follow the effect numbers: effect8 through effect14
                // use filters 3, 2, 1, 5, 7, 6 and 4, in that order.
                Filter curveFilter3 = CurveFilters.createFilter3();
                effect8.setImageBitmap(curveFilter3.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                Filter curveFilter2 = CurveFilters.createFilter2();
                effect9.setImageBitmap(curveFilter2.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                Filter curveFilter1 = CurveFilters.createFilter1();
                effect10.setImageBitmap(curveFilter1.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                Filter curveFilter5 = CurveFilters.createFilter5();
                effect11.setImageBitmap(curveFilter5.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                Filter curveFilter7 = CurveFilters.createFilter7();
                effect12.setImageBitmap(curveFilter7.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                Filter curveFilter6 = CurveFilters.createFilter6();
                effect13.setImageBitmap(curveFilter6.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                Filter curveFilter4 = CurveFilters.createFilter4();
                effect14.setImageBitmap(curveFilter4.processFilter(thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                // Each listener captures one of the Filter instances above, so every click reuses
                // the same filter object instead of building a new one.
                effect1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows originalBitmap again and re-reads sourceBitmap from it, so later
                        // effects and slider drags start from that photo rather than from a
                        // filtered one.
                        photoImage.setImageBitmap(originalBitmap);
                        sourceBitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                        // Stickers get the flag false together with a filter; how a StickerView
                        // handles that pair is decided in StickerView.applyFilter.
                        applyFilterToStickers(false, Hudson);
                    }
                });
                effect2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Filters a fresh copy of sourceBitmap directly, without storing it in
                        // workingBitmap; the shown result is the same as in the other effect
                        // clicks.
                        photoImage.setImageBitmap(Hudson.processFilter(sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                        applyFilterToStickers(true, Hudson);
                    }
                });
                effect3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every effect click filters a new copy of sourceBitmap, so effects
                        // replace each other and never stack: picking effect3 and then effect4
                        // shows effect4 alone on the base photo.
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(Lomo.processFilter(workingBitmap));
                        applyFilterToStickers(true, Lomo);
                    }
                });
                effect4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(ExpertIfr14.processFilter(workingBitmap));
                        applyFilterToStickers(true, ExpertIfr14);
                    }
                });
                effect5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(effect5Filter.processFilter(workingBitmap));
                        applyFilterToStickers(true, effect5Filter);
                    }
                });
                effect6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(effect6Filter.processFilter(workingBitmap));
                        applyFilterToStickers(true, effect6Filter);
                    }
                });
                effect7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(curveFilter.processFilter(workingBitmap));
                        applyFilterToStickers(true, curveFilter);
                    }
                });
                effect8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(curveFilter3.processFilter(workingBitmap));
                        applyFilterToStickers(true, curveFilter3);
                    }
                });
                effect9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(curveFilter2.processFilter(workingBitmap));
                        applyFilterToStickers(true, curveFilter2);
                    }
                });
                effect10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(curveFilter1.processFilter(workingBitmap));
                        applyFilterToStickers(true, curveFilter1);
                    }
                });
                effect11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(curveFilter5.processFilter(workingBitmap));
                        applyFilterToStickers(true, curveFilter5);
                    }
                });
                effect12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(curveFilter7.processFilter(workingBitmap));
                        applyFilterToStickers(true, curveFilter7);
                    }
                });
                effect13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(curveFilter6.processFilter(workingBitmap));
                        applyFilterToStickers(true, curveFilter6);
                    }
                });
                effect14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        photoImage.setImageBitmap(curveFilter4.processFilter(workingBitmap));
                        applyFilterToStickers(true, curveFilter4);
                    }
                });
            }
        });
    }

    private void bindEffectViews() {
        // The caller only reaches this after hasPhoto succeeded, so photoImage is known to hold a
        // BitmapDrawable with a bitmap.
        photoBitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
        // This smoothed thumbnail is later replaced when the task posted by setupEffectPreviews
        // builds its own 90 by 90 scale.
        thumbnailBitmap = Bitmap.createScaledBitmap(photoBitmap, 90, 90, true);
        // effect1 and reset_filter put this photo back: the one effect1's preview shows.
        originalBitmap = photoBitmap;
        effect1 = (ImageView) findViewById(R.id.effect1);
        effect2 = (ImageView) findViewById(R.id.effect2);
        effect3 = (ImageView) findViewById(R.id.effect3);
        effect4 = (ImageView) findViewById(R.id.effect4);
        effect5 = (ImageView) findViewById(R.id.effect5);
        effect6 = (ImageView) findViewById(R.id.effect6);
        effect7 = (ImageView) findViewById(R.id.effect7);
        effect8 = (ImageView) findViewById(R.id.effect8);
        effect9 = (ImageView) findViewById(R.id.effect9);
        effect10 = (ImageView) findViewById(R.id.effect10);
        effect11 = (ImageView) findViewById(R.id.effect11);
        effect12 = (ImageView) findViewById(R.id.effect12);
        effect13 = (ImageView) findViewById(R.id.effect13);
        effect14 = (ImageView) findViewById(R.id.effect14);
        // The previews and click listeners are set up in a posted task, so they are not ready
        // until the current click has returned.
        setupEffectPreviews();
    }

    private void saveImageWithTimestamp() {
        // The name runs to the millisecond on a 24-hour clock, so each save gets a file of its own.
        saveImage("Img" + new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS").format(new Date()));
    }

    private Bitmap renderLayout(RelativeLayout layout) {
        // The layout must already be laid out; a zero width or height makes Bitmap.createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the layout and all of its children, including photo, overlay and stickers, as they
        // look right now into the new bitmap.
        layout.draw(new Canvas(bitmap));
        // Schedules a redraw of the on-screen layout; the returned bitmap is already complete at
        // this point.
        layout.invalidate();
        return bitmap;
    }

    private void startCrop(Uri imageUri) {
        // The crop screen returns through onActivityResult, where the 203 branch decodes the
        // cropped file into a new sticker.
        CropImage.ActivityBuilder builder = CropImage.activity(imageUri);
        builder.setGuidelines(CropImageView.Guidelines.ON);
        // Locks the shape of the crop window, so the user can move and resize it but not change
        // its proportions.
        builder.setFixAspectRatio(true);
        builder.start(this);
    }

    private void noteViewId(View v) {
        v.getId();
    }

    /**
     * Asks the media scanner to index the new file, so it appears in gallery apps without waiting
     * for a full rescan.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(photo));
        sendBroadcast(mediaScanIntent);
    }

    private void saveImage(String name) {
        // The caller gives the bare name; the .jpg extension is always added here.
        name = name.concat(".jpg");
        // Only a writable mount saves; a read-only mount and any other state each end in their own
        // toast without writing.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // BitmapHolder.image3 must already hold the rendered layout; the done button sets it
            // just before calling the save.
            Bitmap image = BitmapHolder.image3;
            // The folder is named after the app_name string resource and sits at the root of
            // external storage.
            File appDir = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    .toString()
                    .concat(File.separator)
                    .concat(getResources().getString(R.string.app_name)));
            // mkdirs also creates any missing parent folders; its result is not checked, so a
            // failure only shows up when the stream is opened.
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            File file = new File(appDir, name);
            try {
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting the compressor accepts.
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Toast.makeText(this, "Image saved " + appDir.toString(), Toast.LENGTH_SHORT).show();
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Image not saved: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Image not saved: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both catch blocks return, so the scan and the stored path happen only after a write
            // that threw no exception.
            scanMediaFile(file);
            // Only a successful write replaces BitmapHolder.text with the saved file's path.
            BitmapHolder.text = file.getPath();
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Toast.makeText(this, "Oops, the media card is not available for writing.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Problem! The media card is not available. Is it in the phone and mounted?", Toast.LENGTH_SHORT).show();
            // The permission request is made only when the platform says a rationale should be
            // shown; otherwise the toast is the only response.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                hasStoragePermission();
            }
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install, so it returns true at once. Otherwise
     * it returns true when write access is held, and false after starting a request whose answer
     * arrives later in onRequestPermissionsResult.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Request code 2 marks the write request; code 3 is read and code 4 is camera.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        return false;
    }

    public void bindOverlayViews() {
        // Called each time the overlay panel opens, so the views are looked up again and every
        // listener is replaced rather than added twice.
        overlay0 = (ImageView) findViewById(R.id.overlay0);
        overlay1 = (ImageView) findViewById(R.id.overlay1);
        overlay2 = (ImageView) findViewById(R.id.overlay2);
        overlay3 = (ImageView) findViewById(R.id.overlay3);
        overlay4 = (ImageView) findViewById(R.id.overlay4);
        overlay5 = (ImageView) findViewById(R.id.overlay5);
        overlay6 = (ImageView) findViewById(R.id.overlay6);
        overlay7 = (ImageView) findViewById(R.id.overlay7);
        overlay8 = (ImageView) findViewById(R.id.overlay8);
        overlay9 = (ImageView) findViewById(R.id.overlay9);
        overlay10 = (ImageView) findViewById(R.id.overlay10);
        overlay11 = (ImageView) findViewById(R.id.overlay11);
        overlay12 = (ImageView) findViewById(R.id.overlay12);
        overlay13 = (ImageView) findViewById(R.id.overlay13);
        overlay14 = (ImageView) findViewById(R.id.overlay14);
        // The panel shows 60 by 60 thumbnails decoded by Picasso, while a click puts the full-size
        // drawable into layerOverlay.
        Picasso.get().load(R.drawable.overlay_1).resize(60, 60).into(overlay1);
        Picasso.get().load(R.drawable.overlay_2).resize(60, 60).into(overlay2);
        Picasso.get().load(R.drawable.overlay_3).resize(60, 60).into(overlay3);
        Picasso.get().load(R.drawable.overlay_4).resize(60, 60).into(overlay4);
        Picasso.get().load(R.drawable.overlay_5).resize(60, 60).into(overlay5);
        Picasso.get().load(R.drawable.overlay_6).resize(60, 60).into(overlay6);
        Picasso.get().load(R.drawable.overlay_7).resize(60, 60).into(overlay7);
        Picasso.get().load(R.drawable.overlay_8).resize(60, 60).into(overlay8);
        Picasso.get().load(R.drawable.overlay_9).resize(60, 60).into(overlay9);
        Picasso.get().load(R.drawable.overlay_10).resize(60, 60).into(overlay10);
        Picasso.get().load(R.drawable.overlay_11).resize(60, 60).into(overlay11);
        Picasso.get().load(R.drawable.overlay_12).resize(60, 60).into(overlay12);
        Picasso.get().load(R.drawable.overlay_13).resize(60, 60).into(overlay13);
        Picasso.get().load(R.drawable.overlay_14).resize(60, 60).into(overlay14);
        // overlay0 is the no-overlay choice, which is why it gets no thumbnail above.
        overlay0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the image; the alpha set from overlayOpacitySeek stays on
                // layerOverlay for the next overlay chosen.
                layerOverlay.setImageBitmap(null);
            }
        });
        overlay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new overlay replaces any earlier one and keeps the current alpha from
                // overlayOpacitySeek.
                layerOverlay.setImageResource(R.drawable.overlay_1);
            }
        });
        overlay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_2);
            }
        });
        overlay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_3);
            }
        });
        overlay4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_4);
            }
        });
        overlay5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_5);
            }
        });
        overlay6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_6);
            }
        });
        overlay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_7);
            }
        });
        overlay8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_8);
            }
        });
        overlay9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_9);
            }
        });
        overlay10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_10);
            }
        });
        overlay11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_11);
            }
        });
        overlay12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_12);
            }
        });
        overlay13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_13);
            }
        });
        overlay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerOverlay.setImageResource(R.drawable.overlay_14);
            }
        });
    }
    public void updateShadow(){
        // A shadow is drawn only for a blur above zero; at zero the plain figure is shown and
        // shadowDx and shadowDy are ignored.
        if(shadowBlur>0) {
            // The height goes in as w and the width as h; createShadowBitmap builds its bitmaps as
            // (h, w), so the result has the source's own width and height.
            shadowImage.setImageBitmap(createShadowBitmap(shadowBitmap, shadowBitmap.getHeight(), shadowBitmap.getWidth(), Color.BLACK, shadowBlur, shadowDx, shadowDy));
        }else{
            shadowImage.setImageBitmap(shadowBitmap);
        }
    }
    /**
     * deselectStickers calls this first, which is why inVisibility has to hide these two layouts
     * again afterwards.
     */
    public void showControls() {
        opacityLayout.setVisibility(VISIBLE);
        hideOpacityLayout.setVisibility(VISIBLE);
    }

    // Draws the bitmap over a blurred silhouette of itself shifted by (dx, dy).
    public Bitmap createShadowBitmap(Bitmap bitmap, int w, int h, int color, int blurRadius,
                                     float dx, float dy) {

        // ALPHA_8 keeps only coverage, which is all the shadow mask needs; the figure's colours
        // play no part in the shadow.
        Bitmap output = Bitmap.createBitmap(h, w, Bitmap.Config.ALPHA_8);

        Matrix destMatrix = new Matrix();
        // The figure is fitted into a box shrunk by the offset, leaving room for the shift. For a
        // 400 by 500 figure with dx and dy of 20, the box is 380 by 480, the scale is min(0.95,
        // 0.96) = 0.95, so it draws 380 by 475 and sits 2.5 pixels down.
        destMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, h - dx, w - dy), Matrix.ScaleToFit.CENTER);

        Matrix offsetMatrix2 = new Matrix(destMatrix);

        // The same fit moved by (dx, dy); in the example above the shifted copy ends at x 400 and
        // y 497.5, inside the 400 by 500 output.
        offsetMatrix2.postTranslate(dx, dy);

        Canvas resultCanvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // First pass: the silhouette of the figure at its own position.
        resultCanvas.drawBitmap(bitmap, destMatrix, paint);

        // SRC_OUT keeps the shifted silhouette only where the unshifted one left no alpha, so the
        // mask holds the part of the shadow that sticks out from under the figure.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        resultCanvas.drawBitmap(bitmap, offsetMatrix2, paint);

        // A NORMAL blur softens the mask both inside and outside its edge by blurRadius.
        BlurMaskFilter filter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);

        // reset clears the SRC_OUT transfer mode from the first passes, so the mask is drawn into
        // the result with plain source-over.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setMaskFilter(filter);
        paint.setFilterBitmap(true);
        // A second bitmap, since the ALPHA_8 mask cannot hold colour.
        Bitmap result = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        // Drawing an alpha-only bitmap with this paint fills its coverage with the paint colour,
        // blurred by the mask filter.
        c.drawBitmap(output, 0, 0, paint);
        // The figure goes on last at its unshifted fit with a null paint, so it stays sharp and
        // covers any shadow under it.
        c.drawBitmap(bitmap, destMatrix, null);

        // The mask was only needed for the draw above, so its pixels are freed before returning.
        output.recycle();

        return result;
    }

    /**
     * Casts every child of stickerLayout to StickerView without checking its type, so the layout
     * must hold only StickerViews; only stickers in editing state change.
     */
    public void setStickerOpacity(float opacity) {
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (((StickerView) stickerLayout.getChildAt(i)).isEditing()) {
                ((StickerView) stickerLayout.getChildAt(i)).setOpacity(opacity);
            }
        }
    }

    /**
     * Unlike the opacity and rotation helpers, this checks each child's type, so it changes every
     * StickerView and skips any other child.
     */
    public void applyFilterToStickers(boolean valid, Filter filter) {
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof StickerView) {
                ((StickerView) stickerLayout.getChildAt(i)).applyFilter(valid, filter);
            }
        }
    }

    /**
     * Progress is used directly as degrees; like setStickerOpacity, every child must be a
     * StickerView and only stickers in editing state turn.
     */
    public void setStickerRotationX(float rotation) {
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (((StickerView) stickerLayout.getChildAt(i)).isEditing()) {
                ((StickerView) stickerLayout.getChildAt(i)).mainImage.setRotationX(rotation);
            }
        }
    }

    /**
     * Replaces figureNames with a new list on every call and gives the recycler a new adapter
     * sharing that list.
     */
    public void loadFigures(String path) {
        figureNames = new ArrayList<String>();
        try {
            // Lists the entry names directly under the asset folder; the adapter later rebuilds
            // each full path from this folder name.
            String[] names = assets.list(path);
            for (int i = 0; i < names.length; i++) {
                figureNames.add(names[i]);
            }
            FigureAdapter adapter = new FigureAdapter(figureNames, this);
            // Horizontal and not reversed, so figures scroll sideways in asset-list order.
            figureLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            figureRecycler.setLayoutManager(figureLayoutManager);
            figureRecycler.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as setStickerRotationX, applied to the Y axis.
     */
    public void setStickerRotationY(float rotation) {
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (((StickerView) stickerLayout.getChildAt(i)).isEditing()) {
                ((StickerView) stickerLayout.getChildAt(i)).mainImage.setRotationY(rotation);
            }
        }
    }

    public void inVisibility(View view) {
        // deselectStickers calls showControls, which shows opacityLayout and hideOpacityLayout;
        // each case below hides them again, so an id that reaches default leaves those two
        // visible.
        deselectStickers();
        // Each case leaves visible the one panel its button toggles afterwards in onClick, so the
        // toggle reads its real state: btnbgs keeps figureRecycler, btnop keeps adjustControls,
        // btnEffects keeps bgScrollLayout, and btnOverlay keeps overlayScroll and
        // overlaySeekLayout. Unknown ids change nothing beyond the deselect above.
        switch (view.getId()) {
            // Leaves bgScrollSticker and shadowLayout as they are, while every other panel is
            // hidden.
            case R.id.btnBackgrounds:
                hideOpacityLayout.setVisibility(GONE);
                opacityLayout.setVisibility(GONE);
                adjustControls.setVisibility(GONE);
                figureRecycler.setVisibility(GONE);
                bgScrollLayout.setVisibility(GONE);
                overlayScroll.setVisibility(GONE);
                overlaySeekLayout.setVisibility(GONE);
                return;
            // Also hides shadowLayout, so closing the shadow panel hides it together with the
            // rest.
            case R.id.btnCloseShadow:
                hideOpacityLayout.setVisibility(GONE);
                opacityLayout.setVisibility(GONE);
                adjustControls.setVisibility(GONE);
                figureRecycler.setVisibility(GONE);
                bgScrollSticker.setVisibility(GONE);
                bgScrollLayout.setVisibility(GONE);
                shadowLayout.setVisibility(GONE);
                overlayScroll.setVisibility(GONE);
                overlaySeekLayout.setVisibility(GONE);
                return;
            case R.id.btnEffects:
                hideOpacityLayout.setVisibility(GONE);
                opacityLayout.setVisibility(GONE);
                adjustControls.setVisibility(GONE);
                figureRecycler.setVisibility(GONE);
                bgScrollSticker.setVisibility(GONE);
                overlayScroll.setVisibility(GONE);
                overlaySeekLayout.setVisibility(GONE);
                return;
            // Both ids fall out of the switch to the shared block below, which hides every panel
            // except shadowLayout.
            case R.id.btndone:
            case R.id.photosImg:
                break;
            // Hides the shadow panel too but leaves the two overlay views for onClick to toggle.
            case R.id.btnOverlay:
                hideOpacityLayout.setVisibility(GONE);
                opacityLayout.setVisibility(GONE);
                adjustControls.setVisibility(GONE);
                figureRecycler.setVisibility(GONE);
                bgScrollSticker.setVisibility(GONE);
                bgScrollLayout.setVisibility(GONE);
                shadowLayout.setVisibility(GONE);
                return;
            // Hides the same set of panels as btnCloseShadow, shadowLayout included.
            case R.id.btnSaveShadow:
                hideOpacityLayout.setVisibility(GONE);
                opacityLayout.setVisibility(GONE);
                adjustControls.setVisibility(GONE);
                figureRecycler.setVisibility(GONE);
                bgScrollSticker.setVisibility(GONE);
                bgScrollLayout.setVisibility(GONE);
                shadowLayout.setVisibility(GONE);
                overlayScroll.setVisibility(GONE);
                overlaySeekLayout.setVisibility(GONE);
                return;
            case R.id.btnbgs:
                hideOpacityLayout.setVisibility(GONE);
                opacityLayout.setVisibility(View.GONE);
                adjustControls.setVisibility(View.GONE);
                bgScrollSticker.setVisibility(View.GONE);
                bgScrollLayout.setVisibility(View.GONE);
                overlayScroll.setVisibility(GONE);
                overlaySeekLayout.setVisibility(GONE);
                return;
            case R.id.btnedit:
                hideOpacityLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                adjustControls.setVisibility(View.GONE);
                figureRecycler.setVisibility(View.GONE);
                bgScrollSticker.setVisibility(View.GONE);
                bgScrollLayout.setVisibility(View.GONE);
                overlayScroll.setVisibility(GONE);
                overlaySeekLayout.setVisibility(GONE);
                return;
            // These two run their own hides and then break into the shared block below, which
            // hides the same panels again.
            case R.id.btnlock:
            case R.id.userFonts:
                hideOpacityLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                adjustControls.setVisibility(View.GONE);
                figureRecycler.setVisibility(View.GONE);
                bgScrollSticker.setVisibility(View.GONE);
                bgScrollLayout.setVisibility(View.GONE);
                overlayScroll.setVisibility(GONE);
                overlaySeekLayout.setVisibility(GONE);
                break;
            case R.id.btnop:
                hideOpacityLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                figureRecycler.setVisibility(View.GONE);
                bgScrollSticker.setVisibility(View.GONE);
                bgScrollLayout.setVisibility(View.GONE);
                overlayScroll.setVisibility(GONE);
                overlaySeekLayout.setVisibility(GONE);
                return;
            case R.id.imgbg:
                hideOpacityLayout.setVisibility(GONE);
                opacityLayout.setVisibility(GONE);
                adjustControls.setVisibility(GONE);
                figureRecycler.setVisibility(GONE);
                bgScrollSticker.setVisibility(GONE);
                bgScrollLayout.setVisibility(GONE);
                overlayScroll.setVisibility(GONE);
                overlaySeekLayout.setVisibility(GONE);
                return;
            default:
                return;
        }
        // Reached only by btndone, photosImg, btnlock and userFonts; it hides every panel handled
        // here except shadowLayout.
        hideOpacityLayout.setVisibility(GONE);
        opacityLayout.setVisibility(GONE);
        adjustControls.setVisibility(GONE);
        figureRecycler.setVisibility(GONE);
        bgScrollLayout.setVisibility(GONE);
        overlayScroll.setVisibility(GONE);
        overlaySeekLayout.setVisibility(GONE);
        bgScrollSticker.setVisibility(GONE);
        hideOpacityLayout.setVisibility(GONE);
        opacityLayout.setVisibility(GONE);
        adjustControls.setVisibility(GONE);
        overlayScroll.setVisibility(GONE);
        overlaySeekLayout.setVisibility(GONE);
        bgScrollSticker.setVisibility(GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // Resolves the picked image, whether it came from a gallery app or from a camera shot
            // taken in the chooser.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // When the check on imageUri is true, read permission is requested under code 0
                // and the crop starts from onRequestPermissionsResult once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pickedImageUri = imageUri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            } else {
                // No read permission is needed for this URI, so cropping starts straight away.
                startCrop(imageUri);
            }
        } else if (requestCode == 3000 && resultCode == RESULT_OK) {
            // Builds a 500 by 500 sticker from BitmapHolder.image2, setting ImageState.image just
            // before the StickerView is constructed.
            ImageState.image = BitmapHolder.image2;
            currentSticker = new StickerView(MainActivity.this, 500, 500);
            stickerLayout.addView(currentSticker);
            // Each sticker gets the next free id, so no two stickers share one.
            currentSticker.setId(nextViewId++);
            currentSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deselectStickers();
                }
            });
        }
        // Result from FontActivity, started with code 300 by userFonts; ImageState.image is not
        // assigned here before the 400 by 200 sticker is built.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            currentSticker = new StickerView(MainActivity.this, 400, 200);
            stickerLayout.addView(currentSticker);
            // Replaces stickerLayout's touch listener with one that does the same as the one set
            // in onCreate: a touch on empty space deselects every sticker.
            stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    deselectStickers();
                    return false;
                }
            });
            currentSticker.setId(nextViewId++);
            currentSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deselectStickers();
                }
            });
        }
        // Result from StickersActivity, started with code 169 by btnBackgrounds; like the 300
        // branch, it builds a 300 by 300 sticker without assigning ImageState.image here.
        if (requestCode == 169 && resultCode == RESULT_OK) {
            currentSticker = new StickerView(MainActivity.this, 300, 300);
            stickerLayout.addView(currentSticker);
            currentSticker.setId(nextViewId++);
            currentSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deselectStickers();
                }
            });
        }
        if (requestCode == 176 && resultCode == RESULT_OK) {
        // The image becomes both the shown figure and the base that updateShadow redraws from, and
        // then the shadow panel opens.
        shadowImage.setImageBitmap(ImageState.image);
        shadowBitmap = ImageState.image;
            shadowLayout.setVisibility(VISIBLE);
        }
        if (requestCode == 203) {
            // The crop result is read before the result code is checked; only RESULT_OK goes on to
            // use its URI.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if ((resultCode == RESULT_OK)) {
                result.getUri();
                Uri image = result.getUri();
                // Decodes the cropped file at full size from its path and keeps it in
                // BitmapHolder.image2 before it becomes the new 500 by 500 sticker.
                BitmapHolder.image2 = BitmapFactory.decodeFile(image.getPath());
                ImageState.image = BitmapHolder.image2;
                currentSticker = new StickerView(MainActivity.this, 500, 500);
                stickerLayout.addView(currentSticker);
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back never leaves straight away: the dialog has to be confirmed with Exit, and Continue
        // just closes it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Exit");
        alertDialog
                .setMessage("Are you sure you want to go back without save image?");
        alertDialog.setPositiveButton("Exit",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        // finish comes first, and the right_in and right_out transition then
                        // applies to the closing screen.
                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    }
                });
        alertDialog.setNegativeButton("Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onClick(final View view) {
        // final and unassigned here; each case that starts a screen assigns it once before use.
        final Intent intent;
        int requestCode = 0;
        switch (view.getId()) {

            case R.id.btndone:
                // hasPhoto shows its own toast when no photo is there, so done does nothing else
                // in that case.
                if (hasPhoto()) {
                    // Marks the screen as finishing before the finish screen is opened.
                    finishing = true;
                    openFinishScreen();
                    // Stickers are deselected before rendering, so the saved image shows them as
                    // they look when not selected.
                    deselectStickers();
                    inVisibility(view);
                    // The render happens after FinishActivity is started but while this layout is
                    // still drawn, and fills BitmapHolder.image3 before saveImage reads it.
                    BitmapHolder.image3 = renderLayout(relativeBgLayout);
                    // The && stops at a missing read permission, so only the read request is made;
                    // the save is not retried when permission arrives, and done has to be pressed
                    // again.
                    if (hasReadPermission() && hasStoragePermission()) {
                        saveImageWithTimestamp();
                    } else {
                        Toast.makeText(this, "App need write permission!", Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case R.id.btnSaveShadow:
                inVisibility(view);
                // Whatever shadowImage shows now, with or without a shadow, becomes the image of
                // the new 400 by 500 sticker.
                ImageState.image = ((BitmapDrawable) shadowImage.getDrawable()).getBitmap();
                currentSticker = new StickerView(MainActivity.this, 400, 500);
                stickerLayout.addView(currentSticker);
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                noteViewId(view);
                break;
            case R.id.btnCloseShadow:
                inVisibility(view);
                noteViewId(view);
                break;
            // Rebuilds originalBitmap, the thumbnails and the effect listeners from the current
            // photo on every press, before the panel is toggled.
            case R.id.btnEffects:
                inVisibility(view);
                noteViewId(view);
                if (hasPhoto()) {
                    bindEffectViews();
                    // The toggle reads the panel's real state because inVisibility leaves
                    // bgScrollLayout untouched for this id.
                    if (bgScrollLayout.getVisibility() == GONE)
                        bgScrollLayout.setVisibility(VISIBLE);
                    else
                        bgScrollLayout.setVisibility(GONE);
                }
                break;
            // Opens or closes the figure list and binds the three shadow sliders; until this
            // button has been pressed once, those sliders change nothing.
            case R.id.btnbgs:
                inVisibility(view);
                noteViewId(view);
                if (figureRecycler.getVisibility() == GONE) {
                    figureRecycler.setVisibility(View.VISIBLE);
                } else {
                    figureRecycler.setVisibility(GONE);
                }
                shadowSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        // Any blur above zero switches the shadow on; dragging back to 0 shows the
                        // plain figure.
                        shadowBlur=progress;
                        updateShadow();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                shadowHorizontalSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        // Progress 0 to 256 maps to -128 to 128, so the middle of the bar gives no
                        // horizontal shift.
                        shadowDx=progress-128;
                        updateShadow();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                shadowVerticalSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        // Same mapping as the horizontal slider: progress 128 gives no vertical
                        // shift.
                        shadowDy=progress-128;
                        updateShadow();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case R.id.userFonts:
                inVisibility(view);
                // FontActivity's result comes back under code 300 and becomes a 400 by 200
                // sticker.
                intent = new Intent(this, FontActivity.class);
                requestCode = 300;
                startActivityForResult(intent, requestCode);
                overridePendingTransition(R.anim.slide_in, R.anim.side_out);
                break;
            case R.id.reset_filter:
                // Only the shown photo changes; sourceBitmap and the filters already on stickers
                // keep their current state.
                photoImage.setImageBitmap(originalBitmap);
                break;

            case R.id.arrowBackBtn:
                // Unlike the back button, the arrow finishes without asking.
                finish();
                break;
            case R.id.btnBackgrounds:
                noteViewId(view);
                inVisibility(view);
                // StickersActivity's result comes back under code 169 and becomes a 300 by 300
                // sticker.
                intent = new Intent(this, StickersActivity.class);
                requestCode = 169;
                startActivityForResult(intent, requestCode);
                overridePendingTransition(R.anim.slide_in, R.anim.side_out);
                break;

            case R.id.btnOverlay:
                inVisibility(view);
                noteViewId(view);
                // Opening the panel also rebinds the thumbnails and the opacity slider; closing it
                // only hides the two views.
                if (overlayScroll.getVisibility() == GONE) {
                    overlayScroll.setVisibility(VISIBLE);
                    overlaySeekLayout.setVisibility(VISIBLE);
                    bindOverlayViews();
                    overlayOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                            // Progress is a percentage: 50 gives alpha 0.5, the value onCreate
                            // sets at start.
                            layerOverlay.setAlpha(progress/100f);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                } else {
                    overlayScroll.setVisibility(GONE);
                    overlaySeekLayout.setVisibility(GONE);
                }
                break;

            case R.id.transparentBG2:
                // Each preset closes the sticker strip, decodes its drawable at full size into
                // ImageState.image and only then builds a 400 by 400 sticker.
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg2);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                // Returning false lets the touch go on to the views below, so a sticker still gets
                // its own touch after all stickers are deselected.
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;

            // color1_two through color12_two follow the same steps and decode bg3 through bg14 in
            // order.
            case R.id.color1_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg3);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color2_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg4);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color3_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg5);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color4_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg6);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color5_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg7);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color6_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg8);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color7_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg9);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color8_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg10);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color9_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg11);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color10_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg12);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color11_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg13);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.color12_two:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg14);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
            case R.id.horizColorPicker2:
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The pick goes through the same request code as photosImg, so onActivityResult
                // hands it to the crop screen and then to a new sticker.
                startActivityForResult(intent, 200);
                break;

            case R.id.photosImg:
                // The picker's result comes back under code 200; the photo then goes through the
                // crop screen and becomes a sticker rather than replacing photoImage.
                inVisibility(view);
                onSelectImageClick(view);
                break;

            // The result replaces both sourceBitmap and the shown photo, so later effects and
            // slider drags work on the transformed image.
            case R.id.btnedit:
                inVisibility(view);
                noteViewId(view);
                if (hasPhoto()) {
                    sourceBitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                    // The same ImageMirror.mirror call with 2 that the camera callback applies to
                    // front-camera shots.
                    sourceBitmap = ImageMirror.mirror(sourceBitmap, 2);
                    photoImage.setImageBitmap(sourceBitmap);
                }
                break;

            case R.id.btnlock:
                // Shows the camera controls again and clears the photo, so hasPhoto returns false
                // until a new picture is taken.
                if (hasPhoto()) {
                    cameraControls.setVisibility(VISIBLE);
                    photoImage.invalidate();
                    photoImage.setImageBitmap(null);
                }
                break;

            case R.id.btnop:
                inVisibility(view);
                noteViewId(view);
                if (hasPhoto()) {
                    // The toggle reads the panel's real state because inVisibility leaves
                    // adjustControls untouched for this id.
                    if (adjustControls.getVisibility() == GONE)
                        adjustControls.setVisibility(VISIBLE);
                    else
                        adjustControls.setVisibility(GONE);
                    // All three listeners are replaced on every press; each move filters a new
                    // copy of sourceBitmap, so only the last position of a drag shows.
                    brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                            Bitmap workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            Filter AdjBright = new Filter();
                            // Progress 128 gives 0, progress 160 gives 64, and progress 0 gives
                            // -256.
                            AdjBright.addSubFilter(new BrightnessSubFilter((progress - 128) * 2));
                            photoImage.setImageBitmap(AdjBright.processFilter(workingBitmap));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Switching to a different slider rebases on the shown photo, so the
                            // previous slider's result is kept; dragging the same slider again
                            // keeps the old base, so moves on it do not compound. For example,
                            // brightness and then contrast applies contrast on top of the
                            // brightened photo.
                            if (!lastAdjustment.equals("brightness"))
                                sourceBitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Recorded only on release, so the next drag can tell whether the same
                            // slider is used again.
                            lastAdjustment = "brightness";
                        }
                    });
                    contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                            Bitmap workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            Filter AdjCont = new Filter();
                            // Progress maps to a factor by dividing by 100: progress 150 gives
                            // 1.5.
                            AdjCont.addSubFilter(new ContrastSubFilter(progress / 100f));
                            photoImage.setImageBitmap(AdjCont.processFilter(workingBitmap));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (!lastAdjustment.equals("contrast"))
                                sourceBitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            lastAdjustment = "contrast";
                        }
                    });
                    saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                            Bitmap workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            Filter AdjSat = new Filter();
                            // Same mapping as contrast: progress 100 gives a factor of 1.0.
                            AdjSat.addSubFilter(new SaturationSubFilter(progress / 100f));
                            photoImage.setImageBitmap(AdjSat.processFilter(workingBitmap));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (!lastAdjustment.equals("saturation"))
                                sourceBitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            lastAdjustment = "saturation";
                        }
                    });
                }
                break;

            // The first preset sticker uses bg1; it follows the same steps as the other presets.
            case R.id.attachBG2:
                bgScrollSticker.setVisibility(GONE);
                ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
                currentSticker = new StickerView(MainActivity.this, 400, 400);
                stickerLayout.addView(currentSticker);
                stickerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deselectStickers();
                        return false;
                    }
                });
                currentSticker.setId(nextViewId++);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectStickers();
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView; the framework rejects the
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);
        app = (MyApplication) getApplication();
        // setStatusBarColor exists only from Android 5.0, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
        // Can be null when the starting intent has no such extra, so later checks compare against
        // null first.
        launchSource = getIntent().getStringExtra("check");
        cameraView = (CameraView) findViewById(R.id.camera);
        // Ties the camera to this screen's lifecycle, so the view opens and closes the camera as
        // the activity resumes and pauses.
        cameraView.setLifecycleOwner(this);
        cameraView.setFacing(Facing.FRONT);
        cameraControls = (LinearLayout) findViewById(R.id.linCameraControl);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult picture) {
                super.onPictureTaken(picture);
                // Decodes the shot at no more than 1000 by 1000 pixels before it reaches
                // onBitmapReady.
                picture.toBitmap(1000, 1000, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        // Hides the camera controls and shows the photo; front-camera shots pass
                        // through ImageMirror.mirror first, judged by the facing at the moment the
                        // bitmap arrives.
                        cameraControls.setVisibility(GONE);
                        if (cameraView.getFacing() == Facing.FRONT)
                            photoImage.setImageBitmap(ImageMirror.mirror(bitmap, 2));
                        else
                            photoImage.setImageBitmap(bitmap);
                    }
                });
            }
        });
        cameraView.addCameraListener(new CameraListener() {
        });
        captureButton = (ImageView) findViewById(R.id.btnCapture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhoto();
            }
        });
        switchCameraButton = (ImageView) findViewById(R.id.btnSwitchCamera);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next picture taken uses the new facing, and onBitmapReady checks the facing
                // again when that picture arrives.
                cameraView.toggleFacing();
            }
        });
        flashButton = (ImageView) findViewById(R.id.btnFlashCamera);

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OFF goes to ON and ON to OFF; any other flash mode also goes to ON, with the
                // matching icon each time.
                Flash currentFlash = cameraView.getFlash();
                if (currentFlash == Flash.OFF) {
                    cameraView.setFlash(Flash.ON);
                    flashButton.setImageResource(R.drawable.ic_flash_on_black_24dp);
                } else if (currentFlash == Flash.ON) {
                    cameraView.setFlash(Flash.OFF);
                    flashButton.setImageResource(R.drawable.ic_flash_off_black_24dp);
                } else {
                    cameraView.setFlash(Flash.ON);
                    flashButton.setImageResource(R.drawable.ic_flash_on_black_24dp);
                }
            }
        });
        finishing = false;
        if (this.finishing) {
            openFinishScreen();
        }

        figureRecycler = (RecyclerView) findViewById(R.id.recyclerview_figure);
        opacityLayout = (LinearLayout) findViewById(R.id.linsekOpacity);
        opacitySeek = (SeekBar) findViewById(R.id.seekClipartOpacity);
        rotationXSeek = (SeekBar) findViewById(R.id.seekClipartRotationX);
        rotationYSeek = (SeekBar) findViewById(R.id.seekClipartRotationY);
        hideOpacityButton = (ImageView) findViewById(R.id.btnHideLinOpacity);
        hideLayout = (LinearLayout) findViewById(R.id.linHide);
        hideOpacityLayout = (RelativeLayout) findViewById(R.id.rlbtnHideLinOpacity);
        effectsButton = (ImageView) findViewById(R.id.btnEffects);
        backgroundsButton = (ImageView) findViewById(R.id.btnBackgrounds);
        bgScrollLayout = (HorizontalScrollView) findViewById(R.id.bgScroll1);
        photoImage = (ImageView) findViewById(R.id.imgbg);
        ImageView imgclip = (ImageView) findViewById(R.id.imgcut);
        bgsButton = (ImageView) findViewById(R.id.btnbgs);
        opButton = (ImageView) findViewById(R.id.btnop);
        lockButton = (TextView) findViewById(R.id.btnlock);
        figureMoreLayout = (LinearLayout) findViewById(R.id.figureMore);
        editButton = (ImageView) findViewById(R.id.btnedit);
        doneButton = (TextView) findViewById(R.id.btndone);
        photosButton = (ImageView) findViewById(R.id.photosImg);
        shadowImage = (ImageView) findViewById(R.id.image_shadow);
        saturationSeek = (SeekBar) findViewById(R.id.sekop);
        brightnessSeek = (SeekBar) findViewById(R.id.sekbrigt);
        contrastSeek = (SeekBar) findViewById(R.id.sekcontrast);
        shadowSizeSeek=(SeekBar)findViewById(R.id.shadowSizeFrame);
        shadowHorizontalSeek=(SeekBar)findViewById(R.id.shadowHorizontal);
        shadowVerticalSeek=(SeekBar)findViewById(R.id.shadowVertical);
        overlayOpacitySeek = (SeekBar) findViewById(R.id.sekopOverlay);
        SeekBar rseek = (SeekBar) findViewById(R.id.hsred);
        SeekBar gseek = (SeekBar) findViewById(R.id.hsgreen);
        SeekBar bseek = (SeekBar) findViewById(R.id.hsblue);
        SeekBar dseek = (SeekBar) findViewById(R.id.hsdepth);
        adjustControls = (LinearLayout) findViewById(R.id.linsek);
        LinearLayout linsek1 = (LinearLayout) findViewById(R.id.linsek2);
        LinearLayout rl = (LinearLayout) findViewById(R.id.rl);
        overlaySeekLayout = (LinearLayout) findViewById(R.id.bgScrollOverlaysek);
        backArrow = (ImageView) findViewById(R.id.arrowBackBtn);
        fontsButton = (ImageView) findViewById(R.id.userFonts);
        // Holds every sticker; the opacity, rotation, filter and deselect helpers all walk its
        // children.
        stickerLayout = (RelativeLayout) findViewById(R.id.textImage);
        // The layout that the done button renders into the saved image.
        relativeBgLayout=(RelativeLayout)findViewById(R.id.relativeBg);
        shadowLayout=(RelativeLayout)findViewById(R.id.shadow);
        HorizontalScrollView bgScroll2 = (HorizontalScrollView) findViewById(R.id.bgScroll2);
        bgScrollSticker = (HorizontalScrollView) findViewById(R.id.bgScroll3);
        overlayScroll = (HorizontalScrollView) findViewById(R.id.bgScrollOverlay);

        backgroundImage = (ImageView) findViewById(R.id.imgbckgrd);
        // The background comes from BitmapHolder.image1, filled by whatever screen ran before this
        // one.
        backgroundImage.setImageBitmap(BitmapHolder.image1);
        layerOverlay = (ImageView) findViewById(R.id.layerOverlay);
        ImageView button0 = (ImageView) findViewById(R.id.button0);
        ImageView button1 = (ImageView) findViewById(R.id.button1);
        ImageView button2 = (ImageView) findViewById(R.id.button2);
        ImageView button3 = (ImageView) findViewById(R.id.button3);
        ImageView button4 = (ImageView) findViewById(R.id.button4);
        ImageView button5 = (ImageView) findViewById(R.id.button5);
        ImageView button6 = (ImageView) findViewById(R.id.button6);
        ImageView button7 = (ImageView) findViewById(R.id.button7);
        ImageView button8 = (ImageView) findViewById(R.id.button8);
        ImageView button9 = (ImageView) findViewById(R.id.button9);
        ImageView button10 = (ImageView) findViewById(R.id.button10);
        ImageView button11 = (ImageView) findViewById(R.id.button11);
        ImageView button12 = (ImageView) findViewById(R.id.button12);
        ImageView button13 = (ImageView) findViewById(R.id.button13);
        ImageView button14 = (ImageView) findViewById(R.id.button14);
        ImageView button15 = (ImageView) findViewById(R.id.button15);
        ImageView button16 = (ImageView) findViewById(R.id.button16);
        ImageView button17 = (ImageView) findViewById(R.id.button17);
        ImageView button18 = (ImageView) findViewById(R.id.button18);
        ImageView button19 = (ImageView) findViewById(R.id.button19);
        ImageView button20 = (ImageView) findViewById(R.id.button20);
        vipImage = (ImageView) findViewById(R.id.vip_img);
        vipImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));
        // The starting alpha and the slider agree: progress 50 divided by 100 is 0.5.
        layerOverlay.setAlpha(.5f);
        overlayOpacitySeek.setProgress(50);


        // Every view registered with this is handled by a case in onClick's switch.
        findViewById(R.id.horizColorPicker2).setOnClickListener(this);
        findViewById(R.id.attachBG2).setOnClickListener(this);
        findViewById(R.id.transparentBG2).setOnClickListener(this);
        findViewById(R.id.color1_two).setOnClickListener(this);
        findViewById(R.id.color2_two).setOnClickListener(this);
        findViewById(R.id.color3_two).setOnClickListener(this);
        findViewById(R.id.color4_two).setOnClickListener(this);
        findViewById(R.id.color5_two).setOnClickListener(this);
        findViewById(R.id.color6_two).setOnClickListener(this);
        findViewById(R.id.color7_two).setOnClickListener(this);
        findViewById(R.id.color8_two).setOnClickListener(this);
        findViewById(R.id.color9_two).setOnClickListener(this);
        findViewById(R.id.color10_two).setOnClickListener(this);
        findViewById(R.id.color11_two).setOnClickListener(this);
        findViewById(R.id.color12_two).setOnClickListener(this);
        findViewById(R.id.btnCloseShadow).setOnClickListener(this);
        findViewById(R.id.btnSaveShadow).setOnClickListener(this);

        findViewById(R.id.reset_filter).setOnClickListener(this);
        findViewById(R.id.btnOverlay).setOnClickListener(this);
        bgsButton.setOnClickListener(this);
        opButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        photosButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        fontsButton.setOnClickListener(this);
        effectsButton.setOnClickListener(this);
        backgroundsButton.setOnClickListener(this);

        figureMoreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog appears only while ImageState.imagePath is null.
                if (ImageState.imagePath == null) {
                    progressDialog = new ProgressDialog(MainActivity.this);
                    // Nothing dismisses the dialog when a task ends, so back and outside taps do.
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.show();
                }
            }
        });

        // A touch on the sticker area deselects every sticker; returning false lets the touch
        // continue to the views under it.
        stickerLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) { // deselect stickers
                        deselectStickers();
                        return false;
                    }
                });
        // ImageState.image is set first, and then the first 400 by 500 sticker is built and takes
        // id 1000.
        ImageState.image = BitmapFactory.decodeResource(getResources(), R.drawable.nico1);
        currentSticker = new StickerView(MainActivity.this, 400, 500);
        stickerLayout.addView(currentSticker);
        currentSticker.setId(nextViewId++);
        currentSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectStickers();
            }
        });


        // Progress is a percentage: 75 gives opacity 0.75 on the stickers in editing state.
        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                setStickerOpacity(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Progress is passed on as degrees around the X axis.
        rotationXSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                setStickerRotationX((float) progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rotationYSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                setStickerRotationY((float) progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Collapses or expands hideLayout and swaps the arrow icon to match.
        hideOpacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hidden) {
                    hidden = true;
                    hideLayout.setVisibility(GONE);
                    hideOpacityButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    hidden = false;
                    hideLayout.setVisibility(View.VISIBLE);
                    hideOpacityButton.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        // Gallery launches show BitmapHolder.image2 as the photo and hide the camera, its controls
        // and the lock button.
        if (launchSource != null && launchSource.equals("gallery")) {
            photoImage.setImageBitmap(BitmapHolder.image2);
            findViewById(R.id.btnlock).setVisibility(GONE);
            findViewById(R.id.btn_cam).setVisibility(GONE);
            findViewById(R.id.btnSwitchCamera).setVisibility(GONE);

            flashButton.setVisibility(GONE);
            cameraView.setVisibility(GONE);
            captureButton.setVisibility(GONE);
        }
        // assets must be set before loadFigures runs, since that method reads it.
        assets = getResources().getAssets();
        loadFigures("figure");

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request returns empty arrays; it counts as cancelled.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCrop(pickedImageUri);
        }
        // A granted permission re-runs the chain. Each has-method requests whatever is still
        // missing, so granting read leads to the write request and then to the camera request.
        // A denial ends the chain until the user asks again.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && hasReadPermission() && hasStoragePermission()) {
            hasCameraPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen clears the flag that done set before opening the finish
        // screen.
        this.finishing = false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Also cleared when state is saved, so the flag never stays set across that point.
        this.finishing = false;
    }

    public void onSelectImageClick(View view) {
        // Opens the library's chooser of gallery and camera sources; onActivityResult picks up its
        // result in the 200 branch.
        CropImage.startPickImageActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void deselectStickers() {
        // showControls runs first, so every deselect also shows the opacity controls; callers that
        // want them hidden hide them afterwards.
        showControls();
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            // Only StickerView children are deselected; any other child is skipped.
            if (stickerLayout.getChildAt(i) instanceof StickerView) {
                ((StickerView) stickerLayout.getChildAt(i)).deselect();
            }
        }
    }

    public void openFinishScreen() {
        // Starts FinishActivity without closing this one, then tells the application object that
        // the finish screen has started.
        startActivity(new Intent(getApplicationContext(), FinishActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.side_out);
        app.onFinishStarted();
    }

    public boolean hasPhoto() {
        try {
            // Any exception, such as no drawable, a drawable of another type or no bitmap, counts
            // as no photo and shows the toast; a bitmap of zero width also returns false, but
            // without a toast.
            return ((BitmapDrawable) this.photoImage.getDrawable()).getBitmap().getWidth() > 0;
        } catch (Exception e) {
            Toast.makeText(this, "Please take photo first!", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean hasCameraPermission() {
        // Same pattern as hasStoragePermission, using request code 4 for the camera.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 4);
        return false;
    }

    public boolean hasReadPermission() {
        // Same pattern as hasStoragePermission, using request code 3 for read access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        return false;
    }

    /**
     * Shows one tile per asset file name; tapping a tile loads that figure into the shadow panel.
     */
    public class FigureAdapter extends RecyclerView.Adapter<FigureAdapter.FigureViewHolder> {
        ArrayList<String> figureNames;
        Context context;

        public FigureAdapter(ArrayList<String> figureNames, Context context) {
            // Keeps the list it was given rather than a copy, so it shares the list loadFigures
            // built.
            this.figureNames = figureNames;
            this.context = context;
        }

        @Override
        public FigureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, since the RecyclerView
            // adds the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.figure_adapter, parent, false);
            return new FigureViewHolder(view);
        }


        @Override
        public void onBindViewHolder(FigureViewHolder holder, final int position) {
            // Glide loads assets through the android_asset file URL, while the click below opens
            // the same file through AssetManager.
            String path = "file:///android_asset/figure/" + figureNames.get(position);
            try {
                URLEncoder.encode(path, "UTF-8");
                Glide.with(context).load(path).into(holder.imageView);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The listener captures the position at bind time, which works while the list never
            // changes after the adapter is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    InputStream imageStream = null;
                    try {
                        // Opens the file by its relative asset path, in the same folder
                        // loadFigures listed.
                        imageStream = getAssets().open("figure/" + figureNames.get(position));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // The full-size decode becomes the base that updateShadow draws from.
                    shadowBitmap = BitmapFactory.decodeStream(imageStream);
                    try {
                        // A failed open leaves imageStream null, so the close is skipped.
                        if (imageStream != null) {
                            imageStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Glide fills the on-screen view, while the shadow work uses shadowBitmap
                    // decoded above; any later shadow redraw replaces what Glide set.
                    Glide.with(context).load(path).into(shadowImage);
                shadowLayout.setVisibility(VISIBLE);

                }
            });
        }

        @Override
        public int getItemCount() {
            // One tile for each name in the asset folder.
            return figureNames.size();
        }

        public class FigureViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView = null;

            public FigureViewHolder(View itemView) {
                super(itemView);
                // Looks up the image view once per holder, so binding only has to load the
                // picture.
                imageView = (ImageView) itemView.findViewById(R.id.img);

            }
        }
    }
}
