// Stand-in for the Tooltip library: a PopupWindow holding the text next to its anchor view.
package com.tooltip;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows at construction a padded TextView with the builder's colors and corner radius in a
 * PopupWindow below the anchor. For Gravity.TOP it shifts up by the anchor's height plus the
 * text's height. Other gravities are shown below the anchor.
 */
public final class Tooltip {
    private final PopupWindow popup;

    private Tooltip(Builder b) {
        TextView text = new TextView(b.anchor.getContext());
        int pad = (int) (8 * b.anchor.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(b.text);
        text.setTextColor(b.textColor);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(b.backgroundColor);
        bg.setCornerRadius(b.cornerRadius);
        text.setBackground(bg);
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        if (b.dismissOnClick) text.setOnClickListener(v -> popup.dismiss());
        int yoff = 0;
        if (b.gravity == Gravity.TOP) {
            text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            yoff = -(b.anchor.getHeight() + text.getMeasuredHeight());
        }
        popup.showAsDropDown(b.anchor, 0, yoff);
    }

    public static final class Builder {
        private final View anchor;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM, textColor = 0xFFFFFFFF, backgroundColor = 0xFF000000;
        private float cornerRadius;
        private boolean dismissOnClick;

        public Builder(View anchor) { this.anchor = anchor; }
        public Builder setGravity(int gravity) { this.gravity = gravity; return this; }
        public Builder setTextColor(int color) { textColor = color; return this; }
        public Builder setBackgroundColor(int color) { backgroundColor = color; return this; }
        public Builder setCornerRadius(float radius) { cornerRadius = radius; return this; }
        public Builder setDismissOnClick(boolean dismiss) { dismissOnClick = dismiss; return this; }
        public Builder setText(CharSequence text) { this.text = text; return this; }

        /** Shows the tooltip and returns it. */
        public Tooltip show() { return new Tooltip(this); }
    }
}
