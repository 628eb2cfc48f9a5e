/*
 * Confirms a chosen phone-credit purchase and places the order against the user's E-Majer balance.
 * onCreate fills the form from the intent extras and the "TERATER" preferences, then reads the
 * balance once. Only when that read returns does the order button get a click handler, chosen by
 * whether the balance covers hargabayar. Confirming writes a ModelBeliPulsa under trans_pulsa with
 * status "Proses" and deducts the price once the write succeeds. It also messages every token
 * under token_op, saves this device's token and returns to MenuAwal. A short balance instead
 * offers a top-up through Emajer.
 */
package com.lordero.apps.terater.pulsa;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.emajer.Emajer;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.model.ModelBeliPulsa;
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

public class DetailBeliPulsa extends AppCompatActivity {
    EditText namapemesan,emailpemesan;
    TextView nmproduk,notujuan,operator,harga,rpemajer;
    Bundle data;
    DatabaseReference dr;
    FirebaseAuth fa;FirebaseUser fu;
    Button pesan;
    SharedPreferences sp;
    /**
     * Indexed by the numeric "kode" extra minus one, so kode "1" gives Telkomsel and kode "5"
     * gives Axis. A kode outside 1 to 5 throws when the screen opens. The order must match the
     * list in PilihNominalPulsa, which indexes the same kode.
     */
    String[] namaoperator={"Telkomsel","Indosat","XL Axiata","Three","Axis"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_beli_pulsa);

        // Both the legacy Firebase client and the default FirebaseApp are set up here, before the
        // database, auth and messaging calls below use them.
        Firebase.setAndroidContext(this);
        FirebaseApp.initializeApp(this);
        // Every device that opens this screen joins the "Terater" FCM topic.
        FirebaseMessaging.getInstance().subscribeToTopic("Terater");

        // Read once at creation and written to token_pengguna only after an order is confirmed. It
        // may be null if the instance ID token has not been generated yet.
        tokennya = FirebaseInstanceId.getInstance().getToken();
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);
        data = getIntent().getExtras();
        dr= FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();

        pesan = (Button)findViewById(R.id.pesan);

        namapemesan = (EditText)findViewById(R.id.namapemesan);
        // Name and email fall back to an empty string. The email field stays editable, and its
        // current text, not the stored value, goes into the order.
        namapemesan.setText(sp.getString("namalengkap",""));

        emailpemesan = (EditText)findViewById(R.id.emailpemesan);
        emailpemesan.setText(sp.getString("email_pengguna",""));

        nmproduk = (TextView)findViewById(R.id.nmproduk);
        nmproduk.setText(data.getString("namaproduk"));

        rpemajer = (TextView)findViewById(R.id.rpemajer);
        // A single read, not a live listener, so the colour and the button's action reflect the
        // balance when the screen opened. Until this callback runs, the button has no click
        // handler and taps do nothing.
        dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).child("emajer").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot de) {
                final String emajerku = de.getValue(String.class);
                rpemajer.setText("Rp. "+new Terater().Rupiah1(Integer.parseInt(emajerku)));

                // Both values are strings parsed as int. Example: a balance of "50000" against a
                // hargabayar of "25500" passes, so the label turns green and the button leads to
                // confirmation. A balance of "20000" takes the else branch.
                if(Integer.parseInt(emajerku)>=Integer.parseInt(data.getString("hargabayar"))){
                    rpemajer.setTextColor(getResources().getColor(R.color.warnaHijau));
                    pesan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder pesan = new AlertDialog.Builder(DetailBeliPulsa.this);
                            pesan.setTitle("Validasi Pemesanan");
                            pesan.setMessage("Apakah Anda yakin akan melakukan transaksi ini?")
                                    .setCancelable(false)
                                    .setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    DateFormat kodeunik = new SimpleDateFormat("MMyyyyddHHmmss");
                                    DateFormat tglformat = new SimpleDateFormat("dd-MM-yyyy");
                                    DateFormat jamformat = new SimpleDateFormat("HH:mm:ss");
                                    Date date = new Date();
                                    // The date part is 14 digits in month, year, day, hour,
                                    // minute, second order, so the key is "PLS", those digits,
                                    // then the user id. Two orders by the same user within one
                                    // second get the same key, and the later setValue replaces the
                                    // earlier record.
                                    final String kodetrans = "PLS"+kodeunik.format(date)+sp.getString("id_pengguna","");
                                    final String tgl_trans = tglformat.format(date);
                                    final String jam_trans = jamformat.format(date);

                                    // Arguments in order: transaction code, product name, target
                                    // number, the user's stored phone, operator name, price, user
                                    // id, status "Proses", date, time, the entered email and the
                                    // tiul extra.
                                    final ModelBeliPulsa mbp = new ModelBeliPulsa(kodetrans,
                                                data.getString("namaproduk"),
                                                data.getString("nomortujuan"),
                                                sp.getString("telp_pengguna",""),
                                                namaoperator[Integer.parseInt(data.getString("kode"))-1],
                                                data.getString("hargabayar"),
                                                sp.getString("id_pengguna",""),
                                                "Proses", tgl_trans,jam_trans, emailpemesan.getText().toString(),data.getString("tiul"));

                                    dr.child("trans_pulsa").child(kodetrans).setValue(mbp, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError db, DatabaseReference databaseReference) {
                                            // db is null only when the write succeeded, so a
                                            // failed write leaves the balance untouched.
                                            if(db==null){
                                                // The price comes off the balance as it is now, not as this screen read it.
                                                Terater.ubahEmajer(dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).child("emajer"), -Integer.parseInt(data.getString("hargabayar")));
                                            }
                                        }
                                    });
                                    // This step, the token write and the success dialog all start
                                    // right after setValue is issued. None of them waits for its
                                    // completion callback.
                                    dr.child("token_op").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // Each child of token_op is taken as one device token
                                            // and gets its own message, whose body is the buyer's
                                            // name, an underscore and kodetrans. An exception on
                                            // one token is printed, and the loop goes on to the
                                            // next.
                                            for(DataSnapshot ds:dataSnapshot.getChildren()){
                                                String tk = ds.getValue().toString();
                                                try{
                                                    new Terater(DetailBeliPulsa.this,DetailBeliPulsa.this);
                                                    String s = sp.getString("namalengkap","")+"_"+kodetrans;
                                                    Terater.TeraterFCM(tk,"Pembelian Pulsa", s, "https://fcm.googleapis.com/fcm/send");
                                                }catch(Exception e){e.printStackTrace();}
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                                    dr.child("token_pengguna").child(sp.getString("id_pengguna","")).setValue(tokennya);
                                    // The dialog cannot be cancelled, so its OK button is the only
                                    // way to leave it.
                                    AlertDialog.Builder mb = new AlertDialog.Builder(DetailBeliPulsa.this);
                                    mb.setMessage("Silahkan tunggu, pemesanan anda segera di proses. Terima kasih sudah menggunakan layanan Terater Pulsa.")
                                            .setCancelable(false)
                                            .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // Finishing removes this screen, so Back from MenuAwal
                                            // does not return to an order already placed.
                                            startActivity(new Intent(DetailBeliPulsa.this,MenuAwal.class));
                                            finish();
                                        }
                                    });
                                    AlertDialog a = mb.create();
                                    a.show();
                                }
                            })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = pesan.create();
                            alert.show();
                        }
                    });
                }else{
                    rpemajer.setTextColor(getResources().getColor(R.color.wkuliner));
                    pesan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder isiemajer = new AlertDialog.Builder(DetailBeliPulsa.this);
                            isiemajer.setTitle("E-Majer");
                            isiemajer.setMessage("Saldo E-Majer Anda tidak mencukupi, pilih Isi Saldo dan silahkan lanjutkan transaksi ini.")
                                    .setCancelable(false)
                                    .setPositiveButton("Isi Saldo", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // fu was read once in onCreate, so signing in
                                            // elsewhere while this screen is open does not change
                                            // the outcome here.
                                            if(fu!=null){
                                                startActivity(new Intent(DetailBeliPulsa.this,Emajer.class));
                                                finish();
                                            }else{
                                                Toast.makeText(DetailBeliPulsa.this, "Silahkan Login Terlebih Dahulu Untuk Mengakses Fitur Emajer.", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int i) {
                                    d.cancel();
                                }
                            });
                            AlertDialog alert = isiemajer.create();
                            alert.show();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        notujuan = (TextView)findViewById(R.id.notujuan);
        notujuan.setText(data.getString("nomortujuan"));

        operator = (TextView)findViewById(R.id.operator);
        operator.setText(namaoperator[Integer.parseInt(data.getString("kode"))-1]);

        harga=(TextView)findViewById(R.id.harga);
        harga.setText("Rp. "+new Terater().Rupiah1(Integer.parseInt(data.getString("hargabayar"))));

    }
    /**
     * Holds the token read in onCreate, which the order callback later stores under
     * token_pengguna.
     */
    String tokennya;

    /**
     * The Up button just closes this screen and returns to whatever started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }
}
