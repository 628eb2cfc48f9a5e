/*
 * Shows the detail of one order, identified by the "notrans" extra. First it reads the order lines
 * under z_pesanan once. It sums their quantities and fetches each line's product to build a row
 * with name, quantity and price. After the loop, it attaches a lasting listener on the order node.
 * That listener shows the subtotal, the delivery fee less the hitungbeban charge, the total and
 * the payment-method icon. The lasting listener is removed in onDestroy.
 */
package com.lordero.apps.terater.kuliner;

import android.app.Activity;
import android.content.Context;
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
import com.lordero.apps.terater.lainnya.HitungHargaBeban;
import com.lordero.apps.terater.model.ModelKulinerProduk;
import com.lordero.apps.terater.model.ModelTransKuliner;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class KulinerDetailPesanan extends AppCompatActivity {
    String NOTRANS, ID_TOKO;
    Bundle data;
    SharedPreferences sp;
    DatabaseReference dr;

    /**
     * Rows are appended as each product read returns, so their order follows the reply order, not
     * the line order.
     */
    ArrayList<ModelTransPesananKuliner> kdp = new ArrayList<>();
    RecyclerView rv_detail_kuliner;
    LinearLayoutManager llm;
    AdapterTransKulinerPesanan atkp;
    /**
     * This is the sum of jumlah over all order lines. The fee labels and the charge label use it.
     */
    int totalQty;
    Terater ter;

    int hitungbeban;
    ValueEventListener dengarorder;
    TextView subtotal, ongkir, totbayar, hbbdanqty;
    ImageView metodebayar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kuliner_detail_pesanan);

        ter = new Terater();
        hitungbeban = 0;

        data = getIntent().getExtras();
        NOTRANS = data.getString("notrans");
        ID_TOKO = data.getString("id_toko");

        sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);

        rv_detail_kuliner = (RecyclerView) findViewById(R.id.rv_detail_kuliner);

        llm = new GridLayoutManager(KulinerDetailPesanan.this, 1);
        rv_detail_kuliner.setHasFixedSize(true);
        rv_detail_kuliner.setLayoutManager(llm);

        subtotal = (TextView) findViewById(R.id.subtotal);
        ongkir = (TextView) findViewById(R.id.ongkir);
        totbayar = (TextView) findViewById(R.id.totbayar);
        metodebayar = (ImageView) findViewById(R.id.metodebayar);
        hbbdanqty = (TextView) findViewById(R.id.hbbdanqty);

        dr = FirebaseDatabase.getInstance().getReference();

        // The order lines are read once, and so is each line's product.
        dr.child("trans_kuliner").child(NOTRANS).child("z_pesanan").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot de) {
                // The count is built up here, from the lines themselves, so it is whole before the
                // order node below is read.
                totalQty = 0;

                for(DataSnapshot ds : de.getChildren()){
                    final ModelTransKuliner mtk = ds.getValue(ModelTransKuliner.class);
                    // jumlah must be integer text.
                    totalQty += Integer.parseInt(mtk.getJumlah());

                    // One read per line, so each line adds one row.
                    dr.child("kuliner_produk").child(mtk.getId_produk()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            final ModelKulinerProduk mkp = dataSnapshot.getValue(ModelKulinerProduk.class);
                            // A product deleted since the order has no name or price to show.
                            if (mkp == null) {
                                return;
                            }
                            ModelTransPesananKuliner mtp = new ModelTransPesananKuliner();
                            mtp.setNamabarang(mkp.getNama());
                            mtp.setQty(mtk.getJumlah());
                            // The label shows the hitungbeban charge for the order's whole quantity.
                            hbbdanqty.setText("Rp. "+ter.Rupiah1(new HitungHargaBeban().hitungbeban(totalQty))+" - (Qty: "+Integer.toString(totalQty)+")");

                            mtp.setHarga(mkp.getHarga());

                            // The list grows by one row and a new adapter is set over it. After
                            // the last reply, the view shows every found product.
                            kdp.add(mtp);

                            atkp = new AdapterTransKulinerPesanan(KulinerDetailPesanan.this, KulinerDetailPesanan.this, kdp);
                            rv_detail_kuliner.setAdapter(atkp);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

                // This listener is attached after the loop, when totalQty holds every line's
                // jumlah. It keeps firing on later changes until the screen is destroyed.
                dengarorder = dr.child("trans_kuliner").child(NOTRANS).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot de) {
                        ModelTransKuliner mtklengkap = de.getValue(ModelTransKuliner.class);
                        // A cancelled order is removed while this listener stays attached.
                        if (mtklengkap == null) {
                            return;
                        }

                        subtotal.setText("Rp. "+ter.Rupiah1(Integer.parseInt(mtklengkap.getBelanja())));

                        // The stored ongkir includes the hitungbeban charge, which is subtracted
                        // for display. For example, with ongkir 15000 and a charge of 5000, the
                        // label shows 10000.
                        ongkir.setText("Rp. "+ter.Rupiah1(Integer.parseInt(mtklengkap.getOngkir())-(new HitungHargaBeban().hitungbeban(totalQty))));
                        totbayar.setText("Rp. "+ter.Rupiah1(Integer.parseInt(mtklengkap.getBayar())));

                        // Any method other than "emajer" shows the cash icon.
                        if(mtklengkap.getMetodebayar().equals("emajer")){
                            metodebayar.setImageResource(R.drawable.emajer);
                        }
                        else {
                            metodebayar.setImageResource(R.drawable.tunai);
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
    protected void onDestroy() {
        super.onDestroy();
        // dengarorder stays null if the screen closes before the z_pesanan read returns. In that
        // case there is nothing to remove.
        if (dengarorder != null) {
            dr.child("trans_kuliner").child(NOTRANS).removeEventListener(dengarorder);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Plain holder for one displayed row. All three values are kept as text and parsed only when
     * bound.
     */
    class ModelTransPesananKuliner {
        String namabarang, qty, harga;

        public ModelTransPesananKuliner() {
        }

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

        public void setHarga(String harga)
        {
            this.harga=harga;
        }
    }

    /**
     * Binds the rows built in onCreate. It reads only from the list it was given.
     */
    class AdapterTransKulinerPesanan extends RecyclerView.Adapter<AdapterTransKulinerPesanan.Vh_transkulinerpesanan> {
        Context c;
        Activity a;
        ArrayList<ModelTransPesananKuliner> listnya;
        Terater ter;

        public AdapterTransKulinerPesanan(Context c, Activity a, ArrayList<ModelTransPesananKuliner> listnya) {
            this.c = c;
            this.a = a;
            this.listnya = listnya;

            ter = new Terater();
        }

        @Override
        public Vh_transkulinerpesanan onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.adaptertranskulinerpesanan, null);
            return new Vh_transkulinerpesanan(v);
        }

        @Override
        public void onBindViewHolder(Vh_transkulinerpesanan h, int position) {
            final ModelTransPesananKuliner mtpk = listnya.get(position);

            h.namabarang.setText(mtpk.getNamabarang());
            h.qty.setText(mtpk.getQty());
            // harga and qty must be integer text, because both are parsed here and on the next
            // line.
            h.harga.setText("Rp. "+ter.Rupiah1(Integer.parseInt(mtpk.getHarga())));

            // The row subtotal is the unit price times the quantity. For example, harga "12000"
            // and qty "3" give 36000.
            int subtotal = (Integer.parseInt(mtpk.getHarga()))*(Integer.parseInt(mtpk.getQty()));
            h.subtotal.setText("Rp. "+ter.Rupiah1(subtotal));
        }

        @Override
        public int getItemCount() {
            return listnya.size();
        }

        public class Vh_transkulinerpesanan extends RecyclerView.ViewHolder {
            TextView namabarang, qty, harga, subtotal;

            public Vh_transkulinerpesanan(View v) {
                super(v);

                namabarang = (TextView) v.findViewById(R.id.namabarang);
                qty = (TextView) v.findViewById(R.id.qty);
                harga = (TextView) v.findViewById(R.id.harga);
                subtotal = (TextView) v.findViewById(R.id.subtotal);
            }
        }
    }
}
