/*
 * Shows the home service menu as icon-and-label cells and sends a tap to the matching screen by
 * comparing the item's label with fixed names. The Firebase user, the database root and the
 * "TERATER" preferences are taken once in the constructor and shared by the single click listener.
 * Ojek and Kuliner need a signed-in user, and Belikan clears the earlier delivery address and
 * distance before it opens Mart. TeraMart first counts the entries in the user's cart in the
 * database.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.barang.ActivityBarang;
import com.lordero.apps.terater.brk.brk_depan;
import com.lordero.apps.terater.kuliner.Kuliner;
import com.lordero.apps.terater.mart.Mart;
import com.lordero.apps.terater.model.ModelMenu;
import com.lordero.apps.terater.model.ModelTransOjek;
import com.lordero.apps.terater.ojek.Jemput;
import com.lordero.apps.terater.pulsa.Pulsa;
import com.lordero.apps.terater.rencar.Rencar;
import com.lordero.apps.terater.teramart.TeraMart;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class AdapterMenu extends RecyclerView.Adapter<AdapterMenu.TeraterMenu> {
    Context context;
    Activity activity;
    ArrayList<ModelMenu> listdata;
    private ModelTransOjek mts;
    boolean pencet = false;
    DatabaseReference dr;
    FirebaseAuth fa;
    /**
     * Read only in the constructor, so a sign-in or sign-out after the adapter is built is not
     * seen by the Ojek and Kuliner checks.
     */
    FirebaseUser fu;
    SharedPreferences sp;
    SharedPreferences.Editor edit;

    public AdapterMenu(Context context, Activity activity, ArrayList<ModelMenu> listdata) {
        this.context = context;
        this.activity = activity;
        this.listdata = listdata;
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        // The same "TERATER" file holds id_pengguna and the delivery fields cleared below.
        sp = context.getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        edit= sp.edit();
    }

    @Override
    public TeraterMenu onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeraterMenu(LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptermenu, null));
    }

    @Override
    public void onBindViewHolder(TeraterMenu h, int position) {
        ModelMenu mm = listdata.get(position);
        // The holder is stored as the cell's tag so that klikmenu, one listener shared by every
        // cell, can tell which item was tapped.
        h.cvmenu.setTag(h);
        h.cvmenu.setOnClickListener(klikmenu);
        h.namamenu.setText(mm.getNamamenu());
        // The item's image is a drawable resource id, not a URL.
        h.gambarmenu.setImageResource(mm.getGambarmenu());
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    class TeraterMenu extends RecyclerView.ViewHolder {
        TextView namamenu;
        ImageView gambarmenu;
        RelativeLayout cvmenu;

        public TeraterMenu(View v) {
            super(v);
            namamenu = (TextView) v.findViewById(R.id.namamenu);
            gambarmenu = (ImageView) v.findViewById(R.id.gambarmenu);
            cvmenu = (RelativeLayout) v.findViewById(R.id.cvmenu);
        }
    }

    View.OnClickListener klikmenu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final AdapterMenu.TeraterMenu am = (AdapterMenu.TeraterMenu) view.getTag();
            int posisi = am.getPosition();
            // Labels are compared with equals, so a match must be exact and case-sensitive; a
            // label that matches none of the names below does nothing on tap.
            ModelMenu mm = listdata.get(posisi);
                if (mm.getNamamenu().equals("Ojek")) {

                    pencet = true;
                            // Without a current Firebase user the Ojek screen is not opened, and a
                            // long toast asks the user to register or log in.
                            if (fu != null) {

                                activity.startActivity(new Intent(context, Jemput.class));

                            } else {
                                Toast.makeText(context, "Untuk menggunakan layanan Ojek silahkan melakukan Pendaftaran / Login terlebih dahulu..!!!", Toast.LENGTH_LONG).show();
                            }

                } else if (mm.getNamamenu().equals("Kuliner")) {
                    // Kuliner follows the same sign-in rule as Ojek.
                    if (fu != null) {

                        activity.startActivity(new Intent(context, Kuliner.class));

                    } else {
                        Toast.makeText(context, "Untuk menggunakan layanan Kuliner silahkan melakukan Pendaftaran / Login terlebih dahulu..!!!", Toast.LENGTH_LONG).show();
                    }
                } else if (mm.getNamamenu().equals("Pulsa")) {
                    // Pulsa, BRK, Barang and Rental open their screens with no sign-in check.
                    activity.startActivity(new Intent(context, Pulsa.class));
                }else if (mm.getNamamenu().equals("BRK")) {
                    activity.startActivity(new Intent(context, brk_depan.class));
                } else if (mm.getNamamenu().equals("Belikan")) {
                    //kosongkan alamat dan jarak kirim sebelumnya
                    edit.putString("alamatkirim","");
                    edit.putString("jarakkirim","");
                    // commit is synchronous, so Mart starts with empty alamatkirim and jarakkirim
                    // rather than the values AdapterKulinerSekitarku wrote for an earlier order.
                    edit.commit();
                    activity.startActivity(new Intent(context, Mart.class));
                } else if (mm.getNamamenu().equals("Barang")) {
                    activity.startActivity(new Intent(context, ActivityBarang.class));
                } else if (mm.getNamamenu().equals("Rental")) {
                    activity.startActivity(new Intent(context, Rencar.class));
                }  else if (mm.getNamamenu().equals("TeraMart")) {
                    // Reads the cart under keranjang/<id_pengguna> once and passes its child count
                    // to TeraMart as the string extra "jmlpesan". If the read is cancelled,
                    // TeraMart is not opened. Without a stored id the count is "0".
                    if (sp.getString("id_pengguna", "").equals("")) {
                        activity.startActivity(new Intent(context, TeraMart.class).putExtra("jmlpesan", "0"));
                        return;
                    }
                    // The read is asynchronous and the screen opens only when onDataChange fires:
                    // a cart node with 3 children sends "3", and a missing cart node has no
                    // children, which sends "0".
                    dr.child("keranjang").child(sp.getString("id_pengguna", "")).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Intent ke = new Intent(context, TeraMart.class);
                            ke.putExtra("jmlpesan", Long.toString(dataSnapshot.getChildrenCount()));
                            activity.startActivity(ke);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });

                }
        }
    };
}
