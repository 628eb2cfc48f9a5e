/*
 * Main screen activity: it shows the Beranda fragment on creation and swaps fragments from the
 * bottom navigation bar. Each onStart calls init to fill the shared fields (preferences, Firebase
 * handles, views) and then builds the left drawer list and its header from the Firebase sign-in
 * state. When a user is signed in, a realtime listener keeps the wallet balance text current;
 * onStart attaches it and onStop detaches it. Logging out asks for confirmation, clears every
 * preference, signs out of Firebase and opens Login.
 */
package com.lordero.apps.terater.halaman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.autentikasi.Login;
import com.lordero.apps.terater.emajer.Emajer;
import com.lordero.apps.terater.fragment.Beranda;
import com.lordero.apps.terater.fragment.Terlaris;
import com.lordero.apps.terater.fragment.Transaksi2;
import com.lordero.apps.terater.hakakses.HakAkses;
import com.lordero.apps.terater.model.ModelMenuKiri;
import com.lordero.apps.terater.validasi.FormValidasi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The activity is its own click listener for bukadrawer and keluar and its own NavigationView
 * listener; cekIzin comes from HakAkses.
 */
public class MenuAwal extends HakAkses implements View.OnClickListener,NavigationView.OnNavigationItemSelectedListener{

    private Terater t;
    private Toolbar toolbar;
    private TextView jmlnotif,keluar,emailpengguna,namapengguna;
    private ImageView bukadrawer,fotopengguna;
    private DrawerLayout drawer;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * This is the same list object that the adapter reads. menuKiri refills it and the adapter's
     * bind step can remove from it.
     */
    private ArrayList<ModelMenuKiri> menukiri = new ArrayList<>();
    /**
     * Each label here becomes one wallet entry in the signed-in drawer list.
     */
    private final String[] teksmenukiri={"Emajerku"};
    private RecyclerView rvmenukiri;
    private LinearLayoutManager llm;
    private AdapterMenunya am;
    /**
     * This is the request code passed with the permission request in init.
     */
    private static final int kodeAkses = 8910;

    /**
     * Both are set in init. The keys read in this class are statusnya, id_pengguna, namalengkap
     * and toko.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    RelativeLayout lcari,navatas;
    FirebaseAuth fa;
    LinearLayout lemajerpengguna;
    TextView emajernyapengguna;

    /**
     * refsaldo and saldo are kept as a pair so onStop can detach exactly the listener that onStart
     * attached.
     */
    DatabaseReference dr, refsaldo;
    ValueEventListener saldo;
    BottomNavigationView btn_nav;

    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call or fragment container lookup.
        setContentView(R.layout.menuawal);

        // Memanggil fragment beranda.java
        Fragment mFragment = new Beranda();

        // Memunculkan ke container pada menuawal.xml
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mFragment).commit();

        btn_nav = findViewById(R.id.btn_nav);
        // Each tap builds a new fragment instance that replaces the container's content. Returning
        // true marks the tapped item as selected, even for ids not listed in the switch.
        btn_nav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()){
                    case R.id.beranda:
                        Fragment panggilberanda = new Beranda();
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, panggilberanda).commit();
                        break;

                    case R.id.transaksi:
                        Fragment panggiltransaksi = new Transaksi2();
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, panggiltransaksi).commit();
                        break;

                    case R.id.iklan:
                        Fragment panggiliklan = new Terlaris();
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, panggiliklan).commit();
                        break;
                }

                return true;
            }
        });

    }

    /**
     * The body is empty, so any call with a permission code does nothing here.
     */
    @Override
    public void cekIzin(int kode) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // init must run first because everything below uses sp, fa, dr and the views it looks up.
        // It runs again on every onStart, so the preferences, Terater and the permission request
        // are redone each time the screen comes back.
        init();
        // A statusnya of "t" opens FormValidasi on top of this screen. "y" or any other value
        // keeps the user here.
        if(sp.getString("statusnya","")!=null){
            if(sp.getString("statusnya","").equals("t")){
                startActivity(new Intent(MenuAwal.this,FormValidasi.class));

            }else if(sp.getString("statusnya","").equals("y")){
            }

        }

        // This runs after init because it needs fa, sp, keluar, rvmenukiri and am.
        menuKiri();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header view 0 holds the name, email, photo and background area filled below.
        View hView =  navigationView.getHeaderView(0);

        // This view lives in the activity layout, not the header. It opens Emajer only while a
        // Firebase user is signed in and shows a toast otherwise.
        lemajerpengguna = (LinearLayout) findViewById(R.id.lemajerpengguna);
        lemajerpengguna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fa.getCurrentUser() != null) {
                    startActivity(new Intent(MenuAwal.this, Emajer.class));
                }else{
                    Toast.makeText(MenuAwal.this,"Silahkan Login Terlebih Dahulu Untuk Mengakses Fitur Emajer.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        namapengguna = (TextView) hView.findViewById(R.id.pengguna);
        emailpengguna = (TextView) hView.findViewById(R.id.emailpengguna);
        fotopengguna = (ImageView) hView.findViewById(R.id.fotopengguna);
        navatas = (RelativeLayout) hView.findViewById(R.id.navatas);

        if(fa.getCurrentUser() != null){
            // This listens on trt_pengguna/<id_pengguna>/emajer and fires on every change. The
            // value is read as a String and passed through Integer.parseInt, so it must hold whole
            // digits, for example "15000" becomes Rupiah1(15000). A missing node gives null, and
            // then the balance is left as it is. The listener is removed again in onStop.
            refsaldo = dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).child("emajer");
            saldo = refsaldo.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String emj = dataSnapshot.getValue(String.class);
                    if (emj == null) {
                        return;
                    }

                    emajernyapengguna.setText("Rp. "+t.Rupiah1(Integer.parseInt(emj)));
                    editor.commit();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            navatas.setBackgroundResource(R.drawable.side_nav_bar);
            namapengguna.setVisibility(View.VISIBLE);
            emailpengguna.setVisibility(View.VISIBLE);
            fotopengguna.setVisibility(View.VISIBLE);

            namapengguna.setText(sp.getString("namalengkap",""));
            emailpengguna.setText(fa.getCurrentUser().getEmail());

            // If the first load fails, onError tries the same photo URL once more without a
            // callback, so there is no further retry.
            Picasso.with(this).load(fa.getCurrentUser().getPhotoUrl()).into(fotopengguna, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(MenuAwal.this).load(fa.getCurrentUser().getPhotoUrl()).into(fotopengguna);
                }
            });

            fotopengguna.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // requestFeature must be called before setContentView, so the dialog opens
                    // untitled with the popup_foto layout and a larger copy of the profile photo.
                    final Dialog dialog = new Dialog(MenuAwal.this);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_foto);

                    final ImageView fp = dialog.findViewById(R.id.gambarkurir);
                    Picasso.with(MenuAwal.this).load(fa.getCurrentUser().getPhotoUrl()).into(fp, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(MenuAwal.this).load(fa.getCurrentUser().getPhotoUrl()).into(fp);
                        }
                    });

                    dialog.show();
                }
            });
        }else{
            // When signed out, no balance listener is attached, so the balance is fixed at zero
            // and the header shows only its background.
            emajernyapengguna.setText("Rp. "+0);
            navatas.setBackgroundResource(R.drawable.hallogan);
            namapengguna.setVisibility(View.GONE);
            emailpengguna.setVisibility(View.GONE);
            fotopengguna.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // saldo is null when signed out or already detached, so this guard prevents removing a
        // listener twice. Setting it to null lets the next onStart attach a fresh one.
        if (saldo != null) {
            refsaldo.removeEventListener(saldo);
            saldo = null;
        }
    }

    private void init(){

        // Untuk Mengatur SharedPreferences
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);
        // One editor is shared by the balance listener and the logout dialog.
        editor = sp.edit();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Terater supplies Rupiah1, which formats the balance.
        t = new Terater(this,MenuAwal.this);

        // Cek Izin Disini
        permintaanIzinApp(Terater.daftarAkses,R.string.izinkan,kodeAkses);

        // Panggil Font
        Typeface.createFromAsset(getAssets(),"fonts/terater.ttf");

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        bukadrawer = (ImageView) findViewById(R.id.bukadrawer);

        // Membuat Event OnClick untuk icon
        bukadrawer.setOnClickListener(this);

        // Inisialisasi LayoutManager untuk menampung data pada recyclerview
        llm = new GridLayoutManager(this,1);

        // A GridLayoutManager with span 1 lays the drawer entries out as a single column. It fits
        // the LinearLayoutManager field because it is a subclass of it.
        rvmenukiri = (RecyclerView) findViewById(R.id.rvmenukiri);
        rvmenukiri.setHasFixedSize(true);
        rvmenukiri.setLayoutManager(llm);

        // The adapter's constructor does not store its DatabaseReference argument; it keeps only
        // the context, activity, list and drawer.
        am = new AdapterMenunya(this,this,menukiri,drawer,dr);

        keluar = (TextView) findViewById(R.id.keluar);
        keluar.setOnClickListener(this);

        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        emajernyapengguna = (TextView) findViewById(R.id.emajernyapengguna);
    }

    private void menuKiri(){
        // Clearing first stops repeated onStart calls from piling up duplicate entries. For
        // example, signed in with toko "offline" gives Emajerku then Buka Toko, while toko
        // "online" gives only Emajerku.
        menukiri.clear();
        if(fa.getCurrentUser() != null){
            // When signed in, there is one wallet entry per teksmenukiri label, a "Buka Toko" entry
            // while toko is not "online", and the logout text is shown. When signed out, there is a
            // single "Login" entry.
            for(int i=0;i<teksmenukiri.length;i++){
                ModelMenuKiri mmk = new ModelMenuKiri(R.drawable.dompetemajer,teksmenukiri[i]);
                menukiri.add(mmk);
            }
            if(!sp.getString("toko","").equals("online")){
                menukiri.add(new ModelMenuKiri(R.drawable.noimagetoko,"Buka Toko"));
            }

            keluar.setVisibility(View.VISIBLE);
        }else{
            ModelMenuKiri mmk = new ModelMenuKiri(R.drawable.logout,"Login");
            menukiri.add(mmk);
            keluar.setVisibility(View.GONE);
        }
        // Setting the adapter again makes the RecyclerView rebind every row from the refilled
        // list.
        rvmenukiri.setAdapter(am);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id: the menu icon opens the drawer from the start edge, and
        // keluar starts the logout confirmation.
        switch (view.getId()){
            case R.id.bukadrawer :
                drawer.openDrawer(Gravity.START);
                break;
            case R.id.keluar : {
                hapusSharedPreferences();
            } break;

        }
    }

    /**
     * Only the "Ya" button, BUTTON_POSITIVE, does anything. commit writes synchronously, so
     * preferences are empty before sign-out and before Login starts. "Tidak" falls through the
     * switch and the dialog simply closes.
     */
    public void hapusSharedPreferences(){

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        editor.clear();
                        editor.commit();

                        drawer.closeDrawer(Gravity.START);
                        fa.signOut();

                        startActivity(new Intent(MenuAwal.this,Login.class));
                        break;

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Apakah Anda Yakin Akan Keluar?").setPositiveButton("Ya", dialogClickListener)
                .setNegativeButton("Tidak", dialogClickListener).show();
    }

    /**
     * Rows come from listdata. A single shared listener opens a screen chosen by the tapped row's
     * label and then closes the drawer.
     */
    class AdapterMenunya extends RecyclerView.Adapter<AdapterMenunya.MenuHolder>{

        Context c;
        Activity a;
        ArrayList<ModelMenuKiri> listdata;
        private DrawerLayout drawer;
        /**
         * m holds the item of the most recent bind and is overwritten on each one.
         */
        private ModelMenuKiri m;

        public AdapterMenunya(Context c, Activity a, ArrayList<ModelMenuKiri> listdata, DrawerLayout drawer, DatabaseReference dr){
            this.c = c;
            this.a = a;
            this.listdata = listdata;
            this.drawer = drawer;
        }

        @Override
        public AdapterMenunya.MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.isimenukiri,null);
            AdapterMenunya.MenuHolder ph = new AdapterMenunya.MenuHolder(v);
            return ph;
        }

        @Override
        public void onBindViewHolder(AdapterMenunya.MenuHolder h, int position) {
            m = listdata.get(position);

            // While toko is "online", a "Buka Toko" item reached here is removed from listdata,
            // which is menukiri. m still refers to it, so this row is still filled from m below.
            if(sp.getString("toko","")!=null) {
                if (sp.getString("toko", "").equals("online")) {
                    if (m.getNm_menu().equals("Buka Toko")) {
                        listdata.remove(position);
                    }
                }
            }

            h.nm_menu.setText(m.getNm_menu());
            h.gambarmenu.setImageResource(m.getGambar());

            h.lr.setOnClickListener(klik);
            // The holder is stored as the tag so the shared listener can get back from the clicked
            // view to its row.
            h.lr.setTag(h);
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        /**
         * The label decides the target: "Login" opens Login, "Buka Toko" opens BukaToko, and any
         * other label, such as "Emajerku", opens Emajer. The drawer closes in every case.
         */
        View.OnClickListener klik = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuHolder holder = (MenuHolder) view.getTag();
                // The position is read at click time, so it indexes listdata as the list stands
                // after any removals.
                int pos = holder.getPosition();
                ModelMenuKiri mm = listdata.get(pos);

                if(mm.getNm_menu().equals("Login")){
                    a.startActivity(new Intent(c,Login.class));
                }else if(mm.getNm_menu().equals("Buka Toko")){
                    a.startActivity(new Intent(c,BukaToko.class));
                }else{
                    a.startActivity(new Intent(c,Emajer.class));
                }

                drawer.closeDrawer(Gravity.START);
            }
        };

        /**
         * Holds the text, image and clickable container of one drawer row, looked up once per
         * inflated view.
         */
        class MenuHolder extends RecyclerView.ViewHolder{
            TextView nm_menu;
            ImageView gambarmenu;
            RelativeLayout lr;

            public MenuHolder(View v) {
                super(v);

                nm_menu = (TextView) v.findViewById(R.id.nm_menu);
                gambarmenu = (ImageView) v.findViewById(R.id.gambarmenu);
                lr = (RelativeLayout) v.findViewById(R.id.lr);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, the whole task is sent to the background instead of
        // returning to an earlier screen.
        moveTaskToBack(true);
    }
    /**
     * The body is empty, so the ViewPager argument is not used.
     */
    private void InstallViewpager(ViewPager viewPager){

    }

    /**
     * Returning false for every drawer item leaves no item marked as selected, and nothing else
     * happens on a tap.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }
}
