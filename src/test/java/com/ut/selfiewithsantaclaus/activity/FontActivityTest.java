/*
 * Robolectric checks of FontActivity, the screen that renders typed text into a preview bitmap and
 * saves a cropped copy as a sticker. Each test writes any settings into the default shared
 * preferences first and then opens a fresh activity, because the sliders and colour panels read
 * those preferences back when the screen opens. The tests type through the static
 * FontActivity.textInput field and read the render from the static FontActivity.previewImage, so
 * once several activities are open the helpers see whichever one set those fields last. Pixels are
 * judged by tolerant counts, extents and centres (count, scan, centre, diff), not by exact images.
 */
package com.ut.selfiewithsantaclaus.activity;

import static android.graphics.Color.*;
import static com.ut.selfiewithsantaclaus.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ut.selfiewithsantaclaus.R;
import com.ut.selfiewithsantaclaus.TestSupport;
import com.ut.selfiewithsantaclaus.ustils.ColorPickerDialog;
import com.ut.selfiewithsantaclaus.ustils.ImageState;
import com.ut.selfiewithsantaclaus.ustils.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class FontActivityTest {
    /** Opening shows every part, with colours and sliders restored from preferences. */
    @Test
    public void opensWithStoredSettings() {
        // Written before open(), since the stored values are only asserted as they appear after
        // the screen is created.
        prefs().edit().putInt("border_size", 5).putInt("shadow_size", 7).putInt("shadowH", -10)
                .putInt("shadowV", 12).putInt("text_color", RED).putInt("border_color", BLUE)
                .putInt("shadow_color", GREEN).apply();
        FontActivity a = open();
        assertTrue(a.findViewById(R.id.edt_txt).isShown() && a.textLength.isShown());
        assertEquals("0", a.textLength.getText().toString());
        // The preview bitmap is 400 pixels wide, which the width thresholds in the later tests
        // rely on.
        assertEquals(400, preview().getWidth());
        // Each row is {seek bar id, label id, expected progress, expected label}. The two shadow
        // offsets sit 25 below their progress: shadowH -10 shows as progress 15 and shadowV 12 as
        // progress 37, while the border and shadow sizes use the stored value directly as the
        // progress.
        int[][] bars = {{R.id.border_seek, R.id.border_size, 5, 5}, {R.id.shadow_seek, R.id.shadow_size, 7, 7},
                {R.id.hori_seek, R.id.hori_txt, 15, -10}, {R.id.ver_seek, R.id.ver_txt, 37, 12}};
        for (int[] b : bars) {
            assertEquals(b[2], ((SeekBar) a.findViewById(b[0])).getProgress());
            assertEquals("" + b[3], ((TextView) a.findViewById(b[1])).getText().toString());
        }
        // Each colour panel is drawn off-screen and its middle pixel must be within 12 per channel
        // of the stored colour.
        assertNear(RED, centre(a.findViewById(R.id.text_color)));
        assertNear(BLUE, centre(a.findViewById(R.id.border_color)));
        assertNear(GREEN, centre(a.findViewById(R.id.shadow_color)));
        // Font views are found by the resource names font1 to font35, and each must be visible
        // with a typeface other than the default one.
        for (int i = 1; i <= 35; i++) {
            TextView f = font(a, i);
            assertTrue("font" + i, f.isShown() && f.getTypeface() != null && !f.getTypeface().equals(Typeface.DEFAULT));
        }
        // The ad container must hold exactly one visible child; the banner loading view may be
        // missing from the layout, and if present it must be hidden.
        ViewGroup ad = a.findViewById(R.id.ad_view_container);
        assertTrue(ad.getChildCount() == 1 && ad.getChildAt(0).isShown());
        View l = a.findViewById(R.id.tv_banner_loading);
        assertTrue(l == null || !l.isShown());
    }

    /** Typing draws the text and counts it; too wide text shrinks, deleting back grows it. */
    @Test
    public void typingRendersAndShrinks() throws Exception {
        // Zero border and shadow leave only the red text fill, so counting red pixels measures the
        // text alone.
        prefs().edit().putInt("text_color", RED).putInt("border_size", 0).putInt("shadow_size", 0).apply();
        FontActivity a = open();
        assertEquals(0, count(preview(), RED));
        // Characters are appended one at a time, as typing would, rather than set in one call.
        for (char c : "HHILL".toCharArray()) {
            FontActivity.textInput.append("" + c);
        }
        assertTrue(count(preview(), RED) > 500);
        assertEquals("5", a.textLength.getText().toString());
        // scan()[0] is the horizontal extent of the mostly opaque pixels. The first width must
        // pass 230 of the 400 pixels; adding the apostrophe must cut it by more than 15, it must
        // stay more than 15 below the first after deleting the apostrophe at index 5, and
        // appending it again must add more than 15.
        double w1 = scan(preview())[0];
        FontActivity.textInput.append("'");
        double w2 = scan(preview())[0];
        FontActivity.textInput.getText().delete(5, 6);
        double w3 = scan(preview())[0];
        FontActivity.textInput.append("'");
        double w4 = scan(preview())[0];
        assertTrue(w1 > 230 && w2 < w1 - 15 && w3 < w1 - 15 && w4 > w3 + 15);
        // Also written to target/test-font.png.
        TestSupport.screenshot(a, "test-font");
    }

    /** A tap on each font name renders the preview in that font. */
    @Test
    public void fontTapRendersInThatFont() {
        FontActivity a = open();
        FontActivity.textInput.setText("Ab");
        Bitmap plain = preview(), ref = null;
        for (int i = 1; i <= 35; i++) {
            // Clearing the image first means preview() fails unless the click itself sets a new
            // bitmap, so a stale render cannot pass.
            FontActivity.previewImage.setImageBitmap(null);
            font(a, i).performClick();
            Bitmap b = preview();
            assertFalse("font" + i, b.sameAs(plain));
            ref = ref == null ? b : ref;
            assertTrue("font" + i, b.sameAs(ref));
        }
    }

    /** The three colour panels open the picker; touches pick, Ok applies, Cancel does not. */
    @Test
    public void colourPickers() throws Exception {
        // A non-zero border and shadow, and an 8 pixel shadow offset, make all three colours
        // visible in the preview.
        prefs().edit().putInt("border_size", 3).putInt("shadow_size", 2).putInt("shadowH", 8).putInt("shadowV", 8).apply();
        FontActivity a = open();
        FontActivity.textInput.setText("Hi");
        // k turns dp into pixels and o is an 8 dp inset from the picker's edges. Each row is
        // {panel id, preference key, colour shown before any choice, fraction along the right-hand
        // strip, colour that fraction must pick}; no colours are stored in this test, so the old
        // colours are those shown on opening.
        float k = a.getResources().getDisplayMetrics().density, o = 8 * k;
        Object[][] cases = {{R.id.text_color, "text_color", WHITE, 2 / 3f, GREEN},
                {R.id.border_color, "border_color", BLACK, 1 / 3f, BLUE},
                {R.id.shadow_color, "shadow_color", BLACK, 1f, RED}};
        for (Object[] c : cases) {
            int id = (int) c[0], old = (int) c[2], want = (int) c[4];
            ColorPickerDialog d = dialog(a, id);
            View p = d.findViewById(R.id.color_picker_view), nw = d.findViewById(R.id.new_color_panel);
            assertNear(old, centre(d.findViewById(R.id.old_color_panel)));
            assertNear(old, centre(nw));
            // A touch 40 dp in from the right at the top inset must leave the picker at pure red
            // before the strip is used.
            touch(p, p.getWidth() - o - 40 * k, o);
            assertNear(RED, d.getColor());
            // A touch 15 dp in from the right, at fraction c[3] of the strip's travel, picks the
            // row's colour: 1/3 gives blue, 2/3 green and 1 red.
            touch(p, p.getWidth() - o - 15 * k, o + (p.getHeight() - 2 * o - 30 * k) * (float) c[3]);
            assertNear(want, d.getColor());
            assertNear(want, centre(nw));
            if (id == R.id.text_color) {
                TestSupport.screenshot(d.getWindow().getDecorView(), "test-colour-dialog");
            }
            // Before Ok the new colour is absent from the preview; after Ok more than 20 pixels of
            // it appear, and it is stored and shown on the panel.
            assertEquals(0, count(preview(), want));
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(count(preview(), want) > 20);
            assertNear(want, prefs().getInt((String) c[1], 0));
            assertNear(want, centre(a.findViewById(id)));
        }
        // The border picker reopens on the blue chosen above; a touch at the horizontal middle
        // near the bottom edge must give an alpha of 128 within 2.
        ColorPickerDialog d = dialog(a, R.id.border_color);
        View p = d.findViewById(R.id.color_picker_view);
        touch(p, p.getWidth() / 2f, p.getHeight() - o - 10 * k);
        assertEquals(128, alpha(d.getColor()), 2);
        Bitmap before = preview();
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel must leave the very same preview bitmap object, so nothing was re-rendered, and
        // the stored and shown border colour stay blue.
        assertSame(before, preview());
        assertNear(BLUE, prefs().getInt("border_color", 0));
        assertNear(BLUE, centre(a.findViewById(R.id.border_color)));
    }

    /** The four sliders re-render the preview and store their values. */
    @Test
    public void slidersRenderAndStore() {
        FontActivity a = open();
        FontActivity.textInput.setText("Hi");
        // Rows are {seek bar id, progress set, preference key, stored and shown value, label id}.
        // The offset bars store progress minus 25, so 10 gives -15 and 40 gives 15.
        Object[][] cases = {{R.id.border_seek, 6, "border_size", 6, R.id.border_size},
                {R.id.shadow_seek, 9, "shadow_size", 9, R.id.shadow_size},
                {R.id.hori_seek, 10, "shadowH", -15, R.id.hori_txt},
                {R.id.ver_seek, 40, "shadowV", 15, R.id.ver_txt}};
        for (Object[] c : cases) {
            Bitmap before = preview();
            ((SeekBar) a.findViewById((int) c[0])).setProgress((int) c[1]);
            assertFalse((String) c[2], preview().sameAs(before));
            assertEquals(c[3], prefs().getInt((String) c[2], 99));
            assertEquals("" + c[3], ((TextView) a.findViewById((int) c[4])).getText().toString());
            double[] m0 = scan(before), m1 = scan(preview());
            // Moving the horizontal offset to -15 must shift the alpha-weighted centre left by
            // more than 3 pixels, and moving the vertical one to 15 must shift it down by more
            // than 3; the two size bars only need to change the render.
            assertTrue(c[0].equals(R.id.hori_seek) ? m1[1] < m0[1] - 3 : c[0].equals(R.id.ver_seek) ? m1[2] > m0[2] + 3 : true);
        }
    }

    /** Save hands the cropped text to MainActivity as a 400x200 sticker; empty text and Cancel. */
    @Test
    public void saveAddsStickerToEditor() {
        // The editor's font button must start FontActivity for a result with request code 300;
        // joining class name and code lets one assertion check both.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.userFonts).performClick();
        ShadowActivity.IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(FontActivity.class.getName() + 300, started.intent.getComponent().getClassName() + started.requestCode);
        // Built from the intent the editor sent, so the result goes back to that request.
        FontActivity a = Robolectric.buildActivity(FontActivity.class, started.intent).setup().get();
        a.findViewById(R.id.save_btn).performClick();
        assertEquals("You must write some text here, if you don't please press cancel.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        FontActivity.textInput.setText("Hi");
        Bitmap shown = preview();
        // Cleared so the bitmap read after Save can only come from this Save.
        ImageState.image = null;
        a.findViewById(R.id.save_btn).performClick();
        assertTrue(a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_OK);
        Bitmap img = ImageState.image;
        // The saved crop is smaller than 200 by 150 yet holds as many white text pixels as the
        // full preview, so only empty margin was cut away.
        assertTrue(img.getWidth() < 200 && img.getHeight() < 150);
        assertEquals(count(shown, WHITE), count(img, WHITE));
        ViewGroup stickers = m.findViewById(R.id.textImage);
        int n = stickers.getChildCount();
        // The result is delivered to the editor by hand; it must append one StickerView laid out
        // at 400 by 200 that shows the same bitmap object Save produced.
        shadowOf(m).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(n + 1, stickers.getChildCount());
        StickerView s = (StickerView) stickers.getChildAt(n);
        assertTrue(s.getLayoutParams().width == 400 && s.getLayoutParams().height == 200);
        assertSame(img, ((BitmapDrawable) s.mainImage.getDrawable()).getBitmap());

        // Cancel on a fresh screen finishes with RESULT_CANCELED.
        FontActivity c = open();
        c.findViewById(R.id.cancel_btn).performClick();
        assertTrue(c.isFinishing() && shadowOf(c).getResultCode() == Activity.RESULT_CANCELED);
    }

    /** Save's crop: a negative shadow offset widens it on the left/top, a positive one on the right/bottom. */
    @Test
    public void saveCropFollowsShadowOffsets() {
        // Zero shadow size, while the offset loops below each set progress to the offset plus 25.
        prefs().edit().putInt("shadow_size", 0).apply();
        FontActivity a = open();
        FontActivity.textInput.setText("Hi");
        SeekBar hs = a.findViewById(R.id.hori_seek), vs = a.findViewById(R.id.ver_seek);
        Bitmap base = null;
        // The first pass, offsets 0,0, gives the base crop. Each offset widens the crop by its
        // size on one side: at h -10, v 8 the crop is base width plus 10 and base height plus 8,
        // and the base image sits at x 10, y 0 within it.
        for (int h : new int[]{0, -10, 10}) {
            for (int v : new int[]{0, -8, 8}) {
                hs.setProgress(h + 25);
                vs.setProgress(v + 25);
                a.findViewById(R.id.save_btn).performClick();
                Bitmap c = ImageState.image;
                base = base == null ? c : base;
                String at = h + "," + v;
                assertEquals(at, base.getWidth() + Math.abs(h), c.getWidth());
                assertEquals(at, base.getHeight() + Math.abs(v), c.getHeight());
                Bitmap part = Bitmap.createBitmap(c, h < 0 ? 10 : 0, v < 0 ? 8 : 0, base.getWidth(), base.getHeight());
                assertTrue(at, part.sameAs(base));
            }
        }
        // Guards against comparing empty crops: the base must hold more than 100 white text
        // pixels.
        assertTrue(count(base, WHITE) > 100);
    }

    /** Text that overflows for many renders keeps rendering, and Save crops inside the render. */
    @Test
    public void overflowingTextRendersAndSaves() {
        prefs().edit().putInt("text_color", RED).putInt("border_size", 0).putInt("shadow_size", 0).apply();
        FontActivity a = open();
        // Sixty H's overflow the preview, yet red text must still be drawn.
        for (int i = 0; i < 60; i++) {
            FontActivity.textInput.append("H");
        }
        assertTrue(count(preview(), RED) > 100);
        // null reuses the overflowing screen; the long sentence and the spaces-only text each get
        // a fresh screen. All three must save with RESULT_OK, the spaces counting as text, and no
        // crop may be wider than the current preview.
        for (String text : new String[]{null, "The quick brown fox jumps over the lazy dog, twice over", "   "}) {
            FontActivity f = text == null ? a : open();
            if (text != null) {
                FontActivity.textInput.setText(text);
            }
            ImageState.image = null;
            f.findViewById(R.id.save_btn).performClick();
            assertTrue(f.isFinishing() && shadowOf(f).getResultCode() == Activity.RESULT_OK);
            assertTrue(ImageState.image.getWidth() <= preview().getWidth());
        }
    }

    /**
     * The same default preference store that the stored settings are expected to be read from.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out
     * before the test touches them.
     */
    private static FontActivity open() {
        return Robolectric.buildActivity(FontActivity.class).setup().get();
    }

    /**
     * Reads the static preview field; if no bitmap drawable is set, the cast or getBitmap call
     * throws.
     */
    private static Bitmap preview() {
        return ((BitmapDrawable) FontActivity.previewImage.getDrawable()).getBitmap();
    }

    private static TextView font(Activity a, int i) {
        return a.findViewById(a.getResources().getIdentifier("font" + i, "id", a.getPackageName()));
    }

    /**
     * The idle lets the click show the dialog before the latest one is fetched.
     */
    private static ColorPickerDialog dialog(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return (ColorPickerDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A press and release at the same point, which the picker handles as a tap.
     */
    private static void touch(View v, float x, float y) {
        TestSupport.touch(v, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Draws the view off-screen at its current size and samples its middle pixel.
     */
    private static int centre(View v) {
        return TestSupport.draw(v).getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /**
     * Largest difference over the four bytes, alpha included; for example 0xFFFF0000 against
     * 0xFFF00000 gives 15.
     */
    private static int diff(int a, int b) {
        int m = 0;
        for (int s = 0; s < 32; s += 8) {
            m = Math.max(m, Math.abs((a >> s & 255) - (b >> s & 255)));
        }
        return m;
    }

    private static void assertNear(int want, int got) {
        assertTrue(Integer.toHexString(got), diff(want, got) <= 12);
    }

    /**
     * Counts pixels with alpha above 200 whose colour, with alpha forced to 255, is within 39 of c
     * in each byte; c must be opaque, or the alpha byte alone exceeds the limit.
     */
    private static int count(Bitmap b, int c) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                n += alpha(p) > 200 && diff(p | 0xFF000000, c) < 40 ? 1 : 0;
            }
        }
        return n;
    }

    /** {width of the mostly opaque pixels, alpha-weighted centre x, y}. */
    private static double[] scan(Bitmap b) {
        // l and r follow only pixels with alpha above 128, so r minus l is the extent in columns,
        // 0 for one column and negative when none qualify. The centres weight every pixel by its
        // alpha and are NaN for a fully transparent bitmap.
        double l = b.getWidth(), r = 0, sx = 0, sy = 0, n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int al = alpha(b.getPixel(x, y));
                l = al > 128 ? Math.min(l, x) : l;
                r = al > 128 ? Math.max(r, x) : r;
                sx += al * x;
                sy += al * y;
                n += al;
            }
        }
        return new double[]{r - l, sx / n, sy / n};
    }
}
