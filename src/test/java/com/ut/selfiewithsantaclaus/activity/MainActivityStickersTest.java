/*
 * Drives MainActivity under Robolectric through its sticker, background, figure-shadow, overlay,
 * sticker-screen and gallery-crop paths, checking results by comparing view bitmaps with decoded
 * resources or assets. Every test starts from open(), which resets the shared BitmapHolder images
 * and launches the activity with the "gallery" extra. Stickers are the children of the textImage
 * group, and last() reads the newest one. click() calls TestSupport.idle() after each click so
 * posted work finishes before the asserts read the views. Results of screens the activity starts
 * are fed back through the shadow's receiveResult, so MainActivity's result handling runs as it
 * would after a real round trip.
 */
package com.ut.selfiewithsantaclaus.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.ut.selfiewithsantaclaus.R;
import com.ut.selfiewithsantaclaus.TestSupport;
import com.ut.selfiewithsantaclaus.ustils.BitmapHolder;
import com.ut.selfiewithsantaclaus.ustils.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStickersTest {

    /**
     * image1 is cleared and image2 gets a fresh 300 by 200 two-tone bitmap, so no test sees
     * pictures left by another; the "check" = "gallery" extra is the one StartActivityTest shows
     * StartActivity sending after a crop, and setup() runs the activity through create, start and
     * resume.
     */
    private MainActivity open() {
        BitmapHolder.image1 = null;
        BitmapHolder.image2 = TestSupport.twoTone(300, 200);
        Intent i = new Intent().putExtra("check", "gallery");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        TestSupport.idle();
        return a;
    }

    /**
     * Holds only when the ImageView's drawable is a BitmapDrawable; any other drawable makes the
     * cast throw ClassCastException.
     */
    private static Bitmap bmp(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    /**
     * Decodes a new bitmap on each call; Bitmap.sameAs then compares size, config and every pixel,
     * so the comparison is exact.
     */
    private static Bitmap res(Activity a, int id) {
        return BitmapFactory.decodeResource(a.getResources(), id);
    }

    private static ViewGroup stickers(Activity a) {
        return a.findViewById(R.id.textImage);
    }

    /**
     * With no children getChildAt(-1) returns null and the method returns null, so callers rely on
     * open() already leaving one sticker in the group.
     */
    private static StickerView last(Activity a) {
        ViewGroup g = stickers(a);
        return (StickerView) g.getChildAt(g.getChildCount() - 1);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * No idle follows, so the asserts after each slide count on the slider's listener acting at
     * once inside setProgress.
     */
    private static void slide(Activity a, int id, int p) {
        ((SeekBar) a.findViewById(id)).setProgress(p);
    }

    /** True when the colour is dark and at least half opaque, as a shadow is. */
    private static boolean dark(int c) {
        return Color.alpha(c) > 128 && Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80;
    }

    /**
     * Alpha below 40 counts as see-through, the opposite check to dark().
     */
    private static boolean clear(int c) {
        return Color.alpha(c) < 40;
    }


    /** Stickers show, select and drag by touch, take opacity and rotation, hide sliders. */
    @Test
    public void stickersSelectDragAndAdjust() {
        // open() already leaves one sticker showing nico1, so s0 is that sticker and attachBG2
        // adds s1 on top of it.
        MainActivity a = open();
        StickerView s0 = last(a);
        assertTrue(bmp(s0.mainImage).sameAs(res(a, R.drawable.nico1)));
        click(a, R.id.attachBG2);
        StickerView s1 = last(a);
        assertEquals(GONE, vis(a, R.id.linsekOpacity));

        // Touching a sticker selects it and shows the opacity row; the move from (10, 10) to (60,
        // 40) must shift it by the pointer delta, 60 - 10 = 50 in x and 40 - 10 = 30 in y.
        TestSupport.touch(s1, ACTION_DOWN, 10, 10);
        assertTrue(s1.isEditing());
        assertFalse(s0.isEditing());
        assertEquals(VISIBLE, vis(a, R.id.linsekOpacity));
        assertEquals(VISIBLE, vis(a, R.id.rlbtnHideLinOpacity));
        float x = s1.getX(), y = s1.getY();
        TestSupport.touch(s1, ACTION_MOVE, 60, 40);
        assertEquals(x + 50, s1.getX(), 0.01);
        assertEquals(y + 30, s1.getY(), 0.01);

        // Slider progress maps straight to values: 40 gives alpha 0.4, 30 gives rotationX 30
        // degrees, 45 gives rotationY 45; only the selected s1 changes, and s0 keeps alpha 1 and
        // zero rotation.
        slide(a, R.id.seekClipartOpacity, 40);
        slide(a, R.id.seekClipartRotationX, 30);
        slide(a, R.id.seekClipartRotationY, 45);
        assertEquals(0.4f, s1.mainImage.getAlpha(), 0.001);
        assertEquals(30f, s1.mainImage.getRotationX(), 0.001);
        assertEquals(45f, s1.mainImage.getRotationY(), 0.001);
        assertEquals(1f, s0.mainImage.getAlpha(), 0.001);
        assertEquals(0f, s0.mainImage.getRotationX(), 0.001);
        assertEquals(0f, s0.mainImage.getRotationY(), 0.001);

        // Selecting s0 must take the selection from s1, and a drag far down to y 1000 must leave
        // s0 still selected.
        TestSupport.touch(s0, ACTION_DOWN, 10, 10);
        TestSupport.touch(s0, ACTION_MOVE, 10, 1000);
        TestSupport.idle();
        assertTrue(s0.isEditing());
        assertFalse(s1.isEditing());
        // A touch on the sticker group itself, away from any sticker, clears the selection of
        // both.
        TestSupport.touch(stickers(a), ACTION_DOWN, 20, 10);
        assertFalse(s0.isEditing());
        assertFalse(s1.isEditing());

        // The arrow toggles linHide, and its picture swaps to the up arrow when the row is hidden
        // and back to the down arrow when shown.
        ImageView arrow = a.findViewById(R.id.btnHideLinOpacity);
        Bitmap up = res(a, R.drawable.ic_keyboard_arrow_up_black_24dp);
        Bitmap down = res(a, R.drawable.ic_keyboard_arrow_down_black_24dp);
        arrow.performClick();
        assertEquals(GONE, vis(a, R.id.linHide));
        assertTrue(bmp(arrow).sameAs(up));
        arrow.performClick();
        assertEquals(VISIBLE, vis(a, R.id.linHide));
        assertTrue(bmp(arrow).sameAs(down));
    }

    /** Each background thumbnail adds a sticker of its picture and hides the strip. */
    @Test
    public void backgroundStickersAddTheirPictures() {
        MainActivity a = open();
        // ids and bgs are parallel, 14 entries each: the thumbnail at index i must add a sticker
        // of bg(i + 1).
        int[] ids = {R.id.attachBG2, R.id.transparentBG2, R.id.color1_two, R.id.color2_two, R.id.color3_two,
                R.id.color4_two, R.id.color5_two, R.id.color6_two, R.id.color7_two, R.id.color8_two,
                R.id.color9_two, R.id.color10_two, R.id.color11_two, R.id.color12_two};
        int[] bgs = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
                R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10,
                R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14};
        for (int i = 0; i < ids.length; i++) {
            // The strip is made visible again before each click because each click hides it, so
            // the GONE check below tests that click alone.
            a.findViewById(R.id.bgScroll3).setVisibility(VISIBLE);
            int n = stickers(a).getChildCount();
            click(a, ids[i]);
            assertEquals(n + 1, stickers(a).getChildCount());
            // The message "bg" plus the index names the drawable that failed.
            assertTrue("bg" + (i + 1), bmp(last(a).mainImage).sameAs(res(a, bgs[i])));
            assertEquals(GONE, vis(a, R.id.bgScroll3));
        }
    }

    /** The figure strip lists assets/figure; a figure gets a shadow and becomes a sticker. */
    @Test
    public void figureShadowEditorMakesSticker() throws Exception {
        MainActivity a = open();
        // btnbgs toggles the figure list, so the test compares with the starting visibility rather
        // than a fixed value, and two clicks must restore it.
        int v0 = vis(a, R.id.recyclerview_figure);
        click(a, R.id.btnbgs);
        assertNotEquals(v0, vis(a, R.id.recyclerview_figure));
        click(a, R.id.btnbgs);
        assertEquals(v0, vis(a, R.id.recyclerview_figure));
        // The row must hold one item per file that assets/figure lists, in that order; the cast
        // chain takes the list's first child and then that child's first child as the row.
        List<String> names = Arrays.asList(a.getAssets().list("figure"));
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.recyclerview_figure)).getChildAt(0)).getChildAt(0);
        assertEquals(names.size(), row.getChildCount());
        Bitmap fig = null;
        // Each item's img view must show its decoded asset; figure1.png is kept to compare with
        // the shadow editor.
        for (int i = 0; i < names.size(); i++) {
            try (InputStream in = a.getAssets().open("figure/" + names.get(i))) {
                Bitmap b = BitmapFactory.decodeStream(in);
                assertTrue(bmp(row.getChildAt(i).findViewById(R.id.img)).sameAs(b));
                if (names.get(i).equals("figure1.png")) {
                    fig = b;
                }
            }
        }
        View item = row.getChildAt(names.indexOf("figure1.png"));
        item.performClick();
        // Clicking a figure opens the shadow panel with the untouched figure.
        ImageView shadow = a.findViewById(R.id.image_shadow);
        assertEquals(VISIBLE, vis(a, R.id.shadow));
        assertTrue(bmp(shadow).sameAs(fig));

        // Size 10 darkens (155, 150) while (25, 150) stays clear; horizontal 128 and vertical 178
        // then move the dark area so (100, 260) is dark and (160, 150) clear.
        slide(a, R.id.shadowSizeFrame, 10);
        assertTrue(dark(bmp(shadow).getPixel(155, 150)));
        assertTrue(clear(bmp(shadow).getPixel(25, 150)));
        slide(a, R.id.shadowHorizontal, 128);
        slide(a, R.id.shadowVertical, 178);
        assertTrue(dark(bmp(shadow).getPixel(100, 260)));
        assertTrue(clear(bmp(shadow).getPixel(160, 150)));
        // Size 0 must give back exactly the figure; size 5, with the moved offsets kept, is the
        // picture the saved sticker is checked against.
        slide(a, R.id.shadowSizeFrame, 0);
        assertTrue(bmp(shadow).sameAs(fig));
        slide(a, R.id.shadowSizeFrame, 5);
        Bitmap shadowed = bmp(shadow);

        int n = stickers(a).getChildCount();
        // Saving hides the panel and adds a sticker equal to the shadowed bitmap, still dark at
        // (100, 260).
        click(a, R.id.btnSaveShadow);
        assertEquals(GONE, vis(a, R.id.shadow));
        assertEquals(n + 1, stickers(a).getChildCount());
        assertTrue(bmp(last(a).mainImage).sameAs(shadowed));
        assertTrue(dark(bmp(last(a).mainImage).getPixel(100, 260)));

        // Opening the figure again and closing the panel must hide it too.
        item.performClick();
        assertEquals(VISIBLE, vis(a, R.id.shadow));
        click(a, R.id.btnCloseShadow);
        assertEquals(GONE, vis(a, R.id.shadow));

        // Overlay 3 is laid before the screenshot so the saved image shows it.
        click(a, R.id.btnOverlay);
        click(a, R.id.overlay3);
        TestSupport.screenshot(a, "test-stickers");

        // figureMore shows a dialog; a back press must dismiss it.
        click(a, R.id.figureMore);
        Dialog wait = ShadowDialog.getLatestDialog();
        wait.onBackPressed();
        assertFalse(wait.isShowing());
    }

    /** The overlay strip lays a chosen overlay over the picture at the slider's opacity. */
    @Test
    public void overlaysLayAndClear() {
        MainActivity a = open();
        click(a, R.id.btnOverlay);
        assertEquals(VISIBLE, vis(a, R.id.bgScrollOverlay));
        assertEquals(VISIBLE, vis(a, R.id.bgScrollOverlaysek));
        ImageView layer = a.findViewById(R.id.layerOverlay);
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.bgScrollOverlay)).getChildAt(0);
        // Strip child 0 is the clear option clicked later; children 1 to 14 map to overlay_1 to
        // overlay_14, looked up by name with getIdentifier.
        for (int n = 1; n <= 14; n++) {
            View thumb = strip.getChildAt(n);
            int id = a.getResources().getIdentifier("overlay_" + n, "drawable", a.getPackageName());
            Bitmap o = res(a, id);
            Bitmap t = bmp(thumb);
            // Thumbnails are scaled to 60 by 60, so only their centre pixel is compared with the
            // full overlay's, within tolerance 11, while the layer must hold the full overlay
            // exactly.
            assertEquals(60, t.getWidth());
            assertEquals(60, t.getHeight());
            TestSupport.near(o.getPixel(o.getWidth() / 2, o.getHeight() / 2), t.getPixel(30, 30), 11);
            thumb.performClick();
            assertTrue("overlay_" + n, bmp(layer).sameAs(o));
        }
        strip.getChildAt(0).performClick();
        // Clearing leaves a BitmapDrawable whose bitmap is null, so the cast succeeds and the
        // bitmap reads null.
        assertNull(((BitmapDrawable) layer.getDrawable()).getBitmap());
        // Progress 30 gives the layer alpha 0.3; a second btnOverlay click hides both strips.
        slide(a, R.id.sekopOverlay, 30);
        assertEquals(0.3f, layer.getAlpha(), 0.001);
        click(a, R.id.btnOverlay);
        assertEquals(GONE, vis(a, R.id.bgScrollOverlay));
        assertEquals(GONE, vis(a, R.id.bgScrollOverlaysek));
    }

    /** The sticker screen's pick becomes a sticker; backing out adds none. */
    @Test
    public void stickerScreenPickAddsSticker() {
        MainActivity a = open();
        ShadowActivity sa = shadowOf(a);
        click(a, R.id.btnBackgrounds);
        // The sticker screen is started for a result with request code 169 and built here from
        // that same intent.
        ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
        assertEquals(169, started.requestCode);
        assertEquals(StickersActivity.class.getName(), started.intent.getComponent().getClassName());
        StickersActivity st = Robolectric.buildActivity(StickersActivity.class, started.intent).setup().get();
        ImageView pick = (ImageView) ((ViewGroup) st.findViewById(R.id.grid_stickers)).getChildAt(0);
        // Picking the first grid item must finish StickersActivity; n is counted before the result
        // reaches MainActivity.
        pick.performClick();
        assertTrue(st.isFinishing());
        int n = stickers(a).getChildCount();
        // Delivering the result must add one sticker that matches the picked picture.
        sa.receiveResult(started.intent, shadowOf(st).getResultCode(), shadowOf(st).getResultIntent());
        assertEquals(n + 1, stickers(a).getChildCount());
        assertTrue(bmp(last(a).mainImage).sameAs(bmp(pick)));

        click(a, R.id.btnBackgrounds);
        started = sa.getNextStartedActivityForResult();
        st = Robolectric.buildActivity(StickersActivity.class, started.intent).setup().get();
        // Backing out finishes with RESULT_CANCELED, and delivering that leaves the count at n +
        // 1.
        st.onBackPressed();
        assertTrue(st.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(st).getResultCode());
        sa.receiveResult(started.intent, shadowOf(st).getResultCode(), shadowOf(st).getResultIntent());
        assertEquals(n + 1, stickers(a).getChildCount());
    }

    /** A gallery picture goes through the crop screen and becomes a sticker. */
    @Test
    public void galleryPictureCroppedIntoSticker() throws Exception {
        MainActivity a = open();
        ShadowActivity sa = shadowOf(a);
        // One result intent pointing at a 100 by 100 two-tone PNG serves both pick paths.
        Intent data = new Intent().setData(Uri.fromFile(TestSupport.png(TestSupport.twoTone(100, 100))));

        // A pick through horizColorPicker2 must also lead to a crop request with code 203.
        click(a, R.id.horizColorPicker2);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        sa.receiveResult(pick.intent, Activity.RESULT_OK, data);
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertNotNull(crop);
        assertEquals(203, crop.requestCode);

        // photosImg picks with code 200, then crop 203 must carry the picked URI to
        // CropImageActivity.
        click(a, R.id.photosImg);
        pick = sa.getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        sa.receiveResult(pick.intent, Activity.RESULT_OK, data);
        crop = sa.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(data.getData(), crop.intent.getData());

        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The second child of the content root is the button labelled Crop.
        ViewGroup root = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        Button b = (Button) root.getChildAt(1);
        assertEquals("Crop", b.getText().toString());
        b.performClick();
        int n = stickers(a).getChildCount();
        sa.receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals(n + 1, stickers(a).getChildCount());
        Bitmap s = bmp(last(a).mainImage);
        // The sticker is 80 by 80, red near the left edge at (5, 40) and blue near the right at
        // (75, 40), within tolerance 11, so the crop keeps the picture's left-right order.
        assertEquals(80, s.getWidth());
        assertEquals(80, s.getHeight());
        TestSupport.near(Color.RED, s.getPixel(5, 40), 11);
        TestSupport.near(Color.BLUE, s.getPixel(75, 40), 11);
    }
}
