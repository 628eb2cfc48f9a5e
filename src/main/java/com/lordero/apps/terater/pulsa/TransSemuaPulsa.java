/*
 * Lists a user's completed credit purchases. It queries trans_pulsa for records whose id_pengguna
 * equals the id passed in the intent, keeps only those with status Selesai, and shows them through
 * AdapterTransSemuaPulsa. The query listener stays attached, so the list is rebuilt whenever
 * matching data changes.
 */
package com.lordero.apps.terater.pulsa;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.AdapterTransSemuaPulsa;
import com.lordero.apps.terater.model.ModelBeliPulsa;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TransSemuaPulsa extends AppCompatActivity {
    DatabaseReference dr;
    RecyclerView rv;
    private String idp;
    private ProgressDialog pd;
    private AdapterTransSemuaPulsa selesai;
    ArrayList<ModelBeliPulsa> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_semua_pulsa);

        dr= FirebaseDatabase.getInstance().getReference();
        rv=(RecyclerView)findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);

        // Read from the id_pengguna extra; the query below matches this exact value.
        idp=getIntent().getStringExtra("id_pengguna");

        pd=new ProgressDialog(this);
        pd.setMessage("Memuat Data...");
        pd.setCancelable(false);
        pd.show();

        Query q=dr.child("trans_pulsa").orderByChild("id_pengguna").equalTo(idp);
        // Unlike a single read, addValueEventListener fires again on every change, which is why
        // the list is cleared before refilling.
        q.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                list.clear();
                for (DataSnapshot ds:dataSnapshot.getChildren()){
                    ModelBeliPulsa m=ds.getValue(ModelBeliPulsa.class);

                    // Only records whose status is exactly Selesai are kept; the comparison is
                    // case-sensitive.
                    if(m.getStatus().equals("Selesai"))
                    list.add(m);
                }
                // Each update builds a new adapter over the same list instead of notifying the old
                // one.
                selesai=new AdapterTransSemuaPulsa(list,TransSemuaPulsa.this);
                rv.setAdapter(selesai);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        pd.dismiss();
    }
}
