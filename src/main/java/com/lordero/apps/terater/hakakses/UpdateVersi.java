/*
 * Shows the update_versi layout; pressing back finishes this screen and also moves the whole app
 * task to the background.
 */
package com.lordero.apps.terater.hakakses;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lordero.apps.terater.R;

public class UpdateVersi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_versi);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Moving the task back brings whatever is behind this app's task into view, rather than
        // the activity below this one.
        moveTaskToBack(true);
    }
}
