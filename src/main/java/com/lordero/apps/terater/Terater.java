package com.lordero.apps.terater;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.validasi.FormValidasi;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/**
 * Helpers shared by the whole app: money text, addresses, GPS prompt, calls, routes, FCM pushes,
 * the city list and JNE costs. The static members read resources through the application context
 * kept by the constructors that receive a Context, so a screen builds one before using them.
 */
public class Terater {

    /**
     * Izin yang diminta MenuAwal saat mulai.
     */
    public static String[] daftarAkses = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.RECEIVE_SMS
    };

    /**
     * Logo operator, urut kode 1-5: Telkomsel, Indosat, XL, Three, Axis.
     */
    public static int[] gambarOperator = {
            R.drawable.op_telkomsel,
            R.drawable.op_indosat,
            R.drawable.op_xl,
            R.drawable.op_three,
            R.drawable.op_axis
    };

    private static final int kodeTelepon = 7;
    private static Context konteks;

    private Context c;
    private Activity a;
    private DatabaseReference dr;

    public Terater() {

    }

    public Terater(Context c, Activity a) {
        this.c = c;
        this.a = a;
        konteks = c.getApplicationContext();
    }

    public Terater(Context c, Activity a, DatabaseReference dr, FirebaseAuth fa, FirebaseUser fu) {
        this(c, a);
        this.dr = dr;
    }

    /**
     * Angka dengan pemisah ribuan titik, mis. 15000 menjadi "15.000".
     */
    public String Rupiah1(int angka) {
        DecimalFormatSymbols simbol = new DecimalFormatSymbols();
        simbol.setGroupingSeparator('.');
        simbol.setDecimalSeparator(',');
        DecimalFormat df = new DecimalFormat("#,##0", simbol);
        return df.format(angka);
    }

    /**
     * Harga lengkap, mis. 15000 menjadi "Rp. 15.000".
     */
    public String Rupiah(int angka) {
        return "Rp. " + Rupiah1(angka);
    }

    /**
     * The first address line Geocoder gives for the point, or a fixed text when there is none.
     */
    public String getAlamat(Context context, double lat, double lon) {
        String alamat = "Alamat tidak ditemukan";
        try {
            List<Address> daftar = new Geocoder(context).getFromLocation(lat, lon, 1);
            if (daftar != null && daftar.size() > 0 && daftar.get(0).getAddressLine(0) != null) {
                alamat = daftar.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return alamat;
    }

    /**
     * Id perangkat yang disimpan di kolom imei pengguna.
     */
    public String imeinya() {
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Fills the TERATER prefs from the user's trt_pengguna record (found by email), then opens
     * FormValidasi while statusnya is "t", MenuAwal otherwise, and closes the calling screen.
     */
    public void cekValidasi(FirebaseUser fu) {
        final SharedPreferences sp = c.getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        Query q = dr.child("trt_pengguna").orderByChild("email").equalTo(fu.getEmail());
        q.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                SharedPreferences.Editor editor = sp.edit();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    editor.putString("id_pengguna", ds.getKey());
                    editor.putString("namalengkap", ds.child("namalengkap").getValue(String.class));
                    editor.putString("telp_pengguna", ds.child("telp").getValue(String.class));
                    editor.putString("email_pengguna", ds.child("email").getValue(String.class));
                    editor.putString("statusnya", ds.child("statusnya").getValue(String.class));
                    editor.putString("toko", ds.child("toko").getValue(String.class));
                    editor.putString("alamat_pengguna", ds.child("alamat").getValue(String.class));
                }
                editor.commit();

                if ("t".equals(sp.getString("statusnya", ""))) {
                    a.startActivity(new Intent(c, FormValidasi.class));
                } else {
                    a.startActivity(new Intent(c, MenuAwal.class));
                }
                a.finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Meminta pengguna menyalakan GPS lewat pengaturan lokasi.
     */
    public void pesanCekGPS() {
        new AlertDialog.Builder(a)
                .setMessage("GPS Anda belum aktif. Aktifkan GPS untuk melanjutkan?")
                .setCancelable(false)
                .setPositiveButton("Aktifkan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        a.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .show();
    }

    /**
     * Decodes a Google encoded polyline; each point is two zig-zag varints in 1e-5 degrees.
     */
    public List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    /**
     * Loads the image at url on a worker thread and waits for it, so the caller on the main
     * thread gets the bitmap at once. A plain grey square stands in when it cannot be loaded.
     */
    public Bitmap ambilGambar(final String url) {
        final Bitmap[] hasil = new Bitmap[1];
        final Picasso picasso = Picasso.with(c);
        tungguSelesai(new Runnable() {
            @Override
            public void run() {
                try {
                    hasil[0] = picasso.load(url).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        if (hasil[0] == null) {
            hasil[0] = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
            hasil[0].eraseColor(Color.LTGRAY);
        }
        return hasil[0];
    }

    /**
     * Menelepon nomor; tanpa izin CALL_PHONE, izinnya diminta dulu.
     */
    public void panggilTelepon(String nomor) {
        if (ContextCompat.checkSelfPermission(c, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(a, new String[]{android.Manifest.permission.CALL_PHONE}, kodeTelepon);
            return;
        }
        a.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + nomor)));
    }

    /**
     * Bunyi tekan tombol; kode adalah SoundEffectConstants (0 = CLICK).
     */
    public void tekanTombol(int kode) {
        a.getWindow().getDecorView().playSoundEffect(kode);
    }

    /**
     * Sends {to, data:{title, body}} to the FCM legacy endpoint at url, on its own thread.
     */
    public static void TeraterFCM(final String token, final String title, final String body, final String url) {
        final String kunci = konteks.getString(R.string.fcm_server_key);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("title", title);
                    data.put("body", body);
                    JSONObject pesan = new JSONObject();
                    pesan.put("to", token);
                    pesan.put("data", data);

                    Request request = new Request.Builder()
                            .url(url)
                            .header("Authorization", "key=" + kunci)
                            .post(RequestBody.create(MediaType.parse("application/json"), pesan.toString()))
                            .build();
                    new OkHttpClient().newCall(request).execute().body().close();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Whether a shop with these opening and closing times (same day, time of day only) is open at
     * sekarang: from the opening minute up to, not at, the closing minute. Hours that pass
     * midnight, such as 20.00 - 02.00, are open after opening or before closing.
     */
    public static boolean sedangBuka(Date buka, Date tutup, Date sekarang) {
        return buka.after(tutup) ? !sekarang.before(buka) || sekarang.before(tutup) : !sekarang.before(buka) && sekarang.before(tutup);
    }

    /**
     * Removes the order at pesanan only while its status is still "Menunggu", in one step, since a
     * courier may take it meanwhile. Then runs dibatalkan if it was removed here, else ditolak.
     */
    public static void batalkanJikaMenunggu(DatabaseReference pesanan, final Runnable dibatalkan, final Runnable ditolak) {
        final boolean[] dihapus = {false};
        pesanan.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData order) {
                dihapus[0] = "Menunggu".equals(order.child("status").getValue(String.class));
                if (dihapus[0]) {
                    order.setValue(null);
                }
                return Transaction.success(order);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if (committed && dihapus[0]) {
                    dibatalkan.run();
                } else {
                    ditolak.run();
                }
            }
        });
    }

    /**
     * Adds selisih (negative for a charge) to the Emajer balance at emajer as it is then, in one
     * step, so a top-up or payment made meanwhile is kept. A balance not yet read stays as it is.
     */
    public static void ubahEmajer(DatabaseReference emajer, final int selisih) {
        emajer.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData saldo) {
                String emajerku = saldo.getValue(String.class);
                if (emajerku == null) {
                    return Transaction.success(saldo);
                }
                saldo.setValue(Integer.toString(Integer.parseInt(emajerku) + selisih));
                return Transaction.success(saldo);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });
    }

    /**
     * Daftar kota dari assets/kota.json: {"terater":{"results":[{city_id, city_name, province}]}}.
     * Null when it cannot be read.
     */
    public static JSONObject dataKota() {
        try {
            InputStream is = konteks.getAssets().open("kota.json");
            String isi = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
            is.close();
            return new JSONObject(isi);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JNE costs from the url_ongkir endpoint as its JSON text ("" on failure). The caller is on
     * the main thread and needs the answer at once, so the request runs on a worker thread that
     * is waited for.
     */
    public static String ongkirJNE(final String origin, final String destination, final String weight) {
        final String url = konteks.getString(R.string.url_ongkir);
        final String[] hasil = {""};
        tungguSelesai(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestBody form = new FormEncodingBuilder()
                            .add("origin", origin)
                            .add("destination", destination)
                            .add("weight", weight)
                            .add("courier", "jne")
                            .build();
                    Request request = new Request.Builder().url(url).post(form).build();
                    hasil[0] = new OkHttpClient().newCall(request).execute().body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return hasil[0];
    }

    /**
     * Runs the work on a worker thread, where network I/O is allowed, and waits for it.
     */
    private static void tungguSelesai(Runnable kerja) {
        Thread t = new Thread(kerja);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
