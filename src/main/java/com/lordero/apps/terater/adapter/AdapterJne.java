/*
 * Lists ModelJNE entries as rows of three texts: getLayanan in kiri, getHari in hari, and a
 * formatted price from getData in kanan. Prices pass through the Terater helper created when
 * holders are made.
 */
package com.lordero.apps.terater.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelJNE;

import java.util.ArrayList;

public class AdapterJne extends RecyclerView.Adapter<AdapterJne.Vh> {

    Context context;
    Activity activity;
    ArrayList<ModelJNE> listdata;
    /**
     * Holds only the model of the row being bound and is overwritten on every bind.
     */
    ModelJNE currentModel;
    Terater ter;

    public AdapterJne(Context context, Activity activity, ArrayList<ModelJNE> listdata) {
        this.context = context;
        this.activity = activity;
        this.listdata = listdata;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapterjne, null);
        // Ready before any bind, since RecyclerView creates a holder before binding it.
        ter = new Terater(context, activity);
        return new Vh(v);
    }

    @Override
    public void onBindViewHolder(Vh h, int posisi) {
        currentModel = listdata.get(posisi);
        h.kiri.setText(currentModel.getLayanan());
        h.hari.setText(currentModel.getHari());
        // getData holds the price as an integer string. For example, "9000" is parsed, passed to
        // ter.Rupiah1 and prefixed with "Rp. ".
        h.kanan.setText("Rp. " + ter.Rupiah1(Integer.parseInt(currentModel.getData())));

    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    class Vh extends RecyclerView.ViewHolder{
        TextView kiri,hari,kanan;
        public Vh(View v){
            super(v);
            kiri=(TextView)v.findViewById(R.id.kiri);
            hari=(TextView)v.findViewById(R.id.hari);
            kanan=(TextView)v.findViewById(R.id.kanan);
        }
    }
}
