/*
 * Lists recommended food products with name, formatted price and photo. Tapping a row reads the
 * owning shop once from teman/<id_teman> in Firebase. While the shop is open, the host activity's
 * simpanKirim receives the shop record, so this adapter must live inside a Kuliner activity, and
 * DetailKulinerSekitarku then opens for that product. Otherwise a toast shows the shop's hours.
 */
package com.lordero.apps.terater.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lordero.apps.terater.kuliner.DetailKulinerSekitarku;
import com.lordero.apps.terater.kuliner.Kuliner;
import com.lordero.apps.terater.model.ModelKulinerProduk;
import com.lordero.apps.terater.model.ModelTeman;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterKulinerRekom extends RecyclerView.Adapter<AdapterKulinerRekom.RekomHolder> {
    Context context;
    Activity activity;
    ArrayList<ModelKulinerProduk> listdata;
    DatabaseReference dr;
    SharedPreferences sp;
    /**
     * parser, buka and tutup are reassigned inside each click's callback, so they hold only the
     * values of the latest lookup.
     */
    SimpleDateFormat parser;
    private String itText, tbText,thText;
    private Date buka;
    private Date tutup;

    public AdapterKulinerRekom(Context context, Activity activity, ArrayList<ModelKulinerProduk> listdata) {
        this.context = context;
        this.activity = activity;
        this.listdata = listdata;
        // Root reference; each click reads one child of it.
        dr= FirebaseDatabase.getInstance().getReference();
        sp=context.getSharedPreferences("TERATER", Context.MODE_PRIVATE);
    }

    @Override
    public RekomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rekommakan,null);
        return new RekomHolder(v);
    }

    @Override
    public void onBindViewHolder(final RekomHolder h, int position) {
        final ModelKulinerProduk mb = listdata.get(position);
        h.nama_barang.setText(mb.getNama());
        // A new Terater is made per bind, and the price string must parse as an integer, e.g.
        // "12000".
        h.harga_barang.setText("Rp. "+new Terater(context,activity).Rupiah1(Integer.parseInt(mb.getHarga())));

        // Cache-only first; on a miss, onError loads the image from the network.
        Picasso.with(context).load(mb.getFoto()).networkPolicy(NetworkPolicy.OFFLINE).into(h.foto_barang, new Callback() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError() {
                Picasso.with(AdapterKulinerRekom.this.context).load(mb.getFoto()).into(h.foto_barang);
            }
        });

        h.cvbarang.setTag(h);
        // One shared listener serves every row; the holder tag tells it which row was tapped.
        h.cvbarang.setOnClickListener(diklik);



    }

    View.OnClickListener diklik=new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            RekomHolder x=(RekomHolder)view.getTag();
            // Read at click time, so it reflects the current list order.
            int posisi=x.getPosition();
            final ModelKulinerProduk mkp=listdata.get(posisi);

            // Taken at the moment of the tap, before the asynchronous read, so the open check uses
            // the tap time rather than the time the data arrives.
            final Calendar cal = Calendar.getInstance();

            // Must use the same HH.mm pattern as the stored hours, such as "08.00", for the
            // comparison to line up.
            DateFormat jamsekarang = new SimpleDateFormat("HH.mm");

            // Open the shop's detail only while it is within its opening hours
            dr.child("teman").child(mkp.getId_teman()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The node's fields are mapped onto ModelTeman by matching property names.
                    final ModelTeman mt=dataSnapshot.getValue(ModelTeman.class);

                    try {
                        // Each parse gives that time of day on one shared base date. The current
                        // time is formatted and re-parsed so all three compare by time alone.
                        // Example: buka 08.00, tutup 21.00, now 12.15 is open. The opening minute
                        // counts as open and the closing minute as closed. A range whose tutup is
                        // earlier than buka passes midnight: open after buka or before tutup.
                        parser = new SimpleDateFormat("HH.mm");
                        buka=parser.parse(mt.getBuka());
                        tutup=parser.parse(mt.getTutup());
                        Date userDate = parser.parse(jamsekarang.format(cal.getTime()));
                        // When the shop is open, the host activity first gets the shop record
                        // through simpanKirim; the cast fails unless the activity is a Kuliner.
                        // Only then does the detail screen start.
                        if (Terater.sedangBuka(buka, tutup, userDate)) {
                            ((Kuliner) activity).simpanKirim(mt);

                            // The shop id, name and photo from the fetched record go along as
                            // extras.
                            Intent intent = new Intent(context, DetailKulinerSekitarku.class);
                            intent.putExtra("id_toko",mkp.getId_teman());
                            intent.putExtra("nama_toko",mt.getNama_toko());
                            intent.putExtra("foto_toko",mt.getFoto());

                            // kat makan maps to halaman "0" and minum to "1"; any other kat sends
                            // no halaman extra.
                            if (mkp.getKat().equals("makan")){
                                intent.putExtra("halaman","0");
                            }else if (mkp.getKat().equals("minum")){
                                intent.putExtra("halaman","1");
                            }

                            // The product name is sent alongside the shop fields.
                            intent.putExtra("nama_produk",mkp.getNama());
                            context.startActivity(intent);

                        } else {
                            // When closed, the toast echoes the stored hours, e.g. "Buka : 08.00 -
                            // 21.00".
                            Toast.makeText(context,"Saat ini \""+mt.getNama_toko()+"\" masih tutup." +
                                    "\nBuka : "+mt.getBuka()+" - "+mt.getTutup(),Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    };

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    class RekomHolder extends RecyclerView.ViewHolder{
        LinearLayout cvbarang;
        ImageView foto_barang;
        TextView nama_barang,harga_barang;

        public RekomHolder(View v){
            super(v);
            cvbarang = (LinearLayout) v.findViewById(R.id.cvbarang);
            foto_barang=(ImageView)v.findViewById(R.id.foto_barang);
            nama_barang=(TextView)v.findViewById(R.id.nama_barang);
            harga_barang=(TextView)v.findViewById(R.id.harga_barang);
        }
    }
}
