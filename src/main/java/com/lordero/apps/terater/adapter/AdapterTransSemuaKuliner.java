/*
 * Lists finished food transactions as cards and flags one in Firebase on a long press. Each row's
 * views are found once in ViewHolder when onCreateViewHolder inflates the card. onBindViewHolder
 * copies number, time, date, amount and payment method from the ModelTransKuliner at that
 * position. The long-press listener it sets writes "hapus" to that transaction's status under
 * trans_kuliner, keyed by getNotranskuliner. The list held here is not changed by that write.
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
import com.lordero.apps.terater.model.ModelTransKuliner;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class AdapterTransSemuaKuliner extends RecyclerView.Adapter<AdapterTransSemuaKuliner.ViewHolder> {
    private Context context;
    /**
     * Kept by reference from the constructor, so the caller's later edits are what getItemCount
     * reports. A null list would fail on the first count or bind.
     */
    private ArrayList<ModelTransKuliner> list;

    @Override
    public AdapterTransSemuaKuliner.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_transaksi_selesai_kuliner, parent, false);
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

    public AdapterTransSemuaKuliner(ArrayList<ModelTransKuliner> modelTransKuliner, Context context) {
        this.context = context;
        this.list   = modelTransKuliner;
    }

    @Override
    public void onBindViewHolder(final AdapterTransSemuaKuliner.ViewHolder holder, int position) {
        // Captured final by the listener, and every bind resets that listener, so after recycling
        // the holder points at the newly bound record.
        final ModelTransKuliner m = list.get(position);

        holder.nt.setText(m.getNotranskuliner());
        holder.jt1.setText(m.getJam_trans());
        holder.tt1.setText(m.getTgl_trans());
        // Plain concatenation: a bayar of 20000 becomes "Rp. 20000,-", with no thousands
        // separators.
        holder.tb1.setText("Rp. " + m.getBayar() + ",-");
        holder.mp1.setText(m.getMetodebayar());

        // CLICK

        holder.cv.setTag(holder);
        holder.cv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The path is trans_kuliner, then the transaction number, then status. Only that
                // one field is overwritten; the rest of the record stays.
                FirebaseDatabase.getInstance().getReference().child("trans_kuliner")
                        .child(m.getNotranskuliner()).child("status").setValue("hapus");
                // False leaves the long press not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
