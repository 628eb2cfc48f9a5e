/*
 * Shows in a list every "trans_barang" record whose "id_pengguna" matches the intent extra of that
 * name and whose status is "Sukses". The query listener is attached in onCreate and stays live
 * until onDestroy removes it. Each database change rebuilds the list from scratch.
 */
package com.lordero.apps.terater.barang;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.AdapterTransSemuaBarang;
import com.lordero.apps.terater.model.ModelTransBarang;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TransSemuaBarang extends AppCompatActivity {

    RecyclerView rv;
    /**
     * Shared with the adapter and cleared then refilled on each update, so it holds only the
     * latest snapshot's matches.
     */
    ArrayList<ModelTransBarang> list = new ArrayList<>();
    private AdapterTransSemuaBarang selesai;
    private ProgressDialog pd;
    private String idp;
    DatabaseReference dr;
    Query queryRef;
    ValueEventListener dengar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_semua_barang);

        dr = FirebaseDatabase.getInstance().getReference();

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);

        idp = getIntent().getStringExtra("id_pengguna");

        pd = new ProgressDialog(this);
        pd.setMessage("Memuat Data...");
        pd.setCancelable(false);
        pd.show();

        // The database filters only by user; the status filter runs on the device, so every record
        // of this user is downloaded.
        queryRef = dr.child("trans_barang").orderByChild("id_pengguna").equalTo(idp);

        queryRef.addValueEventListener(dengar = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                list.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    ModelTransBarang m = ds.getValue(ModelTransBarang.class);
                    // Records with any other status are skipped; a record with no status makes
                    // this comparison throw.
                    if (m.getStatus().equals("Sukses")) {
                        list.add(m);
                        // The adapter is rebuilt and reattached for each match over the same list,
                        // so after the loop the attached one shows all matches.
                        selesai = new AdapterTransSemuaBarang(list, TransSemuaBarang.this);
                        rv.setAdapter(selesai);
                        selesai.notifyDataSetChanged();
                    }
                }
                // An update with no "Sukses" record left empties the rows shown before.
                if (selesai != null) {
                    selesai.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        pd.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the query would keep calling back into the finished activity.
        queryRef.removeEventListener(dengar);
    }
}
