/*
 * Collects a phone number and full name from the signed-in user and rejects numbers that are
 * already registered. It then saves the profile and stores a six-digit code under trt_validasi,
 * keyed by the user's uid. A click first runs a one-shot query on trt_pengguna by telp, and proses
 * writes the data only when no record matches. A listener attached in onStart watches trt_validasi
 * and opens the Validasi screen as soon as this user's entry appears, which is how the write made
 * by proses moves the user forward. init must run first, because every handler reads the fields it
 * sets.
 */
package com.lordero.apps.terater.validasi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelPengguna;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

public class FormValidasi extends AppCompatActivity {
    EditText telepon,namalengkap;
    Button validasi;
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    Terater ter;
    ProgressDialog pd;
    /**
     * Kept so onStop can detach the exact listener that onStart registered.
     */
    ValueEventListener cekvalidasi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_validasi);
        init();
        validasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact match on the typed number; any existing child means the number is taken.
                Query cekuser = dr.child("trt_pengguna").orderByChild("telp").equalTo(telepon.getText().toString());
                cekuser.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getChildrenCount() > 0){
                            Toast.makeText(FormValidasi.this, "Mohon maaf.. nomor "+telepon.getText().toString()+" sudah terdaftar.", Toast.LENGTH_SHORT).show();
                        }else{
                            proses(telepon.getText().toString());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A value listener also fires when it is attached, so a user who already has a pending
        // code is sent straight to Validasi.
        cekvalidasi = dr.child("trt_validasi").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.hasChild(fu.getUid())){
                    startActivity(new Intent(FormValidasi.this,Validasi.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing it here pairs with onStart, so a stopped screen no longer reacts to
        // trt_validasi changes and each start attaches exactly one listener.
        dr.child("trt_validasi").removeEventListener(cekvalidasi);
    }

    /**
     * Both fields must be non-empty; otherwise only a toast is shown and nothing is written.
     */
    private void proses(String x) {

        final String t = telepon.getText().toString();
        final String n = namalengkap.getText().toString();

        if(!TextUtils.isEmpty(t) && !TextUtils.isEmpty(n)){
            // Uniform value in 0..999999, zero-padded to six digits; for example, 4821 becomes
            // "004821".
            final String kode = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
            Query q1 = dr.child("trt_pengguna").orderByChild("email").equalTo(fu.getEmail());
            q1.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String key=null;
                    // If several records share the email, the key of the last one returned is
                    // used.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        key = ds.getRef().getKey();
                    }
                    // A missing photo URL is stored as the placeholder "kosong", and this profile
                    // overwrites the existing record under that key.
                    ModelPengguna mp = new ModelPengguna(key,fu.getEmail(),fu.getPhotoUrl() == null ? "kosong" : fu.getPhotoUrl().toString(),fu.getDisplayName(),n,t,"kosong","t",ter.imeinya(),"offline","0");

                        dr.child("trt_pengguna").child(key).setValue(mp);
                        // The name and number are also kept locally in the TERATER preferences.
                        getSharedPreferences("TERATER", MODE_PRIVATE).edit().putString("namalengkap", n).putString("telp_pengguna", t).apply();
                        HashMap<String, String> kod = new HashMap<>();
                         kod.put("kode", kode);
                         kod.put("keypengguna", key);
                        // Writing this node is what triggers the onStart listener to open
                        // Validasi.
                        dr.child("trt_validasi").child(fu.getUid()).setValue(kod);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // The fields are cleared right away, before the query returns; the callback uses the
            // captured n and t, so clearing does not change what is saved.
            telepon.setText("");
            namalengkap.setText("");
        }else{
            Toast.makeText(this, "Inputan tidak boleh kosong!", Toast.LENGTH_SHORT).show();
        }




    }


    private void init() {
        telepon = (EditText) findViewById(R.id.telepon);
        namalengkap = (EditText) findViewById(R.id.namalengkap);
        validasi = (Button)findViewById(R.id.validasi);
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Mengirim Data..");
        ter = new Terater(FormValidasi.this,FormValidasi.this);
        telepon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a leading 0 is accepted: if the first typed character is anything else,
                // such as 8, the field is emptied again.
                if(s.toString().length()==1 && !s.toString().equals("0")){
                    telepon.setText("");
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pressing back hides the task and ends the whole process instead of returning to an
        // earlier screen.
        moveTaskToBack(true);
        System.exit(0);

    }


}
