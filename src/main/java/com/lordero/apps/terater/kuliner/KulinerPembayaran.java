/*
 * Runs the checkout screen for the signed-in user's cart, which is stored in the Firebase Realtime
 * Database under kuliner_temp/<id_pengguna>. In onStart the delivery distance is read from the
 * "TERATER" preferences, a listener on "tbo" picks the fares for that distance, and each fare
 * snapshot reattaches a child listener that rebuilds the cart lines and a fresh
 * AdapterKulinerPesan. The adapter shows every line's product, keeps the item total (thar), item
 * count (tb), load charge and grand total in step with the cart node, writes quantity changes
 * back, and enables the emajer option from the user's trt_pengguna record. Confirming an order
 * writes a trans_kuliner record with its lines and history, debits emajer when that option is
 * chosen, clears the cart and pushes the order code to every token under token_kurir. onStop
 * detaches the listeners that onStart and the adapter attached.
 */
package com.lordero.apps.terater.kuliner;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.lainnya.HitungHargaBeban;
import com.lordero.apps.terater.model.ModelKulinerAmbilPesan;
import com.lordero.apps.terater.model.ModelKulinerProduk;
import com.lordero.apps.terater.model.ModelPengguna;
import com.lordero.apps.terater.model.ModelRiwayatKuliner;
import com.lordero.apps.terater.model.ModelTBO;
import com.lordero.apps.terater.model.ModelTransKuliner;
import com.firebase.client.Firebase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tooltip.Tooltip;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Screen that lists the cart lines, lets the user change quantities, pick cash or emajer payment,
 * add an address note and a note per product, and place the order; the inner adapter works
 * directly on this activity's views, preferences and load-charge calculator.
 */
public class KulinerPembayaran extends AppCompatActivity
{
    RecyclerView rv_produkpesan;
    LinearLayoutManager llm;
    DatabaseReference dr;
    /**
     * Cart lines as (product id, quantity), one per product child of the user's cart node. Every
     * adapter receives this same list object, so the adapter's removals and quantity updates show
     * up here as well.
     */
    ArrayList<ModelKulinerAmbilPesan> datalist=new ArrayList<>();
    ModelKulinerAmbilPesan datapesan;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    /**
     * Replaced by a new adapter each time the cart listener delivers a child.
     */
    AdapterKulinerPesan akp;
    FirebaseAuth fa;
    FirebaseUser fu;
    TextView tambahlagi,hargabeban, hartotal, headeralamatkirim, alamatkirim, catatanalamat,hargabarang,teksjarak;
    TextView tekssaldo,isisaldo,ongemajer,ongtunai,hargajarak;
    RadioButton rbEmajer,rbTunai;
    Button pesansekarang;
    HitungHargaBeban hhb;
    /**
     * Messaging token read in onCreate and written to token_pengguna when an order is placed.
     */
    String tokennya;
    String gabungantarif;
    /**
     * Fares for the chosen distance bracket, set by the tbo listener and reset to 0 in onPause.
     * Each adapter gets copies of whatever values these hold when it is built.
     */
    int tarifTUNAI, tarifEMAJER;
    /**
     * Delivery distance in km, parsed from the jarakkirim preference and compared with each
     * bracket's K limit.
     */
    double jrk;
    ImageView helpbeban;
    Tooltip tooltip;
    // attached in onStart and removed in onStop
    ValueEventListener dengartbo;
    /**
     * Child listener on the user's cart node. It stays null until the first tbo snapshot arrives,
     * which is why every removal checks for null first.
     */
    ChildEventListener dengarrantang;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kuliner_pembayaran);

        // The legacy com.firebase.client library needs its Android context set before use,
        // alongside the FirebaseApp initialisation below.
        Firebase.setAndroidContext(this);
        FirebaseApp.initializeApp(this);
        // Subscribes this device to the "Terater" messaging topic.
        FirebaseMessaging.getInstance().subscribeToTopic("Terater");

        // getToken can return null when no token has been issued yet; whatever it returns is
        // stored as-is at order time.
        tokennya=FirebaseInstanceId.getInstance().getToken();

        helpbeban = findViewById(R.id.helpbeban);
        // The help icon shows a black tooltip above itself that closes when tapped. A new Tooltip
        // is built on every tap and overwrites the field.
        helpbeban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tooltip = new Tooltip.Builder(view)
                        .setGravity(Gravity.TOP)
                        .setTextColor(Color.WHITE)
                        .setBackgroundColor(Color.BLACK)
                        .setCornerRadius(10f)
                        .setDismissOnClick(true)
                        .setText("\"Biaya Beban Barang\" dikenakan ketika barang berjumlah didalam range 3 (tiga) ataupun kelipatannya.\nContoh : 3-5, 6-8, 9-11, 12-14, 15-17, dst..., biaya yang dikenakan untuk setiap range sebesar Rp. 1.000.-")
                        .show();
            }
        });

        // Looked up here rather than in onStart, but the adapter reads this same field when it
        // shows the load charge.
        hargabeban=findViewById(R.id.hargabeban);

        // One calculator shared by the activity and the adapter's bind code; the order and total
        // code also creates fresh HitungHargaBeban instances.
        hhb=new HitungHargaBeban();
    }

    @Override
    public Intent getSupportParentActivityIntent()
    {
        // Up navigation only closes this screen and returns to whatever started it. Returning null
        // means no parent activity is launched.
        finish();
        return null;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        rv_produkpesan=findViewById(R.id.rv_produkpesan);
        // A one-column grid lays the lines out as a plain vertical list.
        llm=new GridLayoutManager(KulinerPembayaran.this,1);
        rv_produkpesan.setHasFixedSize(true);
        rv_produkpesan.setLayoutManager(llm);

        dr= FirebaseDatabase.getInstance().getReference();
        fa=FirebaseAuth.getInstance();
        fu=fa.getCurrentUser();
        sp=getSharedPreferences("TERATER", MODE_PRIVATE);
        edit=sp.edit();

        // The cart listener replays every existing child when it is attached again, so the list
        // starts empty on each start to avoid duplicate lines.
        datalist.clear();

        tekssaldo=findViewById(R.id.tekssaldo);
        isisaldo=findViewById(R.id.isisaldo);
        headeralamatkirim=findViewById(R.id.headeralamatkirim);
        ongemajer=findViewById(R.id.ongemajer);
        ongtunai=findViewById(R.id.ongtunai);
        rbEmajer=findViewById(R.id.rbEmajer);
        rbTunai=findViewById(R.id.rbTunai);
        // Each start defaults to cash payment, which matches the totals that the adapter shows
        // using the cash fare.
        rbTunai.setChecked(true);
        rbEmajer.setChecked(false);
        pesansekarang=findViewById(R.id.pesansekarang);
        catatanalamat=findViewById(R.id.catatanalamat);
        // Opens a dialog for a free-text address note. Its text ends up in the order record
        // through catatanalamat.getText().
        catatanalamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder bdr = new AlertDialog.Builder(KulinerPembayaran.this);
                View dv = getLayoutInflater().inflate(R.layout.catatanalamat, null);
                bdr.setView(dv);

                final EditText ca = (EditText) dv.findViewById(R.id.ca);
                final TextView cda= (TextView) dv.findViewById(R.id.cdalamat);
                final Button ok = (Button) dv.findViewById(R.id.ok);

                final AlertDialog dialogalamat = bdr.create();
                // Not cancelable, so the OK button is the only way out of the dialog.
                dialogalamat.setCancelable(false);

                ca.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows how many of 150 characters remain. For example, 20 typed
                        // characters shows "130 / 150"; typing past 150 would show a negative
                        // number.
                        int berkurang=150-s.toString().length();
                        cda.setText(berkurang+" / 150");
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String isi = ca.getText().toString();
                        // An empty entry closes the dialog and keeps any note entered earlier.
                        if (TextUtils.isEmpty(isi))
                        {
                            dialogalamat.cancel();
                        }
                        else
                        {
                            catatanalamat.setText(isi);
                            dialogalamat.cancel();
                        }
                    }
                });

                dialogalamat.show();
            }
        });
        tambahlagi=findViewById(R.id.tambahlagi);
        hargabarang=findViewById(R.id.hargabarang);
        hartotal=findViewById(R.id.hartotal);
        hargajarak = findViewById(R.id.hargajarak);
        teksjarak = findViewById(R.id.teksjarak);
        // The label always says cash (TUNAI), because the distance shown is the one the cash fare
        // is based on.
        teksjarak.setText("Jarak : " + sp.getString("jarakkirim", "") + " km (TUNAI)");
        // Precondition: jarakkirim must hold a number string. A missing or empty preference makes
        // parseDouble throw before any listener is attached.
        jrk = Double.parseDouble(sp.getString("jarakkirim", ""));

        alamatkirim=findViewById(R.id.alamatkirim);
        alamatkirim.setText(sp.getString("alamatkirim", ""));

        // Fires once with the current brackets and again whenever tbo changes. If no bracket's K
        // is at least jrk, the fares keep their previous values (0 after onPause).
        dengartbo = dr.child("tbo").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // first distance bracket that covers the delivery distance sets the fares
                for (DataSnapshot tbo:dataSnapshot.getChildren()) {
                    ModelTBO mtbo = tbo.getValue(ModelTBO.class);
                    // Example: with jrk 4.2 and brackets whose K values come in order as 3, 5, 8,
                    // the first bracket fails (4.2 > 3) and the second is used.
                    if(jrk <= mtbo.getK()) {

                        // The cash fare is the bracket's H plus the kuliner_h preference, which
                        // must parse as an integer. The emajer fare is the bracket's E alone,
                        // without that addition.
                        tarifTUNAI = mtbo.getH() + Integer.parseInt(sp.getString("kuliner_h", ""));
                        tarifEMAJER = mtbo.getE();

                        hargajarak.setText("Rp. "+new Terater().Rupiah1(tarifTUNAI));
                        ongemajer.setText("Ongkos : "+new Terater().Rupiah1(tarifEMAJER));
                        ongtunai.setText("Ongkos : "+new Terater().Rupiah1(tarifTUNAI));
                        break;
                    }
                }

                // new fares build the cart again, from one child listener
                if (dengarrantang != null) {
                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).removeEventListener(dengarrantang);
                }
                // Cleared together with the listener swap, so the lines replayed by the new
                // listener don't stack onto the old ones.
                datalist.clear();
                // onChildAdded fires once for each child already in the cart and then for any
                // child added later. Children arrive in key order, so id_teman, tb and thar can
                // come in between product lines.
                dengarrantang = dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(final DataSnapshot dataSnapshot, String s) {
                        // The id_teman child names a teman record. One read of that record wires
                        // "tambahlagi" and the address header to that store.
                        if (dataSnapshot.getKey().equals("id_teman"))
                        {
                            dr.child("teman").child(dataSnapshot.getValue().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(final DataSnapshot teman) {

                                    tambahlagi.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent intent=new Intent(KulinerPembayaran.this, DetailKulinerSekitarku.class);
                                            // Each of idnya, nama_toko and foto must exist on the
                                            // teman record; toString on a missing child's null
                                            // value throws when the button is tapped.
                                            intent.putExtra("id_toko",teman.child("idnya").getValue().toString());
                                            intent.putExtra("nama_toko",teman.child("nama_toko").getValue().toString());
                                            intent.putExtra("foto_toko",teman.child("foto").getValue().toString());
                                            intent.putExtra("halaman","0");
                                            intent.putExtra("nama_produk","idar");
                                            startActivity(intent);
                                            // This screen closes when going back to the store
                                            // page, so onStart rebuilds the cart when it is opened
                                            // again.
                                            KulinerPembayaran.this.finish();
                                        }
                                    });

                                    headeralamatkirim.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the map screen for changing the delivery
                                            // address; onStart reads alamatkirim from preferences
                                            // again when the user returns.
                                            Intent ke=new Intent(KulinerPembayaran.this,MapUbahAlamat.class);
                                            ke.putExtra("id_teman",teman.child("idnya").getValue().toString());
                                            startActivity(ke);
                                        }
                                    });
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }
                        else if (!dataSnapshot.getKey().equals("tb") && !dataSnapshot.getKey().equals("thar"))
                        {
                            String idproduk = dataSnapshot.getKey();
                            String jumlahpesanan = dataSnapshot.getValue().toString();

                            datapesan = new ModelKulinerAmbilPesan(idproduk, jumlahpesanan);
                            datalist.add(datapesan);
                        }

                        // A new adapter is built after every delivered child, including the
                        // id_teman, tb and thar ones, using the fares as they stand at that
                        // moment. Each rebuild also starts a new, empty product-note array.
                        akp = new AdapterKulinerPesan(KulinerPembayaran.this, KulinerPembayaran.this, datalist, dr,hargabarang,hartotal,tarifTUNAI, rbEmajer,
                                rbTunai, tarifEMAJER, ongemajer, ongtunai);
                        rv_produkpesan.setAdapter(akp);

                    }

                    // Quantity edits and removals do not reach datalist through this listener; the
                    // adapter's buttons update datalist themselves.
                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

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
    public void onPause()
    {
        // Only the activity's fare fields are zeroed here. Adapters already built keep their own
        // copies until the next tbo snapshot creates new ones.
        super.onPause();

        tarifEMAJER=0;
        tarifTUNAI=0;
        // The calculator is called with a count of 0; the returned value is not used.
        hhb.hitungbeban(0);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // onStart attaches these again; the holders' listeners end as the adapter goes
        dr.child("tbo").removeEventListener(dengartbo);
        // The cart listener exists only after a tbo snapshot has arrived, so it can still be null
        // here.
        if (dengarrantang != null) {
            dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).removeEventListener(dengarrantang);
        }
        // Clearing the adapter lets the rows be recycled so their own database listeners are
        // removed.
        rv_produkpesan.setAdapter(null);
    }

    /**
     * Binds one cart line per row and, from each row's listeners, also updates the shared total,
     * load-charge, balance and payment views and the order button. Its fields th, tb, totBayar and
     * mt_bayar are shared across all rows and hold whichever row's listener ran last.
     */
    class AdapterKulinerPesan extends RecyclerView.Adapter<AdapterKulinerPesan.Vh_kulinerPesan>
    {
        Context context;
        Activity activity;
        ArrayList<ModelKulinerAmbilPesan> datalist;
        DatabaseReference dr;
        /**
         * The line most recently bound. Listener callbacks work from mkp, not from this field,
         * because it changes with every bind.
         */
        ModelKulinerAmbilPesan pesanan;
        /**
         * th and tb are the cart's thar (item total) and tb (item count) as strings; mt_bayar is
         * the payment method, "tunai" or "emajer", recorded with the order.
         */
        String th,mt_bayar,tb;
        int totBayar;
        TextView hargabarang, hartotal,ongemajer,ongtunai;
        /**
         * One product note per line position, filled from the note dialog and written into each
         * order line.
         */
        private String [] ct;
        /**
         * The fares copied when this adapter was built; tbo changes reach the screen only through
         * a new adapter.
         */
        int tarifTUNAI,tarifEMAJER;
        RadioButton rbEmajer,rbTunai;

        public AdapterKulinerPesan(Context context, Activity activity, ArrayList<ModelKulinerAmbilPesan> datalist, DatabaseReference dr, TextView hargabarang,
                                   TextView hartotal, int tarifTUNAI, RadioButton rbEmajer, RadioButton rbTunai, int tarifEMAJER, TextView ongemajer,
                                   TextView ongtunai) {
            this.context = context;
            this.activity = activity;
            this.datalist = datalist;
            this.dr = dr;
            this.hargabarang = hargabarang;
            this.hartotal = hartotal;
            this.tarifTUNAI=tarifTUNAI;
            this.tarifEMAJER=tarifEMAJER;
            this.rbEmajer=rbEmajer;
            this.rbTunai=rbTunai;
            this.ongemajer = ongemajer;
            this.ongtunai = ongtunai;
        }

        @Override
        public AdapterKulinerPesan.Vh_kulinerPesan onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated without a parent, so the row layout's own layout params are not applied.
            View v= LayoutInflater.from(context).inflate(R.layout.adapterkulinerpesan, null);
            return new Vh_kulinerPesan(v);
        }

        @Override
        public void onBindViewHolder(final AdapterKulinerPesan.Vh_kulinerPesan h, final int p)
        {
            // A rebound holder first drops the listeners from its previous line, so the old line
            // can't overwrite this row.
            lepas(h);
            pesanan=datalist.get(p);
            h.jmlnya.setText(pesanan.getJml_pesan());

            // The reference is kept on the holder so that lepas removes the listener from the same
            // path.
            h.refproduk = dr.child("kuliner_produk").child(pesanan.getId_produk());
            // Fires now and again on every change to the product. Each firing replaces the
            // holder's cart listener and moves the order button's handler to this product.
            h.dengarproduk = h.refproduk.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    final ModelKulinerProduk mkp=dataSnapshot.getValue(ModelKulinerProduk.class);

                    h.namaproduk.setText(mkp.getNama());
                    // The product's price is stored as a string and must parse as an integer.
                    h.hargaproduk.setText("Rp. "+new Terater().Rupiah1(Integer.parseInt(mkp.getHarga())));

                    if (h.dengartemp != null) {
                        dr.child("kuliner_temp").removeEventListener(h.dengartemp);
                    }
                    // Listens to the whole kuliner_temp node and reads only this user's child. Any
                    // change under it recomputes the totals and rewires this row's plus and minus
                    // buttons.
                    h.dengartemp = dr.child("kuliner_temp").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot d)
                        {
                            if (d.hasChild(sp.getString("id_pengguna","")))
                            {
                                th=d.child(sp.getString("id_pengguna","")).child("thar").getValue(String.class);
                                tb=d.child(sp.getString("id_pengguna","")).child("tb").getValue(String.class);

                                if (th!=null)
                                {
                                    hargabarang.setText("Rp. "+new Terater().Rupiah1(Integer.parseInt(th)));
                                    // The grand total shown here uses the cash fare whatever
                                    // option is selected. Example: thar "25000" with tarifTUNAI
                                    // 8000 gives 33000 before the load charge is added.
                                    totBayar = Integer.parseInt(th)+tarifTUNAI;
                                    hartotal.setText("Rp. "+new Terater().Rupiah1(totBayar));

                                    // An item total of "0" means nothing is left, so the user's
                                    // whole cart node is deleted.
                                    if (th.equals("0"))
                                    {
                                        dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).removeValue();
                                    }
                                }
                                else
                                {
                                    // A cart without thar gets tb set to "1"; the next snapshot
                                    // then goes through this branch again.
                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue("1");
                                }

                                if (tb!=null)
                                {
                                    hargabeban.setText(new Terater().Rupiah1(hhb.hitungbeban(Integer.parseInt(tb))));
                                    // The load charge for tb items is added on top. For example,
                                    // 33000 plus whatever hitungbeban returns for the count.
                                    totBayar = totBayar + hhb.hitungbeban(Integer.parseInt(tb));
                                    hartotal.setText("Rp. "+new Terater().Rupiah1(totBayar));

                                }
                                else
                                {
                                    hargabeban.setText(new Terater().Rupiah1(hhb.hitungbeban(0)));
                                    totBayar = totBayar + 0;
                                    hartotal.setText("Rp. "+new Terater().Rupiah1(totBayar));
                                }
/////////////////////////////////////////////////KURANG//////////////////////////////////////////////////////////////////////
                                h.kurang.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The step runs 500 ms later on the main thread. It reads
                                        // the quantity from the row's text at that moment, not at
                                        // the time of the tap.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run()
                                            {
                                                // At quantity 1, a decrease removes the line, so the
                                                // user is asked to confirm first.
                                                if (Integer.parseInt(h.jmlnya.getText().toString())==1)
                                                {
                                                    // A total item count of 1 means this line is the
                                                    // last thing in the cart, so removing it empties the
                                                    // cart and the screen closes.
                                                    if (Integer.parseInt(tb) == 1)
                                                    {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                        builder.setMessage("Apakah anda akan menghapus produk \""+mkp.getNama()+"\" dari daftar pesanan,\nRantang anda akan kosong..?!!").setCancelable(false).setPositiveButton(
                                                                "Iya", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                // Deleting the product child also fires the cart
                                                                                // listeners; tb and thar below are still written
                                                                                // from the values read before the tap.
                                                                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child(mkp.getIdnya()).removeValue();

                                                                                h.jmlnya.setText("0");
                                                                                int hitung_tb=Integer.parseInt(tb)-1;
                                                                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue(Integer.toString(hitung_tb));

                                                                                // New item total = old total minus one unit price.
                                                                                // Example: thar 30000 and price 12000 give 18000,
                                                                                // stored back as "18000".
                                                                                int hh=Integer.parseInt(th)-Integer.parseInt(mkp.getHarga());
                                                                                hargabarang.setText(String.valueOf(hh));

                                                                                totBayar = tarifTUNAI+hh;
                                                                                hartotal.setText("Rp. "+new Terater().Rupiah1(totBayar));
                                                                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(hh));
                                                                                // The screen closes because the cart has nothing
                                                                                // left to pay for.
                                                                                KulinerPembayaran.this.finish();
                                                                                rbEmajer.setChecked(false);
                                                                                rbTunai.setChecked(true);
                                                                            }
                                                                        },700);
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
                                                    else {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                        builder.setMessage("Apakah anda akan menghapus produk \""+mkp.getNama()+"\" dari daftar pesanan?").setCancelable(false).setPositiveButton(
                                                                "Iya", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                // positions shift as lines go, so the line is found by its product
                                                                                int q = posisi(mkp.getIdnya());
                                                                                // a second confirmation for a line already removed
                                                                                if (q < 0) {
                                                                                    return;
                                                                                }
                                                                                // Notes are shifted left with the lines so ct stays
                                                                                // aligned with datalist. Example: notes [a, b, c]
                                                                                // and q = 1 become [a, c, c]; the last slot keeps a
                                                                                // copy.
                                                                                datalist.remove(q);
                                                                                System.arraycopy(ct, q + 1, ct, q, ct.length - q - 1);
                                                                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child(mkp.getIdnya()).removeValue();

                                                                                h.jmlnya.setText("0");
                                                                                int hitung_tb=Integer.parseInt(tb)-1;
                                                                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue(Integer.toString(hitung_tb));

                                                                                int hh=Integer.parseInt(th)-Integer.parseInt(mkp.getHarga());
                                                                                hargabarang.setText(String.valueOf(hh));

                                                                                totBayar = tarifTUNAI+hh;
                                                                                hartotal.setText("Rp. "+new Terater().Rupiah1(totBayar));
                                                                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(hh));
                                                                                // Rebinding every row gives each row listener its
                                                                                // new position, so note edits and removals target
                                                                                // the right line.
                                                                                notifyDataSetChanged();
                                                                                rbEmajer.setChecked(false);
                                                                                rbTunai.setChecked(true);
                                                                            }
                                                                        },700);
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
                                                else
                                                {
                                                    // Any quantity above 1 is lowered by one, with both
                                                    // the line count and the cart's tb going down by
                                                    // one.
                                                    int hitung=Integer.parseInt(h.jmlnya.getText().toString())-1;
                                                    h.jmlnya.setText(Integer.toString(hitung));
                                                    // Quantities are stored as strings, like every other
                                                    // value in the cart node.
                                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child(mkp.getIdnya()).setValue(Integer.toString(hitung));
                                                    int hitung_tb=Integer.parseInt(tb)-1;
                                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue(Integer.toString(hitung_tb));

                                                    int hh=Integer.parseInt(th)-Integer.parseInt(mkp.getHarga());
                                                    hargabarang.setText(String.valueOf(hh));

                                                    totBayar = tarifTUNAI+hh;
                                                    hartotal.setText("Rp. "+new Terater().Rupiah1(totBayar));
                                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(hh));
                                                    rbEmajer.setChecked(false);
                                                    rbTunai.setChecked(true);

                                                    // The local line is updated too, so an order placed
                                                    // right after this carries the new quantity.
                                                    datalist.set(posisi(mkp.getIdnya()),new ModelKulinerAmbilPesan(mkp.getIdnya(),Integer.toString(hitung)));
                                                }
                                            }
                                        },500);
                                    }
                                });
                                h.tambah.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run()
                                            {
                                                // Quantities stop at 50; a tap at 50 only shows a
                                                // message and changes nothing.
                                                if (Integer.parseInt(h.jmlnya.getText().toString()) >= 50) {
                                                    Toast.makeText(context, "Batas Maksimal 50", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    int hitung = Integer.parseInt(h.jmlnya.getText().toString()) + 1;
                                                    h.jmlnya.setText(Integer.toString(hitung));
                                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child(mkp.getIdnya()).setValue(Integer.toString(hitung));

                                                    // New item total = old total plus one unit price.
                                                    // Example: 18000 plus 12000 gives 30000.
                                                    int hh=Integer.parseInt(th)+Integer.parseInt(mkp.getHarga());
                                                    hargabarang.setText(String.valueOf(hh));

                                                    totBayar = tarifTUNAI+hh;
                                                    hartotal.setText("Rp. "+new Terater().Rupiah1(totBayar));
                                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("thar").setValue(String.valueOf(hh));

                                                    int hitung_tb = Integer.parseInt(tb)+1;
                                                    dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).child("tb").setValue(Integer.toString(hitung_tb));

                                                    datalist.set(posisi(mkp.getIdnya()),new ModelKulinerAmbilPesan(mkp.getIdnya(),Integer.toString(hitung)));
                                                }

                                                // After any tap, even one refused at 50, the payment
                                                // choice goes back to cash, which matches the
                                                // cash-based total shown.
                                                rbEmajer.setChecked(false);
                                                rbTunai.setChecked(true);
                                            }
                                        },500);
                                    }
                                });
                            }

                            // The user listener is replaced on every cart change, so each holder
                            // has at most one.
                            if (h.dengarpengguna != null) {
                                dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).removeEventListener(h.dengarpengguna);
                            }
                            h.dengarpengguna = dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot d)
                                {
                                    ModelPengguna mp= d.getValue(ModelPengguna.class);
                                    // The user's emajer value is stored as a string and must parse
                                    // as an integer for the balance text.
                                    tekssaldo.setText("Saldo Rp. "+new Terater().Rupiah1(Integer.parseInt(mp.getEmajer())));
                                    // the cart has no total yet
                                    if (th == null) {
                                        return;
                                    }
                                    // Cost if paid with emajer = item total + emajer fare + load
                                    // charge for tb items; tb must be present here as well.
                                    int hit=Integer.parseInt(th)+tarifEMAJER+new HitungHargaBeban().hitungbeban(Integer.parseInt(tb));

                                    // The emajer option is enabled only when the balance covers
                                    // that cost. Example: balance 50000 against a cost of 42000
                                    // enables it; against 52000 it is disabled and the top-up hint
                                    // is shown.
                                    if (Integer.parseInt(mp.getEmajer())>=hit)
                                    {
                                        rbEmajer.setEnabled(true);
                                        isisaldo.setVisibility(View.GONE);
                                        tekssaldo.setTextColor(getResources().getColor(R.color.warnaHijau));
                                    }
                                    else
                                    {
                                        rbEmajer.setEnabled(false);
                                        isisaldo.setVisibility(View.VISIBLE);
                                        tekssaldo.setTextColor(getResources().getColor(R.color.wkuliner));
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

                    // Created once, the first time a product snapshot arrives, with one empty note
                    // for each line in datalist at that moment.
                    if (ct == null) {
                        ct = new String[datalist.size()];
                        Arrays.fill(ct, "");
                    }
                    // the row shows its own line's note; a recycled holder still shows another line's
                    h.catatan.setText(ct[p]);

                    // Set again on every product snapshot of every row, so the row that fired last
                    // decides which mkp (and therefore which id_teman) the order uses.
                    pesansekarang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(KulinerPembayaran.this);
                            builder.setMessage("Apakah Anda yakin untuk melakukan order sekarang?.").setCancelable(false).setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    // Order code = "KLR" + time stamp in
                                    // month-year-day-hour-minute-second order + user id. Two
                                    // orders from one user in the same second get the same code.
                                    DateFormat kodeunik=new SimpleDateFormat("MMyyyyddHHmmss");
                                    DateFormat tglformat=new SimpleDateFormat("dd-MM-yyyy");
                                    DateFormat jamformat=new SimpleDateFormat("HH:mm:ss");
                                    Date date = new Date();

                                    final String kodetrans="KLR"+kodeunik.format(date)+sp.getString("id_pengguna","");
                                    final String tgl_trans=tglformat.format(date);
                                    String jam_trans=jamformat.format(date);
                                    String ongkirnyabro = "";

                                    int hit = 0;

                                    // With exactly one option checked, one of these two blocks
                                    // sets the method, the fare plus load charge, and the total.
                                    // If neither is checked, hit stays 0 and mt_bayar keeps its
                                    // previous value.
                                    if (rbEmajer.isChecked())
                                    {
                                        mt_bayar = "emajer";
                                        // The delivery amount stored with the order is the chosen
                                        // fare plus the load charge, as a string.
                                        ongkirnyabro = Integer.toString(tarifEMAJER + new HitungHargaBeban().hitungbeban(Integer.parseInt(tb)));
                                        hit = Integer.parseInt(th) + tarifEMAJER + new HitungHargaBeban().hitungbeban(Integer.parseInt(tb));
                                    }

                                    if (rbTunai.isChecked())
                                    {
                                        mt_bayar = "tunai";
                                        ongkirnyabro = Integer.toString(tarifTUNAI + new HitungHargaBeban().hitungbeban(Integer.parseInt(tb)));
                                        hit = Integer.parseInt(th) + tarifTUNAI + new HitungHargaBeban().hitungbeban(Integer.parseInt(tb));
                                    }

                                    // The item total is also stored separately from the grand
                                    // total.
                                    int hh=Integer.parseInt(th);

                                    ModelTransKuliner mtk=new ModelTransKuliner(kodetrans,sp.getString("id_pengguna",""),Integer.toString(hit),"kosong",mt_bayar,tgl_trans,jam_trans,"Menunggu",
                                            sp.getString("lat_pengguna",""),sp.getString("lon_pengguna",""),alamatkirim.getText().toString(),catatanalamat.getText().toString(),
                                            mkp.getId_teman(), Integer.toString(hh),ongkirnyabro);

                                    // A final copy is needed so the completion callback can use
                                    // it.
                                    final int finalHit = hit;
                                    // The order lines, history, debit and cart clearing are all
                                    // done only after the main record has been written without
                                    // error.
                                    dr.child("trans_kuliner").child(kodetrans).setValue(mtk, new DatabaseReference.CompletionListener()
                                    {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            if (databaseError != null)
                                            {
                                                Toast.makeText(KulinerPembayaran.this, "Gagal Menyimpan Data", Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                            {
                                                for (int i=0; i<datalist.size(); i++)
                                                {
                                                    // Each line is stored under z_pesanan keyed by
                                                    // product id, with its quantity and the note at the
                                                    // same position in ct.
                                                    ModelTransKuliner mtkpesan=new ModelTransKuliner(datalist.get(i).getId_produk(), datalist.get(i).getJml_pesan(),ct[i]);
                                                    dr.child("trans_kuliner").child(kodetrans).child("z_pesanan").child(mtkpesan.getId_produk()).setValue(mtkpesan);

                                                    ModelRiwayatKuliner mrk=new ModelRiwayatKuliner();
                                                    mrk.setIdproduk(datalist.get(i).getId_produk());
                                                    mrk.setTanggal(tgl_trans);
                                                    // Purchase history keeps one entry per product for
                                                    // this user; ordering a product again overwrites its
                                                    // earlier entry.
                                                    dr.child("trt_rk").child(sp.getString("id_pengguna","")).child(datalist.get(i).getId_produk()).setValue(mrk);
                                                }

                                                if (mt_bayar.equals("emajer"))
                                                {
                                                    // The emajer amount is reduced by the full order
                                                    // total, passed to ubahEmajer as a negative number.
                                                    Terater.ubahEmajer(dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).child("emajer"), -finalHit);
                                                }

                                                // The cart is removed only once the order record has
                                                // been saved.
                                                dr.child("kuliner_temp").child(sp.getString("id_pengguna","")).removeValue();
                                            }
                                        }
                                    });
                                    // This push runs without waiting for the order write, so it is
                                    // sent even if saving fails.
                                    dr.child("token_kurir").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {

                                            for (DataSnapshot ds:dataSnapshot.getChildren()) {
                                                String tk = ds.getValue().toString();
                                                try
                                                {
                                                    new Terater(KulinerPembayaran.this,KulinerPembayaran.this);
                                                    // A push carrying the user's full name and the order
                                                    // code is sent to each token; a failure for one
                                                    // token is printed and the loop moves on to the
                                                    // next.
                                                    new Terater().TeraterFCM(tk, "KLR: "+sp.getString("namalengkap",""), kodetrans,"https://fcm.googleapis.com/fcm/send");

                                                }
                                                catch (Exception ex)
                                                {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

                                    // Stores this device's token for the user; a null token writes
                                    // null to this path.
                                    dr.child("token_pengguna").child(sp.getString("id_pengguna","")).setValue(tokennya);
                                    AlertDialog.Builder builderselesai = new AlertDialog.Builder(KulinerPembayaran.this);
                                    builderselesai.create();
                                    builderselesai.setTitle("Proses Order");
                                    builderselesai.setMessage("Terima kasih telah melakukan order Kuliner\nSilahkan tunggu tanggapan..., Kurir akan segera menghubungi anda.");
                                    builderselesai.setCancelable(false);
                                    builderselesai.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Confirming the message takes the user back to the
                                            // main menu and closes this screen.
                                            startActivity(new Intent(KulinerPembayaran.this, MenuAwal.class));
                                            KulinerPembayaran.this.finish();
                                        }
                                    });
                                    builderselesai.show();
                                }
                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alert=builder.create();
                            alert.show();
                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError)
                {

                }
            });

            // Switching to emajer recomputes the total with the emajer fare. th and tb must
            // already be set from the cart, or parseInt fails.
            rbEmajer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    rbEmajer.setChecked(true);
                    rbTunai.setChecked(false);
                    int hit = Integer.parseInt(th) + tarifEMAJER + new HitungHargaBeban().hitungbeban(Integer.parseInt(tb));
                    hartotal.setText("Rp. "+new Terater().Rupiah1(hit));
                    mt_bayar = "emajer";
                }
            });

            // Switching to cash recomputes the total with the cash fare and the same load charge.
            rbTunai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    rbEmajer.setChecked(false);
                    rbTunai.setChecked(true);
                    int hit = Integer.parseInt(th) + tarifTUNAI + new HitungHargaBeban().hitungbeban(Integer.parseInt(tb));
                    hartotal.setText("Rp. "+new Terater().Rupiah1(hit));
                    mt_bayar = "tunai";
                }
            });

            // The holder is stored on the view so the click handler edits the row it belongs to.
            h.catatan.setTag(h);
            h.catatan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Vh_kulinerPesan holder = (Vh_kulinerPesan) v.getTag();

                    AlertDialog.Builder bdr = new AlertDialog.Builder(KulinerPembayaran.this);
                    View dv = getLayoutInflater().inflate(R.layout.catatanproduk, null);
                    bdr.setView(dv);

                    final EditText ca = (EditText) dv.findViewById(R.id.ca);
                    final TextView cda = (TextView) dv.findViewById(R.id.cdproduk);
                    final Button ok = (Button) dv.findViewById(R.id.ok);

                    final AlertDialog dialogproduk = bdr.create();
                    dialogproduk.setCancelable(false);

                    ca.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Same 150-character counter as the address note.
                            int berkurang = 150 - s.toString().length();
                            cda.setText(berkurang + " / 150");
                        }
                    });

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String isi = ca.getText().toString();
                            if (TextUtils.isEmpty(isi)) {
                                dialogproduk.cancel();
                            } else {
                                holder.catatan.setText(isi);
                                // The note is stored at the position captured when the row was
                                // bound, which notifyDataSetChanged updates after a line is
                                // removed.
                                ct [p] = isi;
                                dialogproduk.cancel();
                            }
                        }
                    });

                    dialogproduk.show();
                }
            });
        }

        @Override
        public void onViewRecycled(Vh_kulinerPesan h)
        {
            // A row leaving the screen drops its database listeners so it stops updating the
            // shared totals.
            lepas(h);
        }

        /** Removes the listeners that the holder's last bind attached. */
        void lepas(Vh_kulinerPesan h)
        {
            if (h.dengarproduk != null) {
                h.refproduk.removeEventListener(h.dengarproduk);
            }
            if (h.dengartemp != null) {
                // Removed from the same kuliner_temp reference that the bind code attached it to.
                dr.child("kuliner_temp").removeEventListener(h.dengartemp);
            }
            if (h.dengarpengguna != null) {
                dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).removeEventListener(h.dengarpengguna);
            }
            // Nulling the fields makes a second call, for example a bind after a recycle, do
            // nothing.
            h.dengarproduk = h.dengartemp = h.dengarpengguna = null;
        }

        /** Where the line of this product is now. */
        int posisi(String idproduk)
        {
            // Linear search by product id; returns -1 when the line has already been removed.
            for (int i = 0; i < datalist.size(); i++) {
                if (datalist.get(i).getId_produk().equals(idproduk)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            // One row per cart line.
            return datalist.size();
        }

        /**
         * Row views plus the three listeners the row's last bind attached, kept so that lepas can
         * remove them.
         */
        public class Vh_kulinerPesan extends RecyclerView.ViewHolder
        {
            TextView namaproduk, hargaproduk, jmlnya, catatan;
            ImageView tambah,kurang;
            LinearLayout lrowbarang;
            /**
             * Product reference from the last bind, used to detach dengarproduk.
             */
            DatabaseReference refproduk;
            ValueEventListener dengarproduk, dengartemp, dengarpengguna;

            public Vh_kulinerPesan(View v) {
                super(v);

                namaproduk=v.findViewById(R.id.namaproduk);
                hargaproduk=v.findViewById(R.id.hargaproduk);
                jmlnya=v.findViewById(R.id.jmlnya);
                catatan=v.findViewById(R.id.catatan);
                tambah=v.findViewById(R.id.tambah);
                kurang=v.findViewById(R.id.kurang);
                lrowbarang=v.findViewById(R.id.lrowbarang);
            }
        }
    }
}
