/*
 * Lists finished phone-credit purchases as cards and flags one in Firebase on a long press.
 * onCreateViewHolder inflates the card and ViewHolder caches its views, including an extra
 * TextView, mp. onBindViewHolder fills the number, time, date, price and operator from the
 * ModelBeliPulsa at each position. The listener it sets writes "hapus" to that purchase's status
 * under trans_pulsa, keyed by getNotrans. The shown list is not modified.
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
import com.lordero.apps.terater.model.ModelBeliPulsa;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class AdapterTransSemuaPulsa extends RecyclerView.Adapter<AdapterTransSemuaPulsa.ViewHolder> {
    private Context context;
    /**
     * Shared by reference with the caller and read directly by getItemCount, so it must not be
     * null.
     */
    private ArrayList<ModelBeliPulsa> list;

    @Override
    public AdapterTransSemuaPulsa.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_transaksi_selesai_pulsa, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        CardView cv;
        /**
         * mp appears only in this adapter's holder; it gets fixed text in onBindViewHolder.
         */
        TextView nt,tt1,jt1,tb1,mp1,mp;
        public ViewHolder(View itemView) {
            super(itemView);
            cv          = (CardView) itemView.findViewById(R.id.cv);
            jt1         = (TextView) itemView.findViewById(R.id.jt1);
            tt1         = (TextView) itemView.findViewById(R.id.tt1);
            tb1         = (TextView) itemView.findViewById(R.id.tb1);
            mp1         = (TextView) itemView.findViewById(R.id.mp1);
            mp          = (TextView) itemView.findViewById(R.id.mp);
            nt          = (TextView) itemView.findViewById(R.id.nt);
        }
    }

    public AdapterTransSemuaPulsa(ArrayList<ModelBeliPulsa> modelBeliPulsa, Context context) {
        this.context = context;
        this.list   = modelBeliPulsa;
    }

    @Override
    public void onBindViewHolder(final AdapterTransSemuaPulsa.ViewHolder holder, int position) {
        // Final for capture by the listener, which is replaced on every bind so recycled rows act
        // on their current record.
        final ModelBeliPulsa m = list.get(position);

        holder.nt.setText(m.getNotrans());
        holder.jt1.setText(m.getJam_trans());
        holder.tt1.setText(m.getTgl_trans());
        // Price from getHarga, unformatted: 10000 shows as "Rp. 10000,-".
        holder.tb1.setText("Rp. " + m.getHarga() + ",-");
        // In this adapter the mp/mp1 pair shows "Operator" with the operator value, not a payment
        // method.
        holder.mp.setText("Operator");
        holder.mp1.setText(m.getOperator());

        // CLICK

        holder.cv.setTag(holder);
        holder.cv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Writes only the status field at trans_pulsa, then the transaction number, then
                // status.
                FirebaseDatabase.getInstance().getReference().child("trans_pulsa")
                        .child(m.getNotrans()).child("status").setValue("hapus");
                // False: the long press is not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
