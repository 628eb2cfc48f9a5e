/*
 * Shows every child of the "iklan_baris" database node as a row of image, title and text in a
 * single-column list. onCreate attaches a value listener that rebuilds datalist from each snapshot
 * and tells the adapter to redraw. The adapter reads that same ArrayList by position, so the
 * activity and adapter share one list. onDestroy detaches the listener so updates stop once the
 * screen is gone.
 */
package com.lordero.apps.terater.iklan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelIklanBaris;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class IklanBaris extends AppCompatActivity{

    DatabaseReference dr;

    RecyclerView rv_iklanbaris;

    LinearLayoutManager llm;

    /**
     * Shared with the adapter by reference. The listener changes it in place rather than replacing
     * it, so the adapter's reference stays valid.
     */
    ArrayList<ModelIklanBaris> datalist = new ArrayList<ModelIklanBaris>();

    ValueEventListener iklan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iklanbaris);

        dr = FirebaseDatabase.getInstance().getReference();

        rv_iklanbaris = (RecyclerView) findViewById(R.id.rv_iklanbaris);

        // A grid with a span count of 1 lays rows out in one column, the same as a vertical list.
        llm = new GridLayoutManager(this,1);
        rv_iklanbaris.setHasFixedSize(true);
        rv_iklanbaris.setLayoutManager(llm);
        rv_iklanbaris.setAdapter(new AdapterIklanBaris(this, this, datalist));

        // The returned listener is kept in iklan so onDestroy can detach exactly this one.
        iklan = dr.child("iklan_baris").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This fires once with the current data and again on every change. Clearing first
                // makes each snapshot fully replace the list instead of appending duplicates.
                datalist.clear();
                for(DataSnapshot ds : dataSnapshot.getChildren()){
                    ModelIklanBaris mib = ds.getValue(ModelIklanBaris.class);
                    datalist.add(mib);
                }
                rv_iklanbaris.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would keep firing and update views of a destroyed activity.
        dr.child("iklan_baris").removeEventListener(iklan);
    }

    class AdapterIklanBaris extends RecyclerView.Adapter<AdapterIklanBaris.Vh_iklanbaris>{

        Context c;
        Activity a;
        ArrayList<ModelIklanBaris> datalist;

        public AdapterIklanBaris(Context c,Activity a,ArrayList<ModelIklanBaris> datalist) {
            this.c = c;
            this.a = a;
            this.datalist = datalist;
        }

        @Override
        public AdapterIklanBaris.Vh_iklanbaris onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.adapteriklanbaris, null);
            Vh_iklanbaris viewHolder = new Vh_iklanbaris(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final AdapterIklanBaris.Vh_iklanbaris h, int position) {

            // The position indexes the shared list, which holds one entry per child of the last
            // snapshot.
            final ModelIklanBaris mib = datalist.get(position);

            // Try the cached image first, fall back to the network on failure
            Picasso.with(c).load(mib.getFoto()).networkPolicy(NetworkPolicy.OFFLINE).into(h.foto, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // A second attempt without the offline policy, so Picasso may fetch the image
                    // from the network.
                    Picasso.with(c).load(mib.getFoto()).into(h.foto);
                }
            });

            h.judul.setText(mib.getJudul());
            h.isi.setText(mib.getIsi());

        }

        @Override
        public int getItemCount() {
            // This is read live from the shared list, so the count always matches the last
            // snapshot once notifyDataSetChanged has run.
            return datalist.size();
        }

        /**
         * Looks up the three child views once per inflated row, so binding doesn't repeat
         * findViewById.
         */
        public class Vh_iklanbaris extends RecyclerView.ViewHolder {
            TextView judul;
            TextView isi;
            ImageView foto;

            public Vh_iklanbaris(View v) {
                super(v);
                judul = (TextView) v.findViewById(R.id.judul);
                isi = (TextView) v.findViewById(R.id.isi);
                foto = (ImageView) v.findViewById(R.id.foto);
            }
        }
    }
}
