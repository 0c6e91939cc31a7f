/*
 * Robolectric checks of MainActivity, the photo editor, opened either in camera mode (no extras)
 * or in gallery mode (extra "check" set to "gallery" with the photo placed in BitmapHolder.image2
 * first). Captures read the picture named by the "camera.picture" system property, which snap and
 * capture write as a small red-left, blue-right PNG and tearDown clears. Effects, sliders,
 * mirroring and Done are judged by sampling pixels of the bitmaps shown in the image views and
 * comparing them with colours worked out from L, R_ and the resources. answer stands in for the
 * platform permission dialog by delivering its result to the matching request code.
 */
package com.ut.selfiewithsantaclaus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.ut.selfiewithsantaclaus.R;
import com.ut.selfiewithsantaclaus.TestSupport;
import com.ut.selfiewithsantaclaus.ustils.BitmapHolder;
import com.ut.selfiewithsantaclaus.ustils.StickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPhotoTest {
    /**
     * Mid-tone colours for the gallery photo, so the brightness and contrast steps below stay
     * clear of 0 and 255 except where a clamp is expected.
     */
    static final int L = Color.rgb(100, 60, 40), R_ = Color.rgb(40, 120, 200);

    @After
    public void tearDown() {
        // Cleared after each test so no later test picks up a picture path written earlier.
        System.clearProperty("camera.picture");
    }

    /** A 400 x 200 photo in mid tones: L on its left half, R_ on its right. */
    static Bitmap photo() {
        return TestSupport.twoTone(400, 200, L, R_);
    }

    static MainActivity camera() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MainActivity gallery() {
        // Set before the activity is built; gallery mode must show this very bitmap object.
        BitmapHolder.image2 = photo();
        Intent i = new Intent().putExtra("check", "gallery");
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    static Bitmap shown(Activity a, int id) {
        return shown((ImageView) a.findViewById(id));
    }

    /** c under an overlay pixel ov shown at half opacity. */
    static int half(int c, int ov) {
        // k is alpha over 510, half of alpha over 255, so ov is blended over c at half its own
        // opacity: an opaque ov with red 200 over a red of 100 gives 150.
        float k = Color.alpha(ov) / 510f;
        return Color.rgb(Math.round(Color.red(c) + (Color.red(ov) - Color.red(c)) * k),
                Math.round(Color.green(c) + (Color.green(ov) - Color.green(c)) * k),
                Math.round(Color.blue(c) + (Color.blue(ov) - Color.blue(c)) * k));
    }

    /**
     * True when the summed red, green and blue differences pass 6; alpha is ignored.
     */
    static boolean differs(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) > 6;
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    static int vis(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Counts the view itself and all its descendants that carry the given id.
     */
    static int count(View v, int id) {
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i), id);
            }
        }
        return n;
    }

    /**
     * The first sticker in the sticker container, which a fresh editor fills with the default
     * nico1 sticker.
     */
    static StickerView sticker(MainActivity a) {
        return (StickerView) ((ViewGroup) a.findViewById(R.id.textImage)).getChildAt(0);
    }

    static void snap(MainActivity a) throws Exception {
        // A 40 by 20 picture, red on its left half and blue on its right, so a mirrored capture
        // can be told apart; the idle lets the capture result be handled.
        System.setProperty("camera.picture", TestSupport.png(TestSupport.twoTone(40, 20)).getPath());
        click(a, R.id.btnCapture);
        TestSupport.idle();
    }

    /**
     * Calls the listener's start and stop callbacks around setProgress, as a real drag would, so
     * code on either callback runs.
     */
    static void drag(MainActivity a, int id, int p) {
        SeekBar s = a.findViewById(id);
        SeekBar.OnSeekBarChangeListener l = shadowOf(s).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(s);
        s.setProgress(p);
        l.onStopTrackingTouch(s);
    }

    /** Opening in camera mode and in gallery mode. */
    @Test
    public void opening() throws Exception {
        MainActivity a = camera();
        TestSupport.idle();
        assertEquals(View.VISIBLE, vis(a, R.id.linCameraControl));
        assertEquals(View.VISIBLE, vis(a, R.id.camera));
        assertEquals(View.VISIBLE, vis(a, R.id.btnCapture));
        // The default sticker must be exactly the nico1 drawable.
        Bitmap nico = BitmapFactory.decodeResource(a.getResources(), R.drawable.nico1);
        assertTrue(shown(sticker(a).mainImage).sameAs(nico));
        View rv = a.findViewById(R.id.recyclerview_figure);
        assertEquals(View.VISIBLE, rv.getVisibility());
        // One img view per file in the figure assets folder; the next check rules out an empty
        // folder making this 0 equals 0.
        assertEquals(a.getAssets().list("figure").length, count(rv, R.id.img));
        assertTrue(a.getAssets().list("figure").length > 0);
        // The vip_img animation must be running, started but not ended.
        android.view.animation.Animation an = a.findViewById(R.id.vip_img).getAnimation();
        assertTrue(an.hasStarted() && !an.hasEnded());

        MainActivity g = gallery();
        assertSame(BitmapHolder.image2, shown(g, R.id.imgbg));
        // Gallery mode hides every camera control and the camera itself.
        for (int id : new int[]{R.id.btnlock, R.id.btn_cam, R.id.btnSwitchCamera,
                R.id.btnFlashCamera, R.id.camera, R.id.btnCapture}) {
            assertEquals(View.GONE, vis(g, id));
        }
    }

    /** Capture (front mirrored, back as taken, one capture at a time), facing and flash. */
    @Test
    public void capture() throws Exception {
        MainActivity a = camera();
        System.setProperty("camera.picture", TestSupport.png(TestSupport.twoTone(40, 20)).getPath());
        // An array so the anonymous listener can count pictures.
        final int[] pics = {0};
        ((CameraView) a.findViewById(R.id.camera)).addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult r) {
                pics[0]++;
            }
        });
        // Two taps before the looper runs must give only one picture and one toast, so a second
        // tap during a capture is ignored.
        click(a, R.id.btnCapture);
        click(a, R.id.btnCapture);
        TestSupport.idle();
        assertEquals(1, pics[0]);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Capturing picture...", ShadowToast.getTextOfLatestToast());
        // The shown picture is the 40 pixel wide capture with blue at x 2 and red at x 37, a
        // left-right mirror of the red-left source.
        Bitmap p = shown(a, R.id.imgbg);
        assertEquals(40, p.getWidth());
        TestSupport.near(Color.BLUE, p.getPixel(2, 10), 8);
        TestSupport.near(Color.RED, p.getPixel(37, 10), 8);
        assertEquals(View.GONE, vis(a, R.id.linCameraControl));

        // After switching camera the capture shows red on the left, as taken; switching back
        // mirrors it again.
        click(a, R.id.btnSwitchCamera);
        snap(a);
        TestSupport.near(Color.RED, shown(a, R.id.imgbg).getPixel(2, 10), 8);
        click(a, R.id.btnSwitchCamera);
        snap(a);
        TestSupport.near(Color.BLUE, shown(a, R.id.imgbg).getPixel(2, 10), 8);

        // Flash toggles on, off, on, judged by the icon resource each tap sets.
        ImageView f = a.findViewById(R.id.btnFlashCamera);
        f.performClick();
        assertEquals(R.drawable.ic_flash_on_black_24dp, shadowOf(f.getDrawable()).getCreatedFromResId());
        f.performClick();
        assertEquals(R.drawable.ic_flash_off_black_24dp, shadowOf(f.getDrawable()).getCreatedFromResId());
        f.performClick();
        assertEquals(R.drawable.ic_flash_on_black_24dp, shadowOf(f.getDrawable()).getCreatedFromResId());
    }

    /** The effect strip, applying an effect to photo and stickers, and going back. */
    @Test
    public void effects() throws Exception {
        // With no photo, Effects shows a toast and leaves the strip hidden.
        MainActivity n = camera();
        click(n, R.id.btnEffects);
        assertEquals("Please take photo first!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vis(n, R.id.bgScroll1));

        MainActivity a = gallery();
        Bitmap orig = photo();
        click(a, R.id.btnEffects);
        TestSupport.idle();
        assertEquals(View.VISIBLE, vis(a, R.id.bgScroll1));
        int[] ids = {R.id.effect1, R.id.effect2, R.id.effect3, R.id.effect4, R.id.effect5,
                R.id.effect6, R.id.effect7, R.id.effect8, R.id.effect9, R.id.effect10,
                R.id.effect11, R.id.effect12, R.id.effect13, R.id.effect14};
        // The first thumbnail is 90 wide and equals the photo's L and R_ exactly at x 10 and 80,
        // one sample in each half; each of the other 13 must change at least one half.
        Bitmap t = shown(a, R.id.effect1);
        assertEquals(90, t.getWidth());
        TestSupport.near(L, t.getPixel(10, 45), 0);
        TestSupport.near(R_, t.getPixel(80, 45), 0);
        for (int i = 1; i < 14; i++) {
            Bitmap e = shown(a, ids[i]);
            assertTrue("effect" + (i + 1), differs(t.getPixel(10, 45), e.getPixel(10, 45))
                    || differs(t.getPixel(80, 45), e.getPixel(80, 45)));
        }

        // A sticker pixel sampled before any effect, to show that effects reach stickers too.
        int st = shown(sticker(a).mainImage).getPixel(100, 30);
        click(a, R.id.effect5);
        assertTrue(differs(L, shown(a, R.id.imgbg).getPixel(10, 100)));
        assertTrue(differs(st, shown(sticker(a).mainImage).getPixel(100, 30)));
        TestSupport.screenshot(a, "test-editor");

        // The first effect restores the exact original photo and sticker pixel; reset_filter also
        // restores the photo, and tapping Effects again hides the strip.
        click(a, R.id.effect1);
        assertTrue(shown(a, R.id.imgbg).sameAs(orig));
        TestSupport.near(st, shown(sticker(a).mainImage).getPixel(100, 30), 0);
        click(a, R.id.effect5);
        click(a, R.id.reset_filter);
        assertTrue(shown(a, R.id.imgbg).sameAs(orig));
        click(a, R.id.btnEffects);
        assertEquals(View.GONE, vis(a, R.id.bgScroll1));
    }

    /** Brightness, contrast and saturation sliders, stacking across sliders only. */
    @Test
    public void adjust() {
        MainActivity a = gallery();
        // btnop toggles the slider panel open and shut.
        click(a, R.id.btnop);
        assertEquals(View.VISIBLE, vis(a, R.id.linsek));
        click(a, R.id.btnop);
        assertEquals(View.GONE, vis(a, R.id.linsek));

        // Brightness 200 is 72 over the neutral 128 and adds 144 to each channel: L (100,60,40)
        // becomes (244,204,184), and R_ (40,120,200) becomes (184,255,255) once clamped.
        drag(a, R.id.sekbrigt, 200);
        TestSupport.near(Color.rgb(244, 204, 184), shown(a, R.id.imgbg).getPixel(10, 100), 1);
        TestSupport.near(Color.rgb(184, 255, 255), shown(a, R.id.imgbg).getPixel(390, 100), 1);
        // Back to 128 restores L exactly, so brightness replaces its earlier value rather than
        // adding to it.
        drag(a, R.id.sekbrigt, 128);
        TestSupport.near(L, shown(a, R.id.imgbg).getPixel(10, 100), 0);
        // Brightness 160 adds 64, giving (164,124,104); contrast 150 then scales by 1.5 about 128,
        // giving (182,122,92), so contrast acts on the brightened photo.
        drag(a, R.id.sekbrigt, 160);
        drag(a, R.id.sekcontrast, 150);
        TestSupport.near(Color.rgb(182, 122, 92), shown(a, R.id.imgbg).getPixel(10, 100), 1);
        // Saturation 0 turns the pixel grey with equal channels near 137, the luma of (182,122,92)
        // with weights 0.299, 0.587 and 0.114.
        drag(a, R.id.sekop, 0);
        int g = shown(a, R.id.imgbg).getPixel(10, 100);
        TestSupport.near(Color.rgb(137, 137, 137), g, 2);
        TestSupport.near(Color.rgb(Color.red(g), Color.red(g), Color.red(g)), g, 1);
    }

    /** Mirror flips the photo; retake clears it and brings the camera back. */
    @Test
    public void mirrorAndRetake() throws Exception {
        MainActivity a = camera();
        snap(a);
        TestSupport.near(Color.BLUE, shown(a, R.id.imgbg).getPixel(2, 10), 8);
        // btnedit mirrors the shown photo, putting red at x 2 and blue at x 37.
        click(a, R.id.btnedit);
        TestSupport.near(Color.RED, shown(a, R.id.imgbg).getPixel(2, 10), 8);
        TestSupport.near(Color.BLUE, shown(a, R.id.imgbg).getPixel(37, 10), 8);

        // btnlock discards the photo and shows the camera controls again.
        click(a, R.id.btnlock);
        assertFalse(a.hasPhoto());
        assertEquals(View.VISIBLE, vis(a, R.id.linCameraControl));
    }

    /** Done renders, asks for permissions, saves a JPEG and opens the finish screen. */
    @Test
    public void done() throws Exception {
        MainActivity a = gallery();
        // The first overlay is applied before Done so the rendered image carries it.
        click(a, R.id.btnOverlay);
        click(a, R.id.overlay1);
        File dir = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name));
        ShadowActivity sa = shadowOf(a);

        // Without permissions Done shows a toast and asks for read access first.
        click(a, R.id.btndone);
        assertEquals("App need write permission!", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, sa.getLastRequestedPermission().requestedPermissions[0]);
        // After read is denied, anything still started for a result must carry request code -1, so
        // nothing went on after the denial.
        answer(a, 3, Manifest.permission.READ_EXTERNAL_STORAGE, -1);
        for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) {
            assertEquals(-1, r.requestCode);
        }
        click(a, R.id.btndone);
        // Granting read leads to a request for write, and no folder is written yet.
        answer(a, 3, Manifest.permission.READ_EXTERNAL_STORAGE, 0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, sa.getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(dir.exists());

        // BitmapHolder.image3 is rendered by now: at x 3 mid-height it is L under the overlay at
        // half strength, and at the top-middle area it is the nico1 sticker pixel under the
        // overlay, each within 3.
        Bitmap im = BitmapHolder.image3;
        int w = im.getWidth(), h = im.getHeight();
        int ov = BitmapFactory.decodeResource(a.getResources(), R.drawable.overlay_1).getPixel(5, 5);
        TestSupport.near(half(L, ov), im.getPixel(3, h / 2), 3);
        int nico = BitmapFactory.decodeResource(a.getResources(), R.drawable.nico1).getPixel(100, 30);
        TestSupport.near(half(nico, ov), im.getPixel(w / 2, h / 8), 3);

        // Write is granted and storage mounted, but a plain file occupies the folder's path, so
        // saving must fail with an "Image not saved" toast and leave BitmapHolder.text null.
        answer(a, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(dir.createNewFile());
        BitmapHolder.text = null;
        click(a, R.id.btndone);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image not saved"));
        assertNull(BitmapHolder.text);
        // With the blocking file gone, Done saves exactly one JPEG of image3's size; the pixel
        // tolerance of 12 allows for JPEG loss.
        assertTrue(dir.delete());
        click(a, R.id.btndone);
        assertEquals("Image saved " + dir, ShadowToast.getTextOfLatestToast());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(BitmapHolder.image3.getWidth(), saved.getWidth());
        assertEquals(BitmapHolder.image3.getHeight(), saved.getHeight());
        TestSupport.near(BitmapHolder.image3.getPixel(3, h / 2), saved.getPixel(3, h / 2), 12);

        // The last started activity must be FinishActivity, which then shows the same image3
        // object.
        Intent next = null;
        for (Intent i; (i = sa.getNextStartedActivity()) != null; ) {
            next = i;
        }
        assertEquals(FinishActivity.class.getName(), next.getComponent().getClassName());
        FinishActivity f = Robolectric.buildActivity(FinishActivity.class, next).setup().get();
        assertSame(BitmapHolder.image3, shown(f, R.id.img_finish));
    }

    /** The user answers p in the dialog that request code c opened: 0 grants, -1 denies. */
    static void answer(MainActivity a, int c, String p, int result) {
        // A granted result also has to be granted in the application, or a later check would still
        // find it missing.
        if (result == 0) {
            shadowOf(a.getApplication()).grantPermissions(p);
        }
        // Skips started-for-result entries until the one with request code c, then delivers
        // RESULT_OK with the permission names and results in the extras a permission dialog
        // returns.
        ShadowActivity.IntentForResult r;
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (r.requestCode != c);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{p})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /** The back arrow finishes; the back key asks Exit or Continue. */
    @Test
    public void back() {
        // On the back key's dialog, the negative button closes it and keeps the screen open, and
        // the positive button finishes the screen.
        MainActivity a = camera();
        a.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(a.isFinishing());

        MainActivity b = camera();
        // The back arrow finishes at once, with no dialog.
        click(b, R.id.arrowBackBtn);
        assertTrue(b.isFinishing());
    }
}
