/*
 * Lets the user type one line of text, pick one of 35 bundled typefaces, and set text, border and
 * shadow colors along with border width, shadow blur and shadow offsets, redrawing a preview
 * bitmap as each setting changes. The text field, font labels, color dialogs and seek bars each
 * update the static setting fields and call renderText to refresh the preview ImageView; colors,
 * sizes and offsets are also kept in default SharedPreferences. onCreate must run first, since it
 * loads the saved settings, binds the views and sets viewWidth, which renderText uses as its width
 * limit. Saving renders once more, crops the text and its shadow with cropInside, places the
 * result in ImageState.image and finishes with RESULT_OK; cancelling finishes with
 * RESULT_CANCELED.
 */
package com.ut.selfiewithsantaclaus.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ut.selfiewithsantaclaus.MyApplication;
import com.ut.selfiewithsantaclaus.R;
import com.ut.selfiewithsantaclaus.ustils.ColorPanelView;
import com.ut.selfiewithsantaclaus.ustils.ColorPickerDialog;
import com.ut.selfiewithsantaclaus.ustils.ImageState;

/**
 * Serves as the click listener for the three color panels and the save and cancel buttons,
 * dispatching on view id, and as the change listener for all four seek bars, dispatching on the
 * bar instance. The font labels use their own anonymous listeners instead.
 */
public class FontActivity extends AppCompatActivity implements TextView.OnEditorActionListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Widgets and settings are static, so they belong to the class rather than to one activity
     * instance; onCreate assigns the widgets and the saved settings, and every handler reads them
     * back when rendering.
     */
    private static TextView borderSizeText, shadowSizeText, horiText, verText;
    public static ColorPanelView textColorPanel, shadowColorPanel, borderColorPanel;
    public static EditText textInput;
    private static ImageButton saveButton;
    private static ImageButton cancelButton;
    public static SharedPreferences prefs;
    /**
     * Colors are packed ARGB ints as returned by ColorPickerDialog.getColor and stored under
     * text_color, border_color and shadow_color; when nothing is saved the defaults are white
     * text, black border and black shadow.
     */
    public static int textColor, borderColor, shadowColor;
    /**
     * textWidth and textHeight are outputs of renderText that the save branch reads right after
     * its own render. borderSize and shadowSize equal the raw bar progress, and 0 turns the border
     * or shadow off. shadowH and shadowV are signed pixel offsets: the offset bars show offset
     * plus 25, so a progress of 0 means -25.
     */
    private static int borderSize, textWidth, textHeight, shadowSize, shadowH, shadowV;
    private static SeekBar borderSeekBar, shadowSeekBar, horiSeekBar, verSeekBar;

    /**
     * viewWidth is the preview's declared width in pixels, set in onCreate before the first
     * render. textSize starts at 90 and moves in 10-point steps between 10 and 90. depth indexes
     * the top entry of shrinkSteps, with -1 meaning no shrink is in effect.
     */
    private int viewWidth, depth = -1, textSize = 90;
    /**
     * Stack of text lengths, one pushed per shrink step and popped per grow step; eight slots
     * allow the eight steps from 90 down to 10. A slot is set back to 0 when popped.
     */
    private int[] shrinkSteps = new int[8];
    public static ImageView previewImage;
    /**
     * Instance field, unlike the other widgets; it shows the input's character count after each
     * edit and each seek bar change.
     */
    public TextView textLength;
    Typeface typeface;
    ColorPickerDialog textColorDialog;
    MyApplication app;
    /**
     * Only onTextChanged does work: it re-renders the preview and refreshes the character count
     * once per change of the text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field's full text rather than the changed range s, so the preview always
            // shows the whole string as it stands after the change.
            previewImage.setImageBitmap(renderText(FontActivity.this, R.drawable.back, textInput.getText().toString()));
            textLength.setText(textInput.length() + "");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public FontActivity() {
        new Matrix();
        new PointF();
        new Matrix();
        new PointF();
    }

    /**
     * Draws gText centred on a new bitmap as wide as the screen plus 80 pixels and 250 pixels
     * tall, using the current typeface, textColor, textSize, shadow and border fields. The
     * drawable is decoded only to borrow its bitmap config. Besides returning the bitmap, each
     * call sets textWidth and textHeight and may move textSize one step for the next call, so
     * rendering the same text twice can give different sizes.
     */
    public Bitmap renderText(Context c, int drawable, String gText) {
        Bitmap bitmap = null;
        try {
            Resources resources = c.getResources();
            final int w = resources.getDisplayMetrics().widthPixels;
            int maxTextWidth = viewWidth - 90;
            final float density = resources.getDisplayMetrics().density;
            final float scale = 1.0f;
            Log.e("scale", "" + scale);
            // The background is decoded only so getConfig can be read; its pixels are never drawn
            // onto the canvas.
            Bitmap background = BitmapFactory.decodeResource(resources, drawable);
            Bitmap.Config bitmapConfig = background.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                // getConfig returns null for bitmaps whose format has no public config, and
                // ARGB_8888 is used then, which gives the new bitmap an alpha channel.
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }

            // Height is fixed at 250 whatever textSize is, and the width follows the display, not
            // viewWidth: a 1080-pixel-wide screen gives a 1160 by 250 canvas. With ARGB_8888 a new
            // bitmap starts fully transparent, so only the text, its shadow and its border are
            // visible.
            bitmap = Bitmap.createBitmap(resources.getDisplayMetrics().widthPixels + 80, 250, bitmapConfig);
            Canvas canvas = new Canvas(bitmap);

            // Fill paint: glyphs in textColor, with the shadow attached. Until a font label is
            // tapped, typeface is null and Paint falls back to the default typeface.
            Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintText.setTypeface(typeface);
            paintText.setColor(textColor);


            Rect bounds = new Rect();

            paintText.setTextSize((int) (textSize * scale));

            //-------Shadow Paint
            Log.e("SHADOW.....", "shadowH: " + shadowH + " shadowV: " + shadowV);
            // The blur radius is shadowSize and the offsets are shadowH and shadowV in pixels,
            // drawn in shadowColor under the fill. A radius of 0 removes the shadow layer, so
            // setting the shadow bar to 0 hides the shadow whatever its offsets.
            paintText.setShadowLayer(shadowSize, shadowH, shadowV, shadowColor);

            //------Stroke Paint
            Paint paint = new Paint();
            // The stroke paint is only set up, and later only drawn, when borderSize is above 0;
            // at 0 the text has no outline. Its size and typeface match paintText so the outline
            // traces the same glyphs.
            if (borderSize > 0) {
                // border is active
                paint.setAntiAlias(true);
                paint.setColor(borderColor);
                paint.setTextSize(textSize * scale);
                paint.setTypeface(typeface);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderSize);
            }

            // Bounds are the tight box around the glyphs at the current textSize, without the
            // stroke or the shadow; a shadow margin is added to textWidth and textHeight further
            // down.
            paintText.getTextBounds(gText, 0, gText.length(), bounds);
            String charSequence = "" + paintText.getShader();
            Log.e("", charSequence);
            Log.e("gText>>>>>>>>>>>>>", "length: " + gText.length());

            float ms = paintText.measureText(gText);
            // bw is the glyph box width and is the value checked against the width limit; the
            // measureText advance is only logged.
            int bw = bounds.width();
            Log.e("bw", "" + bw);

            // Shrink the text when it overflows; grow it back once the text is
            // again at the length where it was last shrunk
            if (bw > maxTextWidth) {
                // The new size only applies to the next render, because this call has already
                // measured at the old size and draws at it. Each render moves textSize by at most
                // one 10-point step, so text that overflows by a lot shrinks over several
                // keystrokes or redraws. Example: viewWidth 1080 gives a limit of 990. A width of
                // 1000 at size 90 draws at 90 now and at 80 next time, and the current text length
                // is pushed as the step. Once all eight slots are used, textSize stays at 10.
                if (depth < shrinkSteps.length - 1) {
                    // depth goes from -1 to 0 on the first shrink, so slot 0 holds the length at
                    // which the text first overflowed.
                    textSize -= 10;
                    shrinkSteps[++depth] = gText.length();
                }
            } else {
                // Grows only when the current length equals the length saved by the latest shrink
                // and the text fits at the current size. Example: shrinks at 20 and 23 characters
                // leave {20, 23}, depth 1, size 70; deleting back to 23 characters gives 80 and
                // depth 0, and back to 20 gives 90 and depth -1. A length that jumps past a saved
                // value, as with a paste or a multi-character delete, never matches, and the size
                // stays where it is.
                if (depth >= 0 && shrinkSteps[depth] == gText.length() && textSize < 90) {
                    textSize += 10;
                    shrinkSteps[depth--] = 0;
                }
            }

            String log = String.format("measureText %f, getTextBounds %d (%s)",
                    ms, bw, bounds.toShortString());
            Log.e("LCG", log);

            // Horizontal centring: a 1160-pixel canvas and a 900-pixel-wide text box give dx 130.
            // Text wider than the canvas gives a negative dx and is cut off at both ends.
            int dx = (bitmap.getWidth() - bounds.width()) / 2;
            // dy is the baseline. On the 250-pixel canvas a 60-pixel box resting on the baseline
            // gives 155, so the box spans 95 to 155 and is centred; glyph parts below the baseline
            // move the drawn text lower than that.
            int dy = (bitmap.getHeight() + bounds.height()) / 2;
            // Size used by the save crop: the bounds plus shadowSize on each side, plus 10 pixels
            // of width. Bounds of 900 by 60 with shadowSize 2 give 914 by 64. These come from
            // bounds measured at the size drawn in this call, even when textSize was just changed
            // for the next one.
            textWidth = bounds.width() + (shadowSize * 2) + 10;
            textHeight = bounds.height() + (shadowSize * 2);

            BitmapFactory.decodeResource(getResources(), R.drawable.back);


            Log.e("......", "X: " + dx + " Y: " + dy);

            // Fill and shadow go down first, then the stroke at the same origin, so the outline
            // lies over the fill rather than under it.
            canvas.drawText(gText, dx * 1.f, dy * 1.f, paintText);
            // draw text with border
            if (borderSize > 0) {
                canvas.drawText(gText, dx * 1.f, dy * 1.f, paint);
            }
        } catch (Exception e) {

        }
        // Reached after normal drawing and also after a caught exception; in that case the result
        // is null if the failure came before createBitmap, or a partly drawn bitmap after it.
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // The three color cases share one pattern: open a picker seeded with the saved color, and
        // on OK copy the chosen color into its field, redraw, save it and repaint its panel.
        switch (v.getId()) {
            case R.id.text_color:
                Toast.makeText(getApplicationContext(),"text-1",Toast.LENGTH_LONG).show();
                // The picker starts from the saved preference, with the same white default used in
                // onCreate, which matches textColor because every OK stores both. The dialog is
                // kept in a field because the OK listener below reads its color.
                textColorDialog = new ColorPickerDialog(FontActivity.this,prefs.getInt("text_color",Color.WHITE));
                textColorDialog.setAlphaSliderVisible(true);
                textColorDialog.setButton(ColorPickerDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is set before renderText because the render reads textColor;
                        // saving the preference and repainting the panel afterwards do not affect
                        // the preview.
                        textColor = textColorDialog.getColor();
                        previewImage.setImageBitmap(renderText(FontActivity.this, R.drawable.back,
                                textInput.getText().toString()));
                        Editor editor = prefs.edit();
                        editor.putInt("text_color", textColorDialog.getColor());
                        editor.apply();
                        textColorPanel.setColor(textColor);
                    }
                });
                // Cancel leaves the field, the preference and the panel as they were.
                textColorDialog.setButton(ColorPickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                textColorDialog.show();
                break;

            case R.id.border_color:
                // Unlike the text picker, this one is a final local, which the anonymous OK
                // listener captures directly; its initial color defaults to black, as in onCreate.
                final ColorPickerDialog borderPicker = new ColorPickerDialog(this,
                        prefs.getInt("border_color", Color.BLACK));// initial color
                borderPicker.setAlphaSliderVisible(true);
                borderPicker.setButton(ColorPickerDialog.BUTTON_POSITIVE, "Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same order as for the text color: field first so the redraw uses
                                // the new border color. The border only shows when borderSize is
                                // above 0, so a color change can leave the preview unchanged.
                                borderColor = borderPicker.getColor();
                                previewImage.setImageBitmap(renderText(FontActivity.this,
                                        R.drawable.back, textInput.getText().toString()));
                                Editor editor = prefs.edit();
                                editor.putInt("border_color", borderPicker.getColor());
                                editor.apply();
                                borderColorPanel.setColor(borderColor);
                            }
                        });
                borderPicker.setButton(ColorPickerDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                borderPicker.show();
                break;

            case R.id.shadow_color:
                final ColorPickerDialog shadowPicker = new ColorPickerDialog(this,
                        prefs.getInt("shadow_color", Color.BLACK));// initial color
                shadowPicker.setAlphaSliderVisible(true);
                shadowPicker.setButton(ColorPickerDialog.BUTTON_POSITIVE, "Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The shadow color only shows while shadowSize is above 0, since a
                                // zero blur radius removes the shadow layer.
                                shadowColor = shadowPicker.getColor();
                                previewImage.setImageBitmap(renderText(FontActivity.this,
                                        R.drawable.back, textInput.getText().toString()));
                                Editor editor = prefs.edit();
                                editor.putInt("shadow_color", shadowPicker.getColor());
                                editor.apply();
                                shadowColorPanel.setColor(shadowColor);
                            }
                        });
                shadowPicker.setButton(ColorPickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                shadowPicker.show();
                break;

            case R.id.cancel_btn:
                // Cancel leaves ImageState.image untouched and reports RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.save_btn:
                int x, y, width, height;
                // Only the empty string is refused; text made only of spaces passes and is cropped
                // from bounds with no height.
                if (!textInput.getText().toString().equals("")) {

                    // Rendered again instead of reusing the preview, so that textWidth and
                    // textHeight describe this exact bitmap; the call may also step textSize,
                    // which only affects later renders.
                    Bitmap original = renderText(FontActivity.this, R.drawable.back, textInput.getText().toString());

                    Log.e(">>>>", "Width: " + original.getWidth() + " Height: " + original.getHeight());
                    Log.e("Text", "Width: " + textWidth + " Height: " + textHeight);
                    Log.e("Compare", "Width: " + (original.getWidth() - textWidth) + " Height: " + (original.getHeight() - textHeight));

                    // The base crop is the text box from renderText, centred on the canvas. A 1160
                    // by 250 canvas and a 914 by 64 text box give x 123 and y 93.
                    width = textWidth;
                    height = textHeight;

                    // Crop the rendered text, widened by the shadow offsets
                    x = (original.getWidth() - textWidth) / 2;
                    y = (original.getHeight() - textHeight) / 2;
                    // The crop grows only downward by a third of textHeight, since y stays put: a
                    // height of 64 becomes 85.
                    height += textHeight / 3;
                    // This crop stands only when both shadow offsets are 0, because every branch
                    // below replaces it. Each crop is cut down to what lies inside original, so
                    // text wider than the canvas keeps its visible part.
                    Bitmap finalBitmap = cropInside(original, x, y, width, height);

                    // A negative offset moves the left or top edge out by its size; a positive one
                    // extends the right or bottom edge, covering all nine sign combinations.
                    // Example: x 123, shadowH -10 and shadowV 6 give x 113, width textWidth + 10
                    // and height textHeight + 6 + textHeight / 3. When shadowV is 0, the outer
                    // crop of the branch is kept.
                    if (shadowH < 0) {
                        finalBitmap = cropInside(original, x + shadowH, y, textWidth - shadowH, textHeight + (textHeight / 3));
                        if (shadowV < 0) {
                            finalBitmap = cropInside(original, x + shadowH, y + shadowV, textWidth - shadowH, textHeight - shadowV + (textHeight / 3));
                        } else if (shadowV > 0) {
                            finalBitmap = cropInside(original, x + shadowH, y, textWidth - shadowH, textHeight + shadowV + (textHeight / 3));
                        }
                    } else if (shadowH > 0) {
                        finalBitmap = cropInside(original, x, y, textWidth + shadowH, textHeight + (textHeight / 3));
                        if (shadowV < 0) {
                            finalBitmap = cropInside(original, x, y + shadowV, textWidth + shadowH, textHeight - shadowV + (textHeight / 3));
                        } else if (shadowV > 0) {
                            finalBitmap = cropInside(original, x, y, textWidth + shadowH, textHeight + shadowV + (textHeight / 3));
                        }
                    } else {
                        if (shadowV < 0) {
                            finalBitmap = cropInside(original, x, y + shadowV, textWidth, textHeight - shadowV + (textHeight / 3));
                        } else if (shadowV > 0) {
                            finalBitmap = cropInside(original, x, y, textWidth, textHeight + shadowV + (textHeight / 3));
                        }
                    }

                    // The image is handed over through the static ImageState.image; setResult
                    // carries only RESULT_OK, so the image is stored before finish.
                    ImageState.image = finalBitmap;
                    setResult(RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), "You must write some text here, if you don't please press cancel.", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * Bitmap.createBitmap(source, x, y, width, height) with the rectangle cut down to what lies
     * inside source, and at least one pixel each way, as text of only spaces has no height.
     */
    private static Bitmap cropInside(Bitmap source, int x, int y, int width, int height) {
        // Example: on a 1160 by 250 source, a crop at x -20 with width 1200 becomes left 0 and
        // right 1160, so 1160 pixels wide. A crop starting past the right edge clamps left to 1159
        // and keeps one pixel of width.
        int left = Math.min(Math.max(x, 0), source.getWidth() - 1);
        int top = Math.min(Math.max(y, 0), source.getHeight() - 1);
        int right = Math.min(x + width, source.getWidth());
        int bottom = Math.min(y + height, source.getHeight());
        return Bitmap.createBitmap(source, left, top, Math.max(right - left, 1), Math.max(bottom - top, 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which installs the window decor;
        // calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.font_activity);
        // Window.setStatusBarColor exists only from API 21, hence the version check; older devices
        // keep the status bar from the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        // The application object loads a banner ad into the container and is also given the
        // loading label.
        app = (MyApplication) getApplication();
        TextView progressBar = (TextView) findViewById(R.id.tv_banner_loading);
        FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        app.loadBannerAd(FontActivity.this,bannerContainer,progressBar);


        TextView txt_title = (TextView)findViewById(R.id.txt_title);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;


        // Color panels
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // prefs is assigned before any read below. Each setting is loaded with a default, then
        // shown on its panel or bar.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        textColor = prefs.getInt("text_color", Color.WHITE);
        textColorPanel = (ColorPanelView) findViewById(R.id.text_color);
        textColorPanel.setOnClickListener(this);
        textColorPanel.setColor(textColor);

        borderColor = prefs.getInt("border_color", Color.BLACK);
        borderColorPanel = (ColorPanelView) findViewById(R.id.border_color);
        borderColorPanel.setOnClickListener(this);
        borderColorPanel.setColor(borderColor);

        shadowColor = prefs.getInt("shadow_color", Color.BLACK);
        shadowColorPanel = (ColorPanelView) findViewById(R.id.shadow_color);
        shadowColorPanel.setOnClickListener(this);
        shadowColorPanel.setColor(shadowColor);


        // Size and shadow offset seek bars
        borderSize = prefs.getInt("border_size", 2);
        // Border and shadow sizes map one to one onto the progress of their bars; both default to
        // 2.
        borderSizeText = (TextView) findViewById(R.id.border_size);
        borderSeekBar = (SeekBar) findViewById(R.id.border_seek);
        borderSizeText.setText("" + borderSize);
        borderSeekBar.setProgress(borderSize);
        borderSeekBar.setOnSeekBarChangeListener(this);

        shadowSize = prefs.getInt("shadow_size", 2);
        shadowSizeText = (TextView) findViewById(R.id.shadow_size);
        shadowSeekBar = (SeekBar) findViewById(R.id.shadow_seek);
        shadowSizeText.setText("" + shadowSize);
        shadowSeekBar.setProgress(shadowSize);
        shadowSeekBar.setOnSeekBarChangeListener(this);

        // Offsets are stored signed and shown on the bar shifted by 25. Each bar gets its progress
        // before its listener, so loading saved values does not run onProgressChanged, which would
        // write the settings back and render before this activity's previewImage and textInput are
        // assigned.
        shadowH = prefs.getInt("shadowH", 0);
        horiText = (TextView) findViewById(R.id.hori_txt);
        horiSeekBar = (SeekBar) findViewById(R.id.hori_seek);
        horiText.setText("" + shadowH);
        horiSeekBar.setProgress(shadowH + 25);
        horiSeekBar.setOnSeekBarChangeListener(this);

        shadowV = prefs.getInt("shadowV", 0);
        verText = (TextView) findViewById(R.id.ver_txt);
        verSeekBar = (SeekBar) findViewById(R.id.ver_seek);
        verText.setText("" + shadowV);
        verSeekBar.setProgress(shadowV + 25);
        verSeekBar.setOnSeekBarChangeListener(this);

        textLength = (TextView) findViewById(R.id.text_length);

        saveButton = (ImageButton) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);

        cancelButton = (ImageButton) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        textInput = (EditText) findViewById(R.id.edt_txt);
        textInput.addTextChangedListener(textWatcher);

        previewImage = (ImageView) findViewById(R.id.txt_img);
        // getLayoutParams().width is the declared width from the layout, available here before any
        // measuring, whereas the measured width is still 0 in onCreate.
        viewWidth = previewImage.getLayoutParams().width;
        // MATCH_PARENT is replaced by the screen width in pixels. Any other value is used as given.
        viewWidth = viewWidth == ViewGroup.LayoutParams.MATCH_PARENT
                ? getResources().getDisplayMetrics().widthPixels : viewWidth;
        Log.e("dev:textSize:...^^^", "width: " + viewWidth + " height: " + previewImage.getLayoutParams().height);
        // First render with empty text: the bounds are empty, nothing overflows and textSize stays
        // at 90, so no glyphs are drawn and no shrink step is taken.
        Bitmap bitmap = renderText(FontActivity.this, R.drawable.back, "");
        Log.e("dev:tes", "oke1");
        previewImage.setImageBitmap(bitmap);
        Log.e("dev:tes", "oke2");


        textColorPanel.setOnClickListener(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // onTouch returns false, so touches on the preview are not consumed and go on to the
        // view's own handling.
        previewImage.setOnTouchListener(this);

        // Each of the 35 labels shows a sample in its own font, and each click listener below
        // loads that same asset file as the preview typeface.
        TextView font1 = (TextView) findViewById(R.id.font1),
                font2 = (TextView) findViewById(R.id.font2),
                font3 = (TextView) findViewById(R.id.font3),
                font4 = (TextView) findViewById(R.id.font4),
                font5 = (TextView) findViewById(R.id.font5),
                font6 = (TextView) findViewById(R.id.font6),
                font7 = (TextView) findViewById(R.id.font7),
                font8 = (TextView) findViewById(R.id.font8),
                font9 = (TextView) findViewById(R.id.font9),
                font10 = (TextView) findViewById(R.id.font10),
                font11 = (TextView) findViewById(R.id.font11),
                font12 = (TextView) findViewById(R.id.font12),
                font13 = (TextView) findViewById(R.id.font13),
                font14 = (TextView) findViewById(R.id.font14),
                font15 = (TextView) findViewById(R.id.font15),
                font16 = (TextView) findViewById(R.id.font16),
                font17 = (TextView) findViewById(R.id.font17),
                font18 = (TextView) findViewById(R.id.font18),
                font19 = (TextView) findViewById(R.id.font19),
                font20 = (TextView) findViewById(R.id.font20),
                font21 = (TextView) findViewById(R.id.font21),
                font22 = (TextView) findViewById(R.id.font22),
                font23 = (TextView) findViewById(R.id.font23),
                font24 = (TextView) findViewById(R.id.font24),
                font25 = (TextView) findViewById(R.id.font25),
                font26 = (TextView) findViewById(R.id.font26),
                font27 = (TextView) findViewById(R.id.font27),
                font28 = (TextView) findViewById(R.id.font28),
                font29 = (TextView) findViewById(R.id.font29),
                font30 = (TextView) findViewById(R.id.font30),
                font31 = (TextView) findViewById(R.id.font31),
                font32 = (TextView) findViewById(R.id.font32),
                font33 = (TextView) findViewById(R.id.font33),
                font34 = (TextView) findViewById(R.id.font34),
                font35 = (TextView) findViewById(R.id.font35);
        // These Typeface objects belong to the labels only; each click listener reads the file
        // again into typeface instead of sharing the label's object.
        font1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/today.ttf"));
        font2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bleeding_cowboys.ttf"));
        font3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/panhead.ttf"));
        font4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/swinsbrg.ttf"));
        font5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/chunq_dipped.ttf"));
        font6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sealed_with_a_kiss.ttf"));
        font7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/iloversyou.ttf"));
        font8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/loveness.ttf"));
        font9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Sevillana-Regular.ttf"));
        font10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Wedgie Regular.ttf"));
        font11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/look-up.ttf"));
        font12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/holyuni.ttf"));
        font13.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Yank.ttf"));
        font14.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/at_sign_regular.ttf"));
        font15.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Barbarian.ttf"));
        font16.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BRICK.TTF"));
        font17.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/christmaseve.ttf"));
        font18.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ChristmasLigtness.ttf"));
        font19.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Fancy-Tattoo-Script.ttf"));
        font20.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ka_blamo.ttf"));
        font21.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Kingthings Needles.ttf"));
        font22.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/One Wild Line.ttf"));
        font23.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Overhaul.ttf"));
        font24.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Power.ttf"));
        font25.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raven's Claws.ttf"));
        font26.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Regal Demise.ttf"));
        font27.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ReynoldsCaps.ttf"));
        font28.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ShineOn.ttf"));
        font29.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/slopness.ttf"));
        font30.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/StickLetterMedium.ttf"));
        font31.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Uechi Gothic.ttf"));
        font32.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Uechi-Italic.ttf"));
        font33.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Urban_slick.ttf"));
        font34.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/vnyltle.ttf"));
        font35.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VoodooVampire.ttf"));


        // Tapping a label replaces typeface and redraws the current text in it. The choice is not
        // stored in preferences, so a new FontActivity starts with typeface null and the default
        // font.
        font1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/today.ttf");

                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));


            }
        });


        font2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/bleeding_cowboys.ttf");

                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });


        font3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/panhead.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/swinsbrg.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/chunq_dipped.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/sealed_with_a_kiss.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/iloversyou.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/loveness.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Sevillana-Regular.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Wedgie Regular.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/look-up.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/holyuni.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Yank.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/at_sign_regular.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Barbarian.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font16.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asset paths are matched exactly, so the upper-case name and extension here must
                // match the file as stored.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BRICK.TTF");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font17.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/christmaseve.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font18.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/ChristmasLigtness.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font19.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Fancy-Tattoo-Script.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font20.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/ka_blamo.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font21.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Kingthings Needles.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font22.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/One Wild Line.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font23.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Overhaul.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font24.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Power.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font25.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Raven's Claws.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font26.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Regal Demise.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font27.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/ReynoldsCaps.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font28.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/ShineOn.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font29.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/slopness.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font30.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/StickLetterMedium.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font31.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Uechi Gothic.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font32.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Uechi-Italic.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font33.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Urban_slick.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        font34.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/vnyltle.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });

        // A font change can also move textSize, because renderText measures in the new typeface
        // and may take a shrink or grow step.
        font35.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/VoodooVampire.ttf");
                previewImage.setImageBitmap(renderText(FontActivity.this,
                        R.drawable.back, textInput.getText().toString()));

            }
        });
    }

    /**
     * Returning false leaves the editor action to the framework's default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * Runs for every progress change, from drags and from setProgress once the listener is
     * attached. The matching branch saves the value, updates its label and its field, and then one
     * render uses all current fields. Each bar matches at most one branch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Editor editor = prefs.edit();
        if (seekBar == borderSeekBar) {
            // border_size stores the raw progress, which renderText uses directly as the stroke
            // width in pixels.
            editor.putInt("border_size", progress);
            borderSizeText.setText(String.valueOf(progress));
            borderSize = progress;
        }
        if (seekBar == shadowSeekBar) {
            editor.putInt("shadow_size", progress);
            shadowSizeText.setText(String.valueOf(progress));
            shadowSize = progress;
        }
        // the offset bars are centred on 25, matching setProgress(offset + 25)
        if (seekBar == horiSeekBar) {
            // Example: progress 15 gives an offset of -10, shown as -10 and stored under shadowH;
            // progress 25 means no offset.
            int offset = progress - 25;
            editor.putInt("shadowH", offset);
            horiText.setText(String.valueOf(offset));
            shadowH = offset;
        }
        if (seekBar == verSeekBar) {
            int offset = progress - 25;
            editor.putInt("shadowV", offset);
            verText.setText(String.valueOf(offset));
            shadowV = offset;
        }
        editor.apply();
        // The preview is rendered once for each progress step, so a drag redraws many times, and
        // textSize may step during it.
        previewImage.setImageBitmap(renderText(FontActivity.this, R.drawable.back, textInput.getText().toString()));
        textLength.setText(textInput.length() + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Stores the field values once the drag ends; they equal what onProgressChanged saved at the
     * last step, so the preference ends at the bar's final value.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == borderSeekBar) {
            Editor editor = prefs.edit();
            editor.putInt("border_size", borderSize);
            editor.apply();
        }
        if (seekBar == shadowSeekBar) {
            Editor editor = prefs.edit();
            editor.putInt("shadow_size", shadowSize);
            editor.apply();
        }
        if (seekBar == horiSeekBar) {
            Editor editor = prefs.edit();
            editor.putInt("shadowH", shadowH);
            editor.apply();
        }
        if (seekBar == verSeekBar) {
            Editor editor = prefs.edit();
            editor.putInt("shadowV", shadowV);
            editor.apply();
        }
    }

    /**
     * Returning false tells the framework the touch was not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
