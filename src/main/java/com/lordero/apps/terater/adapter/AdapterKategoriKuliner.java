/*
 * Shows food categories as tiles with a name and an image. Tapping a tile opens KategoriKuliner
 * for that category. The latitude and longitude given to the constructor are forwarded unchanged
 * as string extras, together with the category's initial. The same initial also selects the tile's
 * drawable by resource name.
 */
package com.lordero.apps.terater.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.kuliner.KategoriKuliner;
import com.lordero.apps.terater.model.ModelKategoriMakanan;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterKategoriKuliner extends RecyclerView.Adapter<AdapterKategoriKuliner.RekomHolder> {
    /**
     * Kept as strings and only forwarded to the next screen; they are never parsed here.
     */
    private String latpengguna,lonpengguna;
    Context context;
    ArrayList<ModelKategoriMakanan> listdata;

    public AdapterKategoriKuliner(Context context, ArrayList<ModelKategoriMakanan> listdata,String lat,String lon) {
        this.context = context;
        this.listdata = listdata;
        this.latpengguna=lat;
        this.lonpengguna=lon;
    }

    @Override
    public RekomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.kategorimakan,null);
        return new RekomHolder(v);
    }

    @Override
    public void onBindViewHolder(final RekomHolder h, int position) {
        ModelKategoriMakanan mb=listdata.get(position);
        h.namamenu.setText(mb.getNamabarang());

        h.cv.setTag(h);
        // A new listener per bind captures this row's model, so each tile sends its own initial.
        h.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,KategoriKuliner.class);
                i.putExtra("inisialnya",mb.getInisialbarang());
                i.putExtra("lat",latpengguna);
                i.putExtra("lon",lonpengguna);
                context.startActivity(i);
            }
        });

        // Category image is a drawable named after the category's initial
        final Context context=h.gambarmenu.getContext();
        // The drawable is looked up by name at run time, so a category with initial X needs a
        // drawable named X. getIdentifier returns 0 when no such drawable exists.
        final int id = context.getResources().getIdentifier(mb.getInisialbarang(), "drawable", context.getPackageName());

        // The local context above shadows the field. The adapter's own context is therefore
        // reached as this.context here and as AdapterKategoriKuliner.this.context in the callback.
        Picasso.with(this.context).load(id).networkPolicy(NetworkPolicy.OFFLINE).into(h.gambarmenu, new Callback() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError() {
                // Retries without the cache-only policy when the first load fails.
                Picasso.with(AdapterKategoriKuliner.this.context).load(id).into(h.gambarmenu);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    class RekomHolder extends RecyclerView.ViewHolder{
        RelativeLayout cv;
        ImageView gambarmenu;
        TextView namamenu;

        public RekomHolder(View v){
            super(v);
            cv = (RelativeLayout) v.findViewById(R.id.cvmenu);
            gambarmenu=(ImageView)v.findViewById(R.id.gambarmenu);
            namamenu=(TextView)v.findViewById(R.id.namamenu);
        }
    }
}
