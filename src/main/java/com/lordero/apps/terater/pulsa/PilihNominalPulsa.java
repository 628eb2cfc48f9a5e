/*
 * Lists the credit denominations for one operator and forwards the chosen one to DetailBeliPulsa.
 * The launching intent supplies kode (the operator number as a string), nomortujuan and kodenama.
 * kode picks the operator name and logo, and selects the nominalpulsa/<kode> node, whose children
 * are read live into daftarlist. The nested adapter shows each item's hargajual and hargabayar. On
 * a tap, it builds the extras that DetailBeliPulsa reads, provided a user was signed in when this
 * screen opened.
 */
package com.lordero.apps.terater.pulsa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelNominalPulsa;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class PilihNominalPulsa extends AppCompatActivity {
    DatabaseReference dr;
    ArrayList<ModelNominalPulsa> daftarlist=new ArrayList<>();
    ModelNominalPulsa mnp;
    AdapterNominalPulsa anp;
    LinearLayoutManager llm;
    RecyclerView lvnominalpulsa;
    TextView namaoperator,notujuan;
    FirebaseAuth fa;FirebaseUser fu;
    Terater ter;

    /**
     * Looked up with kode minus one, the same index used for Terater.gambarOperator and for the
     * name list in DetailBeliPulsa. For example, kode "2" gives Indosat.
     */
    String[] operator={"Telkomsel","Indosat","XL Axiata","Three","Axis"};ImageView gambaroperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pilih_nominal_pulsa);

        // Missing extras fall back to an empty string, but kode must still be a number from 1 to
        // 5, or the parsing and indexing below throw.
        final Bundle kode = getIntent().getExtras();
        dr= FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();

        ter = new Terater(PilihNominalPulsa.this,PilihNominalPulsa.this);

        notujuan = (TextView)findViewById(R.id.notujuan);
        notujuan.setText(kode.getString("nomortujuan",""));

        namaoperator = (TextView)findViewById(R.id.namaoperator);
        namaoperator.setText(operator[Integer.parseInt(kode.getString("kode",""))-1]);

        gambaroperator = (ImageView)findViewById(R.id.gambaroperator);
        gambaroperator.setImageResource(Terater.gambarOperator[Integer.parseInt(kode.getString("kode",""))-1]);

        // A grid with one column, so items are laid out like a vertical list.
        llm= new GridLayoutManager(this,1);
        lvnominalpulsa=(RecyclerView)findViewById(R.id.lvnominalpulsa);
        lvnominalpulsa.setHasFixedSize(true);
        lvnominalpulsa.setLayoutManager(llm);

        // A live listener: each change under this node clears daftarlist, refills it in snapshot
        // order and installs a new adapter holding the same list and extras.
        dr.child("nominalpulsa").child(kode.getString("kode","")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                daftarlist.clear();
                for(DataSnapshot ds:dataSnapshot.getChildren()){
                    mnp = ds.getValue(ModelNominalPulsa.class);
                    daftarlist.add(mnp);
                }
                anp = new AdapterNominalPulsa(PilihNominalPulsa.this,PilihNominalPulsa.this,daftarlist,kode);
                lvnominalpulsa.setAdapter(anp);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    class AdapterNominalPulsa extends RecyclerView.Adapter<AdapterNominalPulsa.AnpHolder> {
        /**
         * ter is set in onCreateViewHolder. Binding and clicks rely on it, which works because
         * RecyclerView creates a holder before binding it.
         */
        Context c; Activity a;ArrayList<ModelNominalPulsa> listdata;Bundle kode;Terater ter;
        public AdapterNominalPulsa(Context c, Activity a, ArrayList<ModelNominalPulsa> listdata, Bundle kode){
            this.c =c;this.a=a;this.kode=kode;
            this.listdata=listdata;
        }

        @Override
        public AnpHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.adapternominalpulsa,null);
            ter = new Terater(c,a);
            return new AnpHolder(v);
        }

        /**
         * One listener is shared by every card. The holder stored in the card's tag tells it which
         * row was tapped.
         */
        View.OnClickListener diklik = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnpHolder anp = (AnpHolder) view.getTag();
                int posisi = anp.getPosition();
                final ModelNominalPulsa mnp = listdata.get(posisi);

                // fu belongs to the enclosing activity and was read once in onCreate.
                if(fu!=null){
                    Intent i = new Intent(c,DetailBeliPulsa.class);
                    // The product name joins kodenama, a space and the formatted selling price.
                    // For example, kodenama "Telkomsel" with hargajual "10000" gives "Telkomsel "
                    // followed by Rupiah1(10000). The amount charged later is hargabayar, passed
                    // on as the raw string.
                    i.putExtra("namaproduk",kode.getString("kodenama","")+" "+ter.Rupiah1(Integer.parseInt(mnp.getHargajual())));
                    i.putExtra("nomortujuan",kode.getString("nomortujuan",""));
                    i.putExtra("kode",kode.getString("kode",""));
                    i.putExtra("hargabayar",mnp.getHargabayar());
                    i.putExtra("tiul",mnp.getTiul());
                    startActivity(i);
                }else{
                    Toast.makeText(c, "Silahkan Login Terlebih Dahulu", Toast.LENGTH_SHORT).show();
                }

            }
        };
        @Override
        public void onBindViewHolder(AnpHolder h, int position) {
            ModelNominalPulsa mnp = listdata.get(position);
            // Prices are stored as strings and parsed to int for formatting, so a non-numeric
            // value throws while binding. Only the buying price gets the "Rp " prefix.
            h.hargajual.setText(ter.Rupiah1(Integer.parseInt(mnp.getHargajual())));
            h.hargabayar.setText("Rp "+ter.Rupiah1(Integer.parseInt(mnp.getHargabayar())));
            // Tag and listener are set on every bind because a recycled holder may now stand for a
            // different position.
            h.cvnominalpulsa.setTag(h);
            h.cvnominalpulsa.setOnClickListener(diklik);
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        public class AnpHolder extends RecyclerView.ViewHolder {
            TextView hargajual,hargabayar;
            CardView cvnominalpulsa;
            public AnpHolder(View v) {
                super(v);
                cvnominalpulsa=(CardView)v.findViewById(R.id.cvnominalpulsa);
                hargajual=(TextView)v.findViewById(R.id.hargajual);
                hargabayar=(TextView)v.findViewById(R.id.hargabayar);
            }
        }
    }
}
