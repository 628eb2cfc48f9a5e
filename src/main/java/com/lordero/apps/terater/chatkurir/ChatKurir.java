/*
 * Declares an activity with no layout, views or behaviour beyond what AppCompatActivity provides.
 */
package com.lordero.apps.terater.chatkurir;

import android.support.v7.app.AppCompatActivity;

public class ChatKurir extends AppCompatActivity {
}
