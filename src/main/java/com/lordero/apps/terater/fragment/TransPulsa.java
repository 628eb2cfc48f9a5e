/*
 * Lists the signed-in user's pulsa purchases that are still in Proses, or shows an empty card that
 * opens the Pulsa purchase screen. onCreateView sets up a one-column RecyclerView and, when a user
 * is signed in, a live query on trans_pulsa for the stored id_pengguna. Every update refilters the
 * records and swaps in a new inner adapter. onDestroyView detaches that query listener, and the
 * inner adapter binds each purchase to a row of six labelled text fields.
 */
package com.lordero.apps.terater.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelBeliPulsa;
import com.lordero.apps.terater.pulsa.Pulsa;
import com.lordero.apps.terater.pulsa.TransSemuaPulsa;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TransPulsa extends Fragment {
    Context appContext;
    Activity hostActivity;
    SharedPreferences sp;
    DatabaseReference dr;
    FirebaseUser fu;
    FirebaseAuth fa;
    RecyclerView rv_menunggu;
    AdapterpulsaMenunggu apm;
    Button batalorder;
    CardView cvpulsamenunggu,cvpulsakosong,cvlihatsemua;
    /**
     * Shared by reference with each adapter instance, and cleared and refilled on every query
     * update before the new adapter is set.
     */
    ArrayList<ModelBeliPulsa> data = new ArrayList<>();
    ModelBeliPulsa mbp;
    Query q1;
    ValueEventListener dengar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getActivity().getApplicationContext();
        hostActivity = getActivity();
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.transaksi_pulsa, null);
        sp = hostActivity.getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        rv_menunggu = (RecyclerView)v.findViewById(R.id.rv_menunggu);
        // A GridLayoutManager with a span count of 1 lays the items out as a single vertical
        // column.
        LinearLayoutManager llm = new GridLayoutManager(appContext,1);
        rv_menunggu.setHasFixedSize(true);
        rv_menunggu.setLayoutManager(llm);
        batalorder = (Button)v.findViewById(R.id.batalorder);
        cvpulsakosong = (CardView)v.findViewById(R.id.cvpulsakosong);
        // This default handler stays in place when signed in, where the else branch below sets the
        // same action again, and is replaced by a toast handler when signed out.
        cvpulsakosong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext,Pulsa.class));
            }
        });
        cvpulsamenunggu = (CardView)v.findViewById(R.id.cvpulsamenunggu);
        cvlihatsemua = (CardView)v.findViewById(R.id.cvlihatsemua);
        if (fu!=null){
            cvlihatsemua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), TransSemuaPulsa.class);
                    intent.putExtra("id_pengguna",sp.getString("id_pengguna",""));
                    startActivity(intent);
                }
            });
            // A live query on trans_pulsa filtered by this user's id_pengguna, so the list updates
            // on every change until onDestroyView removes it.
            q1 = dr.child("trans_pulsa").orderByChild("id_pengguna").equalTo(sp.getString("id_pengguna",""));
            dengar = q1.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    data.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()){
                        mbp = ds.getValue(ModelBeliPulsa.class);
                        // Only Proses records are shown; for example, of three records with
                        // statuses Proses, Proses and any other value, two reach the list.
                        if (mbp.getStatus().equals("Proses")){
                            data.add(mbp);
                        }
                    }
                    if (data.size()>0) {
                        cvpulsakosong.setVisibility(View.GONE);
                        cvpulsamenunggu.setVisibility(View.VISIBLE);
                        // A new adapter is created for each update instead of notifying the old
                        // one, so the list redraws from the freshly filled data.
                        apm = new AdapterpulsaMenunggu(appContext,hostActivity,data);
                        rv_menunggu.setAdapter(apm);
                    }else {
                        cvpulsamenunggu.setVisibility(View.GONE);
                        cvpulsakosong.setVisibility(View.VISIBLE);
                        cvpulsakosong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(appContext,Pulsa.class));
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }else {
            // When signed out, no query is attached, so dengar stays null and only the login toast
            // is offered.
            cvpulsakosong.setVisibility(View.VISIBLE);
            cvpulsakosong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(appContext,"Untuk menggunakan layanan pulsa silahkan melakukan Pendaftaran / Login terlebih dahulu..!!!",Toast.LENGTH_LONG).show();
                }
            });
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // dengar is set only in the signed-in branch, so this guard covers the case where q1 was
        // never assigned.
        if (dengar != null) {
            q1.removeEventListener(dengar);
        }
    }
    /**
     * Adapter for the in-progress purchases. It keeps the list it was given rather than a copy, so
     * it reads the fragment's data field directly.
     */
    class AdapterpulsaMenunggu extends RecyclerView.Adapter<AdapterpulsaMenunggu.Vh_pulsaMenunggu>{
        ArrayList<ModelBeliPulsa> listdata;
        Context context;
        Activity activity;

        public AdapterpulsaMenunggu(Context contextpara, Activity activitypara, ArrayList<ModelBeliPulsa> datapara){
            this.context = contextpara;
            this.activity = activitypara;
            this.listdata = datapara;
        }

        @Override
        public Vh_pulsaMenunggu onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapterpulsamenunggu, null);
            return new Vh_pulsaMenunggu(v);
        }

        @Override
        public void onBindViewHolder(Vh_pulsaMenunggu holder, int position) {
            ModelBeliPulsa mbp = listdata.get(position);
            holder.notrans.setText("Transaksi : "+mbp.getNotrans());
            holder.namaproduk.setText("Produk : "+mbp.getNamaproduk());
            holder.nomortujuan.setText("Nomor Tujuan : "+mbp.getNomortujuan());
            holder.operator.setText("Operator : "+mbp.getOperator());
            // The price is stored as a string, parsed to an int and passed to Terater's Rupiah1
            // for display; a value that is not a plain integer makes parseInt throw here.
            holder.harga.setText("Harga : Rp. "+new Terater().Rupiah1(Integer.parseInt(mbp.getHarga())));
            holder.status.setText("Status : "+mbp.getStatus());
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        /**
         * Holds the six TextViews of one row, looked up once when the row is inflated so that
         * binding only sets text.
         */
        public class Vh_pulsaMenunggu extends RecyclerView.ViewHolder {
            TextView notrans,namaproduk,nomortujuan,operator,harga,status;

            public Vh_pulsaMenunggu(View itemView) {
                super(itemView);
                notrans = (TextView)itemView.findViewById(R.id.notrans);
                namaproduk = (TextView)itemView.findViewById(R.id.namaproduk);
                nomortujuan = (TextView)itemView.findViewById(R.id.nomortujuan);
                operator = (TextView)itemView.findViewById(R.id.operator);
                harga = (TextView)itemView.findViewById(R.id.harga);
                status = (TextView)itemView.findViewById(R.id.status);
            }
        }

    }
}
