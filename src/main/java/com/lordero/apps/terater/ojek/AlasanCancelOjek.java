/*
 * Lets the user cancel an order stored under trans_ojk by choosing a reason from a fixed list, but
 * only while the order's status is not "Proses". Picking a reason enables the cancel button. Its
 * click reads the status once: "Proses" leads to tolakBatal, and anything else opens a
 * confirmation dialog. A confirmed cancel runs a transaction that deletes the order node and
 * rechecks the status as it does so. After a deletion, a modelAlasan record is pushed under
 * orderan_di_cancel, an "emajer" payment is passed to Terater.ubahEmajer, and a success dialog
 * sends the user to MenuAwal. The intent extras and the id_pengguna preference are read
 * throughout.
 */
package com.lordero.apps.terater.ojek;

import android.content.Context;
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
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen that owns the whole cancel flow; the nested listeners all share its fields, so each step
 * reads the current reason, extras and preferences at the moment it runs.
 */
public class AlasanCancelOjek extends AppCompatActivity {

    SharedPreferences sp;
    /**
     * Intent extras. The flow reads notrans, jam, tgl, carabayar and bayar from them, so the
     * caller must supply all five before the cancel button can complete.
     */
    Bundle data;
    ListView lv_alasan_cancel;
    ArrayList<String> list;
    /**
     * Fixed reasons, copied in this order into list, so a ListView position is also an index into
     * this array.
     */
    String[] alasan = {
            "Ingin Mengganti Alamat",
            "Ingin Mengganti Metode Pembayaran",
            "Sudah Mendapatkan Driver",
            "Menunggu Terlalu Lama"
    };
    /**
     * Stays empty until a reason is tapped; the cancel button is disabled until then, so a saved
     * record always carries a chosen reason.
     */
    String data_alasan = "";
    Button batalorder;
    DatabaseReference dr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alasan_cancel_ojek);

        data = getIntent().getExtras();
        sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        dr = FirebaseDatabase.getInstance().getReference();
        batalorder = (Button) findViewById(R.id.batalorder);
        // Disabled here and enabled only in onItemClick, which forces a reason to be picked before
        // any cancel attempt.
        batalorder.setEnabled(false);

        list = new ArrayList<>();
        // One list entry per reason, e.g. four reasons give positions 0 to 3 in the list view.
        for(int i=0;i<alasan.length;i++)
        {
            list.add(alasan[i]);
        }

        lv_alasan_cancel = (ListView) findViewById(R.id.lv_alasan_cancel);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,list);
        lv_alasan_cancel.setAdapter(adapter);
        lv_alasan_cancel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A later tap replaces the reason, and the record reads data_alasan only after
                // deletion, so the last reason tapped is the one saved.
                data_alasan = list.get(position);
                batalorder.setEnabled(true);
                batalorder.setBackgroundColor(getResources().getColor(R.color.wojek));
                // Each tap sets a new click listener that replaces the old one, so the button
                // never carries more than one listener.
                batalorder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single read, not a live listener, so a status change after this read is
                        // caught only by the transaction below.
                        dr.child("trans_ojk").child(data.getString("notrans")).child("status").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                String statusors = dataSnapshot.getValue(String.class);
                                // A missing order or status gives null, and the click then does
                                // nothing: no dialog, no navigation.
                                if (statusors == null) {
                                    return;
                                }
                                if(statusors.equals("Proses"))
                                {
                                    tolakBatal();
                                }else
                                {

                                    AlertDialog.Builder dialog = new AlertDialog.Builder(AlasanCancelOjek.this)
                                            .setMessage("Apakah anda yakin akan membatalkan orderan ini?.")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The courier may have taken the order while this dialog was open:
                                                    // the status is checked again as the order is removed.
                                                    dr.child("trans_ojk").child(data.getString("notrans")).runTransaction(new Transaction.Handler() {
                                                        // Set by doTransaction and read by onComplete, so
                                                        // onComplete can tell a real deletion apart from a
                                                        // commit that changed nothing.
                                                        boolean terhapus;

                                                        @Override
                                                        public Transaction.Result doTransaction(MutableData md) {
                                                            // Firebase may run doTransaction several times, the
                                                            // first time possibly on locally cached data, so the
                                                            // flag is reset on every run and only the last run
                                                            // counts.
                                                            String statusnya = md.child("status").getValue(String.class);
                                                            terhapus = false;
                                                            if (statusnya == null) {
                                                                // With no status, the data is committed unchanged
                                                                // and terhapus stays false. If the server holds a
                                                                // different value, Firebase reruns this method with
                                                                // it. If the order is truly gone, onComplete returns
                                                                // without doing anything.
                                                                return Transaction.success(md);
                                                            }
                                                            if (statusnya.equals("Proses")) {
                                                                // Aborting makes onComplete receive committed ==
                                                                // false. A database error produces the same result,
                                                                // so both cases end in tolakBatal.
                                                                return Transaction.abort();
                                                            }
                                                            // Clears the whole order node, not only its status,
                                                            // so the order disappears from trans_ojk.
                                                            md.setValue(null);
                                                            terhapus = true;
                                                            return Transaction.success(md);
                                                        }

                                                        @Override
                                                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot ds) {
                                                            if (!committed) {
                                                                tolakBatal();
                                                                return;
                                                            }
                                                            // Reached when the commit wrote nothing, i.e. the
                                                            // order had no status; no record, refund or dialog
                                                            // follows.
                                                            if (!terhapus) {
                                                                return;
                                                            }
                                                            // Day-month-year and 24-hour time, both taken from
                                                            // the same Date, so the cancel date and time
                                                            // describe one instant.
                                                            DateFormat tglformat = new SimpleDateFormat("dd-MM-yyyy");
                                                            DateFormat jamformat = new SimpleDateFormat("HH:mm:ss");
                                                            Date date = new Date();
                                                            String tgl_cancel= tglformat.format(date);
                                                            String jam_cancel = jamformat.format(date);
                                                            // Argument order matches the constructor: user id,
                                                            // order number, reason, the service label "Ojek",
                                                            // order time, cancel time, order date, cancel date.
                                                            modelAlasan ma = new modelAlasan(sp.getString("id_pengguna",""),data.getString("notrans"),data_alasan,"Ojek",data.getString("jam"),jam_cancel,data.getString("tgl"),tgl_cancel);
                                                            // push() makes a new unique child key for every
                                                            // cancellation, so records never overwrite each
                                                            // other.
                                                            dr.child("orderan_di_cancel").push().setValue(ma);

                                                            // carabayar must be in the extras, because equals is
                                                            // called on it. Any value other than "emajer" skips
                                                            // the balance change.
                                                            if(data.getString("carabayar").equals("emajer"))
                                                            {
                                                                // the refund is added to the balance as it is then, in one step
                                                                Terater.ubahEmajer(dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).child("emajer"), Integer.parseInt(data.getString("bayar")));
                                                            }

                                                            AlertDialog.Builder dialogsukses = new AlertDialog.Builder(AlasanCancelOjek.this)
                                                                    .setMessage("Proses Batal Order Berhasil.\nTerima kasih sudah menggunakan layanan kami.")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.cancel();
                                                                            // Starting MenuAwal and then finishing removes this
                                                                            // screen from the back stack, so Back cannot return
                                                                            // to an order that has been cancelled.
                                                                            startActivity(new Intent(AlasanCancelOjek.this,MenuAwal.class));
                                                                            finish();
                                                                        }
                                                                    });
                                                            dialogsukses.create().show();
                                                        }
                                                    });
                                                }
                                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    dialog.create().show();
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
        new AlertDialog.Builder(AlasanCancelOjek.this)
                .setTitle("Gagal Membatalkan")
                .setMessage("Maaf.. Pesanan Anda sudah mendapat tanggapan dari kurir, Saat ini kurir sedang menuju ke tempat Anda." +
                        "\nSilahkan Tunggu...")
                .setCancelable(false)
                .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Same exit as the success path: MenuAwal starts and this screen is
                        // finished.
                        startActivity(new Intent(AlasanCancelOjek.this,MenuAwal.class));
                        finish();
                    }
                }).create().show();
    }

    /**
     * Finishes the screen and returns null, so Up closes this screen instead of opening a parent
     * activity.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }

    /**
     * Record written by setValue. Firebase maps its public fields and getters to child keys such
     * as ip, notrans, alasan and jenis_layanan. The empty constructor lets Firebase build the
     * class when reading these records back.
     */
    class modelAlasan
    {
        public String ip;
        public String notrans;
        public String alasan;
        public String jenis_layanan;
        public String jam_order;
        public String jam_cancel;
        public String tgl_order;
        public String tgl_cancel;
        public modelAlasan(){}
        public modelAlasan(String ip,String notrans,String alasan,String jenis_layanan,String jam_order,String jam_cancel,String tgl_order,String tgl_cancel)
        {
            this.ip = ip;
            this.notrans = notrans;
            this.alasan = alasan;
            this.jenis_layanan = jenis_layanan;
            this.jam_order = jam_order;
            this.jam_cancel = jam_cancel;
            this.tgl_order = tgl_order;
            this.tgl_cancel = tgl_cancel;
        }

        public String getIp() {
            return ip;
        }

        public String getNotrans() {
            return notrans;
        }

        public String getAlasan() {
            return alasan;
        }

        public String getJenis_layanan() {
            return jenis_layanan;
        }

        public String getJam_order() {
            return jam_order;
        }

        public String getJam_cancel() {
            return jam_cancel;
        }

        public String getTgl_order() {
            return tgl_order;
        }

        public String getTgl_cancel() {
            return tgl_cancel;
        }
    }
}
