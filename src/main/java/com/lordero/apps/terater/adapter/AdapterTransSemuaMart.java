/*
 * Lists finished shopping transactions as cards and flags one in Firebase on a long press.
 * onCreateViewHolder inflates the card, and ViewHolder caches its views. onBindViewHolder fills
 * them from the ModelTransaksiMart at each position and sets a long-press listener. On a long
 * press, that listener writes "hapus" to the status child under trans_belanja, keyed by
 * getNotransmart. The write goes only to the database; the displayed list is left unchanged.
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
import com.lordero.apps.terater.model.ModelTransaksiMart;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class AdapterTransSemuaMart extends RecyclerView.Adapter<AdapterTransSemuaMart.ViewHolder> {
    private Context context;
    /**
     * The same list object the constructor received; the adapter size follows it, and it must be
     * non-null for getItemCount.
     */
    private ArrayList<ModelTransaksiMart> list;

    @Override
    public AdapterTransSemuaMart.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_transaksi_selesai_mart, parent, false);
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

    public AdapterTransSemuaMart(ArrayList<ModelTransaksiMart> modelTransaksiMart, Context context) {
        this.context = context;
        this.list   = modelTransaksiMart;
    }

    @Override
    public void onBindViewHolder(final AdapterTransSemuaMart.ViewHolder holder, int position) {
        // Final so the listener closes over this exact record; rebinding a recycled holder
        // installs a new listener for the new record.
        final ModelTransaksiMart m = list.get(position);

        holder.nt.setText(m.getNotransmart());
        holder.jt1.setText(m.getJam_trans());
        holder.tt1.setText(m.getTgl_trans());
        // The total comes from getTotalbayar, shown raw: 75000 gives "Rp. 75000,-".
        holder.tb1.setText("Rp. " + m.getTotalbayar() + ",-");
        holder.mp1.setText(m.getMetodebayar());

        // CLICK

        holder.cv.setTag(holder);
        holder.cv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The node name is trans_belanja and the key is the same transaction number shown
                // in nt. Only status is set.
                FirebaseDatabase.getInstance().getReference().child("trans_belanja")
                        .child(m.getNotransmart()).child("status").setValue("hapus");
                // Returning false marks the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
