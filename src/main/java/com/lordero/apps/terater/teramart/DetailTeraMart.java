/*
 * Shows one catalog product from official_barang, chosen by the id extra, and lets the user pick a
 * quantity from 1 to 10 before adding it to their cart under keranjang. The product is read once.
 * Its listener then wires the quantity buttons and the add button, which share hitungberat,
 * hitungharga, konversidouble and biayabeban, so the figures shown are the ones saved. The toolbar
 * cart icon shows the jmlpesan extra as a badge. Tapping the icon opens KeranjangTeramart only
 * when the user's cart has entries.
 */
package com.lordero.apps.terater.teramart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.lainnya.CountDrawable;
import com.lordero.apps.terater.model.ModelTeraMart;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.tooltip.Tooltip;

import java.util.HashMap;

public class DetailTeraMart extends AppCompatActivity {
    DatabaseReference dr;
    TextView nama_barang, harga_barang, deskbarang, jmlnyah, teksberat, harusdibayar, bebanbarang, satuan;
    ImageView foto_barang, kurang, tambah, helpbeban;
    Query q;
    String id, hasilberat;
    SharedPreferences sp;
    FirebaseAuth fa;
    FirebaseUser fu;
    /**
     * Totals for the current quantity: weight in grams, price in rupiah, and weight fee in rupiah.
     * konversidouble holds the same weight in kilograms.
     */
    int hitungberat, hitungharga, biayabeban;
    double konversidouble;
    String jmlpesan;
    Button masukkeranjang;
    Tooltip tooltip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_tera_mart);
        init();
        // Read in onCreate, before the options menu is built, so setCount has a value to draw.
        jmlpesan = getIntent().getExtras().getString("jmlpesan");
        helpbeban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltip = new Tooltip.Builder(v)
                        .setGravity(Gravity.TOP)
                        .setTextColor(Color.WHITE)
                        .setBackgroundColor(Color.BLACK)
                        .setCornerRadius(10f)
                        .setDismissOnClick(true)
                        .setText("Pemilihan Detail Produk (Warna/Jenis/Rasa/DLL) dapat dilakukan saat kurir menghubungi anda.")
                        .show();
            }
        });
        // The quantity and add-to-cart buttons get their listeners only after the product loads.
        // Tapping them before that does nothing.
        q.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final ModelTeraMart mtm = dataSnapshot.getValue(ModelTeraMart.class);
                // the product was removed from the catalog
                if (mtm == null) {
                    return;
                }
                Picasso.with(DetailTeraMart.this).load(mtm.getFoto_barang()).into(foto_barang);
                nama_barang.setText(mtm.getNama_barang());
                // harga_barang and berat are stored as strings and parsed as whole numbers, for
                // display here and for every recalculation.
                harga_barang.setText("Rp. " + new Terater().Rupiah1(Integer.parseInt(mtm.getHarga_barang())) + ",-");
                satuan.setText("Satuan : " + mtm.getSatuan());
                deskbarang.setText(mtm.getDesk());
                teksberat.setText(mtm.getBerat() + " gram");
                // The starting totals assume a quantity of one, using the unit price and unit
                // weight.
                hitungharga = Integer.parseInt(mtm.getHarga_barang());
                harusdibayar.setText("Rp. " + new Terater().Rupiah1(hitungharga));
                hitungberat = Integer.parseInt(mtm.getBerat());

                // Weight fee: Rp 500 per rounded kg above 1.5 kg, otherwise a flat Rp 500
                konversidouble = hitungberat / 1000.0;
                // Dividing by 1000.0 keeps the fraction. For example, 2400 g gives 2.4 kg,
                // Math.round gives 2, and the fee is Rp 1000. 1500 g gives exactly 1.5, which is
                // not above the limit, so it pays the flat Rp 500.
                if (konversidouble > 1.5) {
                    // The int cast applies to the rounded long before multiplying. For example,
                    // 2.5 kg rounds up to 3, giving Rp 1500.
                    biayabeban = (int) Math.round(konversidouble) * 500;
                    bebanbarang.setText("Biaya Beban Barang : Rp. " + biayabeban + " - (" + String.valueOf(konversidouble) + "kg)");
                } else {
                    biayabeban = 500;
                    bebanbarang.setText("Biaya Beban Barang : Rp. " + biayabeban + " - (" + String.valueOf(konversidouble) + "kg)");
                }
                kurang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int jumlah = Integer.parseInt(jmlnyah.getText().toString());
                        // The quantity never drops below 1; a tap at 1 is ignored.
                        if (jumlah != 1) {
                            jumlah = jumlah - 1;
                            String hasiljml = Integer.toString(jumlah);
                            jmlnyah.setText(hasiljml);
                            // Totals are recomputed as unit weight and unit price times the new
                            // quantity, not adjusted from the previous totals. For example, 800 g
                            // at quantity 2 gives 1600 g, 1.6 kg and a fee of Rp 1000.
                            hitungberat = Integer.parseInt(mtm.getBerat()) * jumlah;

                            konversidouble = hitungberat / 1000.0;
                            hitungharga = Integer.parseInt(mtm.getHarga_barang()) * jumlah;
                            if (konversidouble > 1.5) {
                                biayabeban = (int) Math.round(konversidouble) * 500;
                                bebanbarang.setText("Biaya Beban Barang : Rp. " + biayabeban + " - (" + String.valueOf(konversidouble) + "kg)");
                            } else {
                                biayabeban = 500;
                                bebanbarang.setText("Biaya Beban Barang : Rp. " + biayabeban + " - (" + String.valueOf(konversidouble) + "kg)");
                            }
                            harusdibayar.setText("Rp. " + new Terater().Rupiah1(hitungharga));
                        }
                    }
                });
                tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int jumlah = Integer.parseInt(jmlnyah.getText().toString());
                        // The quantity is capped at 10; a tap at 10 is ignored.
                        if (jumlah != 10) {
                            jumlah = jumlah + 1;
                            String hasiljml = Integer.toString(jumlah);
                            jmlnyah.setText(hasiljml);
                            hitungberat = Integer.parseInt(mtm.getBerat()) * jumlah;
                            konversidouble = hitungberat / 1000.0;
                            hitungharga = Integer.parseInt(mtm.getHarga_barang()) * jumlah;
                            if (konversidouble > 1.5) {
                                biayabeban = (int) Math.round(konversidouble) * 500;
                                bebanbarang.setText("Biaya Beban Barang : Rp. " + biayabeban + " - (" + String.valueOf(konversidouble) + "kg)");
                            } else {
                                biayabeban = 500;
                                bebanbarang.setText("Biaya Beban Barang : Rp. " + biayabeban + " - (" + String.valueOf(konversidouble) + "kg)");
                            }
                            harusdibayar.setText("Rp. " + new Terater().Rupiah1(hitungharga));
                        }
                    }
                });
                masukkeranjang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // fu is read once in init, so a login made after this screen opened is not
                        // seen here.
                        if (fu != null) {
                            HashMap<String, String> isikeranjang = new HashMap<String, String>();
                            isikeranjang.put("idproduk", mtm.getId());
                            // berat is the total weight in kg for the chosen quantity. totalharga
                            // is price times quantity, without the weight fee.
                            isikeranjang.put("berat", Double.toString(konversidouble));
                            isikeranjang.put("jmlbrg", jmlnyah.getText().toString());
                            isikeranjang.put("biayabeban", Integer.toString(biayabeban));
                            isikeranjang.put("totalharga", Integer.toString(hitungharga));

                            // Cart entries are keyed by user id and then product id. Adding the
                            // same product again replaces its earlier quantity and totals.
                            dr.child("keranjang").child(sp.getString("id_pengguna", "")).child(mtm.getId()).setValue(isikeranjang);
                            startActivity(new Intent(DetailTeraMart.this, KeranjangTeramart.class));
                        } else {
                            Toast.makeText(DetailTeraMart.this, "Silahkan login terlebih dahulu.!!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void init() {
        sp = getSharedPreferences("TERATER", MODE_PRIVATE);
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        foto_barang = (ImageView) findViewById(R.id.foto_barang);
        nama_barang = (TextView) findViewById(R.id.nama_barang);
        harga_barang = (TextView) findViewById(R.id.harga_barang);
        // The id extra selects the product node that q reads.
        id = getIntent().getExtras().getString("id");
        dr = FirebaseDatabase.getInstance().getReference();
        deskbarang = (TextView) findViewById(R.id.deskbarang);
        q = dr.child("official_barang").child(id);
        jmlnyah = (TextView) findViewById(R.id.jmlnya);
        kurang = (ImageView) findViewById(R.id.kurang);
        tambah = (ImageView) findViewById(R.id.tambah);
        teksberat = (TextView) findViewById(R.id.teksberat);
        harusdibayar = (TextView) findViewById(R.id.harusdibayar);
        bebanbarang = (TextView) findViewById(R.id.bebanbarang);
        satuan = (TextView) findViewById(R.id.satuan);
        masukkeranjang = (Button) findViewById(R.id.masukkeranjang);
        helpbeban = (ImageView) findViewById(R.id.helpbeban);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.keranjang, menu);
        setCount(this, jmlpesan, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Draws the count as a badge layer inside the cart icon. The icon must be a LayerDrawable with
     * an ic_group_count layer, or the cast fails.
     */
    public void setCount(Context context, String count, Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.keranjang);

        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();

        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        CountDrawable badge;

        // A CountDrawable already in that layer is reused instead of allocating a new one on each
        // call.
        if (reuse != null && reuse instanceof CountDrawable) {
            badge = (CountDrawable) reuse;
        } else {
            badge = new CountDrawable(context);
        }

        badge.setCount(count);
        // mutate() gives this icon its own drawable state, so swapping the layer does not alter
        // other uses of the same icon resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.keranjang) {
            dr.child("keranjang").child(sp.getString("id_pengguna", "")).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The user's cart is read once per tap, and KeranjangTeramart opens only when
                    // the cart has at least one entry.
                    if (dataSnapshot.getChildrenCount() > 0) {
                        startActivity(new Intent(DetailTeraMart.this, KeranjangTeramart.class));
                    } else {
                        Toast.makeText(DetailTeraMart.this, "Keranjang anda masih kosong!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        return super.onOptionsItemSelected(item);
    }
}
