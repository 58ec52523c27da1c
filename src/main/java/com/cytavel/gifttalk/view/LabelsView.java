/*
 * Turns a list of strings into tag views and arranges them in rows. createLabels replaces all
 * children; onMeasure runs the wrap with the offered width to find the size, and onLayout repeats
 * the same wrap rule with the final width to place each tag. The same spacing separates tags on a
 * line and lines from each other.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

import java.util.List;

/**
 * Shows an article's labels as small outlined tags, flowing left to right onto as many lines as needed.
 */
public class LabelsView extends ViewGroup {

    /**
     * 6 dp in pixels, used both between tags and between lines.
     */
    private final int mSpacing;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(6);
    }

    public void createLabels(List<String> labels) {
        // Old tags are removed first, so a null list leaves the view empty.
        removeAllViews();
        if (labels == null) {
            return;
        }
        int color = getResources().getColor(R.color.accent);
        for (String label : labels) {
            // Blank labels are skipped; the rest are shown trimmed.
            if (label == null || label.trim().length() == 0) {
                continue;
            }
            TextView view = new TextView(getContext());
            view.setText(label.trim());
            view.setSingleLine(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setTextColor(color);
            view.setPadding(dp(5), dp(1), dp(5), dp(1));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(2));
            // Half of 1 dp, but at least 1 pixel: at density 3, dp(1) is 3 and the stroke 1.
            background.setStroke(Math.max(1, dp(1) / 2), color);
            view.setBackgroundDrawable(background);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit the tags never wrap.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A line always takes its first tag, even one wider than the limit. With a limit of
            // 100 and tags 60 and 50 wide, x becomes 66 and 66 + 50 exceeds 100, so the second tag
            // starts a new line.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + mSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + mSpacing;
            // Drops the spacing added after the last tag of the line.
            width = Math.max(width, x - mSpacing);
            lineHeight = Math.max(lineHeight, h);
        }
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same rule as onMeasure, measured from the left padding, so lines break where the
            // measure expected when the final width matches.
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += lineHeight + mSpacing;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, giving 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
