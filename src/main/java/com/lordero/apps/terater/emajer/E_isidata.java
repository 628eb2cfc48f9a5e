/*
 * Collects a name, bank name and account number plus a camera photo, uploads the photo to Firebase
 * Storage and, once the upload succeeds, writes a ModelPenggunaEmajer record under pengguna_emajer
 * keyed by the id_pengguna preference. Tapping the photo view starts the camera, and
 * onActivityResult keeps the returned thumbnail in fotonya for upload to compress and send. The OK
 * button runs upload, which checks the three fields and shows a blocking progress dialog. It calls
 * simpanDB only from the upload's success callback and then closes the activity.
 */
package com.lordero.apps.terater.emajer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelPenggunaEmajer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;

public class E_isidata extends AppCompatActivity {

    /**
     * Opened on the private TERATER preferences; its id_pengguna entry names both the uploaded
     * photo and the database node, so the two stay tied to the same user.
     */
    SharedPreferences sp;
    DatabaseReference dr;
    StorageReference sr;
    ProgressDialog pd;


    EditText ed_nama,ed_namabank,ed_norek;
    ImageView contoh, foto_selfi;
    Button btn_ok;

    //Image request code
    private static final int CAMERA_REQUEST = 1;
    PopupWindow popupWindow;
    RelativeLayout relativeLayout;
    /**
     * Filled from the camera result's data Uri; upload receives it, but the bytes it sends come
     * from fotonya.
     */
    Uri uri;
    /**
     * Camera thumbnail; stays null until a capture returns RESULT_OK, which is what the
     * NullPointerException branch in upload relies on.
     */
    Bitmap fotonya;
    public Uri getUri() {
        return uri;
    }
    public void setUri(Uri uri) {
        this.uri = uri;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_isidata);
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);
        dr = FirebaseDatabase.getInstance().getReference();
        sr = FirebaseStorage.getInstance().getReference();
        pd=new ProgressDialog(this);

        ed_nama = findViewById(R.id.ed_nama);
        ed_norek = findViewById(R.id.ed_norek);
        contoh = findViewById(R.id.contoh);
        ed_namabank = findViewById(R.id.ed_namabank);
        foto_selfi = findViewById(R.id.foto_selfi);
        btn_ok = findViewById(R.id.btn_ok);

        foto_selfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pilihIMG();
            }
        });

        // Reading the Uri through getUri at click time picks up whatever the latest camera result
        // stored.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload(getUri());
            }
        });
    }
    /**
     * With no EXTRA_OUTPUT set, the camera app returns only a small thumbnail bitmap in the
     * result's data extra, which onActivityResult reads.
     */
    private void pilihIMG(){
        Intent ic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(ic,CAMERA_REQUEST);
    }

    private void upload(Uri u){

        // TextUtils.isEmpty checks only length, so text made of spaces passes this check.
        if(TextUtils.isEmpty(ed_nama.getText())||TextUtils.isEmpty(ed_namabank.getText())||TextUtils.isEmpty(ed_norek.getText())){
            Toast.makeText(this, "Inputan Tidak Boleh Kosong", Toast.LENGTH_SHORT).show();
        }else{
            try{
                // Not cancelable, so the dialog stays until the failure or success listener, or
                // the delayed handler below, dismisses it.
                pd.setMessage("Proses Upload..!!!");
                pd.setCancelable(false);
                pd.show();
                // Until a photo is taken, fotonya is null and compress throws NullPointerException,
                // caught below.
                ByteArrayOutputStream baos= new ByteArrayOutputStream();
                fotonya.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] data = baos.toByteArray();
                // One object per user: a second upload for the same id replaces the earlier photo
                // at this path.
                String path = "ktp_pengguna/"+sp.getString("id_pengguna","")+".png";
                StorageReference sr = FirebaseStorage.getInstance().getReference(path);
                UploadTask uploadTask = sr.putBytes(data);
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure the activity stays open with its inputs filled, so the user
                        // can press OK again.
                        Toast.makeText(E_isidata.this, "Upload Foto Selfi Gagal, Mohon Caoba Lagi", Toast.LENGTH_SHORT).show();
                        pd.dismiss();

                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // simpanDB only queues the database write; finish runs right after without
                        // waiting for that write to complete.
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        simpanDB(dr,ed_nama.getText().toString(),downloadUrl,ed_namabank.getText().toString(),ed_norek.getText().toString());
                        pd.dismiss();
                        finish();
                    }
                });
            }catch (NullPointerException e){
                Toast.makeText(this, "Anda belum memilih foto", Toast.LENGTH_SHORT).show();
                // The dialog was already shown before the exception, so it is closed two seconds
                // later on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                },2000);
            }


        }

    }

    /**
     * Builds the record from the given values plus the id_pengguna preference and writes it with
     * setValue, which replaces everything already stored under pengguna_emajer/<id>.
     */
    private void simpanDB(DatabaseReference dr, String nm, Uri alamatdownload, String bank, String rek){
        ModelPenggunaEmajer mpe = new ModelPenggunaEmajer();
        mpe.setId_pengguna(sp.getString("id_pengguna",""));
        mpe.setNama(nm);
        mpe.setFoto_ktp(alamatdownload.toString());
        mpe.setBank(bank);
        mpe.setRek(rek);
        // Every save starts the record at this status, overwriting any status a previous save left
        // there.
        mpe.setStatus("Menunggu");
        dr.child("pengguna_emajer").child(sp.getString("id_pengguna","")).setValue(mpe);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled captures are ignored, so fotonya keeps its previous
        // value.
        if(requestCode==CAMERA_REQUEST && resultCode==RESULT_OK){
            //set image from camera
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            foto_selfi.setImageBitmap(bitmap);
            fotonya = bitmap;
            foto_selfi.setBackgroundColor(getResources().getColor(R.color.warnaPutih));
            Uri dataGambar = data.getData();
            setUri(dataGambar);

        }
    }


}
