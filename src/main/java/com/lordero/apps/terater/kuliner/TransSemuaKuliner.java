/*
 * Shows the finished kuliner orders of one user in a RecyclerView. onCreate queries trans_kuliner
 * for entries whose id_pengguna equals the extra. A live listener keeps the screen in step with
 * the database: on every change the list is cleared and refilled with the "Sukses" entries. The
 * list is then handed to a new AdapterTransSemuaKuliner.
 */
package com.lordero.apps.terater.kuliner;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.AdapterTransSemuaKuliner;
import com.lordero.apps.terater.model.ModelTransKuliner;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Lists the "trans_kuliner" orders of the user from the "id_pengguna" extra whose status is "Sukses".
 */
public class TransSemuaKuliner extends AppCompatActivity {
    DatabaseReference dr; RecyclerView rv;
    private ProgressDialog pd;
    ArrayList<ModelTransKuliner> list = new ArrayList<>();
    private AdapterTransSemuaKuliner selesai;
    private String idp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_semua_kuliner);

        dr = FirebaseDatabase.getInstance().getReference();
        rv = (RecyclerView)findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);

        // The user whose orders are listed; the query below matches this value against each
        // order's id_pengguna.
        idp = getIntent().getStringExtra("id_pengguna");

        pd = new ProgressDialog(this);pd.setMessage("Memuat Data...");pd.setCancelable(false);pd.show();
        Query q = dr.child("trans_kuliner").orderByChild("id_pengguna").equalTo(idp);
        // Unlike a single read, this listener calls onDataChange again after every change to the
        // matching orders for as long as it stays added.
        q.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                // Cleared first so that a repeated callback does not add the same orders twice.
                list.clear();
                for (DataSnapshot dataSnapshot : ds.getChildren()) {
                    ModelTransKuliner d = dataSnapshot.getValue(ModelTransKuliner.class);
                    // The comparison is exact and case-sensitive, so an order with any other
                    // status is left out.
                    if(d.getStatus().equals("Sukses")){
                        list.add(d);
                    }
                }
                // A new adapter is built on each callback around the same list object.
                selesai = new AdapterTransSemuaKuliner(list,TransSemuaKuliner.this);
                rv.setAdapter(selesai);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        pd.dismiss();
    }
}
