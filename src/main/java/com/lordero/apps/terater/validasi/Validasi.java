/*
 * Confirms the six-digit code stored under trt_validasi for the signed-in user. It marks the user
 * as validated both in the TERATER preferences and in trt_pengguna, then deletes the code. Manual
 * entry goes through cekKode on every edit, which enables the button only while the typed text
 * equals the stored code; the button click performs the confirmation and opens MenuAwal. When
 * started with a dari extra other than "kosong", validasiOtomatis confirms with the kode extra
 * instead, and MenuAwal opens after three seconds.
 */
package com.lordero.apps.terater.validasi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.model.ModelValidasi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Validasi extends AppCompatActivity {
    EditText v;
    Button validasi;
    ModelValidasi mv;
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Set to false after a confirmed click, so no listener attached by cekKode touches the button
     * again once the code node is removed.
     */
    boolean cek = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validasi);
        init();
        proses();
    }

    private void proses() {

        v.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                    cekKode(v.getText().toString());
            }
        });
    }

    private void validasiOtomatis(String x){
        // Stays attached; removing the node below fires it again with a null kode, which the first
        // check turns into an early return.
        dr.child("trt_validasi").child(fu.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String kode = dataSnapshot.child("kode").getValue(String.class);
                if (kode == null || !kode.equals(x)) {
                    return;
                }
                String keypengguna = dataSnapshot.child("keypengguna").getValue(String.class);
                // commit writes synchronously, so the status is stored before the database updates
                // are sent.
                ed.putString("statusnya","y");
                ed.commit();
                dr.child("trt_pengguna").child(keypengguna).child("statusnya").setValue("y");
                dr.child("trt_validasi").child(fu.getUid()).removeValue();
                // The button is only enabled here and gets no click handler; the delayed start in
                // init moves on to MenuAwal.
                validasi.setEnabled(true);
                validasi.setBackgroundResource(R.color.warnaDasar);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void cekKode(final String x) {
        // Each edit attaches one more listener on the same node, and each listener compares its
        // own x with the current code.
        dr.child("trt_validasi").child(fu.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(cek){
                    final String kode = dataSnapshot.child("kode").getValue(String.class);
                    final String keypengguna = dataSnapshot.child("keypengguna").getValue(String.class);
                    // A null kode, for example after the node is removed, never equals x, so the
                    // button is disabled.
                    if(x.equals(kode)){
                        validasi.setEnabled(true);
                        validasi.setBackgroundResource(R.color.warnaDasar);
                        validasi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ed.putString("statusnya","y");
                                ed.commit();
                                dr.child("trt_pengguna").child(keypengguna).child("statusnya").setValue("y");
                                dr.child("trt_validasi").child(fu.getUid()).removeValue();
                                cek=false;
                                startActivity(new Intent(Validasi.this,MenuAwal.class));
                            }
                        });
                    }else{
                        validasi.setEnabled(false);
                        // Grey is shown while the text does not match.
                        validasi.setBackgroundColor(0xffa3a3a3);
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void init() {
        // When this screen is started without extras, as FormValidasi does, data is null, the
        // NullPointerException is caught below, and only manual entry is available.
        Bundle data = getIntent().getExtras();
        v = (EditText) findViewById(R.id.v);
        validasi = (Button) findViewById(R.id.validasi);
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);
        ed = sp.edit();
        try{
            // This is the automatic path used when SmsListener supplies dari and kode; a missing
            // kode extra falls back to an empty string, which never matches a stored code.
            if(!data.getString("dari").equals("kosong")){
                   validasiOtomatis(data.getString("kode",""));
                   Handler h = new Handler();
                   // The screen changes after 3000 ms whether or not the automatic check has
                   // matched by then.
                   h.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           startActivity(new Intent(Validasi.this,MenuAwal.class));
                       }
                   },3000);
            }
        }catch (NullPointerException e){

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pressing back here also sends the task to the background and terminates the process.
        moveTaskToBack(true);
        System.exit(0);

    }
}
