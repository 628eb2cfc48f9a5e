/*
 * Lets the user pick one of four fixed reasons and cancel the TeraMart order named by the notrans
 * extra. Picking a reason enables the cancel button. Pressing it reads the order's status once,
 * and only the status "Menunggu" leads to a confirmation prompt. On confirmation,
 * Terater.batalkanJikaMenunggu gets two callbacks. One pushes a modelAlasan record to
 * orderan_di_cancel and shows a success dialog. The other shows the refusal dialog from
 * tolakBatal. Both dialogs return to MenuAwal and finish this screen.
 */
package com.lordero.apps.terater.teramart;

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

public class AlasanCancelTeramart extends AppCompatActivity {
    ListView lv_alasan_cancel;
    /**
     * The four reasons shown in the list, in this order. The tapped text is copied into
     * data_alasan and stored as the alasan field of the cancel record.
     */
    String[] alasan = {"Ingin Mengganti Alamat", "Ingin Mengganti Produk", "Tidak Jadi Order", "Menunggu Terlalu Lama"};
    ArrayList<String> list;
    /**
     * Set on each tap of a list row. The cancel button is disabled until the first tap, so a
     * cancel record always carries one of the listed reasons.
     */
    String data_alasan = "";
    /**
     * Intent extras. notrans names the order node under trans_teramart, and jam and tgl are copied
     * into the cancel record as the order's time and date.
     */
    Bundle data;
    DatabaseReference dr;
    SharedPreferences sp;
    Button batalorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alasan_cancel_teramart);
        data = getIntent().getExtras();
        sp = getSharedPreferences("TERATER", MODE_PRIVATE);
        dr = FirebaseDatabase.getInstance().getReference();
        batalorder = (Button) findViewById(R.id.batalorder);
        // Stays disabled, with no click listener, until a reason is tapped.
        batalorder.setEnabled(false);
        list = new ArrayList<String>();
        for (int i = 0; i < alasan.length; i++) {
            list.add(alasan[i]);
        }
        lv_alasan_cancel = (ListView) findViewById(R.id.lv_alasan_cancel);
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        lv_alasan_cancel.setAdapter(adapter);
        lv_alasan_cancel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The button's click handler reads data_alasan only when it runs, so the most
                // recently tapped reason is the one recorded.
                data_alasan = list.get(position);
                batalorder.setEnabled(true);
                batalorder.setBackgroundColor(getResources().getColor(R.color.warnaDasar));
                batalorder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An order can only be cancelled while it is still waiting for a courier
                        dr.child("trans_teramart").child(data.getString("notrans")).child("status").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // the order is gone (already cancelled or finished): nothing to cancel
                                if (dataSnapshot.getValue(String.class) == null) {
                                    return;
                                }
                                // Any status other than Menunggu goes straight to the refusal
                                // dialog, without asking for confirmation.
                                if (!dataSnapshot.getValue(String.class).equals("Menunggu")) {
                                    tolakBatal();
                                } else {
                                    AlertDialog.Builder prompt = new AlertDialog.Builder(AlasanCancelTeramart.this);
                                    prompt.setMessage("Apakah anda yakin akan membatalkan orderan ini?.")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // The cancel date and time come from one Date
                                                    // object, so both describe the same instant.
                                                    // SimpleDateFormat uses the device's default time
                                                    // zone.
                                                    DateFormat tglformat = new SimpleDateFormat("dd-MM-yyyy");
                                                    DateFormat jamformat = new SimpleDateFormat("HH:mm:ss");
                                                    Date date = new Date();
                                                    String tgl_cancel = tglformat.format(date);
                                                    String jam_cancel = jamformat.format(date);
                                                    // Arguments follow the constructor's order: user id
                                                    // from preferences, order number, reason, service
                                                    // name, order time, cancel time, order date, cancel
                                                    // date.
                                                    final modelAlasan ma = new modelAlasan(sp.getString("id_pengguna", ""), data.getString("notrans"), data_alasan, "TeraMart", data.getString("jam"), jam_cancel, data.getString("tgl"), tgl_cancel);
                                                    // A courier may take the order while this dialog is open, so the status
                                                    // is checked again in the same transaction that removes the order.
                                                    Terater.batalkanJikaMenunggu(dr.child("trans_teramart").child(data.getString("notrans")), new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // push() gives each cancel record its own generated
                                                            // key, so records from different cancellations never
                                                            // overwrite each other.
                                                            dr.child("orderan_di_cancel").push().setValue(ma);

                                                            AlertDialog.Builder dialog = new AlertDialog.Builder(AlasanCancelTeramart.this);
                                                            dialog.setMessage("Proses Batal Order Berhasil.\nTerima kasih sudah menggunakan layanan kami.")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                                            dialogInterface.cancel();
                                                                            startActivity(new Intent(AlasanCancelTeramart.this, MenuAwal.class));
                                                                            finish();
                                                                        }
                                                                    })
                                                                    .create()
                                                                    .show();
                                                        }
                                                    }, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            tolakBatal();
                                                        }
                                                    });
                                                }
                                            })
                                            .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Declining only closes the prompt. The chosen
                                                    // reason and the enabled button remain, so the user
                                                    // can press cancel again.
                                                    dialog.cancel();
                                                }
                                            })
                                            .create()
                                            .show();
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

    /**
     * Record written under orderan_di_cancel. Firebase's setValue maps it to stored fields through
     * these getters and public fields, and the empty constructor is the no-argument form that the
     * Firebase mapper expects.
     */
    class modelAlasan {
        /**
         * ip receives the stored id_pengguna value. The time and date fields hold the formatted
         * strings built when the user confirms.
         */
        public String ip, notrans, alasan, jenis_layanan, jam_order, jam_cancel, tgl_order, tgl_cancel;

        public modelAlasan() {
        }

        public modelAlasan(String ip, String notrans, String alasan, String jenis_layanan, String jam_order, String jam_cancel, String tgl_order, String tgl_cancel) {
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

    /** A courier has taken the order: it can no longer be cancelled, and the user goes home. */
    private void tolakBatal() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(AlasanCancelTeramart.this);
        // Not cancelable, so the user must press OKE, which always opens MenuAwal and finishes
        // this screen.
        dialog.setTitle("Gagal Membatalkan")
                .setMessage("Maaf.. Pesanan Anda sudah mendapat tanggapan dari kurir, Saat ini kurir sedang menuju ke Toko Pesanan Anda.\nSilahkan Tunggu...")
                .setCancelable(false)
                .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        startActivity(new Intent(AlasanCancelTeramart.this, MenuAwal.class));
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Finishing here and returning null makes the toolbar Up action close this screen instead
        // of launching a parent activity.
        finish();
        return null;
    }
}
