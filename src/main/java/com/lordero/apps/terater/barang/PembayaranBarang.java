/*
 * Checkout screen for ordering one item, with its id, name, price and friend id read from the
 * launching intent's extras. The order total is the price times the quantity plus a fare chosen by
 * delivery distance from the "tbo" node. The cash or wallet ("emajer") fare is picked by the radio
 * pair. The fields jumlah, tarifTUNAI, tarifEMAJER and hitsemua are shared by every click handler,
 * so each recomputes the total the same way. Ordering is wired only when onStart finds a stored
 * delivery address, and the quantity and payment buttons work only after the first "tbo" answer.
 * Confirming writes the order under "trans_barang", charges the wallet if chosen and pushes a
 * message to every courier token.
 */
package com.lordero.apps.terater.barang;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.model.ModelPengguna;
import com.lordero.apps.terater.model.ModelTBO;
import com.lordero.apps.terater.model.ModelTransBarang;
import com.firebase.client.Firebase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PembayaranBarang extends AppCompatActivity {
    SharedPreferences.Editor ed;
    SharedPreferences sp;
    /**
     * Quantity kept as a string; it starts at 1, is mirrored in jmlnya and is parsed back on every
     * plus or minus tap.
     */
    String jumlah = "1";

    Bundle data;
    String id_barang, nama_barang, harga_barang, id_teman;
    TextView teksjarak, hargajarak, jmlnya, nama_produk, hargaproduk;
    ImageView tambah, kurang;
    TextView hargabarang, hartotal;
    String tokennya;

    RadioButton rbEmajer, rbTunai;
    TextView tekssaldo, ongemajer, ongtunai, isisaldo;

    Terater ter;

    TextView alamatkirim, catatan, catatanalamat, headeralamatkirim;
    FirebaseAuth fa;
    FirebaseUser fu;
    DatabaseReference dr;
    Button pesansekarang;
    /**
     * Set to "emajer" or "tunai" only when an order is confirmed, then read in the write callback
     * to decide whether to charge the wallet.
     */
    String mt_bayar;

    /**
     * Both fares come from the matching "tbo" tier; hitsemua is the last computed total (item cost
     * plus fare) and is what gets saved and charged.
     */
    int tarifEMAJER, tarifTUNAI, hitsemua;
    /**
     * Delivery distance in km parsed from the "jarakkirim" preference and compared against each
     * tier's K value.
     */
    double jrk;
    /**
     * Live listener on the user's node that cekEmajer replaces on each call and onStop removes.
     */
    ValueEventListener dengarSaldo;
    /** The fare listener that onStart adds; onStop removes it with the balance listener. */
    ValueEventListener dengarTbo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pembayaran_barang);
        Firebase.setAndroidContext(this);

        FirebaseApp.initializeApp(PembayaranBarang.this);
        FirebaseMessaging.getInstance().subscribeToTopic("Terater");
        // Device messaging token, saved under "token_pengguna" each time an order is confirmed.
        tokennya = FirebaseInstanceId.getInstance().getToken();

        data = getIntent().getExtras();

        // The price extra must be a plain integer string, because it is passed to Integer.parseInt
        // below and in every total.
        id_barang = data.getString("id_barang");
        nama_barang = data.getString("nama_barang");
        harga_barang = data.getString("harga_barang");
        id_teman = data.getString("id_teman");

        // This instance, built with the activity, is used for price formatting in this screen; the
        // callbacks build no-argument instances for the same formatting.
        ter = new Terater(PembayaranBarang.this, PembayaranBarang.this);

        sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        ed = sp.edit();

        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();

        rbTunai = (RadioButton) findViewById(R.id.rbTunai);
        // Cash is the default, so the first total computed after the fares load uses the cash
        // fare.
        rbTunai.setChecked(true);
        rbEmajer = (RadioButton) findViewById(R.id.rbEmajer);

        tekssaldo = (TextView) findViewById(R.id.tekssaldo);
        isisaldo = (TextView) findViewById(R.id.isisaldo);
        ongemajer = (TextView) findViewById(R.id.ongemajer);
        ongtunai = (TextView) findViewById(R.id.ongtunai);

        nama_produk = (TextView) findViewById(R.id.namaproduk);
        hargaproduk = (TextView) findViewById(R.id.hargaproduk);
        hargabarang = (TextView) findViewById(R.id.hargabarang);
        teksjarak = (TextView) findViewById(R.id.teksjarak);
        hargajarak = (TextView) findViewById(R.id.hargajarak);

        jmlnya = (TextView) findViewById(R.id.jmlnya);
        nama_produk.setText(nama_barang);

        hargaproduk.setText("RP. "+ter.Rupiah1(Integer.parseInt(harga_barang)));

        tambah = (ImageView) findViewById(R.id.tambah);
        kurang = (ImageView) findViewById(R.id.kurang);

        headeralamatkirim = (TextView) findViewById(R.id.headeralamatkirim);
        // Changing the address opens the map screen; on return, onStart runs again and re-reads
        // the stored address and distance.
        headeralamatkirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(PembayaranBarang.this, MapUbahAlamatBarang.class);
                ke.putExtra("id_teman", id_teman);
                startActivity(ke);
            }
        });

        pesansekarang = (Button) findViewById(R.id.pesansekarang);

        alamatkirim = (TextView) findViewById(R.id.alamatkirim);
        jmlnya.setText(jumlah);
        hargabarang.setText("Rp. "+ter.Rupiah1(Integer.parseInt(harga_barang)));
        hartotal = (TextView) findViewById(R.id.hartotal);

        catatan = (TextView) findViewById(R.id.catatan);
        catatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder bdr = new AlertDialog.Builder(PembayaranBarang.this);
                final View dv = getLayoutInflater().inflate(R.layout.catatanproduk, null);
                bdr.setView(dv);

                final EditText ca = (EditText) dv.findViewById(R.id.ca);
                final TextView cda = (TextView) dv.findViewById(R.id.cdproduk);
                Button ok = (Button) dv.findViewById(R.id.ok);
                final AlertDialog dialogproduk = bdr.create();
                // Not cancelable, so only the OK button closes the note dialog.
                dialogproduk.setCancelable(false);

                ca.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the characters left out of 150; for example, 40 typed characters
                        // show "110 / 150".
                        int berkurang = 150 - s.toString().length();
                        cda.setText(berkurang+" / 150");
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String isi = ca.getText().toString();
                        // Empty input just closes the dialog, so the previous note text stays as
                        // it was.
                        if (TextUtils.isEmpty(isi)) {
                            dialogproduk.cancel();
                        }else{
                            catatan.setText(isi);
                            dialogproduk.cancel();
                        }
                    }
                });

                dialogproduk.show();
            }
        });

        catatanalamat = (TextView) findViewById(R.id.catatanalamat);
        catatanalamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder bdr = new AlertDialog.Builder(PembayaranBarang.this);
                final View dv = getLayoutInflater().inflate(R.layout.catatanalamat, null);
                bdr.setView(dv);

                final EditText ca = (EditText) dv.findViewById(R.id.ca);
                final TextView cda = (TextView) dv.findViewById(R.id.cdalamat);
                Button ok = (Button) dv.findViewById(R.id.ok);
                final AlertDialog dialogalamat = bdr.create();
                // Same pattern as the item note: only OK closes it, and an empty entry keeps the
                // old address note.
                dialogalamat.setCancelable(false);

                ca.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int berkurang = 150 - s.toString().length();
                        cda.setText(berkurang+" / 150");
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String isi = ca.getText().toString();
                        if (TextUtils.isEmpty(isi)) {
                            dialogalamat.cancel();
                        }else{
                            catatanalamat.setText(isi);
                            dialogalamat.cancel();
                        }
                    }
                });

                dialogalamat.show();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // A non-empty stored address puts the screen in order mode. Otherwise the else branch
        // shows a prompt and sets no order handler.
        if(!TextUtils.isEmpty(sp.getString("alamatkirim", ""))){
            alamatkirim.setText(sp.getString("alamatkirim", ""));
            pesansekarang.setBackgroundResource(R.color.wbarang);
            teksjarak.setText("Jarak : "+sp.getString("jarakkirim", "")+" km (Tunai)");
            // The distance preference must hold a decimal number whenever an address is stored, or
            // parseDouble throws here.
            jrk = Double.parseDouble(sp.getString("jarakkirim", ""));

            // Kept in dengarTbo so onStop can detach it; it fires again on every change to "tbo",
            // recomputing the fares and replacing the button handlers.
            dengarTbo = dr.child("tbo").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The first tier in snapshot order whose K is at least the distance wins. For
                    // example, 3.5 km against tiers K=2, K=5, K=10 takes the K=5 tier. If none
                    // matches, the fares keep their previous values, which are zero on the first
                    // load.
                    for (DataSnapshot dashot : dataSnapshot.getChildren()) {
                        ModelTBO mtbo = dashot.getValue(ModelTBO.class);

                        if(jrk <= mtbo.getK()){
                            tarifTUNAI = mtbo.getH();
                            tarifEMAJER = mtbo.getE();

                            hargajarak.setText("Rp. "+new Terater().Rupiah1(tarifTUNAI));
                            ongemajer.setText("Ongkos : "+new Terater().Rupiah1(tarifEMAJER));
                            ongtunai.setText("Ongkos : "+new Terater().Rupiah1(tarifTUNAI));

                            break;
                        }
                    }

                    // Example: price 15000, quantity 2 and cash fare 8000 give 30000 + 8000 =
                    // 38000. If neither radio is checked, hitsemua keeps its old value.
                    int hittotalawal = Integer.parseInt(harga_barang) * Integer.parseInt(jmlnya.getText().toString());
                    if(rbTunai.isChecked()){
                        hitsemua = (tarifTUNAI + hittotalawal);
                    }else if(rbEmajer.isChecked()){
                        hitsemua = (tarifEMAJER + hittotalawal);
                    }
                    hartotal.setText("Rp. "+new Terater().Rupiah1(hitsemua));
                    // Rechecks the wallet balance against the new total, which may disable the
                    // wallet option.
                    cekEmajer(hitsemua);

                    rbTunai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting both radios by hand keeps the pair exclusive, and the total
                            // is rebuilt with the cash fare.
                            rbTunai.setChecked(true);
                            rbEmajer.setChecked(false);

                            int hittotalawal = Integer.parseInt(harga_barang) * Integer.parseInt(jmlnya.getText().toString());
                            hitsemua = (tarifTUNAI + hittotalawal);
                            hartotal.setText("Rp. "+new Terater().Rupiah1(hitsemua));

                            cekEmajer(hitsemua);
                        }
                    });

                    rbEmajer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbTunai.setChecked(false);
                            rbEmajer.setChecked(true);

                            int hittotalawal = Integer.parseInt(harga_barang) * Integer.parseInt(jmlnya.getText().toString());
                            hitsemua = (tarifEMAJER + hittotalawal);
                            hartotal.setText("Rp. "+new Terater().Rupiah1(hitsemua));

                            cekEmajer(hitsemua);
                        }
                    });

                    tambah.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adds one to the quantity and refreshes both the item cost and the
                            // total; for example, going from 2 to 3 at 15000 shows 45000 before
                            // the fare.
                            int hitjumlah = Integer.parseInt(jumlah) + 1;
                            jumlah = Integer.toString(hitjumlah);
                            int hittotal = Integer.parseInt(harga_barang) * hitjumlah;

                            jmlnya.setText(jumlah);
                            hargabarang.setText("Rp. "+ter.Rupiah1(hittotal));

                            if(rbTunai.isChecked()){
                                hitsemua = (tarifTUNAI + hittotal);
                            }else if(rbEmajer.isChecked()){
                                hitsemua = (tarifEMAJER + hittotal);
                            }
                            hartotal.setText("Rp. "+new Terater().Rupiah1(hitsemua));

                            cekEmajer(hitsemua);
                        }
                    });

                    kurang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // At quantity 1 the minus button offers to cancel the whole order
                            // instead of going down to zero.
                            if(Integer.parseInt(jumlah) == 1){
                                pesanBatal();
                            }else{
                                int hitjumlah = Integer.parseInt(jumlah) - 1;
                                jumlah = Integer.toString(hitjumlah);
                                int hittotal = Integer.parseInt(harga_barang) * hitjumlah;

                                jmlnya.setText(jumlah);
                                hargabarang.setText("Rp. "+ter.Rupiah1(hittotal));

                                if(rbTunai.isChecked()){
                                    hitsemua = (tarifTUNAI + hittotal);
                                }else if(rbEmajer.isChecked()){
                                    hitsemua = (tarifEMAJER + hittotal);
                                }
                                hartotal.setText("Rp. "+new Terater().Rupiah1(hitsemua));

                                cekEmajer(hitsemua);
                            }
                        }
                    });

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            pesansekarang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(PembayaranBarang.this).setMessage("Apakah Anda yakin untuk melakukan order sekarang?.")
                            .setCancelable(false).setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The order key is "BRG" followed by month, year, day, hour, minute
                            // and second, then the user id, so it is unique per user per second.
                            DateFormat kodeunik = new SimpleDateFormat("MMyyyyddHHmmss");
                            DateFormat tglformat = new SimpleDateFormat("dd-MM-yyyy");
                            DateFormat jamformat = new SimpleDateFormat("HH:mm:ss");
                            Date date = new Date();

                            final String kodetrans = "BRG" + kodeunik.format(date) + sp.getString("id_pengguna", "");
                            String tgl_trans = tglformat.format(date);
                            String jam_trans = jamformat.format(date);

                            String ongkirnyabro = "";

                            // Both checks run, and the radio handlers keep only one of them
                            // checked, so one method and fare are chosen.
                            if(rbEmajer.isChecked()){
                                mt_bayar = "emajer";
                                ongkirnyabro = Integer.toString(tarifEMAJER);
                            }
                            if(rbTunai.isChecked()){
                                mt_bayar = "tunai";
                                ongkirnyabro = Integer.toString(tarifTUNAI);
                            }

                            // The item cost is recomputed from the displayed quantity, while
                            // HITTOTAL takes hitsemua, which already includes the fare.
                            int hitbarang = Integer.parseInt(harga_barang) * Integer.parseInt(jmlnya.getText().toString());
                            ModelTransBarang mtb = new ModelTransBarang(
                                    kodetrans, //KODETRANS
                                    sp.getString("id_pengguna", ""), //IDPENGGUNA
                                    Integer.toString(hitsemua), //HITTOTAL
                                    "kosong",
                                    mt_bayar,
                                    tgl_trans, //TGLTRANS
                                    jam_trans, //JAMTRANS
                                    "Menunggu", //STATUS
                                    sp.getString("lat_pengguna", ""), //LAT
                                    sp.getString("lon_pengguna", ""), //LON
                                    alamatkirim.getText().toString(), //ALAMATKIRIM
                                    catatanalamat.getText().toString(), //CATATANALAMAT
                                    id_teman, //ID_TEMAN
                                    Integer.toString(hitbarang), //HITBARANG
                                    ongkirnyabro //HITONGKIR
                            );

                            // Captures the total at confirmation, so the wallet charge in the
                            // write callback matches the saved HITTOTAL even if the quantity
                            // changes before the write completes.
                            final int finalHit = hitsemua;
                            dr.child("trans_barang").child(kodetrans).setValue(mtb, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    // On a failed write only a toast is shown, and no item line,
                                    // charge or courier message follows.
                                    if(databaseError != null){
                                        Toast.makeText(PembayaranBarang.this, "Gagal Menyimpan Data", Toast.LENGTH_SHORT).show();
                                    }else{
                                        // One item line is stored under "z_pesanan", keyed by item
                                        // id, with the displayed quantity and the note text. If no
                                        // note was entered, that text is whatever the note view
                                        // already shows.
                                        ModelTransBarang mtbpesan = new ModelTransBarang(id_barang, jmlnya.getText().toString(), catatan.getText().toString());
                                        dr.child("trans_barang").child(kodetrans).child("z_pesanan").child(id_barang).setValue(mtbpesan);

                                        if(mt_bayar.equals("emajer")){
                                            // the charge comes off the balance as it is then, in one step
                                            Terater.ubahEmajer(dr.child("trt_pengguna").child(sp.getString("id_pengguna", "")).child("emajer"), -finalHit);
                                        }

                                        // Reads the courier tokens once; each child's value is one
                                        // token and gets its own push message.
                                        dr.child("token_kurir").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                for (DataSnapshot dashot : dataSnapshot.getChildren()) {
                                                    String tk = dashot.getValue().toString();
                                                    // Each send is wrapped separately, so one failing
                                                    // token does not stop the remaining couriers from
                                                    // being notified.
                                                    try {
                                                        String s = "BRG: "+sp.getString("namalengkap", "");
                                                        new Terater().TeraterFCM(tk, s, kodetrans, "https://fcm.googleapis.com/fcm/send");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });

                                        AlertDialog.Builder bdr = new AlertDialog.Builder(PembayaranBarang.this);
                                        bdr.setTitle("Proses Order");
                                        bdr.setMessage("Terima kasih telah melakukan order Barang\nSilahkan tunggu tanggapan..., Kurir akan segera menghubungi anda.");
                                        bdr.setCancelable(false);

                                        // OK opens the main menu and finishes this screen, so Back
                                        // cannot return to a placed order.
                                        bdr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                startActivity(new Intent(PembayaranBarang.this, MenuAwal.class));
                                                finish();
                                            }
                                        });

                                        bdr.show();
                                    }
                                }
                            });

                            // This runs as soon as the order write is issued, not in its callback,
                            // so the token is saved whether or not the order write succeeds.
                            dr.child("token_pengguna").child(sp.getString("id_pengguna", "")).setValue(tokennya);

                        }
                    }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).create().show();
                }
            });

        }else{
            alamatkirim.setText("Anda belum memilih lokasi pengiriman.");
            pesansekarang.setBackgroundColor(1617336678);
            teksjarak.setText("Jarak : 0 km (Tunai)");
        }

        // Set outside the address check, so the address line opens the map screen in both the
        // order-mode and the no-address states.
        alamatkirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(PembayaranBarang.this, MapUbahAlamatBarang.class);
                ke.putExtra("id_teman", id_teman);
                startActivity(ke);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart adds the fare listener again, and its first answer the balance listener
        if (dengarTbo != null) {
            // dengarTbo is not cleared here, because the next onStart overwrites it when an
            // address is stored.
            dr.child("tbo").removeEventListener(dengarTbo);
        }
        if (dengarSaldo != null) {
            dr.child("trt_pengguna").child(sp.getString("id_pengguna", "")).removeEventListener(dengarSaldo);
            dengarSaldo = null;
        }
    }

    /**
     * Keeps one live listener on the user's node that re-evaluates the wallet option whenever the
     * stored balance changes, using the total passed in.
     */
    private void cekEmajer(int hit){
        // Only the latest total is checked; a listener left with an older total would turn the
        // wallet off again.
        if (dengarSaldo != null) {
            dr.child("trt_pengguna").child(sp.getString("id_pengguna", "")).removeEventListener(dengarSaldo);
        }
        dr.child("trt_pengguna").child(sp.getString("id_pengguna", "")).addValueEventListener(dengarSaldo = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ModelPengguna mp = dataSnapshot.getValue(ModelPengguna.class);
                // The balance is stored as a string and parsed as an int, both for display and for
                // the comparison below.
                tekssaldo.setText("Saldo Rp. "+new Terater().Rupiah1(Integer.parseInt(mp.getEmajer())));

                // Example: a balance of 50000 against a total of 38000 enables the wallet option,
                // while a balance of 20000 disables it and shows the low-balance notice.
                if(Integer.parseInt(mp.getEmajer()) >= hit){
                    rbEmajer.setEnabled(true);
                    isisaldo.setVisibility(View.GONE);
                    tekssaldo.setTextColor(getResources().getColor(R.color.warnaHijau));
                }else{
                    rbEmajer.setEnabled(false);
                    // A total above the balance falls back to cash, as if Tunai were tapped.
                    if (rbEmajer.isChecked()) {
                        // The click runs the Tunai handler, which recomputes the total with the
                        // cash fare and calls cekEmajer again, replacing this listener.
                        rbTunai.performClick();
                    }
                    isisaldo.setVisibility(View.VISIBLE);
                    tekssaldo.setTextColor(getResources().getColor(R.color.wkuliner));
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Yes finishes this screen without writing anything; No only closes the dialog.
     */
    private void pesanBatal(){
        AlertDialog.Builder builder = new AlertDialog.Builder(PembayaranBarang.this);
        builder.setMessage("Apakah anda akan membatalkan pesanan?")
                .setCancelable(false)
                .setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
       // Back never leaves directly; it goes through the cancel confirmation.
       pesanBatal();
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Up navigation also asks for confirmation. Returning null gives the support library no
        // parent to navigate to, so only a Yes answer in the dialog closes the screen.
        pesanBatal();
        return null;
    }
}
