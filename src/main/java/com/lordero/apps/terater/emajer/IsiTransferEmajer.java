/*
 * Lets the user send part of their emajer balance to another user. The recipient's id arrives as
 * the "idp" extra and the sender's balance as the "emajerku" string extra. onCreate loads the
 * recipient's record once, and only after it arrives are the amount watcher and send button wired,
 * so both can use mp. The watcher previews the remaining balance and enables or disables the
 * button. The button confirms in a dialog, then debits the sender and credits the recipient with
 * database transactions and writes a history entry for each side under trans_emajer.
 */
package com.lordero.apps.terater.emajer;

import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelPengguna;
import com.lordero.apps.terater.model.ModelSimpanTransferEmajer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IsiTransferEmajer extends AppCompatActivity {
    /**
     * Recipient's profile, filled by the single read in onCreate and used for the name and phone
     * in the dialog and the history text.
     */
    private ModelPengguna mp;
    DatabaseReference dr;
    TextView an, sisa;
    EditText nominal;
    Button kirim;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Balance preview: the extra's balance minus the typed amount.
     */
    int hit;

    Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isi_transfer_emajer);
        data = getIntent().getExtras();

        dr = FirebaseDatabase.getInstance().getReference();

        sp = getSharedPreferences("TERATER", MODE_PRIVATE);
        editor = sp.edit();

        an = (TextView) findViewById(R.id.an);
        sisa = (TextView) findViewById(R.id.sisa);
        nominal = (EditText) findViewById(R.id.nominal);
        kirim = (Button) findViewById(R.id.kirim);

        // A single-value read, so later edits to the recipient's record do not reach this screen.
        dr.child("trt_pengguna").child(data.getString("idp")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mp = dataSnapshot.getValue(ModelPengguna.class);
                an.setText("Atas Nama: " + mp.getNamalengkap());
                // The starting preview is the full balance from the extra, not a fresh database
                // read.
                sisa.setText("Rp. "+new Terater().Rupiah1(Integer.parseInt(data.getString("emajerku"))));

                nominal.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Example: with emajerku "50000", typing "20000" sets hit to 30000, shows
                        // it formatted and enables kirim. Typing "60000" shows Rp. 0, raises a
                        // toast and disables kirim. Clearing the field shows 50000 again and
                        // disables kirim.
                        if (s.length() != 0) {
                            // The comparison reads the field while the subtraction uses s; during
                            // this callback both hold the same text.
                            if (Integer.parseInt(data.getString("emajerku")) >= Integer.parseInt(nominal.getText().toString())) {
                                hit = Integer.parseInt(data.getString("emajerku")) - Integer.parseInt(s.toString());
                                sisa.setText("Rp. "+new Terater().Rupiah1(hit));
                                kirim.setEnabled(true);
                            } else {
                                sisa.setText("Rp. "+new Terater().Rupiah1(0));
                                Toast.makeText(IsiTransferEmajer.this, "Emajer Anda tidak mencukupi", Toast.LENGTH_SHORT).show();
                                kirim.setEnabled(false);
                            }
                        } else {
                            sisa.setText("Rp. "+new Terater().Rupiah1(Integer.parseInt(data.getString("emajerku"))));
                            kirim.setEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                kirim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The amount is checked again at click time, so an empty field or an
                        // amount above the extra's balance never opens the dialog.
                        if(TextUtils.isEmpty(nominal.getText().toString())) {
                            Toast.makeText(IsiTransferEmajer.this, "Anda belum menginputkan nominal", Toast.LENGTH_SHORT).show();
                        }else {
                            if (Integer.parseInt(data.getString("emajerku")) >= Integer.parseInt(nominal.getText().toString())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(IsiTransferEmajer.this);
                                builder.setMessage("Anda akan mengirim emajer sebesar "
                                        + new Terater().Rupiah1(Integer.parseInt(nominal.getText().toString()))
                                        + " kepada " + mp.getNamalengkap() + " (" + mp.getTelp() + ") ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Closes the confirmation before the asynchronous
                                                // work starts; every later step runs in database
                                                // callbacks.
                                                dialogInterface.cancel();

                                                // The transfer id joins "EMJ", the current time in
                                                // month, year, day, hour, minute, second order, and
                                                // the sender's id. The same id keys both history
                                                // records.
                                                DateFormat kodeunik = new SimpleDateFormat("MMyyyyddHHmmss");
                                                DateFormat tglformat = new SimpleDateFormat("dd-MM-yyyy");
                                                DateFormat jamformat = new SimpleDateFormat("HH:mm:ss");
                                                Date date = new Date();

                                                String kodetrans = "EMJ"+kodeunik.format(date)+sp.getString("id_pengguna", "");
                                                String tgl_trans = tglformat.format(date);
                                                String jam_trans = jamformat.format(date);
                                                // Declared final so the transaction handlers below
                                                // can capture it.
                                                final int besaran = Integer.parseInt(nominal.getText().toString());

                                                // ms is the sender's history entry and ms1 the
                                                // recipient's. They differ only in jenis, which
                                                // names the other party, and both get status
                                                // "Berhasil" before any transaction has run.
                                                ModelSimpanTransferEmajer ms = new ModelSimpanTransferEmajer();
                                                ModelSimpanTransferEmajer ms1 = new ModelSimpanTransferEmajer();

                                                ms.setIdtransfer(kodetrans);
                                                ms.setTgl(tgl_trans);
                                                ms.setJam(jam_trans);
                                                ms.setBesaran(nominal.getText().toString());
                                                ms.setStatus("Berhasil");
                                                ms.setJenis("Transfer ke "+mp.getNamalengkap());

                                                ms1.setIdtransfer(kodetrans);
                                                ms1.setTgl(tgl_trans);
                                                ms1.setJam(jam_trans);
                                                ms1.setBesaran(nominal.getText().toString());
                                                ms1.setStatus("Berhasil");
                                                ms1.setJenis("Kiriman dari "+sp.getString("namalengkap", ""));

                                                // Both balances change from their values now, not from the copies this screen
                                                // read; the sender's only while it still covers the amount.
                                                dr.child("trt_pengguna").child(sp.getString("id_pengguna", "")).child("emajer").runTransaction(new Transaction.Handler() {
                                                    @Override
                                                    public Transaction.Result doTransaction(MutableData md) {
                                                        // Firebase may first run this with a null local
                                                        // value. Returning success unchanged lets the server
                                                        // retry with the stored value; if the node really is
                                                        // empty, the commit leaves null, which onComplete
                                                        // treats as a failure.
                                                        String ada = md.getValue(String.class);
                                                        if (ada == null) {
                                                            return Transaction.success(md);
                                                        }
                                                        // Example: stored "15000" with besaran 20000 aborts,
                                                        // so b is false in onComplete; stored "50000"
                                                        // commits "30000". Balances stay strings, as Emajer
                                                        // reads them.
                                                        if (Integer.parseInt(ada) < besaran) {
                                                            return Transaction.abort();
                                                        }
                                                        md.setValue(String.valueOf(Integer.parseInt(ada) - besaran));
                                                        return Transaction.success(md);
                                                    }

                                                    @Override
                                                    public void onComplete(DatabaseError de, boolean b, DataSnapshot ds) {
                                                        // An abort, an error or an empty sender node stops
                                                        // here, before the recipient is touched or any
                                                        // history is written.
                                                        if (!b || ds.getValue() == null) {
                                                            Toast.makeText(IsiTransferEmajer.this, "Emajer Anda tidak mencukupi", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        // The credit runs only after the debit has
                                                        // committed. A missing recipient balance counts as
                                                        // 0, so an empty node ends with exactly besaran.
                                                        dr.child("trt_pengguna").child(data.getString("idp")).child("emajer").runTransaction(new Transaction.Handler() {
                                                            @Override
                                                            public Transaction.Result doTransaction(MutableData md) {
                                                                String ada = md.getValue(String.class);
                                                                md.setValue(String.valueOf((ada == null ? 0 : Integer.parseInt(ada)) + besaran));
                                                                return Transaction.success(md);
                                                            }

                                                            // Nothing acts on the credit's outcome; the history
                                                            // writes below start without waiting for it.
                                                            @Override
                                                            public void onComplete(DatabaseError de, boolean b, DataSnapshot ds) {

                                                            }
                                                        });
                                                        // Each side's entry goes under its own user id and
                                                        // is keyed by kodetrans.
                                                        dr.child("trans_emajer").child(sp.getString("id_pengguna", "")).child(kodetrans).setValue(ms);
                                                        dr.child("trans_emajer").child(data.getString("idp")).child(kodetrans).setValue(ms1);
                                                    }
                                                });
                                            }
                                        }).setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                    // Batal only closes the dialog; nothing has been written at
                                    // this point.
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });

                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                // Same toast as the watcher's, for an amount above the balance
                                // from the extra.
                                Toast.makeText(IsiTransferEmajer.this, "Emajer Anda tidak mencukupi", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
