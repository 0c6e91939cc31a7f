package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of sub-filters run one after another on the same bitmap.
 */
public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * Runs the sub-filters in the order they were added. The bitmap must be mutable; it is
     * changed in place and returned.
     */
    public Bitmap processFilter(Bitmap bitmap) {
        for (SubFilter subFilter : subFilters) {
            bitmap = subFilter.process(bitmap);
        }
        return bitmap;
    }
}
