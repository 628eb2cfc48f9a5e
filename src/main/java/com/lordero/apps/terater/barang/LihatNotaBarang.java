/*
 * Shows the receipt image whose address comes in the extra "foto_nota", trying Picasso's caches
 * only first and, if the image is not cached, loading it again with the network allowed.
 */
package com.lordero.apps.terater.barang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.lordero.apps.terater.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class LihatNotaBarang extends AppCompatActivity {

    Bundle data;
    ImageView nota;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lihat_nota_barang);

        // The intent must carry an extras bundle holding "foto_nota"; the same extra is read again
        // in the network retry.
        data = getIntent().getExtras();

        nota = (ImageView) findViewById(R.id.nota);

        Picasso.with(this).load(data.getString("foto_nota"))
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(nota, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(LihatNotaBarang.this).load(data.getString("foto_nota")).into(nota);

                    }
                });

    }
}
