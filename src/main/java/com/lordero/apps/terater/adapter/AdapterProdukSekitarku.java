/*
 * Lists nearby products in a RecyclerView and builds the user's cart in the Firebase Realtime
 * Database under kuliner_temp/<id_pengguna>. The constructor registers one listener on all of
 * kuliner_temp; it shows or hides the summary bar and keeps th, tb and it in step with the cart's
 * "thar", "tb" and "id_teman" children. Each bound row registers its own listener on the user's
 * cart node, which swaps the add button for a count stepper. Click handlers read th, tb, it and
 * the row's shown count, then write new values back, so the totals on screen change only when the
 * next database callback arrives. Tapping the summary bar opens KulinerPembayaran.
 */
package com.lordero.apps.terater.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.kuliner.KulinerPembayaran;
import com.lordero.apps.terater.model.ModelProdukSekitarku;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows are bound from list; the other constructor arguments are screen views outside the rows that
 * the adapter shows, hides or scrolls.
 */
public class AdapterProdukSekitarku extends RecyclerView.Adapter<AdapterProdukSekitarku.ViewHolder> {

    private List<ModelProdukSekitarku> list;
    Context c;
    Activity a;
    LinearLayout lestimasibiaya;
    TextView tv_total,ju;
    int jum=1,totalharga=0;
    String datapengguna;
    /**
     * Adapter position of the row that blinks when bound; it is looked at only when np is not
     * "idar".
     */
    int posisiview;
    /**
     * When equal to "idar", binding neither collapses the app bar nor highlights posisiview.
     */
    String np;
    NestedScrollView nv;
    RelativeLayout.LayoutParams lp;
    RecyclerView rv;
    LinearLayout lcongocoh;
    AppBarLayout app_bar;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    /**
     * String copies of the cart's "thar", "tb" and "id_teman", or null while the user has no cart;
     * the click handlers read them, so a click before the first callback sees null.
     */
    String th,tb,it;
    // The cart listener of the constructor, removed once the list lets go of this adapter.
    ValueEventListener dengarRantang;
    /**
     * Keeps references to the views it drives outside its rows, and starts following the cart at
     * once behind a blocking progress dialog.
     */
    public AdapterProdukSekitarku(Context c, List<ModelProdukSekitarku> list,
                                  LinearLayout lestimasibiaya,
                                  TextView tv_total,
                                  TextView ju,
                                  Activity a,
                                  String datapengguna,
                                  int posisiview,
                                  String np,
                                  NestedScrollView nv,
                                  RecyclerView rv,
                                  LinearLayout lc,
                                  AppBarLayout app_bar) {
        this.c = c;
        this.a = a;
        this.list = list;
        this.lestimasibiaya = lestimasibiaya;
        this.tv_total = tv_total;
        this.ju = ju;
        this.datapengguna = datapengguna;
        this.posisiview = posisiview;
        this.np = np;
        this.nv = nv;
        this.rv = rv;
        this.lcongocoh = lc;
        this.app_bar = app_bar;

        // "id_pengguna" from these preferences names the cart node in every database path below.
        sp = c.getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        edit = sp.edit();

        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();

        // The user cannot dismiss this dialog; it is closed only when the read answers or fails.
        final ProgressDialog pd = new ProgressDialog(c);
        pd.setMessage("Memuat Data...");
        pd.setCancelable(false);
        pd.show();
        // addValueEventListener fires on every change under kuliner_temp. That keeps the summary
        // bar and th, tb and it following the cart while the listener is registered, until
        // onDetachedFromRecyclerView.
        dengarRantang = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The listener hears changes to every user's cart; only the child keyed by this
                // user's id is read.
                if (dataSnapshot.hasChild(sp.getString("id_pengguna",""))){

                    lestimasibiaya.setVisibility(View.VISIBLE);
                    lcongocoh.setVisibility(View.VISIBLE);
                    th = dataSnapshot.child(sp.getString("id_pengguna","")).child("thar").getValue(String.class);
                    tb = dataSnapshot.child(sp.getString("id_pengguna","")).child("tb").getValue(String.class);
                    if (th!=null){

                        // th must be a decimal integer string, since Integer.parseInt throws on
                        // anything else; "25000" is handed to Rupiah1 as 25000.
                        tv_total.setText("Rp. "+new Terater().Rupiah1(Integer.parseInt(th)));
                        // A total of "0" deletes the whole cart node, which fires this listener
                        // again with no child for the user, hiding the bar and clearing th, tb and
                        // it.
                        if (th.equals("0")){
                            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).removeValue();
                        }
                        ju.setText(tb);

                    }else {

                        // A cart without "thar" shows a zero total and seeds "tb" with "1"; that
                        // write raises another onDataChange.
                        tv_total.setText("Rp. "+new Terater().Rupiah1(0));
                        dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue("1");
                    }

                    // The add button compares this id_teman with each product's own before adding
                    // to the cart.
                    it = dataSnapshot.child(sp.getString("id_pengguna","")).child("id_teman").getValue(String.class);
                }else {
                    lestimasibiaya.setVisibility(View.GONE);
                    lcongocoh.setVisibility(View.GONE);
                    // The cart is gone: forget its totals and shop.
                    th = null;
                    tb = null;
                    it = null;
                }
                // Dismissed on every callback; only the first finds it showing.
                pd.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed or refused read also closes the dialog, so the screen is not left
                // blocked.
                pd.dismiss();
            }
        };
        dr.child("kuliner_temp").addValueEventListener(dengarRantang);

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Unregistering needs the same path and listener object used in the constructor.
        dr.child("kuliner_temp").removeEventListener(dengarRantang);
    }

    @Override
    public void onViewRecycled(AdapterProdukSekitarku.ViewHolder h) {
        // A recycled row no longer follows its product's count.
        if (h.dengar != null) {
            // Same path as the registration in onBindViewHolder; a listener removed from another
            // path stays registered.
            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).removeEventListener(h.dengar);
            h.dengar = null;
        }
    }

    @Override
    public AdapterProdukSekitarku.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_produksekitarku, parent, false);
        AdapterProdukSekitarku.ViewHolder viewHolder = new AdapterProdukSekitarku.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterProdukSekitarku.ViewHolder h, int position) {
        // Each bind writes the row from scratch, because a holder may carry views and listeners
        // left by an earlier product.
        final ModelProdukSekitarku m = list.get(position);

        if (!np.equals("idar")){
            // Runs on every bind while np is not "idar", collapsing the app bar with animation.
            app_bar.setExpanded(false,true);
            if (posisiview==position){

                // highlight the selected product with a blinking background for a few seconds
                Animation idar = AnimationUtils.loadAnimation(c, R.anim.kelapkelip);
                h.layotnyaproduk.setAnimation(idar);
                // ARGB colours; each leg white to red lasts 700 ms and REVERSE plays it back, so
                // one white-red-white cycle is 1400 ms.
                int putih=0xffffffff;
                int merah=0xffE14545;
                final ValueAnimator colorAnim = ObjectAnimator.ofInt(h.layotnyaproduk, "backgroundColor", putih, merah);
                colorAnim.setDuration(700);
                colorAnim.setEvaluator(new ArgbEvaluator());
                colorAnim.setRepeatCount(ValueAnimator.INFINITE);
                colorAnim.setRepeatMode(ValueAnimator.REVERSE);
                colorAnim.start();

                // After 4000 ms, a little under three 1400 ms cycles, both the blink animation and
                // the colour animator are stopped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        h.layotnyaproduk.clearAnimation();
                        h.layotnyaproduk.setAnimation(null);
                        colorAnim.end();

                    }
                }, 4000);
            }
        }

        // The first load uses the Picasso cache only (NetworkPolicy.OFFLINE); on a miss, onError
        // loads again with the network allowed.
        Picasso.with(c).load(m.getFoto()).networkPolicy(NetworkPolicy.OFFLINE).into(h.foto_produk, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

                Picasso.with(c).load(m.getFoto()).into(h.foto_produk);

            }
        });

        // The popup shows the photo, loaded cache-first the same way, with the name and formatted
        // price.
        h.foto_produk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(c);
                dialog.setContentView(R.layout.popup_produk);
                final ImageView fotoproduk = dialog.findViewById(R.id.fotoproduk);
                final TextView infoproduk = dialog.findViewById(R.id.infoproduk);

                Picasso.with(c).load(m.getFoto()).networkPolicy(NetworkPolicy.OFFLINE).into(fotoproduk, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                        Picasso.with(c).load(m.getFoto()).into(fotoproduk);

                    }
                });

                // getHarga returns a string; a value that is not an integer makes parseInt throw.
                infoproduk.setText("Nama : "+m.getNama()+"\n\nHarga : Rp. "+new Terater().Rupiah1(Integer.parseInt(m.getHarga())));

                dialog.show();
            }
        });

        h.tv_produk.setText(m.getNama());
        h.tv_harga.setText("Rp. "+ new Terater().Rupiah1(Integer.parseInt(m.getHarga())));

        h.btn_add.setTag(h);
        // Once the cart holds a count for this product, the stepper replaces the add button and
        // shows that count from the database. kurang and tambah read the current count back from
        // jmlnya's text. A holder bound again drops the listener of its earlier product first.
        if (h.dengar != null) {
            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).removeEventListener(h.dengar);
        }
        // The cart node holds product ids as keys with counts as strings, next to "thar", "tb" and
        // "id_teman"; the presence of this product's id decides which control shows.
        h.dengar = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild(m.getIdnya())) {
                    h.btn_add.setVisibility(View.GONE);
                    h.ljumlah.setVisibility(View.VISIBLE);
                    // The stored count is shown as text, e.g. "3"; the stepper buttons parse it
                    // back.
                    h.jmlnya.setText(dataSnapshot.child(m.getIdnya()).getValue().toString());

                } else {
                    h.btn_add.setVisibility(View.VISIBLE);
                    h.ljumlah.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Registered again on each bind; the previous one was removed above or in onViewRecycled.
        dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).addValueEventListener(h.dengar);

        h.btn_add.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // The work runs 200 ms after the tap on the main thread, so th, tb and it are read
                // then, not at the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null it means the cart already belongs to some id_teman.
                        if (it!=null){
                            // Same id_teman: the product's count is set to "1" and its price is
                            // added to the totals. Example: th "30000", price "15000", tb "2" give
                            // thar "45000" and tb "3".
                            if (it.equals(m.getId_teman())){

                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child(m.getIdnya()).setValue("1");
                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("id_teman").setValue(m.getId_teman());

                                // th is still null when the cart has no "thar" yet, so the totals
                                // start from this product: its price and one item.
                                if (th==null){
                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(m.getHarga()));
                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue("1");

                                }else {

                                    int hit = Integer.parseInt(th)+Integer.parseInt(m.getHarga());
                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(hit));
                                    int hit_tb = Integer.parseInt(tb)+1;
                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue(String.valueOf(hit_tb));

                                }

                            }else {
                                // A different id_teman asks before replacing the whole cart.
                                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                                builder.setMessage("Rantang anda sudah terisi barang dari toko lain." +
                                        "\nApakah anda ingin pindah toko?")
                                        .setCancelable(false)
                                        .setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, int id) {
                                                // The whole cart is removed first; 700 ms later a
                                                // new cart is written holding only this product with
                                                // count "1", its id_teman, its price as thar and tb
                                                // "1".
                                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).removeValue();

                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child(m.getIdnya()).setValue("1");
                                                        dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("id_teman").setValue(m.getId_teman());
                                                        dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(m.getHarga()));
                                                        dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue("1");
                                                        dialog.cancel();
                                                    }
                                                }, 700);
                                            }
                                        })
                                        .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                        else {

                            // No id_teman yet: only the product count, id_teman and thar are
                            // written here.
                            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child(m.getIdnya()).setValue("1");
                            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("id_teman").setValue(m.getId_teman());
                            if (th==null){
                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(m.getHarga()));

                            }else {

                                // Example: th "20000" and price "5000" write thar "25000".
                                int hit = Integer.parseInt(th)+Integer.parseInt(m.getHarga());
                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(hit));

                            }
                        }
                    }
                },200);

            }
        });

        h.kurang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stays disabled until the delayed write has run, so a second tap within 150 ms
                // cannot queue another decrement.
                h.kurang.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // At a count of 1 the product key is removed, and the row switches back to
                        // the add button at once, without waiting for the listener.
                        if (Integer.parseInt(h.jmlnya.getText().toString())==1){
                            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child(m.getIdnya()).removeValue();
                            h.btn_add.setVisibility(View.VISIBLE);
                            h.ljumlah.setVisibility(View.GONE);
                            h.jmlnya.setText("0");
                        }else {

                            // Example: a shown count of "3" writes "2".
                            int hitung = Integer.parseInt(h.jmlnya.getText().toString())-1;
                            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child(m.getIdnya()).setValue(Integer.toString(hitung));

                        }

                        // The item count and the total drop in both branches. Example: th "45000"
                        // and price "15000" write "30000"; a total that reaches "0" makes the
                        // constructor's listener delete the cart.
                        int hitung_tb = Integer.parseInt(tb)-1;
                        dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue(Integer.toString(hitung_tb));

                        int hh = Integer.parseInt(th)-Integer.parseInt(m.getHarga());
                        dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(hh));


                        h.kurang.setEnabled(true);

                    }
                }, 150L);
            }
        });

        h.tambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled for the 150 ms until the write runs, as with kurang.
                h.tambah.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The count is capped at 50; at 50 only a toast is shown and nothing is
                        // written.
                        if (Integer.parseInt(h.jmlnya.getText().toString())>=50){
                            Toast.makeText(c, "Batas Maksimal 50", Toast.LENGTH_SHORT).show();
                        }else {

                            // Example: a count of "4" becomes "5", the product's price is added to
                            // thar and tb grows by one.
                            int hitung = Integer.parseInt(h.jmlnya.getText().toString())+1;
                            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child(m.getIdnya()).setValue(Integer.toString(hitung));

                            int hh = Integer.parseInt(th)+Integer.parseInt(m.getHarga());
                            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(hh));


                            int hitung_tb = Integer.parseInt(tb)+1;
                            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue(Integer.toString(hitung_tb));

                        }

                        // Re-enabled in both branches, including when the cap was hit.
                        h.tambah.setEnabled(true);
                    }
                }, 150L);
            }
        });

        // The summary bar is shared by all rows, so each bind sets the same listener on it again.
        lestimasibiaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent ke = new Intent(a, KulinerPembayaran.class);
                a.startActivity(ke);

            }
        });

    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    /**
     * Holds one row's views; ljumlah is shown in place of btn_add once the cart holds a count for
     * the product.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{


        TextView tv_produk,tv_harga,jmlnya;
        Button btn_add;
        ImageView foto_produk;
        ImageView tambah,kurang;
        LinearLayout layotnyaproduk;
        RelativeLayout ljumlah;
        // This row's cart listener, for the product last bound.
        ValueEventListener dengar;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_produk = itemView.findViewById(R.id.tv_produk);
            tv_harga = itemView.findViewById(R.id.tv_harga);

            jmlnya = itemView.findViewById(R.id.jmlnya);
            btn_add = itemView.findViewById(R.id.btn_add);
            foto_produk = itemView.findViewById(R.id.img_produk);
            tambah = itemView.findViewById(R.id.tambah);
            kurang = itemView.findViewById(R.id.kurang);
            layotnyaproduk = itemView.findViewById(R.id.layotnyaproduk);
            ljumlah = itemView.findViewById(R.id.ljumlah);



        }

    }

}
