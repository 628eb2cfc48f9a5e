/*
 * Lets a user pick a reason and cancel a food order whose transaction number, order time, date,
 * payment method and amount arrive as intent extras. Picking a reason enables the button. Pressing
 * it reads the order's status once: only "Menunggu" leads to a confirmation dialog, and anything
 * else goes to tolakBatal. On confirmation, Terater.batalkanJikaMenunggu either runs the success
 * runnable, which stores a modelAlasan record under "orderan_di_cancel" and for "emajer" payments
 * passes the amount to Terater.ubahEmajer, or the failure runnable, which calls tolakBatal. Both
 * outcomes end with a dialog whose button opens MenuAwal and finishes this activity.
 */
package com.lordero.apps.terater.kuliner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlasanCancelKuliner extends AppCompatActivity {

    /**
     * The list shows these in this order. The chosen text, not its index, is what gets stored as
     * the reason.
     */
    String alasan [] = {"Ingin Mengganti Alamat","Ingin Mengganti Metode Pembayaran","Tidak Jadi Order","Menunggu Terlalu Lama"};
    /**
     * Holds the last reason tapped. The button stays disabled until a tap sets it, so the empty
     * default is never saved through the button.
     */
    String data_alasan = "";

    SharedPreferences sp;

    DatabaseReference dr;

    Bundle data;

    ListView lv_alasan_cancel;

    ArrayList<String> list;

    Button batalorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alasan_cancel_kuliner);

        data = getIntent().getExtras();
        // The "id_pengguna" value from these preferences keys both the cancel record and the
        // user's emajer node.
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);
        dr = FirebaseDatabase.getInstance().getReference();

        batalorder = (Button) (findViewById(R.id.batalorder));
        // It stays disabled until a reason in the list is tapped.
        batalorder.setEnabled(false);

        list = new ArrayList<String>();
        for(int i = 0 ; i < alasan.length ; i++){
            list.add(alasan[i]);
        }

        lv_alasan_cancel = (ListView) findViewById(R.id.lv_alasan_cancel);
        ArrayAdapter a = new ArrayAdapter(this, android.R.layout.simple_list_item_1,list);
        lv_alasan_cancel.setAdapter(a);

        lv_alasan_cancel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap replaces the button's click listener. The listener reads data_alasan at
                // click time, so the most recent tap is the reason used.
                data_alasan = list.get(position);
                batalorder.setEnabled(true);
                batalorder.setBackgroundColor(getResources().getColor(R.color.wkuliner));
                batalorder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A one-shot read that uses the status at the moment of the click.
                        // batalkanJikaMenunggu checks again after the user confirms, because the
                        // status can change while the dialog is open.
                        dr.child("trans_kuliner").child(data.getString("notrans")).child("status").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                String cek = dataSnapshot.getValue(String.class);
                                // The constant is compared first, so a missing status read as null
                                // counts as not waiting and goes to tolakBatal.
                                if("Menunggu".equals(cek)){
                                    AlertDialog ad = new AlertDialog.Builder(AlasanCancelKuliner.this).setMessage("Apakah anda yakin akan membatalkan orderan ini?.")
                                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The cancel stamps use the device's local time:
                                                    // day-month-four-digit-year and 24-hour
                                                    // hours:minutes:seconds. They are stored as strings
                                                    // beside the order's own jam and tgl extras.
                                                    DateFormat tglformat = new SimpleDateFormat("dd-MM-yyyy");
                                                    DateFormat jamformat = new SimpleDateFormat("HH:mm:ss");
                                                    Date date = new Date();
                                                    String str_tanggal = tglformat.format(date);
                                                    String str_jam = jamformat.format(date);

                                                    // The order is removed only while it is still "Menunggu". If a courier took it, or an
                                                    // earlier confirmation removed it, nothing is recorded or refunded.
                                                    Terater.batalkanJikaMenunggu(dr.child("trans_kuliner").child(data.getString("notrans")), new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            /* Simpan Alasan Cancel */
                                                            modelAlasan ma = new modelAlasan(sp.getString("id_pengguna",""),data.getString("notrans"),data_alasan,"Kuliner",data.getString("jam"),str_jam,
                                                                    data.getString("tgl"),str_tanggal);
                                                            // push() creates a child with a generated key, so
                                                            // each cancellation adds a new record instead of
                                                            // overwriting an earlier one.
                                                            dr.child("orderan_di_cancel").push().setValue(ma);
                                                            if(data.getString("carabayar").equals("emajer")){
                                                                // The "bayar" extra is a string. Integer.parseInt
                                                                // throws NumberFormatException if it is not a whole
                                                                // number that fits in an int.
                                                                Terater.ubahEmajer(dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).child("emajer"), Integer.parseInt(data.getString("bayar")));
                                                            }

                                                            AlertDialog ad = new AlertDialog.Builder(AlasanCancelKuliner.this).setMessage("Proses Batal Order Berhasil.\nTerima kasih sudah menggunakan layanan kami.")
                                                                    .setCancelable(false).setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.cancel();
                                                                            // Finishing after starting MenuAwal removes this
                                                                            // screen, so Back does not return to the cancelled
                                                                            // order.
                                                                            startActivity(new Intent(AlasanCancelKuliner.this, MenuAwal.class));
                                                                            finish();
                                                                        }
                                                                    }).create();
                                                            ad.show();
                                                        }
                                                    }, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            tolakBatal();
                                                        }
                                                    });
                                                }
                                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // This only closes the dialog. The user stays on
                                                    // this screen and can pick another reason or press
                                                    // the button again.
                                                    dialog.cancel();
                                                }
                                            }).create();
                                    ad.show();

                                }else{
                                    tolakBatal();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                });
            }
        });
    }

    /** A courier has taken the order: it can no longer be cancelled, and the user goes home. */
    private void tolakBatal() {
        // Shared by both refusal paths: the status check before confirmation and the failure
        // runnable after it.
        AlertDialog ada = new AlertDialog.Builder(AlasanCancelKuliner.this).setTitle("Gagal Membatalkan").setMessage("Maaf.. Pesanan Anda sudah mendapat tanggapan dari kurir," +
                " Saat ini kurir sedang menuju ke Toko Pesanan Anda.\nSilahkan Tunggu...").setCancelable(false)
                .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        startActivity(new Intent(AlasanCancelKuliner.this, MenuAwal.class));
                        finish();
                    }
                }).create();
        ada.show();
    }

    /**
     * Up navigation just closes this screen. Returning null after finish means no parent activity
     * is launched.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }


    /**
     * The cancel record written under "orderan_di_cancel". Firebase maps its public fields and
     * getters to child keys, and the empty constructor is what Firebase's mapper needs to build
     * one from a snapshot.
     */
    class modelAlasan{
        /**
         * Filled from the "id_pengguna" preference.
         */
        public String ip;
        public String notrans;
        public String alasan;
        public String jenis_layanan;
        /**
         * The order-time fields come from intent extras; the cancel-time fields come from the
         * clock at confirmation.
         */
        public String jam_order;
        public String jam_cancel;
        public String tgl_order;
        public String tgl_cancel;

        public modelAlasan(){

        }

        public modelAlasan(String ip,String notrans,String alasan,String jenis_layanan,String jam_order,String jam_cancel,String tgl_order,String tgl_cancel){
            this.ip = ip;
            this.notrans = notrans;
            this.alasan = alasan;
            this.jenis_layanan = jenis_layanan;
            this.jam_order = jam_order;
            this.jam_cancel = jam_cancel;
            this.tgl_order = tgl_order;
            this.tgl_cancel = tgl_cancel;
        }

        public String getIp(){
            return this.ip;
        }

        public String getNotrans(){
            return this.notrans;
        }

        public String getAlasan(){
            return this.alasan;
        }

        public String getJenis_layanan(){
            return this.jenis_layanan;
        }

        public String getJam_order(){
            return this.jam_order;
        }

        public String getJam_cancel(){
            return this.jam_cancel;
        }

        public String getTgl_order(){
            return this.tgl_order;
        }

        public String getTgl_cancel(){
            return this.tgl_cancel;
        }
    }
}
