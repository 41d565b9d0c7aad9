/*
 * Horizontal scroll view whose setAdapter fills its first child, which must be a LinearLayout,
 * with one view per item of an ArrayAdapter.
 */
package com.melsafen.wantyapp.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip whose single LinearLayout child holds one view per adapter item.
 */
public class CenterLockHorizontalScrollview extends HorizontalScrollView {

    public CenterLockHorizontalScrollview(Context context) {
        super(context);
    }

    public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Context context, ArrayAdapter adapter) {
        LinearLayout parent = (LinearLayout) getChildAt(0);
        // Old views are removed first, so calling setAdapter again replaces the strip; each view
        // is built fresh, with no recycled view passed in.
        parent.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            parent.addView(adapter.getView(i, null, parent));
        }
    }
}
