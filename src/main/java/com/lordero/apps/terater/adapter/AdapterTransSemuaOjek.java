/*
 * Lists finished ride transactions as cards and, after the user confirms in a dialog, flags one in
 * Firebase. onCreateViewHolder inflates each row, ViewHolder finds its views once, and
 * onBindViewHolder fills them from the ModelTransOjek at that position. A long press builds an
 * AlertDialog. Only its OK button writes "hapus" to the status child under trans_ojk, keyed by the
 * transaction number. Tidak cancels the dialog without a write.
 */
package com.lordero.apps.terater.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelTransOjek;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class AdapterTransSemuaOjek extends RecyclerView.Adapter<AdapterTransSemuaOjek.ViewHolder> {
    /**
     * Used to build the confirmation dialog. It therefore needs to be a context that can show a
     * dialog, such as the hosting activity.
     */
    private Context context;
    /**
     * Held by reference from the constructor; the row count follows it and it must be non-null.
     */
    private ArrayList<ModelTransOjek> list;

    @Override
    public AdapterTransSemuaOjek.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_transaksi_selesai_ojek, parent, false);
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

    public AdapterTransSemuaOjek(ArrayList<ModelTransOjek> modelTransOjek, Context context) {
        this.context = context;
        this.list   = modelTransOjek;
    }

    @Override
    public void onBindViewHolder(final AdapterTransSemuaOjek.ViewHolder holder, int position) {
        final ModelTransOjek m = list.get(position);

        holder.nt.setText(m.getNotransojek());
        // Time comes from getJam and the amount from getHarga, so 12000 shows as "Rp. 12000,-".
        holder.jt1.setText(m.getJam());
        holder.tt1.setText(m.getTgl_trans());
        holder.tb1.setText("Rp. " + m.getHarga() + ",-");
        holder.mp1.setText(m.getMetodebayar());

        // CLICK

        holder.cv.setTag(holder);
        holder.cv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Taken when the press happens and captured final, so the OK handler can use it
                // after the dialog returns.
                final DatabaseReference dr = FirebaseDatabase.getInstance().getReference();
                AlertDialog.Builder bdr =new AlertDialog.Builder(context);
                bdr.setMessage("Anda yakin akan menghapus data transaksi ini?");
                // Not cancelable: back or outside taps do not close it, so the user must choose OK
                // or Tidak.
                bdr.setCancelable(false);
                bdr.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Runs only on OK. The key is the transaction number of the record m
                        // captured when this row was bound.
                        dr.child("trans_ojk")
                                .child(m.getNotransojek()).child("status").setValue("hapus");
                    }
                });
                bdr.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog without touching the database.
                        dialog.cancel();
                    }
                });
                bdr.show();

                // show() returns at once and the choice is handled later by the button listeners.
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
