/*
 * Lets a screen ask for a set of runtime permissions and then continue in cekIzin with the request
 * code it chose. This happens the same way whether the permissions were already granted or are
 * granted in the system dialog. The refusal message is kept in a field between the request and the
 * answer.
 */
package com.lordero.apps.terater.hakakses;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base screen that asks for runtime permissions. cekIzin runs once every permission asked for is
 * granted; a refusal shows the message given to permintaanIzinApp.
 */
public abstract class HakAkses extends AppCompatActivity {
    private int pesanIzin;

    public abstract void cekIzin(int kode);

    /**
     * pesan is a string resource id shown by Toast. kode comes back as requestCode and then as the
     * argument of cekIzin, so one screen can tell several requests apart.
     */
    public void permintaanIzinApp(String[] izin, int pesan, int kode) {
        // Only the latest message is kept, so when two requests overlap, a refusal of either shows
        // the later one's message.
        pesanIzin = pesan;
        boolean semua = true;
        for (String i : izin) {
            if (ContextCompat.checkSelfPermission(this, i) != PackageManager.PERMISSION_GRANTED) {
                semua = false;
            }
        }

        if (semua) {
            cekIzin(kode);
        } else {
            ActivityCompat.requestPermissions(this, izin, kode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Jawaban kosong berarti permintaan terputus: dianggap ditolak
        boolean semua = grantResults.length > 0;
        for (int hasil : grantResults) {
            if (hasil != PackageManager.PERMISSION_GRANTED) {
                semua = false;
            }
        }

        if (semua) {
            cekIzin(requestCode);
        } else {
            Toast.makeText(this, pesanIzin, Toast.LENGTH_LONG).show();
        }
    }
}
