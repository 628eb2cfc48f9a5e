/*
 * Lists every entry under iklan_baris as a one-column list of photo, title and body text, kept in
 * step with the database while the view exists. onCreateView sets up the RecyclerView and attaches
 * a value listener. The listener's callback refills datalist from the snapshot and installs a new
 * AdapterIklanBaris over that same list, and onDestroyView detaches the listener from the same
 * location. The adapter tries each photo from Picasso's cache first and goes to the network only
 * when that fails.
 */
package com.lordero.apps.terater.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class Terlaris extends Fragment {
    RecyclerView rv_iklanbaris;
    LinearLayoutManager llm;
    Context con;
    Activity act;
    /**
     * Every adapter built below keeps this same list reference rather than a copy. Clearing it
     * therefore also empties what the current adapter reads.
     */
    ArrayList<ModelIklanBaris> datalist= new ArrayList<>();
    DatabaseReference dr;
    AdapterIklanBaris akb;
    ValueEventListener iklan;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.terlaris, container, false);
        // The application context, not the activity, is what the adapter later inflates rows and
        // loads images with.
        con = getActivity().getApplicationContext();
        act = getActivity();
        dr= FirebaseDatabase.getInstance().getReference();

        rv_iklanbaris=(RecyclerView)v.findViewById(R.id.rv_iklanbaris);
        // A grid with a span of 1 lays the items out as a single vertical column.
        llm=new GridLayoutManager(con,1);
        rv_iklanbaris.setHasFixedSize(true);
        rv_iklanbaris.setLayoutManager(llm);

        // This runs once with the current data and again on every change, and each run builds a
        // new adapter over datalist, until the view is destroyed.
        iklan = dr.child("iklan_baris").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                datalist.clear();
                for (DataSnapshot ds:dataSnapshot.getChildren()){
                    // Every child is kept, in snapshot order, with no filtering.
                    ModelIklanBaris mib=ds.getValue(ModelIklanBaris.class);
                    datalist.add(mib);
                }

                akb=new AdapterIklanBaris(con,act,datalist);
                rv_iklanbaris.setAdapter(akb);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fresh child reference names the same location the listener was added on, and removal
        // matches on that location together with the listener object.
        dr.child("iklan_baris").removeEventListener(iklan);
    }

    class AdapterIklanBaris extends RecyclerView.Adapter<AdapterIklanBaris.Vh_iklanbaris>{
        Context c;
        Activity a;
        ArrayList<ModelIklanBaris> datalist;

        public AdapterIklanBaris(Context c, Activity a, ArrayList<ModelIklanBaris> datalist) {
            this.c =c;
            this.a=a;
            this.datalist=datalist;
        }

        @Override
        public Vh_iklanbaris onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(c).inflate(R.layout.adapteriklanbaris,null);
            return new AdapterIklanBaris.Vh_iklanbaris(v);
        }

        @Override
        public void onBindViewHolder(final Vh_iklanbaris h, int position) {
            final ModelIklanBaris mib=datalist.get(position);

            // NetworkPolicy.OFFLINE limits the first attempt to Picasso's cache. onError repeats
            // the load with the default policy, so the network is used only on a cache miss.
            Picasso.with(c).load(mib.getFoto())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(h.foto, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(c)
                                    .load(mib.getFoto())
                                    .into(h.foto);
                        }
                    });
            h.judul.setText(mib.getJudul());
            h.isi.setText(mib.getIsi());
        }

        @Override
        public int getItemCount() {
            return datalist.size();
        }

        /**
         * Looks up the three row views once per holder, so binding only has to set their contents.
         */
        public class Vh_iklanbaris extends RecyclerView.ViewHolder{
            TextView judul,isi;
            ImageView foto;
            public Vh_iklanbaris(View v) {
                super(v);
                judul=(TextView)v.findViewById(R.id.judul);
                isi=(TextView)v.findViewById(R.id.isi);
                foto=(ImageView)v.findViewById(R.id.foto);
            }
        }

    }
}
