/*
 * Shows one order from trans_teramart/<notrans>: its line items, running totals of quantity,
 * weight and "biayabeban", and the order-level belanja, ongkir and bayar amounts. onCreate reads
 * "z_pesanan" once and, for each entry, starts a separate one-time lookup in "official_barang" to
 * get the product name and price. After starting those lookups it attaches a lasting listener to
 * the whole order node, stored in dengarorder so onDestroy can detach it from the same path. The
 * lookups answer in any order, so rows and totals grow one reply at a time. Pressing back goes to
 * MenuAwal with clear-top.
 */
package com.lordero.apps.terater.teramart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.model.ModelTeraMart;
import com.lordero.apps.terater.model.ModelTransTeraMart;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TeramartDetailPesanan extends AppCompatActivity {


    /**
     * Replaced by a new adapter after every product reply.
     */
    AdapterTransTeramartPesanan atkp;
    DatabaseReference dr;
    /** The order listener; onDestroy removes it. */
    ValueEventListener dengarorder;
    SharedPreferences sp;
    RecyclerView rv_detail_kuliner;
    /**
     * Rows are appended as product replies arrive, so their order follows reply order, not the
     * order in z_pesanan.
     */
    ArrayList<ModelTransPesananTeramart> kdp = new ArrayList<>();
    LinearLayoutManager llm;
    TextView subtotal, ongkir, totbayar, hbbdanqty;
    ImageView metodebayar;
    /**
     * Order key from the "notrans" extra; it is kept so onDestroy removes the listener from the
     * path it was added on.
     */
    String NOTRANS;
    Terater ter;
    Bundle data;
    /**
     * Sum of each entry's biayabeban, reset only in onCreate.
     */
    int hitungbeban;
    /**
     * Sum of each entry's jmlbrg, reset when the z_pesanan snapshot arrives.
     */
    int totalQty;
    /**
     * Sum of each entry's berat in kilograms, accumulated as double.
     */
    double kg = 0.0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dengarorder is still null if the activity ends before the z_pesanan read returns,
        // because the listener is only attached inside that callback.
        if (dengarorder != null) {
            dr.child("trans_teramart").child(NOTRANS).removeEventListener(dengarorder);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teramart_detail_pesanan);

        ter = new Terater();

        hitungbeban = 0;

        //terima data no trans
        data = getIntent().getExtras();

        NOTRANS = data.getString("notrans");

        sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);

        rv_detail_kuliner = (RecyclerView) findViewById(R.id.rv_detail_kuliner);
        // One span turns the grid into a single vertical column; the field is typed
        // LinearLayoutManager because GridLayoutManager extends it.
        llm = new GridLayoutManager(this, 1);
        rv_detail_kuliner.setHasFixedSize(true);
        rv_detail_kuliner.setLayoutManager(llm);


        subtotal = (TextView) findViewById(R.id.subtotal);
        ongkir = (TextView) findViewById(R.id.ongkir);
        totbayar = (TextView) findViewById(R.id.totbayar);
        metodebayar = (ImageView) findViewById(R.id.metodebayar);
        hbbdanqty = (TextView) findViewById(R.id.hbbdanqty);

        dr = FirebaseDatabase.getInstance().getReference();

        //set pesanan
        dr.child("trans_teramart").child(NOTRANS).child("z_pesanan").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // totalQty restarts from zero for this snapshot, while hitungbeban and kg rely on
                // their values from onCreate.
                totalQty = 0;

                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    ModelTransTeraMart mtk = ds.getValue(ModelTransTeraMart.class);

                    // Each entry sends its own request keyed by getIdproduk(); the loop does not
                    // wait, so all lookups are pending when the loop ends.
                    dr.child("official_barang").child(mtk.getIdproduk()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            ModelTeraMart mkp = dataSnapshot.getValue(ModelTeraMart.class);
                            // the product was removed from the catalog
                            if (mkp == null) {
                                return;
                            }

                            ModelTransPesananTeramart mtp = new ModelTransPesananTeramart();

                            mtp.setNamabarang(mkp.getNama_barang());
                            mtp.setQty(mtk.getJmlbrg());

                            // The entry's strings are parsed here, so a non-numeric jmlbrg,
                            // biayabeban or berat throws NumberFormatException. Example: entries
                            // with ("2", "1000", "0.5") and ("3", "500", "1.5") leave totalQty 5,
                            // hitungbeban 1500 and kg 2.0 once both replies are in. A product
                            // skipped above adds nothing to any total.
                            totalQty += Integer.parseInt(mtk.getJmlbrg());
                            hitungbeban += Integer.parseInt(mtk.getBiayabeban());
                            kg += Double.parseDouble(mtk.getBerat());

                            // Rewritten after each reply, so it shows partial sums until the last
                            // lookup returns.
                            hbbdanqty.setText("Rp. " + ter.Rupiah1(hitungbeban) + " - (Qty: " + Integer.toString(totalQty) + ", kg: " + kg + ")");

                            mtp.setHarga(mkp.getHarga_barang());

                            kdp.add(mtp);

                            // Rebinding the whole list on every reply keeps the view in step with
                            // kdp as it grows.
                            atkp = new AdapterTransTeramartPesanan(TeramartDetailPesanan.this, TeramartDetailPesanan.this, kdp);
                            rv_detail_kuliner.setAdapter(atkp);

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                }

                //set rincian

                dengarorder = dr.child("trans_teramart").child(NOTRANS).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        try {

                            // The lasting listener maps the whole order node; a missing node gives
                            // null, and the catch below then leaves the three amounts unchanged.
                            // The belanja, ongkir and bayar strings must be integer text for
                            // Integer.parseInt.
                            ModelTransTeraMart mtklengkap = dataSnapshot.getValue(ModelTransTeraMart.class);

                            subtotal.setText("Rp. " + ter.Rupiah1(Integer.parseInt(mtklengkap.getBelanja())));
                            ongkir.setText("Rp. " + ter.Rupiah1(Integer.parseInt(mtklengkap.getOngkir())));
                            totbayar.setText("Rp. " + ter.Rupiah1(Integer.parseInt(mtklengkap.getBayar())));
                            // The tunai drawable is set for every order, whatever the data holds.
                            metodebayar.setImageResource(R.drawable.tunai);

                        } catch (NullPointerException e) {

                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MenuAwal in the task is brought forward and
        // the activities above it are closed.
        Intent intent = new Intent(getApplicationContext(), MenuAwal.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Plain row holder; all three values stay strings and are parsed only when bound.
     */
    class ModelTransPesananTeramart {
        String namabarang, qty, harga;

        public String getNamabarang() {
            return namabarang;
        }

        public void setNamabarang(String namabarang) {
            this.namabarang = namabarang;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getHarga() {
            return harga;
        }

        public void setHarga(String harga) {
            this.harga = harga;
        }
    }

    class AdapterTransTeramartPesanan extends RecyclerView.Adapter<AdapterTransTeramartPesanan.Vh_transteramartpesanan> {

        Context c;
        Activity a;
        ArrayList<ModelTransPesananTeramart> listnya;
        Terater ter;

        public AdapterTransTeramartPesanan(Context c, Activity a, ArrayList<ModelTransPesananTeramart> listnya) {
            this.c = c;
            this.a = a;
            this.listnya = listnya;
            ter = new Terater();
        }

        @Override
        public Vh_transteramartpesanan onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the root's layout_* attributes in adaptertranskulinerpesanan are
            // ignored.
            View v = LayoutInflater.from(c).inflate(R.layout.adaptertranskulinerpesanan, null);
            return new Vh_transteramartpesanan(v);
        }

        @Override
        public void onBindViewHolder(Vh_transteramartpesanan h, int position) {

            ModelTransPesananTeramart mtpk = listnya.get(position);

            h.namabarang.setText(mtpk.getNamabarang());
            h.qty.setText(mtpk.getQty());
            // Prices must be integer text, otherwise parsing throws while binding.
            h.harga.setText("Rp. " + ter.Rupiah1(Integer.parseInt(mtpk.getHarga())));

            // Row subtotal is price times quantity in int arithmetic, for example "12000" × "3" =
            // 36000; a product above Integer.MAX_VALUE wraps.
            int subtotal = Integer.parseInt(mtpk.getHarga()) * Integer.parseInt(mtpk.getQty());

            h.subtotal.setText("Rp. " + ter.Rupiah1(subtotal));

        }

        @Override
        public int getItemCount() {
            return listnya.size();
        }

        /**
         * Caches the four text views of a row.
         */
        public class Vh_transteramartpesanan extends RecyclerView.ViewHolder {

            TextView namabarang, qty, harga, subtotal;

            public Vh_transteramartpesanan(View v) {
                super(v);

                namabarang = v.findViewById(R.id.namabarang);
                qty = v.findViewById(R.id.qty);
                harga = v.findViewById(R.id.harga);
                subtotal = v.findViewById(R.id.subtotal);

            }
        }
    }


}
