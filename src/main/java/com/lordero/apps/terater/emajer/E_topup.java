/*
 * Swaps between two cards: tapping the visible one hides it and shows the other, so the two
 * alternate with each tap. Which card is visible at start comes from the e_topup layout.
 */
package com.lordero.apps.terater.emajer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.lordero.apps.terater.R;

public class E_topup extends AppCompatActivity {
    CardView cv1,cv2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_topup);
        cv1 = findViewById(R.id.cv1);
        cv2 = findViewById(R.id.cv2);
        // GONE rather than INVISIBLE, so the hidden card takes no space in the layout.
        cv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cv2.setVisibility(View.VISIBLE);
                cv1.setVisibility(View.GONE);
            }
        });
        cv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cv1.setVisibility(View.VISIBLE);
                cv2.setVisibility(View.GONE);
            }
        });
    }
}
