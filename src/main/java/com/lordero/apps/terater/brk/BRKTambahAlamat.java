/*
 * Lets a signed-in user save a delivery address. When simpan is tapped, the text of the alamat
 * field is written to Firebase under trt_pengguna/<id_pengguna>/alamat and stored in the TERATER
 * preferences as alamat_pengguna, and then the screen closes. The user key is read from
 * preferences, not from the FirebaseUser. With no current user the button gets no listener.
 */
package com.lordero.apps.terater.brk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordero.apps.terater.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class BRKTambahAlamat extends AppCompatActivity{

    EditText alamat, telp, provinsi, kota, kodepos;
    Button simpan;

    SharedPreferences sp;
    SharedPreferences.Editor edit;

    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brk_tambah_alamat);
        sp = getSharedPreferences("TERATER", MODE_PRIVATE);
        edit = sp.edit();

        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();

        alamat = (EditText)findViewById(R.id.alamat);
        telp = (EditText)findViewById(R.id.telp);
        provinsi = (EditText)findViewById(R.id.provinsi);
        kota = (EditText)findViewById(R.id.kota);
        kodepos = (EditText)findViewById(R.id.kodepos);

        simpan = (Button)findViewById(R.id.simpan);

        // With no signed-in Firebase user no click listener is attached, so tapping simpan does
        // nothing.
        if (fu != null) {
            simpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setValue is not awaited, so the preference write and finish() below run
                    // straight away whatever the write's result.
                    dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).child("alamat").
                            setValue(alamat.getText().toString());

                    edit.putString("alamat_pengguna",alamat.getText().toString());
                    // commit writes synchronously, so the stored address is on disk before
                    // finish() closes the screen.
                    edit.commit();
                    finish();
                }
            });
        }
    }
}
