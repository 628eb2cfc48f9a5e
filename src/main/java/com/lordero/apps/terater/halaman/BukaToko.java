/*
 * Screen where the signed-in user opens a shop by picking a photo from the gallery, filling in a
 * name, a description and an optional domain, and submitting. pilihIMG starts the picker and
 * onActivityResult stores the chosen Uri. The submit button reads that Uri back through getUri and
 * passes it to proses, which uploads the photo to Firebase Storage and, on success, hands the
 * download URL to simpanDB. simpanDB writes a ModelToko record and a shop status flag to the
 * Realtime Database, using the user id, name and phone read from the "TERATER" SharedPreferences,
 * then stores the same flag locally. Each text field has a watcher that shows how many characters
 * are typed against a fixed limit.
 */
package com.lordero.apps.terater.halaman;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelToko;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BukaToko extends AppCompatActivity {
    TextView batasdomain, batasnama,batasdeskripsi;
    /**
     * Limits for the domain, name and description counters; here they are used only to compute the
     * remaining count shown in the counter text.
     */
    int bdom = 50,bnam = 50, bdes = 150;
    EditText domaintoko, namatoko, deskripsitoko;
    Button bukatoko;
    ImageView ft_toko;

    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    StorageReference sr;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    ProgressDialog pd;
    /**
     * Request code that ties the gallery pick started in pilihIMG to its result in
     * onActivityResult.
     */
    private static final int KODE_GAMBAR = 8910;
    /**
     * Uri of the picked photo; it stays null until a pick returns RESULT_OK, and proses depends on
     * that null to detect a missing photo.
     */
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buka_toko);
        getSupportActionBar().setTitle("Buka Toko");

        //instansi Firebase
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        sr = FirebaseStorage.getInstance().getReference();

        //instansi SharedPreferences
        // dengan nama = TERATER, mode = buat baru/private
        sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        // One editor is kept for the whole activity; simpanDB writes the shop status through it.
        ed = sp.edit();

        //instansi ProgressDialog
        pd = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while an upload is running.
        pd.setCancelable(false);
        pd.setMessage("Proses...");

        //imageview
        ft_toko = findViewById(R.id.ft_toko);
        ft_toko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pilihIMG();
            }
        });

        //editText
        domaintoko = findViewById(R.id.domainToko);
        namatoko = findViewById(R.id.namatoko);
        deskripsitoko = findViewById(R.id.deskripsitoko);

        //TextView batasantoko
        batasdomain = findViewById(R.id.batasdomain);
        batasnama = findViewById(R.id.batasnama);
        batasdeskripsi = findViewById(R.id.batasdeskripsi);

        //bikin TextWatcher untuk tiap input
        domaintoko.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int panjang = s.length();
                // Example: 12 characters in the domain field show "12 / 38", the count typed
                // followed by what is left of bdom.
                batasdomain.setText(Integer.toString(panjang)+" / "+Integer.toString(bdom-panjang));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        namatoko.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int panjang = s.length();
                batasnama.setText(Integer.toString(panjang)+" / "+Integer.toString(bnam-panjang));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        deskripsitoko.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int panjang = s.length();
                batasdeskripsi.setText(Integer.toString(panjang)+" / "+ Integer.toString(bdes-panjang));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //tulis Button
        bukatoko = findViewById(R.id.bukatoko);
        bukatoko.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String nam = namatoko.getText().toString();
                String des = deskripsitoko.getText().toString();
                String dom = domaintoko.getText().toString();

                // Name and description are required; the domain is optional.
                if (!TextUtils.isEmpty(nam) && !TextUtils.isEmpty(des) ){
                    if(TextUtils.isEmpty(dom)){
                        // An empty domain is stored as "-" so the record always has a value for
                        // it.
                        dom = "-";
                        // getUri() may still be null here if no photo was picked; proses handles
                        // that case.
                        proses(nam, des, dom, getUri());
                    }else{
                        proses(nam, des, dom, getUri());
                    }
                }else{
                    Toast.makeText(BukaToko.this, "Input Nama / Input Deskripsi tidak boleh kosong.", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void pilihIMG(){
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // The picked image comes back in onActivityResult under KODE_GAMBAR.
        startActivityForResult(i, KODE_GAMBAR);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Saves the shop only after the photo upload succeeds; a failed upload saves nothing and
     * leaves the form filled so the user can try again.
     */
    private void proses(String nam, String des, String dom, Uri u){

        try {
            //Upload foto ke Storage
            pd.show();
            // If no photo was picked, u is null and this throws a NullPointerException, which the
            // catch below reports as "no photo chosen". Each user's pick goes under that user's own
            // folder, so picks of two users with the same last path segment stay apart.
            StorageReference alamaturl = sr.child("foto_toko").child(sp.getString("id_pengguna","")).child(u.getLastPathSegment());
            // putFile runs asynchronously, and the success or failure listener below runs once the
            // upload finishes.
            alamaturl.putFile(u).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    pd.dismiss();

                    //simpan ke DB
                    Uri alamatdownload = taskSnapshot.getDownloadUrl();
                    simpanDB(dr, nam, des, dom, alamatdownload);

                    // The form is reset and the button disabled so the same shop cannot be
                    // submitted again during the delay before leaving.
                    ft_toko.setImageResource(R.drawable.noimagetoko);
                    namatoko.setText("");
                    deskripsitoko.setText("");
                    domaintoko.setText("");
                    bukatoko.setEnabled(false);

                    // After 2.5 seconds the menu screen is started; this activity itself is not
                    // finished here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            startActivity(new Intent(BukaToko.this, MenuAwal.class));
                        }
                    }, 2500);//2500 = 2.5detik
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    pd.dismiss();
                    Toast.makeText(BukaToko.this, "Foto Toko gagal diunggah.", Toast.LENGTH_SHORT).show();
                }
            });

        }catch (NullPointerException e){
            // Reached when u is null: the dialog shown at the start of the try block is dismissed
            // one second later, after the toast.
            Toast.makeText(this, "Anda belum memilih foto Toko", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pd.dismiss();
                }
            }, 1000); //1000 = 1detik
        }

    }

    /**
     * Writes three things keyed by the stored user id: the ModelToko under trt_teman, toko =
     * "online" under the user's trt_pengguna entry, and the same flag in SharedPreferences. The
     * database writes are not awaited, so the local flag is set before they are confirmed.
     */
    private void simpanDB(DatabaseReference dr, String nam, String des, String dom, Uri alamatdownload){

        //tanggal daftar sekarang
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        String registernya= dateFormat.format(date);

        //upload ke firebase
        ModelToko mt = new ModelToko(sp.getString("id_pengguna",""), nam, des, dom, registernya, sp.getString("namalengkap",""), alamatdownload.toString(), sp.getString("telp_pengguna",""));
        dr.child("trt_teman").child(sp.getString("id_pengguna", "")).setValue(mt);
        dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).child("toko").setValue("online");
        ed.putString("toko", "online");
        // commit() writes synchronously on the calling thread, unlike apply(), so the flag is on
        // disk before the method returns.
        ed.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves uri unchanged, so an earlier choice stays in use.
        if (requestCode == KODE_GAMBAR && resultCode == RESULT_OK){
            Uri alamatgambar = data.getData();
            ft_toko.setImageURI(alamatgambar);
            // Storing it in the field lets the submit button's click handler read it later through
            // getUri.
            setUri(alamatgambar);

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
