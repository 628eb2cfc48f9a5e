/*
 * Shows the catalog items of one category in a two-column grid, along with a cart icon that
 * carries a count badge. onCreate reads the category from the "kirimkat" extra and opens a live
 * query on "official_barang" for children whose "kat" equals it. Each result rebuilds the shared
 * list and a new AdapterTeraKat, whose cards open DetailTeraMart with the item id. The "jmlpesan"
 * count string comes from the starting intent and is both drawn on the badge and forwarded to
 * every detail screen. Tapping the cart reads the user's cart node once, then opens
 * KeranjangTeramart or shows a toast.
 */
package com.lordero.apps.terater.teramart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.lainnya.CountDrawable;
import com.lordero.apps.terater.model.ModelTeraMart;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeraMart_Dkategori extends AppCompatActivity {

    /**
     * Shared with the adapter by reference, so clearing and refilling it in the listener changes
     * what the grid shows.
     */
    ArrayList<ModelTeraMart> listnya = new ArrayList<>();
    RecyclerView rv_kategori;
    AdapterTeraKat adapterTeraKat;
    DatabaseReference dr;
    /**
     * Badge text received from the caller; this screen never recomputes it, so it stays as given
     * for the activity's life.
     */
    String jmlpesan;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The starting intent must carry extras, otherwise getExtras() returns null and this line
        // throws before the layout is set.
        jmlpesan = getIntent().getExtras().getString("jmlpesan");
        sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);

        dr = FirebaseDatabase.getInstance().getReference();

        final String kat = getIntent().getExtras().getString("kirimkat");

        setContentView(R.layout.tera_mart__dkategori);

        rv_kategori = findViewById(R.id.rv_kategori);
        rv_kategori.setHasFixedSize(true);
        // Span count 2 puts cards side by side, so item i lands in column i % 2.
        rv_kategori.setLayoutManager(new GridLayoutManager(TeraMart_Dkategori.this, 2));

        Query qkategori = dr.child("official_barang").orderByChild("kat").equalTo(kat);
        // A persistent listener: it fires once with the current matches and again every time any
        // matching child changes.
        qkategori.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Each delivery is a full result set, so clearing first keeps re-deliveries from
                // duplicating items.
                listnya.clear();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    ModelTeraMart mtm = ds.getValue(ModelTeraMart.class);

                    listnya.add(mtm);

                }

                // A fresh adapter is built per delivery instead of notifying the old one, so the
                // grid always reflects exactly this snapshot.
                adapterTeraKat = new AdapterTeraKat(TeraMart_Dkategori.this, listnya, jmlpesan);
                rv_kategori.setAdapter(adapterTeraKat);

            }

            // On cancellation nothing happens and the grid keeps whatever the last delivery
            // showed.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.keranjang, menu);
        // The badge must be set after inflation, because setCount looks up the keranjang item in
        // this menu.
        setCount(this, jmlpesan, menu);

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Puts the count text into the ic_group_count layer of the cart icon, which must be a
     * LayerDrawable or the cast throws. An existing CountDrawable in that layer is reused, so
     * rebuilding the menu updates one badge instead of stacking new ones.
     */
    public void setCount(Context context, String count, Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.keranjang);
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        CountDrawable badge;

        if (reuse != null && reuse instanceof CountDrawable) {
            badge = (CountDrawable) reuse;
        } else {
            badge = new CountDrawable(context);
        }

        badge.setCount(count);
        // mutate() gives this icon its own drawable state, so swapping the layer does not alter
        // other icons inflated from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.keranjang:

                // The cart lives under keranjang/<user id>, with the id taken from the TERATER
                // preferences; a one-time read is enough because it only decides where to
                // navigate.
                dr.child("keranjang").child(sp.getString("id_pengguna", "")).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Any child at all counts as a non-empty cart. With 0 children the user
                        // gets the "Keranjang anda masih kosong!" toast instead of the cart
                        // screen.
                        if (dataSnapshot.getChildrenCount() > 0) {

                            startActivity(new Intent(TeraMart_Dkategori.this, KeranjangTeramart.class));

                        } else {

                            Toast.makeText(TeraMart_Dkategori.this, "Keranjang anda masih kosong!", Toast
                                    .LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                break;

        }

        // The cart read completes later, so this returns right away through super for every item,
        // including keranjang.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds ModelTeraMart items to cards; the list is the activity's listnya, held by reference.
     */
    class AdapterTeraKat extends RecyclerView.Adapter<AdapterTeraKat.Vh_adk> {

        Context c;
        ArrayList<ModelTeraMart> listdata;
        String jmlpesan;

        public AdapterTeraKat(Context c, ArrayList<ModelTeraMart> listdata, String jmlpesan) {
            this.c = c;
            this.listdata = listdata;
            this.jmlpesan = jmlpesan;
        }

        @Override
        public Vh_adk onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with a null parent means the root's layout_* attributes in layout_teramart
            // are not applied.
            View v = LayoutInflater.from(c).inflate(R.layout.layout_teramart, null);

            return new Vh_adk(v);

        }

        @Override
        public void onBindViewHolder(Vh_adk h, int p) {

            final ModelTeraMart mtm = listdata.get(p);

            h.nama_barang.setText(mtm.getNama_barang());
            // The price string is inserted unformatted, for example "15000" becomes "Rp. 15000,-".
            h.harga_barang.setText("Rp. " + mtm.getHarga_barang() + ",-");
            // Picasso loads the image URL asynchronously into the recycled ImageView.
            Picasso.with(c).load(mtm.getFoto_barang()).into(h.foto_barang);

            h.cv.setTag(h);
            // The listener captures this position's mtm, so a tap opens the item the card was last
            // bound to.
            h.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(c, DetailTeraMart.class);

                    intent.putExtra("id", mtm.getId());
                    intent.putExtra("jmlpesan", jmlpesan);

                    // The intent is started through the outer activity, not through the stored
                    // context c.
                    TeraMart_Dkategori.this.startActivity(intent);

                }
            });

        }

        @Override
        public int getItemCount() {

            return listdata.size();

        }

        /**
         * Holds the card's view lookups once, so binding does not repeat findViewById.
         */
        public class Vh_adk extends RecyclerView.ViewHolder {

            TextView nama_barang, harga_barang;
            ImageView foto_barang;
            CardView cv;

            public Vh_adk(View v) {
                super(v);
                cv = (CardView) v.findViewById(R.id.cv);
                nama_barang = v.findViewById(R.id.nama_barang);
                harga_barang = v.findViewById(R.id.harga_barang);
                foto_barang = v.findViewById(R.id.foto_barang);
            }

        }

    }

}
