// Stand-in for Flipboard's bottomsheet library (com.flipboard.bottomsheet.BottomSheetLayout): not the real library.
// Shows one sheet view at the bottom of the layout, peeked (only peekSheetTranslation px of it showing) or expanded.
// No drag gestures or dimming: the flags are only kept.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    public enum State { HIDDEN, PREPARING, PEEKED, EXPANDED }

    private State state = State.HIDDEN;
    private View sheetView;
    private boolean enableDismissByScroll = true;
    private boolean shouldDimContentView = true;
    private boolean peekOnDismiss;
    private boolean interceptContentTouch = true;
    private float peekSheetTranslation;
    // The sheet's height is known only after layout, so the peek offset is set again each time it is laid out.
    private final OnLayoutChangeListener relayout = (v, l, t, r, b, ol, ot, or, ob) -> applyTranslation();

    public BottomSheetLayout(Context context) { super(context); }

    public BottomSheetLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public State getState() { return state; }

    public void setEnableDismissByScroll(boolean enable) { enableDismissByScroll = enable; }

    public void setShouldDimContentView(boolean shouldDim) { shouldDimContentView = shouldDim; }

    public void setPeekOnDismiss(boolean peekOnDismiss) { this.peekOnDismiss = peekOnDismiss; }

    public void setInterceptContentTouch(boolean intercept) { interceptContentTouch = intercept; }

    public void setPeekSheetTranslation(float translation) {
        peekSheetTranslation = translation;
        applyTranslation();
    }

    public float getPeekSheetTranslation() { return peekSheetTranslation; }

    /** Replaces any sheet already shown, then peeks the new one. */
    public void showWithSheetView(View view) {
        removeSheet();
        sheetView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.addOnLayoutChangeListener(relayout);
        peekSheet();
    }

    public void peekSheet() { setState(State.PEEKED); }

    public void expandSheet() { setState(State.EXPANDED); }

    public void dismissSheet() {
        if (peekOnDismiss && sheetView != null) {
            peekSheet();
            return;
        }
        removeSheet();
        state = State.HIDDEN;
    }

    public boolean isSheetShowing() { return state != State.HIDDEN; }

    public View getSheetView() { return sheetView; }

    private void setState(State newState) {
        if (sheetView == null) return;
        state = newState;
        applyTranslation();
    }

    private void applyTranslation() {
        if (sheetView == null) return;
        sheetView.setTranslationY(state == State.PEEKED ? Math.max(0, sheetView.getHeight() - peekSheetTranslation) : 0);
    }

    private void removeSheet() {
        if (sheetView == null) return;
        sheetView.removeOnLayoutChangeListener(relayout);
        removeView(sheetView);
        sheetView = null;
    }
}
