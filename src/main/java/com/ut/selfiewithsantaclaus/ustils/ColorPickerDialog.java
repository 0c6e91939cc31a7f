/*
 * An AlertDialog wrapping a colour picker and two panels, one fixed at the starting colour and one
 * that follows the picker. The constructor builds everything once, and each picker change updates
 * the new panel, then an optional listener.
 */
package com.ut.selfiewithsantaclaus.ustils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ut.selfiewithsantaclaus.R;

public class ColorPickerDialog extends AlertDialog {
    private ColorPickerView colorPicker;
    private ColorPanelView oldColorPanel;
    private ColorPanelView newColorPanel;

    /**
     * Receives each picker change after the new panel is updated; it is skipped while null.
     */
    private ColorPickerView.OnColorChangedListener colorChangedListener;

    public ColorPickerDialog(Context context, int color) {
        super(context);
        initialize(color);
    }

    private void initialize(int color) {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setupViews(color);
    }

    private void setupViews(int color) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dialog_color_set, null);
        setView(layout);
        setTitle("Pick a Color");

        // All three ids must exist in dialog_color_set, and old_color_panel's parent must be a
        // LinearLayout, since it is cast to one and padded left and right by the picker's drawing
        // offset, rounded.
        colorPicker = layout.findViewById(R.id.color_picker_view);
        oldColorPanel = layout.findViewById(R.id.old_color_panel);
        newColorPanel = layout.findViewById(R.id.new_color_panel);

        ((LinearLayout) oldColorPanel.getParent()).setPadding(
                Math.round(colorPicker.getDrawingOffset()),
                0,
                Math.round(colorPicker.getDrawingOffset()),
                0
        );

        // Attached before the initial setColor call, so any change that call reports also reaches
        // the new panel.
        colorPicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                newColorPanel.setColor(color);
                if (colorChangedListener != null) {
                    colorChangedListener.onColorChanged(color);
                }
            }
        });

        // Only the new panel follows later changes, while this one keeps the colour the dialog
        // opened with.
        oldColorPanel.setColor(color);
        colorPicker.setColor(color, true);
    }

    /**
     * Reads the picker's current colour, not the starting one.
     */
    public int getColor() {
        return colorPicker.getColor();
    }

    public void setAlphaSliderVisible(boolean visible) {
        colorPicker.setAlphaSliderVisible(visible);
    }
}
