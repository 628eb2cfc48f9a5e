/*
 * Shows a product home screen built entirely from in-memory arrays: a two-column grid of category
 * images and a horizontal row of recommended items. onCreate turns the arrays into model lists and
 * hands them to two inner adapters, and tapping a category card opens DaftarBarang with that
 * category's name. Category images in gbr and names in kat are matched by position, as are
 * nmbarang, har and jeniskat for the recommendations. Each group of arrays must therefore keep the
 * same length and order.
 */
package com.lordero.apps.terater.barang;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelBarang;

import java.util.ArrayList;

public class ActivityBarang extends AppCompatActivity {

    private RecyclerView rv_katbarang, rv_rekom;
    LinearLayoutManager llm, llm1;
    ArrayList<ModelKatBarang> katbarang=new ArrayList<>();
    ArrayList<ModelBarang> rekomendasi=new ArrayList<>();
    ModelKatBarang mkb;
    ModelBarang mb;

    AdapterKatBarang akb;
    AdapterBarang ab;

    /**
     * Four images; each lines up with the entry at the same index in kat, which the click handler
     * reads.
     */
    int[] gbr={R.drawable.elektro, R.drawable.fashion,R.drawable.hp,
    R.drawable.hobi};
    /**
     * Five recommendations; index i here pairs with har[i] and jeniskat[i], so all three arrays
     * must stay the same length or the loop in onCreate throws ArrayIndexOutOfBoundsException.
     */
    String[] nmbarang={"Cescesan", "Sound musik", "Sepatu jaman now",
    "Samsul merk spanyol", "Prangko langka"};
    String[] har={"6000", "7000", "8000",
    "9000", "10000"};

    String[] jeniskat={"Elektronik", "Elektronik", "Fashion",
            "Hp", "Hobi"};

    /**
     * Display names sent to DaftarBarang; these are not the same strings as in jeniskat, for
     * example "Handphone" against "Hp".
     */
    String[] kat={"Elektronik", "Fashion",
            "Handphone", "Hobi & Koleksi"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barang);

        rv_katbarang=findViewById(R.id.rv_katbarang);
        // Two columns, so the four category cards fill two rows.
        llm=new GridLayoutManager(this,2);
        rv_katbarang.setHasFixedSize(true);
        rv_katbarang.setLayoutManager(llm);

        katbarang.clear();
        for (int i=0;i<gbr.length;i++){
            mkb=new ModelKatBarang(gbr[i]);
            katbarang.add(mkb);
        }

        akb=new AdapterKatBarang(this, this, katbarang, kat);
        rv_katbarang.setAdapter(akb);

        rv_rekom=findViewById(R.id.rv_rekom);
        llm1=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rv_rekom.setHasFixedSize(true);
        rv_rekom.setLayoutManager(llm1);

        rekomendasi.clear();
        for (int i=0;i<nmbarang.length;i++){
            // Example: i = 0 gives id "1", description "desk ke 0", price "6000" and category
            // "Elektronik"; every item shares the launcher icon and the remaining fixed values.
            mb=new ModelBarang(Integer.toString(i+1), nmbarang[i], "desk ke "+i, har[i], R.mipmap.ic_launcher,
                    "1", "Barang", jeniskat[i], "normal");
            rekomendasi.add(mb);
        }

        ab=new AdapterBarang(this, this, rekomendasi);
        rv_rekom.setAdapter(ab);

    }

    /**
     * Binds only the image of each category; the names arrive separately in kat and are used only
     * when a card is clicked.
     */
    class AdapterKatBarang extends RecyclerView.Adapter<AdapterKatBarang.Vhnya>{

        Context c;
        Activity a;
        ModelKatBarang mkb1;
        ArrayList<ModelKatBarang> listdata;
        String[] kat;
        public AdapterKatBarang(Context c, Activity a, ArrayList<ModelKatBarang> listdata, String[] kat){
            this.c=c;
            this.a=a;
            this.listdata=listdata;
            this.kat=kat;
        }

        @Override
        public ActivityBarang.AdapterKatBarang.Vhnya onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v=LayoutInflater.from(c).inflate(R.layout.layout_kat_barang, null);
            return new Vhnya(v);
        }

        @Override
        public void onBindViewHolder(ActivityBarang.AdapterKatBarang.Vhnya vhnya, final int posisi) {
            // mkb1 is a field overwritten on every bind, so it only ever holds the last bound
            // item.
            mkb1=listdata.get(posisi);

            vhnya.gambarbarang.setImageResource(mkb1.getGambarkat());
            // Stores the holder on the card so the single shared listener diklik can recover which
            // position was tapped.
            vhnya.cv_barang.setTag(vhnya);
            vhnya.cv_barang.setOnClickListener(diklik);
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        class Vhnya extends RecyclerView.ViewHolder{

            ImageView gambarbarang;
            CardView cv_barang;
            public Vhnya(View v){
                super(v);

                cv_barang=v.findViewById(R.id.cv_barang);
                gambarbarang=v.findViewById(R.id.gambarbarang);
            }
        }

        /**
         * Reads the holder back from the tag and uses its position to index kat; tapping the third
         * card (position 2) sends "Handphone" as the "kat" extra.
         */
        View.OnClickListener diklik=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vhnya ve=(Vhnya)(view.getTag());
                int posisi=ve.getPosition();

                Intent ke=new Intent(ActivityBarang.this, DaftarBarang.class);
                ke.putExtra("kat", kat[posisi]);
                startActivity(ke);
            }
        };
    }

    /**
     * Holds one drawable resource id for a category card.
     */
    class ModelKatBarang{
        int gambarkat;
        public ModelKatBarang(int gambarkat){
            this.gambarkat=gambarkat;
        }

        public int getGambarkat() {
            return gambarkat;
        }
    }

    /**
     * Binds the name and price text of each recommendation; the other ModelBarang values are not
     * shown.
     */
    class AdapterBarang extends RecyclerView.Adapter<AdapterBarang.Vhnya>{

        Context c;
        Activity a;
        ArrayList<ModelBarang> listdata;
        public AdapterBarang(Context c, Activity a, ArrayList<ModelBarang> listdata){
            this.c=c;
            this.a=a;
            this.listdata=listdata;
        }

        @Override
        public ActivityBarang.AdapterBarang.Vhnya onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v=LayoutInflater.from(c).inflate(R.layout.layout_barang, null);
            return new Vhnya(v);
        }

        @Override
        public void onBindViewHolder(ActivityBarang.AdapterBarang.Vhnya vhnya, int posisi) {
            ModelBarang mb=listdata.get(posisi);

            vhnya.nm.setText(mb.getNama_produk());
            vhnya.hr.setText(mb.getHarga());

        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        public class Vhnya extends RecyclerView.ViewHolder{

            ImageView gambarrekom;
            TextView nm, hr;
            LinearLayout lnya;
            /**
             * View ids come from layout_barang; gambarrekom uses the same gambarbarang id as the
             * category layout.
             */
            public Vhnya(View v){
                super(v);
                lnya=v.findViewById(R.id.lnya);
                gambarrekom=v.findViewById(R.id.gambarbarang);
                nm=v.findViewById(R.id.nmbarang);
                hr=v.findViewById(R.id.hargabarang);
            }
        }
    }
}
