/*
 * Shows a fixed catalogue of rental vehicles. The parallel arrays are zipped index by index into
 * ModelMobil objects, collected in a list and handed to AdapterRencar for a vertical RecyclerView.
 * No data is loaded from elsewhere.
 */
package com.lordero.apps.terater.rencar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.AdapterRencar;
import com.lordero.apps.terater.model.ModelMobil;

import java.util.ArrayList;
import java.util.List;

public class Rencar extends AppCompatActivity {

    private RecyclerView rv;
    private AdapterRencar adapterRencar;
    private List<ModelMobil> list = new ArrayList<>();
    /**
     * The five arrays are parallel by index and must all be as long as namambobil, which bounds
     * the loop.
     */
    String[] namambobil = {"Avanza", "Apv", "LGX", "LSX", "Inova","Xenia","Elf Short","Elf Long"};
    /**
     * Prices and capacities are kept as strings in namambobil order; index 6 pairs Elf Short with
     * 800000, 850000 and capacity 17.
     */
    String[] hargadalam={"500000","500000","500000","500000","500000","500000","800000","950000"};
    String[] hargaluar={"550000","550000","550000","550000","550000","550000","850000","1000000"};
    String[] kapasitas = {"5","5","5","5","5","5","17","19"};
    int[] gbr={R.drawable.avanza,R.drawable.apv,R.drawable.lgx,R.drawable.lsx, R.drawable.inova, R.drawable.xenia, R.drawable.xenia, R.drawable.xenia};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rencar);

        rv = (RecyclerView) findViewById(R.id.rv1);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Rencar.this);
        rv.setLayoutManager(layoutManager);

        // Any array shorter than namambobil would make this loop throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namambobil.length; i++) {
            ModelMobil ml = new ModelMobil(gbr[i], namambobil[i], hargadalam[i], hargaluar[i], kapasitas[i]);
            list.add(ml);
        }
        // The adapter receives the filled list once; nothing adds to it later.
        adapterRencar = new AdapterRencar(list, Rencar.this);
        rv.setAdapter(adapterRencar);
    }
}
