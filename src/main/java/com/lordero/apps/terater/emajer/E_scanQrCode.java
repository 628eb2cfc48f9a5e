/*
 * Scans QR codes with the camera and turns a scanned user id into a transfer target. The camera
 * runs only between onResume and onPause. Each decoded code goes to handleResult, which rejects
 * the user's own id and then checks that trt_pengguna has the id. It then reads the user's own
 * emajer balance, opens IsiTransferEmajer and closes. A rejected code resumes the preview so that
 * another code can be scanned.
 */
package com.lordero.apps.terater.emajer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Reads a transfer recipient from a QR code holding their id_pengguna. A registered user other
 * than oneself leads to IsiTransferEmajer with the same extras E_transfer gives it.
 */
public class E_scanQrCode extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scanner;
    DatabaseReference dr;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanner = new ZXingScannerView(this);
        setContentView(scanner);
        dr = FirebaseDatabase.getInstance().getReference();
        sp = getSharedPreferences("TERATER", MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered before the camera starts, so the first decoded frame already
        // has somewhere to go.
        scanner.setResultHandler(this);
        scanner.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the screen is not in front; onResume opens it again.
        scanner.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        final String idp = result.getText();
        // The own id is id_pengguna from the TERATER prefs written at login by cekValidasi.
        final String idku = sp.getString("id_pengguna", "");

        if (idp.equals(idku)) {
            Toast.makeText(this, "Tidak dapat mengirim ke akun sendiri", Toast.LENGTH_SHORT).show();
            // After delivering a result the scanner stops handing out frames, so the preview is
            // resumed here to allow the next scan.
            scanner.resumeCameraPreview(this);
            return;
        }

        dr.child("trt_pengguna").child(idp).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A scanned text with no matching key under trt_pengguna is treated as a foreign
                // QR code.
                if (!dataSnapshot.exists()) {
                    Toast.makeText(E_scanQrCode.this, "Kode QR tidak terdaftar", Toast.LENGTH_SHORT).show();
                    scanner.resumeCameraPreview(E_scanQrCode.this);
                    return;
                }

                // Saldo sendiri ikut dikirim sebagai "emajerku"
                dr.child("trt_pengguna").child(idku).child("emajer").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot d) {
                        // "emajerku" is null when the user has no emajer value stored, since
                        // getValue gives null for a missing node.
                        Intent ke = new Intent(E_scanQrCode.this, IsiTransferEmajer.class);
                        ke.putExtra("idp", idp);
                        ke.putExtra("emajerku", d.getValue(String.class));
                        startActivity(ke);
                        finish();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
