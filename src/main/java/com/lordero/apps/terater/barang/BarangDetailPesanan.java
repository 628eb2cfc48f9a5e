/*
 * Shows one goods order from Firebase Realtime Database: its line items, its money totals and its
 * payment method, all keyed by the transaction number from the launching intent. A one-time read
 * of the order's z_pesanan children starts a further one-time read in barang_produk for each item.
 * Each of those reads joins the product's name and price with the ordered quantity into a shared
 * list, which the nested adapter renders. A separate listener on the whole order node stays
 * attached and keeps the subtotal, shipping, total and payment icon in step with the stored order.
 */
package com.lordero.apps.terater.barang;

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
import com.lordero.apps.terater.model.ModelKulinerProduk;
import com.lordero.apps.terater.model.ModelTransKuliner;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class BarangDetailPesanan extends AppCompatActivity {
    /**
     * Rows are appended in the order the product reads complete, which may differ from the
     * z_pesanan order, because each lookup finishes on its own.
     */
    ArrayList<ModelTransPesananBarang> bdp = new ArrayList<ModelTransPesananBarang>();
    RecyclerView rv_detail_kuliner;
    LinearLayoutManager llm;
    DatabaseReference dr;
    AdapterTransBarangPesanan atbp;
    TextView subtotal,ongkir,totbayar;
    Terater ter;
    ImageView metodebayar;
    SharedPreferences sp;
    String NOTRANS,ID_TOKO;
    Bundle data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barang_detail_pesanan);
        ter = new Terater();
        // The launching intent must carry extras holding notrans, because the next line reads from
        // this bundle and would fail on a null bundle.
        data = getIntent().getExtras();
        NOTRANS =data.getString("notrans");
        ID_TOKO =data.getString("id_toko");
        sp = getSharedPreferences("TERATER",Context.MODE_PRIVATE);

        rv_detail_kuliner=(RecyclerView)findViewById(R.id.rv_detail_kuliner);
        // A grid with a span count of 1 lays rows out in a single column, like a vertical list; it
        // fits the LinearLayoutManager field because GridLayoutManager extends it.
        llm = new GridLayoutManager(this,1);
        rv_detail_kuliner.setHasFixedSize(true);
        rv_detail_kuliner.setLayoutManager(llm);

        subtotal = (TextView)findViewById(R.id.subtotal);
        ongkir = (TextView)findViewById(R.id.ongkir);
        totbayar = (TextView)findViewById(R.id.totbayar);
        metodebayar = (ImageView)findViewById(R.id.metodebayar);

        dr = FirebaseDatabase.getInstance().getReference();
        // Each child under z_pesanan is read as ModelTransKuliner, and only its product id and
        // quantity are used here.
        dr.child("trans_barang").child(NOTRANS).child("z_pesanan").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot de) {
                for(DataSnapshot ds: de.getChildren()){
                    final ModelTransKuliner mtk = ds.getValue(ModelTransKuliner.class);
                    // This nested read runs once per ordered item, and its callback arrives later,
                    // after the outer loop has already moved on.
                    dr.child("barang_produk").child(mtk.getId_produk()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ModelKulinerProduk mkp = dataSnapshot.getValue(ModelKulinerProduk.class);
                            // the product was removed from the shop
                            if (mkp == null) {
                                return;
                            }
                            ModelTransPesananBarang mtp = new ModelTransPesananBarang();
                            mtp.setNamabarang(mkp.getNama());
                            mtp.setQty(mtk.getJumlah());
                            mtp.setHarga(mkp.getHarga());
                            bdp.add(mtp);
                            // The adapter is rebuilt after every appended row, so rows appear as
                            // their reads return; with three items it is replaced three times, and
                            // the last adapter shows all three because every adapter shares bdp.
                            atbp = new AdapterTransBarangPesanan(BarangDetailPesanan.this,BarangDetailPesanan.this,bdp);
                            rv_detail_kuliner.setAdapter(atbp);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Unlike the single reads above, this listener fires again whenever the order node
        // changes, so the totals are refreshed on each update.
        dr.child("trans_barang").child(NOTRANS).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot de) {
                ModelTransKuliner mtklengkap = de.getValue(ModelTransKuliner.class);
                // A cancelled order is removed while this listener stays attached.
                if (mtklengkap == null) {
                    return;
                }
                // The stored amounts are strings and must be plain integers, so "15000" becomes
                // 15000; any non-numeric value throws NumberFormatException and stops the refresh.
                subtotal.setText("Rp. "+ter.Rupiah1(Integer.parseInt(mtklengkap.getBelanja())));
                ongkir.setText("Rp. "+ter.Rupiah1(Integer.parseInt(mtklengkap.getOngkir())));
                totbayar.setText("Rp. "+ter.Rupiah1(Integer.parseInt(mtklengkap.getBayar())));
                // Only the exact value "emajer" picks its icon, and every other method shows the
                // cash icon; a missing method field would throw here.
                if(mtklengkap.getMetodebayar().equals("emajer")){
                    metodebayar.setImageResource(R.drawable.emajer);
                }else{
                    metodebayar.setImageResource(R.drawable.tunai);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Holds one display row, with every value kept as the string taken from the database; the
     * adapter parses the numbers only when it binds the row.
     */
    class ModelTransPesananBarang{
        String namabarang,qty,harga;

        public ModelTransPesananBarang() {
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

        public void setHarga(String harga) {
            this.harga = harga;
        }
    }

    class AdapterTransBarangPesanan extends RecyclerView.Adapter<AdapterTransBarangPesanan.Vh_transbarangpesanan>{
        Context c;
        Activity a;
        ArrayList<ModelTransPesananBarang> listnya;
        Terater ter;
        public AdapterTransBarangPesanan(Context c,Activity a,ArrayList<ModelTransPesananBarang> listnya) {
            this.c = c;
            this.a = a;
            this.listnya = listnya;
            ter = new Terater();
        }

        @Override
        public AdapterTransBarangPesanan.Vh_transbarangpesanan onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row root's layout_* attributes are not
            // applied.
            View v = LayoutInflater.from(c).inflate(R.layout.adaptertranskulinerpesanan,null);
            return new Vh_transbarangpesanan(v);
        }

        @Override
        public void onBindViewHolder(AdapterTransBarangPesanan.Vh_transbarangpesanan h, int position) {
            ModelTransPesananBarang mtpb = listnya.get(position);

            h.namabarang.setText(mtpb.getNamabarang());
            h.qty.setText(mtpb.getQty());
            h.harga.setText("Rp. "+ter.Rupiah1(Integer.parseInt(mtpb.getHarga())));
            // The line total is price times quantity, so a price of "12500" with quantity "3"
            // gives 37500; this uses int arithmetic, so very large products overflow.
            int subtotal = Integer.parseInt(mtpb.getHarga())*Integer.parseInt(mtpb.getQty());
            h.subtotal.setText("Rp. "+ter.Rupiah1(subtotal));

        }

        @Override
        public int getItemCount() {
            return listnya.size();
        }

        /**
         * Looks up the four text views once for each inflated row, so that rebinding the row does
         * not repeat findViewById.
         */
        public class Vh_transbarangpesanan extends RecyclerView.ViewHolder {
            TextView namabarang,qty,harga,subtotal;
            public Vh_transbarangpesanan(View v) {
                super(v);
                namabarang = (TextView) v.findViewById(R.id.namabarang);
                qty = (TextView) v.findViewById(R.id.qty);
                harga = (TextView) v.findViewById(R.id.harga);
                subtotal = (TextView) v.findViewById(R.id.subtotal);
            }
        }
    }
}
