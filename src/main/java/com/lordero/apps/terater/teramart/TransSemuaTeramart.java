/*
 * Lists a user's completed TeraMart transactions. It queries "trans_teramart" for children whose
 * "id_pengguna" equals the id from the intent extra and keeps only those with status "Sukses". The
 * query listener stays registered, so each change clears and rebuilds the shared list and hands it
 * to a new AdapterTransSemuaTeramart.
 */
package com.lordero.apps.terater.teramart;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.AdapterTransSemuaTeramart;
import com.lordero.apps.terater.model.ModelTransTeraMart;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TransSemuaTeramart extends AppCompatActivity {

    RecyclerView rv;
    private AdapterTransSemuaTeramart selesai;

    DatabaseReference dr;
    /**
     * Shared with each adapter by reference; cleared and refilled on every delivery.
     */
    ArrayList<ModelTransTeraMart> list = new ArrayList<>();
    private String idp;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trans_semua_teramart);

        dr = FirebaseDatabase.getInstance().getReference();

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);

        // The user id from the "id_pengguna" extra is the equalTo key, so only that user's
        // transactions come back.
        idp = getIntent().getStringExtra("id_pengguna");

        pd=new ProgressDialog(this);//progress dialog saat mengambil data dari firebase
        pd.setMessage("Memuat Data...");
        // Not cancelable, so the user cannot dismiss the dialog by tapping outside or pressing
        // back.
        pd.setCancelable(false);
        pd.show();

        dr.child("trans_teramart").orderByChild("id_pengguna").equalTo(idp)
                .addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each delivery holds the full result set, so clearing first keeps entries from
                // doubling.
                list.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    ModelTransTeraMart m = ds.getValue(ModelTransTeraMart.class);

                    // Exact, case-sensitive match, so any other status string leaves the entry
                    // out.
                    if (m.getStatus().equals("Sukses")) {

                        list.add(m);
                        // A new adapter is set after each accepted entry; because they all share
                        // list, the last one shows every match in this snapshot.
                        selesai = new AdapterTransSemuaTeramart(list, TransSemuaTeramart.this);
                        rv.setAdapter(selesai);
                        selesai.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        pd.dismiss();
    }
}
