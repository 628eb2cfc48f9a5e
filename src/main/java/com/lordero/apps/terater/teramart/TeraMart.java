/*
 * Shows a shop home screen with eight horizontal product rows, one per category. Each row is
 * filled once from the Realtime Database by a query on official_barang filtered by kat, keeping at
 * most the first five matches. onCreate reads the jmlpesan extra and calls init, which must run
 * first because it sets up the database root and the RecyclerViews that the query callbacks use.
 * It then wires the category tiles to TeraMart_Dkategori and starts the eight reads; each result
 * fills its own list and is handed to a matching inner adapter that opens DetailTeraMart on tap.
 * jmlpesan also feeds the cart badge, and the cart item opens KeranjangTeramart only when the
 * user's cart node has children.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.halaman.MenuAwal;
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

/**
 * One activity owns all eight rows. Every row repeats the same pattern: a title click listener, a
 * list field, a single-read query callback and an adapter class of its own.
 */
public class TeraMart extends AppCompatActivity {
    /**
     * Root reference of the Realtime Database. It stays null until init runs, so every query in
     * onCreate has to come after that call.
     */
    DatabaseReference dr;
    /**
     * Private preferences opened in init; the cart check reads the signed-in user's id from it
     * under id_pengguna.
     */
    SharedPreferences sp;

    /**
     * Image view inside the gas-cylinder tile, filled from a bundled drawable rather than from the
     * database.
     */
    ImageView foto_barang;
    /**
     * Taken unchanged from the launching intent and never updated here. It is forwarded to every
     * screen this activity opens and is the text drawn on the cart badge.
     */
    String jmlpesan;

    /**
     * One horizontal list per category. Each is set up in init and only gets an adapter when its
     * query answers.
     */
    RecyclerView rv_minyak,rv_beras,rv_penyedaprasa,rv_tepung,rv_air,rv_kebutuhanbayi,rv_kebutuhanmandi,rv_susu;

    /**
     * Tile for the gas-cylinder category. It has no product row on this screen, only a picture and
     * a click target.
     */
    RelativeLayout ltabung;
    /**
     * Category headers; a tap on one opens the full category screen for that key.
     */
    TextView judulminyak,judulberas,judulpenyedaprasa,judultepung,judulair,judulkebutuhanbayi,judulkebutuhanmandi,judulsusu;

    /**
     * Each adapter field is replaced by a new instance every time its query callback runs, and
     * that instance is attached to the matching RecyclerView.
     */
    AdapterTeraMart adapterTeraMart;
    AdapterBeras adapterberas;
    AdapterPenyedaprasa adapterpenyedaprasa;
    AdapterTepung adaptertepung;
    AdapterAir adapterair;
    AdapterKebutuhanbayi adapterkebutuhanbayi;
    AdapterKebutuhanmandi adapterkebutuhanmandi;
    AdapterSusu adapterSusu;

    /**
     * Lists are created with the activity so the callbacks can clear and refill them. Each one is
     * passed by reference to its adapter, so the adapter shows whatever the list holds.
     */
    ArrayList<ModelTeraMart>
            listminyak = new ArrayList<>(),
            listberas = new ArrayList<>(),
            listpenyedaprasa = new ArrayList<>(),
            listtepung = new ArrayList<>(),
            listair = new ArrayList<>(),
            listkebutuhanbayi = new ArrayList<>(),
            listkebutuhanmandi = new ArrayList<>(),
            listsusu = new ArrayList<>();
    /**
     * Five-item counter of the category callbacks. Each callback sets it back to 1 before its loop;
     * the callbacks run one at a time on the main thread, so every row counts its own items.
     */
    int cekloop = 1;

    /**
     * Builds the screen and starts the data loads; the method returns before any product data has
     * arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tera_mart);

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle. A missing jmlpesan key just leaves the field null.
        jmlpesan = getIntent().getExtras().getString("jmlpesan");

        // Must run before the findViewById calls below use dr and before any query is built,
        // because it assigns dr and the RecyclerViews.
        init();

        foto_barang = findViewById(R.id.foto_barang);
        // Loads a bundled drawable resource through Picasso, so this image does not depend on the
        // network.
        Picasso.with(TeraMart.this).load(R.drawable.bgas).into(foto_barang);
        ltabung = findViewById(R.id.ltabung);
        // Each tile and title below starts the same category screen; only the kirimkat value
        // changes, and it matches the kat value used by the queries further down.
        ltabung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(TeraMart.this,TeraMart_Dkategori.class);
                ke.putExtra("jmlpesan",jmlpesan);
                // Gas cylinders are reached only through this tile, because no query or row for
                // them exists on this screen.
                ke.putExtra("kirimkat","tabunggas");
                startActivity(ke);
            }
        });

        judulminyak = findViewById(R.id.judulminyak);
        // The minyak title opens the category screen with key minyak, the same value used by
        // qminyak below.
        judulminyak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(TeraMart.this,TeraMart_Dkategori.class);
                ke.putExtra("jmlpesan",jmlpesan);
                ke.putExtra("kirimkat","minyak");
                startActivity(ke);
            }
        });

        judulberas = findViewById(R.id.judulberas);
        judulberas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(TeraMart.this,TeraMart_Dkategori.class);
                ke.putExtra("jmlpesan",jmlpesan);
                ke.putExtra("kirimkat","beras");
                startActivity(ke);
            }
        });

        judulpenyedaprasa = findViewById(R.id.judulpenyedaprasa);
        judulpenyedaprasa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(TeraMart.this,TeraMart_Dkategori.class);
                ke.putExtra("jmlpesan",jmlpesan);
                ke.putExtra("kirimkat","penyedaprasa");
                startActivity(ke);
            }
        });

        judulair = findViewById(R.id.judulair);
        judulair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(TeraMart.this,TeraMart_Dkategori.class);
                ke.putExtra("jmlpesan",jmlpesan);
                ke.putExtra("kirimkat","air");
                startActivity(ke);
            }
        });

        judultepung = findViewById(R.id.judultepung);
        judultepung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(TeraMart.this,TeraMart_Dkategori.class);
                ke.putExtra("jmlpesan",jmlpesan);
                ke.putExtra("kirimkat","tepung");
                startActivity(ke);
            }
        });

        judulkebutuhanbayi = findViewById(R.id.judulkebutuhanbayi);
        judulkebutuhanbayi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(TeraMart.this,TeraMart_Dkategori.class);
                ke.putExtra("jmlpesan",jmlpesan);
                ke.putExtra("kirimkat","kebutuhanbayi");
                startActivity(ke);
            }
        });

        judulkebutuhanmandi = findViewById(R.id.judulkebutuhanmandi);
        judulkebutuhanmandi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(TeraMart.this,TeraMart_Dkategori.class);
                ke.putExtra("jmlpesan",jmlpesan);
                ke.putExtra("kirimkat","kebutuhanmandi");
                startActivity(ke);
            }
        });

        // The explicit cast is not needed with generic findViewById, but it does not change
        // behaviour.
        judulsusu = (TextView) findViewById(R.id.judulsusu);
        judulsusu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(TeraMart.this,TeraMart_Dkategori.class);
                ke.putExtra("jmlpesan",jmlpesan);
                ke.putExtra("kirimkat","susu");
                startActivity(ke);
            }
        });


        // Selects the children of official_barang whose kat field equals minyak. With
        // orderByChild, children that share the same value come back sorted by key, so the five
        // kept are the first five keys.
        Query qminyak = dr.child("official_barang").orderByChild("kat").equalTo("minyak");
        // A single-value listener reads the data once. Later database changes do not refresh this
        // row until the activity is created again.
        qminyak.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps items from piling up if this list was filled before.
                listminyak.clear();
                // Resets the shared counter before counting this row, as described on the field.
                cekloop = 1;
                // An empty result skips the loop and leaves the list empty, so the row gets an
                // adapter with zero items.
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    // Firebase maps the child's fields onto ModelTeraMart by name; the model needs
                    // a no-argument constructor for this to work.
                    ModelTeraMart mtm = ds.getValue(ModelTeraMart.class);
                    listminyak.add(mtm);

                    // The item is added before this check, so the fifth item is kept. Trace: items
                    // 1 to 4 raise cekloop from 1 to 5, and the fifth item sees 5, resets it and
                    // breaks, leaving five entries.
                    if (cekloop == 5){
                        cekloop = 1;
                        break;
                    }else {
                        cekloop = cekloop + 1;
                    }
                }

                // The adapter is built only after the list is complete, so its first layout
                // already shows all the entries.
                adapterTeraMart = new AdapterTeraMart(TeraMart.this,listminyak,jmlpesan);
                rv_minyak.setAdapter(adapterTeraMart);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Same one-time, five-item read as the minyak row, for kat equal to beras.
        Query qberas = dr.child("official_barang").orderByChild("kat").equalTo("beras");
        qberas.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears the rice list, as with the oil row.
                listberas.clear();
                cekloop = 1;
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    ModelTeraMart mtm = ds.getValue(ModelTeraMart.class);
                    listberas.add(mtm);

                    // Stops after the fifth rice item.
                    if (cekloop == 5){
                        cekloop = 1;
                        break;
                    }else {
                        cekloop = cekloop + 1;
                    }
                }

                // Binds the finished rice list to its row.
                adapterberas = new AdapterBeras(TeraMart.this,listberas,jmlpesan);
                rv_beras.setAdapter(adapterberas);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // One-time read of kat equal to penyedaprasa, capped at five like the other rows.
        Query qpenyedaprasa = dr.child("official_barang").orderByChild("kat").equalTo("penyedaprasa");
        qpenyedaprasa.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears before refill, same as the other callbacks.
                listpenyedaprasa.clear();
                cekloop = 1;
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    ModelTeraMart mtm = ds.getValue(ModelTeraMart.class);
                    listpenyedaprasa.add(mtm);

                    // Break on the fifth kept item.
                    if (cekloop == 5){
                        cekloop = 1;
                        break;
                    }else {
                        cekloop = cekloop + 1;
                    }
                }

                // The row gets its adapter once this callback has finished.
                adapterpenyedaprasa = new AdapterPenyedaprasa(TeraMart.this,listpenyedaprasa,jmlpesan);
                rv_penyedaprasa.setAdapter(adapterpenyedaprasa);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Reads kat equal to tepung once, ordered by key within the match.
        Query qtepung = dr.child("official_barang").orderByChild("kat").equalTo("tepung");
        qtepung.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears the flour list, as with the other rows.
                listtepung.clear();
                cekloop = 1;
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    ModelTeraMart mtm = ds.getValue(ModelTeraMart.class);
                    listtepung.add(mtm);

                    // At most five flour items are kept.
                    if (cekloop == 5){
                        cekloop = 1;
                        break;
                    }else {
                        cekloop = cekloop + 1;
                    }
                }

                // Attaches the flour adapter.
                adaptertepung = new AdapterTepung(TeraMart.this,listtepung,jmlpesan);
                rv_tepung.setAdapter(adaptertepung);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // One-time read for kat equal to air.
        Query qair = dr.child("official_barang").orderByChild("kat").equalTo("air");
        qair.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears the water list first, as with the other rows.
                listair.clear();
                cekloop = 1;
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    ModelTeraMart mtm = ds.getValue(ModelTeraMart.class);
                    listair.add(mtm);

                    // Ends the loop after five water items.
                    if (cekloop == 5){
                        cekloop = 1;
                        break;
                    }else {
                        cekloop = cekloop + 1;
                    }
                }

                // Binds the water list to its row.
                adapterair = new AdapterAir(TeraMart.this,listair,jmlpesan);
                rv_air.setAdapter(adapterair);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // One-time read for kat equal to kebutuhanbayi.
        Query qkebutuhanbayi = dr.child("official_barang").orderByChild("kat").equalTo("kebutuhanbayi");
        qkebutuhanbayi.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears before counting, same as the other rows.
                listkebutuhanbayi.clear();
                cekloop = 1;
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    ModelTeraMart mtm = ds.getValue(ModelTeraMart.class);
                    listkebutuhanbayi.add(mtm);

                    // Caps this row at five entries.
                    if (cekloop == 5){
                        cekloop = 1;
                        break;
                    }else {
                        cekloop = cekloop + 1;
                    }
                }

                // Attaches the filled list for this category.
                adapterkebutuhanbayi = new AdapterKebutuhanbayi(TeraMart.this,listkebutuhanbayi,jmlpesan);
                rv_kebutuhanbayi.setAdapter(adapterkebutuhanbayi);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // One-time read for kat equal to kebutuhanmandi.
        Query qkebutuhanmandi = dr.child("official_barang").orderByChild("kat").equalTo("kebutuhanmandi");
        qkebutuhanmandi.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Same clear-and-reset order as the other callbacks.
                listkebutuhanmandi.clear();
                cekloop = 1;
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    ModelTeraMart mtm = ds.getValue(ModelTeraMart.class);
                    listkebutuhanmandi.add(mtm);

                    // Fifth item ends the loop.
                    if (cekloop == 5){
                        cekloop = 1;
                        break;
                    }else {
                        cekloop = cekloop + 1;
                    }
                }

                // Row adapter created after the loop.
                adapterkebutuhanmandi = new AdapterKebutuhanmandi(TeraMart.this,listkebutuhanmandi,jmlpesan);
                rv_kebutuhanmandi.setAdapter(adapterkebutuhanmandi);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Last of the eight reads, for kat equal to susu. The eight reads run at the same time, so
        // their callbacks may arrive in any order.
        Query qsusu = dr.child("official_barang").orderByChild("kat").equalTo("susu");
        qsusu.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears the milk list before it is filled again.
                listsusu.clear();
                cekloop = 1;
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    ModelTeraMart mtm = ds.getValue(ModelTeraMart.class);
                    listsusu.add(mtm);

                    // Keeps at most five milk items.
                    if (cekloop == 5){
                        cekloop = 1;
                        break;
                    }else {
                        cekloop = cekloop + 1;
                    }
                }

                // Binds the milk list to its row.
                adapterSusu = new AdapterSusu(TeraMart.this,listsusu,jmlpesan);
                rv_susu.setAdapter(adapterSusu);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Prepares the shared state the rest of onCreate depends on: preferences, the eight lists with
     * their layout managers, and the database root.
     */
    private void init() {
        // The same preferences file name must be used wherever id_pengguna is written, or the cart
        // check reads the default value instead.
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);

        rv_minyak = findViewById(R.id.rv_minyak);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // item changes do not trigger a re-measure of the list itself.
        rv_minyak.setHasFixedSize(true);
        // Horizontal, not reversed: the first item of the query result appears at the left edge.
        rv_minyak.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        rv_beras = findViewById(R.id.rv_beras);
        rv_beras.setHasFixedSize(true);
        rv_beras.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        rv_penyedaprasa = findViewById(R.id.rv_penyedaprasa);
        rv_penyedaprasa.setHasFixedSize(true);
        rv_penyedaprasa.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        rv_tepung = findViewById(R.id.rv_tepung);
        rv_tepung.setHasFixedSize(true);
        rv_tepung.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        rv_air = findViewById(R.id.rv_air);
        rv_air.setHasFixedSize(true);
        rv_air.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        rv_kebutuhanbayi = findViewById(R.id.rv_kebutuhanbayi);
        rv_kebutuhanbayi.setHasFixedSize(true);
        rv_kebutuhanbayi.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        rv_kebutuhanmandi = findViewById(R.id.rv_kebutuhanmandi);
        rv_kebutuhanmandi.setHasFixedSize(true);
        rv_kebutuhanmandi.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        rv_susu = findViewById(R.id.rv_susu);
        rv_susu.setHasFixedSize(true);
        rv_susu.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        // Assigned last, but still before onCreate builds any query, because init returns first.
        dr = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Inflates the cart menu; the badge is drawn later in onPrepareOptionsMenu, not here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.keranjang,menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The framework calls this before showing the menu and again whenever the menu is invalidated,
     * so the badge is redrawn each time.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Passes the string exactly as received from the intent; no number parsing is done here.
        setCount(this,jmlpesan,menu);
        // Returning true keeps the menu visible.
        return true;
    }

    /**
     * Puts a count badge into the cart icon. The icon of the keranjang item must be a
     * LayerDrawable that has a layer with id ic_group_count, otherwise the cast fails or there is
     * no layer to replace.
     */
    public void setCount(Context context, String count, Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.keranjang);

        // The cast depends on how the menu resource defines the icon, not on anything in this
        // class.
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();

        // Returns null when the layer id is absent, which leads to the else branch and a new
        // badge.
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        CountDrawable badge;

        // Reuse drawable if possible
        if (reuse != null && reuse instanceof CountDrawable) {
            badge = (CountDrawable) reuse;
        } else {
            badge = new CountDrawable(context);
        }

        // The badge gets the raw text, so a value such as "3" is shown as given.
        badge.setCount(count);
        // mutate gives this icon its own drawable state, so swapping the layer does not change
        // other places that load the same icon resource.
        icon.mutate();
        // Replaces the layer with the badge; the menu item keeps the same LayerDrawable instance.
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);
    }

    /**
     * Only the cart item is handled here; any other item goes straight to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.keranjang){
            // Reads the user's cart node once, keyed by the id stored in preferences. The method
            // returns before the read finishes, so the navigation or toast happens later, in the
            // callback.
            dr.child("keranjang").child(sp.getString("id_pengguna","")).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A cart with at least one child opens the cart screen; an empty or missing
                    // node reports that the cart is still empty.
                    if (dataSnapshot.getChildrenCount() > 0){
                        startActivity(new Intent(TeraMart.this,KeranjangTeramart.class));
                    }else {
                        Toast.makeText(TeraMart.this, "Keranjang anda masih kosong!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        // The default result is returned for every item, including the cart, because the cart
        // handling above only starts an asynchronous read.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back always leads to MenuAwal instead of only returning to whatever screen lies below this
     * one in the stack.
     */
    @Override
    public void onBackPressed() {
        // The default back handling already finishes this activity; the new intent below is still
        // sent afterwards.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(getApplicationContext(),MenuAwal.class);
        // CLEAR_TOP removes any activities above an existing MenuAwal in the task and brings that
        // instance to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Inner, non-static adapter for the oil row. Being inner lets the click handler call the
     * activity's startActivity directly.
     */
    class AdapterTeraMart extends RecyclerView.Adapter<AdapterTeraMart.Vh_adk>{
        Context c;
        /**
         * The same list object the query callback filled; the adapter does not copy it.
         */
        ArrayList<ModelTeraMart> listdata;
        /**
         * Carried into each detail intent so the detail screen receives the same count.
         */
        String jmlpesan;

        public AdapterTeraMart(Context c, ArrayList<ModelTeraMart> listdata, String jmlpesan) {
            this.c = c;
            this.listdata = listdata;
            this.jmlpesan = jmlpesan;
        }

        @Override
        public Vh_adk onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each card uses layout_teramart, which must contain the four ids looked up in Vh_adk.
            View v = LayoutInflater.from(c).inflate(R.layout.layout_teramart, null);
            return new Vh_adk(v);
        }

        @Override
        public void onBindViewHolder(Vh_adk h, int p) {
            // Declared final so the click listener below captures the item bound at this moment;
            // rebinding the holder to another position sets a new listener.
            final ModelTeraMart mtm = listdata.get(p);
            h.nama_barang.setText(mtm.getNama_barang());
            // Formats the price with the prefix and suffix around the raw value, for example 15000
            // becomes "Rp. 15000,-".
            h.harga_barang.setText("Rp. "+mtm.getHarga_barang()+",-");
            // Picasso loads the photo from whatever the model holds for it and places it into the
            // card image.
            Picasso.with(c).load(mtm.getFoto_barang()).into(h.foto_barang);

            h.cv.setTag(h);
            // A tap on the whole card opens the product detail screen.
            h.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(c, DetailTeraMart.class);
                    // The item id is the only product data passed; the detail screen gets
                    // everything else from it.
                    intent.putExtra("id", mtm.getId());
                    intent.putExtra("jmlpesan", jmlpesan);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so at most five in practice because of the cap in the
            // callback.
            return listdata.size();
        }

        /**
         * Looks up the card's views once when the holder is created, so binding only sets their
         * values.
         */
        public class Vh_adk extends RecyclerView.ViewHolder {
            CardView cv;
            TextView nama_barang,harga_barang;
            ImageView foto_barang;
            public Vh_adk(View v){
                super(v);
                cv = v.findViewById(R.id.cv);
                nama_barang = v.findViewById(R.id.nama_barang);
                harga_barang = v.findViewById(R.id.harga_barang);
                foto_barang = v.findViewById(R.id.foto_barang);
            }
        }
    }

    /**
     * Rice row adapter; it binds and handles taps exactly as the oil adapter does, using the rice
     * list.
     */
    class AdapterBeras extends RecyclerView.Adapter<AdapterBeras.Vh_adk>{
        Context c;
        ArrayList<ModelTeraMart> listdata;
        String jmlpesan;

        public AdapterBeras(Context c, ArrayList<ModelTeraMart> listdata, String jmlpesan) {
            this.c = c;
            this.listdata = listdata;
            this.jmlpesan = jmlpesan;
        }

        @Override
        public Vh_adk onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.layout_teramart, null);
            return new Vh_adk(v);
        }

        @Override
        public void onBindViewHolder(Vh_adk h, int p) {
            // Item at this position in the rice list, captured for the click.
            final ModelTeraMart mtm = listdata.get(p);
            h.nama_barang.setText(mtm.getNama_barang());
            // Same "Rp. value,-" price format as the other rows.
            h.harga_barang.setText("Rp. "+mtm.getHarga_barang()+",-");
            Picasso.with(c).load(mtm.getFoto_barang()).into(h.foto_barang);

            h.cv.setTag(h);
            h.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the same detail screen as every other row.
                    Intent intent = new Intent(c, DetailTeraMart.class);
                    intent.putExtra("id", mtm.getId());
                    intent.putExtra("jmlpesan", jmlpesan);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        /**
         * Holder for the rice cards, with the same four views.
         */
        public class Vh_adk extends RecyclerView.ViewHolder {
            CardView cv;
            TextView nama_barang,harga_barang;
            ImageView foto_barang;
            public Vh_adk(View v){
                super(v);
                cv = v.findViewById(R.id.cv);
                nama_barang = v.findViewById(R.id.nama_barang);
                harga_barang = v.findViewById(R.id.harga_barang);
                foto_barang = v.findViewById(R.id.foto_barang);
            }
        }
    }

    /**
     * Adapter for the penyedaprasa row, identical in behaviour to the others.
     */
    class AdapterPenyedaprasa extends RecyclerView.Adapter<AdapterPenyedaprasa.Vh_adk>{
        Context c;
        ArrayList<ModelTeraMart> listdata;
        String jmlpesan;

        public AdapterPenyedaprasa(Context c, ArrayList<ModelTeraMart> listdata, String jmlpesan) {
            this.c = c;
            this.listdata = listdata;
            this.jmlpesan = jmlpesan;
        }

        @Override
        public Vh_adk onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.layout_teramart, null);
            return new Vh_adk(v);
        }

        @Override
        public void onBindViewHolder(Vh_adk h, int p) {
            // Binds the penyedaprasa item at this position.
            final ModelTeraMart mtm = listdata.get(p);
            h.nama_barang.setText(mtm.getNama_barang());
            h.harga_barang.setText("Rp. "+mtm.getHarga_barang()+",-");
            Picasso.with(c).load(mtm.getFoto_barang()).into(h.foto_barang);

            h.cv.setTag(h);
            h.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tap leads to product detail with id and jmlpesan.
                    Intent intent = new Intent(c, DetailTeraMart.class);
                    intent.putExtra("id", mtm.getId());
                    intent.putExtra("jmlpesan", jmlpesan);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        public class Vh_adk extends RecyclerView.ViewHolder {
            CardView cv;
            TextView nama_barang,harga_barang;
            ImageView foto_barang;
            public Vh_adk(View v){
                super(v);
                cv = v.findViewById(R.id.cv);
                nama_barang = v.findViewById(R.id.nama_barang);
                harga_barang = v.findViewById(R.id.harga_barang);
                foto_barang = v.findViewById(R.id.foto_barang);
            }
        }
    }

    /**
     * Adapter for the flour row, same card layout and tap target.
     */
    class AdapterTepung extends RecyclerView.Adapter<AdapterTepung.Vh_adk>{
        Context c;
        ArrayList<ModelTeraMart> listdata;
        String jmlpesan;

        public AdapterTepung(Context c, ArrayList<ModelTeraMart> listdata, String jmlpesan) {
            this.c = c;
            this.listdata = listdata;
            this.jmlpesan = jmlpesan;
        }

        @Override
        public Vh_adk onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.layout_teramart, null);
            return new Vh_adk(v);
        }

        @Override
        public void onBindViewHolder(Vh_adk h, int p) {
            // Reads the flour item for this position.
            final ModelTeraMart mtm = listdata.get(p);
            h.nama_barang.setText(mtm.getNama_barang());
            h.harga_barang.setText("Rp. "+mtm.getHarga_barang()+",-");
            Picasso.with(c).load(mtm.getFoto_barang()).into(h.foto_barang);

            h.cv.setTag(h);
            h.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Detail intent built the same way as in the other adapters.
                    Intent intent = new Intent(c, DetailTeraMart.class);
                    intent.putExtra("id", mtm.getId());
                    intent.putExtra("jmlpesan", jmlpesan);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        public class Vh_adk extends RecyclerView.ViewHolder {
            CardView cv;
            TextView nama_barang,harga_barang;
            ImageView foto_barang;
            public Vh_adk(View v){
                super(v);
                cv = v.findViewById(R.id.cv);
                nama_barang = v.findViewById(R.id.nama_barang);
                harga_barang = v.findViewById(R.id.harga_barang);
                foto_barang = v.findViewById(R.id.foto_barang);
            }
        }
    }

    /**
     * Adapter for the water row.
     */
    class AdapterAir extends RecyclerView.Adapter<AdapterAir.Vh_adk>{
        Context c;
        ArrayList<ModelTeraMart> listdata;
        String jmlpesan;

        public AdapterAir(Context c, ArrayList<ModelTeraMart> listdata, String jmlpesan) {
            this.c = c;
            this.listdata = listdata;
            this.jmlpesan = jmlpesan;
        }

        @Override
        public Vh_adk onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.layout_teramart, null);
            return new Vh_adk(v);
        }

        @Override
        public void onBindViewHolder(Vh_adk h, int p) {
            // Binds the water item at this position.
            final ModelTeraMart mtm = listdata.get(p);
            h.nama_barang.setText(mtm.getNama_barang());
            h.harga_barang.setText("Rp. "+mtm.getHarga_barang()+",-");
            Picasso.with(c).load(mtm.getFoto_barang()).into(h.foto_barang);

            h.cv.setTag(h);
            h.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens detail for the tapped water item.
                    Intent intent = new Intent(c, DetailTeraMart.class);
                    intent.putExtra("id", mtm.getId());
                    intent.putExtra("jmlpesan", jmlpesan);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        public class Vh_adk extends RecyclerView.ViewHolder {
            CardView cv;
            TextView nama_barang,harga_barang;
            ImageView foto_barang;
            public Vh_adk(View v){
                super(v);
                cv = v.findViewById(R.id.cv);
                nama_barang = v.findViewById(R.id.nama_barang);
                harga_barang = v.findViewById(R.id.harga_barang);
                foto_barang = v.findViewById(R.id.foto_barang);
            }
        }
    }

    /**
     * Adapter for the kebutuhanbayi row.
     */
    class AdapterKebutuhanbayi extends RecyclerView.Adapter<AdapterKebutuhanbayi.Vh_adk>{
        Context c;
        ArrayList<ModelTeraMart> listdata;
        String jmlpesan;

        public AdapterKebutuhanbayi(Context c, ArrayList<ModelTeraMart> listdata, String jmlpesan) {
            this.c = c;
            this.listdata = listdata;
            this.jmlpesan = jmlpesan;
        }

        @Override
        public Vh_adk onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.layout_teramart, null);
            return new Vh_adk(v);
        }

        @Override
        public void onBindViewHolder(Vh_adk h, int p) {
            // Item from the kebutuhanbayi list.
            final ModelTeraMart mtm = listdata.get(p);
            h.nama_barang.setText(mtm.getNama_barang());
            h.harga_barang.setText("Rp. "+mtm.getHarga_barang()+",-");
            Picasso.with(c).load(mtm.getFoto_barang()).into(h.foto_barang);

            h.cv.setTag(h);
            h.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Detail screen receives this item's id.
                    Intent intent = new Intent(c, DetailTeraMart.class);
                    intent.putExtra("id", mtm.getId());
                    intent.putExtra("jmlpesan", jmlpesan);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        public class Vh_adk extends RecyclerView.ViewHolder {
            CardView cv;
            TextView nama_barang,harga_barang;
            ImageView foto_barang;
            public Vh_adk(View v){
                super(v);
                cv = v.findViewById(R.id.cv);
                nama_barang = v.findViewById(R.id.nama_barang);
                harga_barang = v.findViewById(R.id.harga_barang);
                foto_barang = v.findViewById(R.id.foto_barang);
            }
        }
    }

    /**
     * Adapter for the kebutuhanmandi row.
     */
    class AdapterKebutuhanmandi extends RecyclerView.Adapter<AdapterKebutuhanmandi.Vh_adk>{
        Context c;
        ArrayList<ModelTeraMart> listdata;
        String jmlpesan;

        public AdapterKebutuhanmandi(Context c, ArrayList<ModelTeraMart> listdata, String jmlpesan) {
            this.c = c;
            this.listdata = listdata;
            this.jmlpesan = jmlpesan;
        }

        @Override
        public Vh_adk onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.layout_teramart, null);
            return new Vh_adk(v);
        }

        @Override
        public void onBindViewHolder(Vh_adk h, int p) {
            // Item from the kebutuhanmandi list.
            final ModelTeraMart mtm = listdata.get(p);
            h.nama_barang.setText(mtm.getNama_barang());
            h.harga_barang.setText("Rp. "+mtm.getHarga_barang()+",-");
            Picasso.with(c).load(mtm.getFoto_barang()).into(h.foto_barang);

            h.cv.setTag(h);
            h.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same detail navigation as the other rows.
                    Intent intent = new Intent(c, DetailTeraMart.class);
                    intent.putExtra("id", mtm.getId());
                    intent.putExtra("jmlpesan", jmlpesan);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        public class Vh_adk extends RecyclerView.ViewHolder {
            CardView cv;
            TextView nama_barang,harga_barang;
            ImageView foto_barang;
            public Vh_adk(View v){
                super(v);
                cv = v.findViewById(R.id.cv);
                nama_barang = v.findViewById(R.id.nama_barang);
                harga_barang = v.findViewById(R.id.harga_barang);
                foto_barang = v.findViewById(R.id.foto_barang);
            }
        }
    }

    /**
     * Adapter for the milk row, the last of the eight copies.
     */
    class AdapterSusu extends RecyclerView.Adapter<AdapterSusu.Vh_adk>{
        Context c;
        ArrayList<ModelTeraMart> listdata;
        String jmlpesan;

        public AdapterSusu(Context c, ArrayList<ModelTeraMart> listdata, String jmlpesan) {
            this.c = c;
            this.listdata = listdata;
            this.jmlpesan = jmlpesan;
        }

        @Override
        public Vh_adk onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.layout_teramart, null);
            return new Vh_adk(v);
        }

        @Override
        public void onBindViewHolder(Vh_adk h, int p) {
            // Item from the milk list for this position.
            final ModelTeraMart mtm = listdata.get(p);
            h.nama_barang.setText(mtm.getNama_barang());
            h.harga_barang.setText("Rp. "+mtm.getHarga_barang()+",-");
            Picasso.with(c).load(mtm.getFoto_barang()).into(h.foto_barang);

            h.cv.setTag(h);
            h.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen for the tapped milk item, forwarding jmlpesan.
                    Intent intent = new Intent(c, DetailTeraMart.class);
                    intent.putExtra("id", mtm.getId());
                    intent.putExtra("jmlpesan", jmlpesan);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Size of the milk list, zero if its query matched nothing.
            return listdata.size();
        }

        /**
         * Holder for the milk cards, with the same view ids as every other row.
         */
        public class Vh_adk extends RecyclerView.ViewHolder {
            CardView cv;
            TextView nama_barang,harga_barang;
            ImageView foto_barang;
            public Vh_adk(View v){
                super(v);
                cv = v.findViewById(R.id.cv);
                nama_barang = v.findViewById(R.id.nama_barang);
                harga_barang = v.findViewById(R.id.harga_barang);
                foto_barang = v.findViewById(R.id.foto_barang);
            }
        }
    }

}
