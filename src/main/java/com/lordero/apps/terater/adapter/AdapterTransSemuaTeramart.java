/*
 * Lists finished Teramart transactions as cards and flags one in Firebase on a long press.
 * onCreateViewHolder inflates the row, and ViewHolder looks up its views once. onBindViewHolder
 * fills them from the ModelTransTeraMart at each position and sets a long-press listener. That
 * listener writes "hapus" to the status child under trans_teramart, keyed by getNotransteramart.
 * The payment-method field is filled with a constant instead of model data.
 */
package com.lordero.apps.terater.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelTransTeraMart;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class AdapterTransSemuaTeramart extends RecyclerView.Adapter<AdapterTransSemuaTeramart.ViewHolder> {
    private Context context;
    /**
     * The constructor's list, not a copy; getItemCount reads its size directly, so it has to be
     * non-null.
     */
    private ArrayList<ModelTransTeraMart> list;

    @Override
    public AdapterTransSemuaTeramart.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_transaksi_selesai_teramart, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        CardView cv;
        TextView nt,tt1,jt1,tb1,mp1;
        public ViewHolder(View itemView) {
            super(itemView);
            cv          = (CardView) itemView.findViewById(R.id.cv);
            jt1         = (TextView) itemView.findViewById(R.id.jt1);
            tt1         = (TextView) itemView.findViewById(R.id.tt1);
            tb1         = (TextView) itemView.findViewById(R.id.tb1);
            mp1         = (TextView) itemView.findViewById(R.id.mp1);
            nt          = (TextView) itemView.findViewById(R.id.nt);
        }
    }

    public AdapterTransSemuaTeramart(ArrayList<ModelTransTeraMart> modelTransTeraMart, Context context) {
        this.context = context;
        this.list   = modelTransTeraMart;
    }

    @Override
    public void onBindViewHolder(final AdapterTransSemuaTeramart.ViewHolder holder, int position) {
        // Captured final by the listener; each bind resets the listener, so recycling never leaves
        // a stale record attached.
        final ModelTransTeraMart m = list.get(position);

        holder.nt.setText(m.getNotransteramart());
        holder.jt1.setText(m.getJam_trans());
        holder.tt1.setText(m.getTgl_trans());
        // Raw concatenation: a bayar of 30000 displays as "Rp. 30000,-".
        holder.tb1.setText("Rp. " + m.getBayar() + ",-");
        // Constant text rather than a model field, so every row shows "Tunai".
        holder.mp1.setText("Tunai");

        // CLICK

        holder.cv.setTag(holder);
        holder.cv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Sets only status at trans_teramart, then the transaction number, then status,
                // matching the number shown in nt.
                FirebaseDatabase.getInstance().getReference().child("trans_teramart")
                        .child(m.getNotransteramart()).child("status").setValue("hapus");
                // False reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
