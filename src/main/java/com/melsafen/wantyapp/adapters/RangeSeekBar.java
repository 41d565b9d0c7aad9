/*
 * Two-thumb range slider that draws itself and handles its own touches. Bounds and selection are
 * kept as doubles. valueToX and xToValue map between values and pixels along a track inset by the
 * thumb radius at each end, and toValue returns values in the class of the bounds. onTouchEvent
 * picks a thumb on the first touch, moves it while the finger moves, and notifies the listener
 * when a value changes; the setters clamp without notifying.
 */
package com.melsafen.wantyapp.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between absoluteMin and absoluteMax. Dragging moves
 * the thumb nearest the touch; the minimum never passes the maximum.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T absoluteMin;
	private final double absMin;
	private final double absMax;
	private double selMin;
	private double selMax;
	private boolean draggingMin;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absMin = absoluteMin.doubleValue();
		this.absMax = absoluteMax.doubleValue();
		this.selMin = absMin;
		this.selMax = absMax;
		// Thumb radius of 12 density-independent pixels, in screen pixels; it also sets the end
		// insets, the stroke width and the measured size.
		this.radius = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(selMin);
	}

	public T getSelectedMaxValue() {
		return toValue(selMax);
	}

	public void setSelectedMinValue(T value) {
		// The new minimum is clamped into [absMin, selMax], so raising both ends past the current
		// maximum needs setSelectedMaxValue first. For example, with range 18 to 45 and selection
		// 18 to 25, setting the minimum to 30 first leaves it at 25.
		selMin = Math.max(absMin, Math.min(value.doubleValue(), selMax));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		selMax = Math.min(absMax, Math.max(value.doubleValue(), selMin));
		invalidate();
	}

	/** Converts back to the class of the bounds, rounding for whole-number types. */
	@SuppressWarnings("unchecked")
	private T toValue(double v) {
		if (absoluteMin instanceof Integer) return (T) Integer.valueOf((int) Math.round(v));
		if (absoluteMin instanceof Long) return (T) Long.valueOf(Math.round(v));
		if (absoluteMin instanceof Float) return (T) Float.valueOf((float) v);
		return (T) Double.valueOf(v);
	}

	private float usableWidth() {
		// At least 1, so xToValue never divides by zero before layout or on a view narrower than
		// two radii.
		return Math.max(1f, getWidth() - 2 * radius);
	}

	private float valueToX(double v) {
		return (float) (radius + (v - absMin) / (absMax - absMin) * usableWidth());
	}

	private double xToValue(float x) {
		double v = absMin + (x - radius) / usableWidth() * (absMax - absMin);
		// Clamped to the bounds and rounded to the bounds' class. For example, with Integer bounds
		// 18 to 45, radius 12 and width 294, x 147 gives 18 + 135/270 × 27 = 31.5, which rounds to
		// 32.
		return toValue(Math.max(absMin, Math.min(absMax, v))).doubleValue();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		double v = xToValue(event.getX());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				double dMin = Math.abs(v - selMin);
				double dMax = Math.abs(v - selMax);
				// The nearest thumb wins, and on a tie the minimum is taken only when the touch is
				// below it. For example, selection 20 to 40 with a touch at 30 picks the maximum,
				// while both thumbs at 30 with a touch at 25 picks the minimum.
				draggingMin = dMin < dMax || (dMin == dMax && v < selMin);
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// fall through: the touched thumb jumps to the finger
			case MotionEvent.ACTION_MOVE:
				double oldMin = selMin;
				double oldMax = selMax;
				if (draggingMin) {
					selMin = Math.min(v, selMax);
				} else {
					selMax = Math.max(v, selMin);
				}
				if (oldMin != selMin || oldMax != selMax) {
					invalidate();
					if (listener != null) {
						listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
					}
				}
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (radius * 16) : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize((int) (radius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float xMin = valueToX(selMin);
		float xMax = valueToX(selMax);
		paint.setStrokeWidth(radius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(radius, cy, getWidth() - radius, cy, paint);
		paint.setColor(Color.rgb(0x33, 0x99, 0xCC));
		canvas.drawLine(xMin, cy, xMax, cy, paint);
		canvas.drawCircle(xMin, cy, radius, paint);
		canvas.drawCircle(xMax, cy, radius, paint);
	}
}
