/*
 * Shows the transfer history stored under trans_emajer/<id_pengguna> in a single-column
 * RecyclerView. onCreate attaches a persistent value listener that, on every change, rebuilds
 * transactionList from the node's children and installs a fresh Adaptera over that list. onDestroy
 * detaches the same listener. Adaptera binds each ModelSimpanTransferEmajer to one row showing its
 * id, type, status, date and time, and amount.
 */
package com.lordero.apps.terater.emajer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelSimpanTransferEmajer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class E_riwayat extends AppCompatActivity {

    SharedPreferences sp;
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    RecyclerView rvnya;
    ArrayList<ModelSimpanTransferEmajer> transactionList = new ArrayList<>();
    Adaptera historyAdapter;
    /**
     * Kept so onDestroy can detach exactly this listener; without that it would keep firing after
     * the activity is gone.
     */
    ValueEventListener dengar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_riwayat);
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu=fa.getCurrentUser();
        rvnya = findViewById(R.id.rvnya);
        rvnya.setHasFixedSize(true);
        // A span count of 1 lays the grid out as a plain one-column list.
        rvnya.setLayoutManager(new GridLayoutManager(this,1));
        dengar = dr.child("trans_emajer").child(sp.getString("id_pengguna","")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each callback delivers the whole node, so clearing first stops rows being
                // duplicated on every update.
                transactionList.clear();
                for(DataSnapshot ds:dataSnapshot.getChildren()){
                    ModelSimpanTransferEmajer ms = ds.getValue(ModelSimpanTransferEmajer.class);
                    transactionList.add(ms);
                }
                // The adapter stores this same list object, not a copy, so it always sees the
                // latest contents.
                historyAdapter = new Adaptera(E_riwayat.this, E_riwayat.this, transactionList);
                rvnya.setAdapter(historyAdapter);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching needs the same path the listener was added on, so this must match the
        // reference built in onCreate.
        dr.child("trans_emajer").child(sp.getString("id_pengguna","")).removeEventListener(dengar);
    }
    class Adaptera extends RecyclerView.Adapter<Adaptera.Cenya>{
        Context context;
        Activity activity;
        ArrayList<ModelSimpanTransferEmajer> dataList;
        public Adaptera(Context context, Activity activity, ArrayList<ModelSimpanTransferEmajer> dataList) {
            this.context = context;
            this.activity = activity;
            this.dataList = dataList;
        }
        @Override
        public Cenya onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adaptera,null);
            return new Cenya(v);
        }
        @Override
        public void onBindViewHolder(Cenya h, int position) {
            ModelSimpanTransferEmajer mste = dataList.get(position);
            h.notrans.setText(mste.getIdtransfer());
            h.info.setText(mste.getJenis());
            h.status.setText(mste.getStatus());
            h.waktu.setText(mste.getTgl()+" - "+mste.getJam());
            // The amount is stored as a string: a besaran of 15000 is parsed to the int 15000 and
            // passed to Rupiah1, while text that is not a whole number within int range makes
            // parseInt throw NumberFormatException.
            h.jumlah.setText("Rp. "+new Terater().Rupiah1(Integer.parseInt(mste.getBesaran())));
        }
        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class Cenya extends RecyclerView.ViewHolder{
            TextView notrans,info,status,waktu,jumlah;
            public Cenya(View v) {
                super(v);
                notrans = v.findViewById(R.id.notrans);
                info = v.findViewById(R.id.info);
                status = v.findViewById(R.id.status);
                waktu = v.findViewById(R.id.waktu);
                jumlah = v.findViewById(R.id.jml);
            }
        }
    }

}
