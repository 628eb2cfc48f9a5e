/*
 * Shows rental cars in a RecyclerView; each row has a spinner of four destinations that chooses
 * which daily price is displayed. "Jawa Timur" selects the in-province price, and any other
 * destination selects the out-of-province price. Tapping a row opens DataPeminjaman with the car's
 * name and the price matching the spinner's current choice. Each row's tag carries its ViewHolder,
 * which lets the one shared click listener find the position and the spinner.
 */
package com.lordero.apps.terater.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelMobil;
import com.lordero.apps.terater.rencar.DataPeminjaman;

import java.util.List;

public class AdapterRencar extends RecyclerView.Adapter<AdapterRencar.ViewHolder>  {

    private List<ModelMobil> list;
    private Context context;

    public AdapterRencar(List<ModelMobil> list, Context context) {
        this.context = context;
        this.list = list;
    }


    @Override
    public AdapterRencar.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mobil, parent, false);
        AdapterRencar.ViewHolder viewHolder = new AdapterRencar.ViewHolder(view);
        return viewHolder;
    }

    /**
     * One listener serves every row; it depends on the tag that onBindViewHolder sets to the row's
     * ViewHolder.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AdapterRencar.ViewHolder vholder =(AdapterRencar.ViewHolder) view.getTag();
            // The holder's position selects the model, so the car and the spinner read belong to
            // the tapped row.
            int pos = vholder.getPosition();
            ModelMobil mobil = list.get(pos);

            Intent intent = new Intent(context, DataPeminjaman.class);
            // The daily price handed on is the one for the province chosen in the row's spinner.
            intent.putExtra("namamobil", mobil.getNama());
            intent.putExtra("harga", vholder.sp_tujuan.getSelectedItem().toString().equals("Jawa Timur") ? mobil.getHargadlmprov() : mobil.getHargaluarprov());
            context.startActivity(intent);


        }
    };



    /**
     * Spinner items in display order; only "Jawa Timur" maps to the in-province price.
     */
    private String[] tujuanList = { "Jawa Timur","Jawa Tengah","Jawa Barat","Bali"};
    @Override
    public void onBindViewHolder( final AdapterRencar.ViewHolder holder, int position) {
        final ModelMobil m = list.get(position);
        // A fresh ArrayAdapter is built on each bind, so a recycled row's spinner starts again at
        // the first item.
        final ArrayAdapter<String> arrayAdapter =new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line,tujuanList );


        holder.foto_mobil.setImageResource(m.getFoto_mobil());
        holder.tv_namamobil.setText(m.getNama());
        // Placeholder until the spinner reports its first selection.
        holder.tv_harga_dlm_provinsi.setText("0,-/day");
        holder.tv_kapasitas.setText(m.getKapasitas()+" "+"Orang");

        holder.sp_tujuan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: choosing "Bali" shows "Rp. " followed by the out-of-province price and
                // ",-/day".
                if (holder.sp_tujuan.getAdapter().getItem(i).toString().equals("Jawa Timur")){
                    holder.tv_harga_dlm_provinsi.setText("Rp. "+m.getHargadlmprov()+",-/day");
                }else if (holder.sp_tujuan.getAdapter().getItem(i).toString().equals("Jawa Tengah")) {
                    holder.tv_harga_dlm_provinsi.setText("Rp. " + m.getHargaluarprov() + ",-/day");
                }else if (holder.sp_tujuan.getAdapter().getItem(i).toString().equals("Jawa Barat")) {
                    holder.tv_harga_dlm_provinsi.setText("Rp. " + m.getHargaluarprov() + ",-/day");
                }else if (holder.sp_tujuan.getAdapter().getItem(i).toString().equals("Bali")) {
                    holder.tv_harga_dlm_provinsi.setText("Rp. " + m.getHargaluarprov() + ",-/day");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        holder.linearLayout.setTag(holder);
        holder.linearLayout.setOnClickListener(clickListener);

        // The adapter is set after the listener, so the spinner's first selection, "Jawa Timur",
        // reaches onItemSelected and replaces the placeholder with the in-province price.
        holder.sp_tujuan.setAdapter(arrayAdapter);
}

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * linearLayout is the row area that takes the tap and carries the holder as its tag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_namamobil,tv_harga_dlm_provinsi,tv_kapasitas;
        Spinner sp_tujuan;
        ImageView foto_mobil;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_namamobil = itemView.findViewById(R.id.tv_namamobil);
            tv_harga_dlm_provinsi = itemView.findViewById(R.id.tv_harga_dlm_provinsi);
            tv_kapasitas = itemView.findViewById(R.id.tv_kapasitas);
            sp_tujuan = itemView.findViewById(R.id.sp_tujuan);
            foto_mobil = itemView.findViewById(R.id.foto_mobil);

            linearLayout = itemView.findViewById(R.id.linearLayout);




        }
    }
}
