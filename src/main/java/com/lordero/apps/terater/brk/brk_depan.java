/*
 * Front screen of the brk section. onCreate loads seven bundled drawables into image views with
 * Picasso and makes this activity the one click listener for ten views. onClick then routes each
 * tap by view id, either to a list screen or to Info_brk_1 with a number.
 */
package com.lordero.apps.terater.brk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.google.firebase.database.DatabaseReference;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

/**
 * Grid of seven images. Each one opens Info_brk_1 with a "kode" from 1 to 7. Below them, the
 * Arabica and Robusta views open BrkListBarang and the cafe view opens Brk_Cafe.
 */
public class brk_depan extends AppCompatActivity implements View.OnClickListener{

    /**
     * The seven article images; their names do not follow the kode they send (see onClick).
     */
    ImageView satu,dua,tiga,satux,akhir1,akhir3,akhir4;
    ImageView kat_arabica;
    ImageView kat_robusta;
    ImageView brk_event;
    ImageView brk_cafe;

    Terater ter;
    DatabaseReference dr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brk_depan);


        satu = (ImageView) findViewById(R.id.satu);
        dua = (ImageView) findViewById(R.id.dua);
        tiga = (ImageView) findViewById(R.id.tiga);
        satux = (ImageView) findViewById(R.id.satux);
        akhir1 = (ImageView) findViewById(R.id.akhir1);
        akhir3 = (ImageView) findViewById(R.id.akhir3);
        akhir4 = (ImageView) findViewById(R.id.akhir4);
        kat_arabica = (ImageView) findViewById(R.id.kat_arabica);
        kat_robusta = (ImageView) findViewById(R.id.kat_robusta);
        brk_cafe = (ImageView) findViewById(R.id.brk_cafe);



        // Each image is an app drawable shown through Picasso, with muatdata both while loading
        // and on failure. The pairing is not in number order: tiga shows brk6, satux brk3, akhir1
        // brk5 and akhir3 brk4.
        Picasso.with(this).load(R.drawable.brk1).placeholder(R.drawable.muatdata).error(R.drawable.muatdata).networkPolicy(NetworkPolicy.OFFLINE).into(satu);
        Picasso.with(this).load(R.drawable.brk2).placeholder(R.drawable.muatdata).error(R.drawable.muatdata).networkPolicy(NetworkPolicy.OFFLINE).into(dua);
        Picasso.with(this).load(R.drawable.brk6).placeholder(R.drawable.muatdata).error(R.drawable.muatdata).networkPolicy(NetworkPolicy.OFFLINE).into(tiga);
        Picasso.with(this).load(R.drawable.brk3).placeholder(R.drawable.muatdata).error(R.drawable.muatdata).networkPolicy(NetworkPolicy.OFFLINE).into(satux);
        Picasso.with(this).load(R.drawable.brk5).placeholder(R.drawable.muatdata).error(R.drawable.muatdata).networkPolicy(NetworkPolicy.OFFLINE).into(akhir1);
        Picasso.with(this).load(R.drawable.brk4).placeholder(R.drawable.muatdata).error(R.drawable.muatdata).networkPolicy(NetworkPolicy.OFFLINE).into(akhir3);
        Picasso.with(this).load(R.drawable.brk7).placeholder(R.drawable.muatdata).error(R.drawable.muatdata).networkPolicy(NetworkPolicy.OFFLINE).into(akhir4);


        // One listener serves all ten views, and onClick tells them apart by id.
        satu.setOnClickListener(this);
        dua.setOnClickListener(this);
        tiga.setOnClickListener(this);
        satux.setOnClickListener(this);
        akhir1.setOnClickListener(this);
        akhir3.setOnClickListener(this);
        akhir4.setOnClickListener(this);
        kat_arabica.setOnClickListener(this);
        kat_robusta.setOnClickListener(this);
        brk_cafe.setOnClickListener(this);
    }


    @Override
    public void onClick(View x) {
        // The two kinds open their product list, and the cafe view the list of cafes.
        if (x.getId() == R.id.kat_arabica || x.getId() == R.id.kat_robusta) {
            // jenis is "Arabica" for kat_arabica and "Robusta" for kat_robusta; return keeps these
            // taps from reaching the Info_brk_1 branch below.
            startActivity(new Intent(this, BrkListBarang.class).putExtra("jenis", x.getId() == R.id.kat_arabica ? "Arabica" : "Robusta"));
            return;
        } else if (x.getId() == R.id.brk_cafe) {
            startActivity(new Intent(this, Brk_Cafe.class));
            return;
        }

        // kode follows the order of the checks, not the drawable shown: tiga shows brk6 yet sends
        // "3", satux sends "4" and akhir4 sends "7".
        Intent ke = new Intent(this,Info_brk_1.class);
        if(x.getId()==R.id.satu){
            ke.putExtra("kode","1");
        }else if(x.getId()==R.id.dua){
            ke.putExtra("kode","2");
        }else if(x.getId()==R.id.tiga){
            ke.putExtra("kode","3");
        }else if(x.getId()==R.id.satux){
            ke.putExtra("kode","4");
        }else if(x.getId()==R.id.akhir1){
            ke.putExtra("kode","5");
        }else if(x.getId()==R.id.akhir3){
            ke.putExtra("kode","6");
        }else if(x.getId()==R.id.akhir4){
            ke.putExtra("kode","7");
        }
        // The seven article views are all that reach here, so "kode" is always set before the start.
        startActivity(ke);
    }
}
