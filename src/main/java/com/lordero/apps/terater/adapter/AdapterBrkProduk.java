/*
 * Shows a list of products, each with name, formatted price and photo. onCreateViewHolder builds
 * the Terater helper that onBindViewHolder then uses for prices, so binding relies on holders
 * being created first, which RecyclerView always does. One shared click listener finds the tapped
 * item through the holder stored as the row's tag. For a signed-in Firebase user it opens
 * BrkPesanProduk with that item; otherwise it shows a toast.
 */
package com.lordero.apps.terater.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.brk.BrkPesanProduk;
import com.lordero.apps.terater.model.ModelBrkProduk;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterBrkProduk extends RecyclerView.Adapter<AdapterBrkProduk.Vh> {
    Terater ter;
    Context context;
    Activity activity;
    ArrayList<ModelBrkProduk> listdata;

    public AdapterBrkProduk(Context context, Activity activity, ArrayList<ModelBrkProduk> listdata) {
        this.context = context;
        this.activity = activity;
        this.listdata = listdata;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout parameters declared on the layout's root
        // view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brk_produk, null);
        // Recreated for each new holder; the latest instance serves every bind.
        ter = new Terater(context, activity);
        return new Vh(v);
    }

    @Override
    public void onBindViewHolder(final Vh h, int posisi) {
        final ModelBrkProduk mbp = listdata.get(posisi);
        h.nama_barang.setText(mbp.getNama_produk());
        // The price string must be a plain integer, because it goes through Integer.parseInt
        // first. For example, "15000" becomes "Rp. " followed by ter.Rupiah1(15000).
        h.harga.setText("Rp. "+ter.Rupiah1(Integer.parseInt(mbp.getHarga())));

        // First try only Picasso's local cache. If the image isn't cached, onError reloads it from
        // the network with the same placeholder and an error image.
        Picasso.with(context).load(mbp.getFoto_produk()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.muatdata).into(h.foto_produk, new Callback() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError() {
                Picasso.with(context).load(mbp.getFoto_produk()).placeholder(R.drawable.muatdata).error(R.drawable.muatdata).into(h.foto_produk);
            }
        });

        // The holder is stored as the tag so the shared listener can tell which row was tapped.
        h.lprodukbrk.setTag(h);
        h.lprodukbrk.setOnClickListener(dklik);


    }

    View.OnClickListener dklik=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ordering needs a current user; without one only a toast appears.
            final FirebaseAuth fa=FirebaseAuth.getInstance();
            if(fa.getCurrentUser()!=null){
                Vh x=(Vh) view.getTag();
                // The position is read at click time, so it matches the current list even if rows
                // moved since binding.
                int posisi=x.getPosition();
                ModelBrkProduk mbp1=listdata.get(posisi);
                Intent i=new Intent(context,BrkPesanProduk.class);
                // The whole model goes as the "data" extra, so ModelBrkProduk must be Serializable
                // or Parcelable.
                i.putExtra("data",mbp1);
                context.startActivity(i);
            }else{
                Toast.makeText(context,"Silahkan Login Terlebih Dahulu..!!!",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    class Vh extends RecyclerView.ViewHolder{
        TextView nama_barang,harga;
        ImageView foto_produk,suka;
        LinearLayout lprodukbrk;

        public Vh(View v){
            super(v);
            nama_barang=(TextView)v.findViewById(R.id.nama_barang);
            harga=(TextView)v.findViewById(R.id.harga);
            foto_produk=(ImageView)v.findViewById(R.id.foto_produk);
            suka=(ImageView)v.findViewById(R.id.suka);
            lprodukbrk=(LinearLayout)v.findViewById(R.id.lprodukbrk);
        }
    }


}
