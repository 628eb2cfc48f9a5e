/*
 * Shows one article with a toolbar title, a header image and body text, chosen by the "kode"
 * string extra in the starting intent.
 */
package com.lordero.apps.terater.brk;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordero.apps.terater.R;

public class Info_brk_1 extends AppCompatActivity {

    ImageView app_bar_image;
    int kode;
    TextView isi_brk, judul_brk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_brk_1);

        // "kode" is a 1-based number sent as a string, so "3" becomes index 2. A missing or
        // non-numeric extra makes parseInt throw, and so does a missing extras bundle.
        kode = Integer.parseInt(getIntent().getExtras().getString("kode", ""))-1;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The same index selects the title, the image resource and the text from three arrays in
        // Artikel_brk, so each array needs an entry at kode.
        actionBar.setTitle(Artikel_brk.labelArtikel[kode]);

        app_bar_image = (ImageView) findViewById(R.id.app_bar_image);
        app_bar_image.setImageResource(Artikel_brk.fArtikel[kode]);

        isi_brk = (TextView) findViewById(R.id.isi_brk);
        isi_brk.setText(Artikel_brk.isiArtikel[kode]);
    }
}
