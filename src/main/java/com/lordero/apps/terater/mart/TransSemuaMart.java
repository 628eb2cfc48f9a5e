/*
 * Shows the finished shopping orders of one user in a RecyclerView. onCreate queries trans_belanja
 * for entries whose id_pengguna equals the extra. A live listener rebuilds the screen on every
 * change: it clears the list, keeps only entries whose status is "Sukses", and hands the result to
 * a fresh AdapterTransSemuaMart.
 */
package com.lordero.apps.terater.mart;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.AdapterTransSemuaMart;
import com.lordero.apps.terater.model.ModelTransaksiMart;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Lists the "trans_belanja" orders of the user from the "id_pengguna" extra whose status is "Sukses".
 */
public class TransSemuaMart extends AppCompatActivity {
    DatabaseReference dr; RecyclerView rv;
    private ProgressDialog pd;
    ArrayList<ModelTransaksiMart> list = new ArrayList<>();
    private AdapterTransSemuaMart selesai;
    private String idp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_semua_mart);

        dr = FirebaseDatabase.getInstance().getReference();
        rv = (RecyclerView)findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);

        // The user whose orders are shown; each order's id_pengguna is matched against this value.
        idp = getIntent().getStringExtra("id_pengguna");

        pd = new ProgressDialog(this);pd.setMessage("Memuat Data...");pd.setCancelable(false);pd.show();
        Query q = dr.child("trans_belanja").orderByChild("id_pengguna").equalTo(idp);
        // This listener stays added and fires once with the current matches, then again after each
        // later change to them.
        q.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                // Emptied before each refill, otherwise every update would append the already
                // listed orders again.
                list.clear();
                for (DataSnapshot dataSnapshot : ds.getChildren()) {
                    ModelTransaksiMart d = dataSnapshot.getValue(ModelTransaksiMart.class);
                    // Exact, case-sensitive match; an order with any other status does not appear.
                    if(d.getStatus().equals("Sukses")){
                        list.add(d);
                    }
                }
                // The adapter is recreated on every callback but wraps the same list object.
                selesai = new AdapterTransSemuaMart(list,TransSemuaMart.this);
                rv.setAdapter(selesai);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        pd.dismiss();
    }
}
