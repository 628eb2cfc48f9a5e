// Stand-in for Google Play services' SignInButton: a frame holding one plain "Sign in with Google" button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public class SignInButton extends FrameLayout {
    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button b = new Button(context);
        b.setText("Sign in with Google");
        // A tap on the inner button is a click on this view, as the listener expects.
        b.setOnClickListener(v -> performClick());
        addView(b, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
