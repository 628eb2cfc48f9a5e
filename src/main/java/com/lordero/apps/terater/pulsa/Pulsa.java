/*
 * Lets the user type a phone number and looks up the number's first four characters in the
 * prefix_cellular node of Firebase to find the operator. A match shows the operator's image and
 * name in a card and stores its code and name in fields. Once the number reaches nine characters,
 * a button is enabled that passes the code, name and number to PilihNominalPulsa. The inner
 * adapter fills a grid with every image in Terater.gambarOperator. Each text change starts a new
 * single read, and the callback, text watcher and click handler share the fields cekprefix,
 * kodecell and kodenama.
 */
package com.lordero.apps.terater.pulsa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelPrefixOperator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Pulsa extends AppCompatActivity {
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    AdapterGambarPulsa agp;
    Terater ter;
    RecyclerView rvprovider;
    CardView cvprovider;
    LinearLayoutManager llm;
    EditText et_no_hp;
    ImageView gambarprovider;
    TextView teksoperator;
    ModelPrefixOperator mg;
    Button pilihnominal;
    int cekprefix, kodecell;
    String kodenama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pulsa);

        dr= FirebaseDatabase.getInstance().getReference();
        fa=FirebaseAuth.getInstance();
        fu=fa.getCurrentUser();

        ter=new Terater(this, this);

        // Five columns per row; GridLayoutManager extends LinearLayoutManager, so it fits the llm
        // field.
        llm = new GridLayoutManager(this, 5);
        rvprovider=(RecyclerView)findViewById(R.id.rvprovider);
        rvprovider.setHasFixedSize(true);
        rvprovider.setLayoutManager(llm);
        // The grid and the operator card both index the same gambarOperator array, so a prefix's
        // kode has to map into it.
        agp = new AdapterGambarPulsa(this, this, ter.gambarOperator);
        rvprovider.setAdapter(agp);

        cvprovider=(CardView)findViewById(R.id.cvprovider);
        gambarprovider=(ImageView)findViewById(R.id.gambarprovider);
        teksoperator=(TextView)findViewById(R.id.teksoperator);
        pilihnominal=(Button)findViewById(R.id.pilihnominal);

        et_no_hp=(EditText)findViewById(R.id.et_no_hp);
        // Set to 1 by a prefix match inside the lookup callback, and read there to choose between
        // hiding the card and checking the length.
        cekprefix = 0;
        et_no_hp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Four characters are the shortest input that yields a prefix; for input 08123 the
                // key is 0812.
                if(et_no_hp.getText().length()>= 4){
                    final String hasilHP = et_no_hp.getText().toString();
                    final String hnya = hasilHP.substring(0,4);

                    // A single-value read fetches the whole prefix list on every qualifying change
                    // and scans it in order; the result arrives after afterTextChanged has
                    // returned.
                    dr.child("prefix_cellular").
                            addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for(DataSnapshot ds:dataSnapshot.getChildren()){
                                mg = ds.getValue(ModelPrefixOperator.class);
                                // The loop stops at the first entry whose prefix equals the four
                                // characters, so with duplicate prefixes the earliest child wins.
                                if(hnya.equals(mg.getPrefix())){
                                    cvprovider.setVisibility(View.VISIBLE);
                                    // kode starts at 1
                                    gambarprovider.setImageResource(ter.gambarOperator[Integer.parseInt(mg.getKode())-1]);
                                    teksoperator.setText(mg.getNama());
                                    cekprefix = 1;
                                    // kodecell and kodenama outlive this callback, and the click
                                    // handler reads them at tap time, so it uses the latest match.
                                    kodecell=Integer.parseInt(mg.getKode());
                                    kodenama=mg.getNama();
                                    break;
                                }
                            }
                            // cekprefix still 0 means no entry matched, so the card is hidden and
                            // the button stays disabled.
                            if(cekprefix < 1){
                                cvprovider.setVisibility(View.GONE);
                                pilihnominal.setEnabled(false);
                            }
                            else{
                                // The operator is known, but the number must reach nine characters
                                // before a nominal can be chosen.
                                if(et_no_hp.getText().length() >=9){
                                    pilihnominal.setEnabled(true);
                                    pilihnominal.setBackgroundResource(R.color.wpulsa);
                                    // Each qualifying lookup installs a new click listener,
                                    // replacing the previous one; every intent extra is a string,
                                    // kode included.
                                    pilihnominal.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent ke = new Intent(Pulsa.this, PilihNominalPulsa.class);
                                            ke.putExtra("kode", String.valueOf(kodecell));
                                            ke.putExtra("kodenama", kodenama);
                                            ke.putExtra("nomortujuan", et_no_hp.getText().toString());
                                            startActivity(ke);
                                        }
                                    });
                                }
                                else{
                                    // With four to eight characters and a known operator, the card
                                    // stays visible but the button is disabled.
                                    pilihnominal.setEnabled(false);
                                    pilihnominal.setBackgroundColor(0x83f23a7d);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                }
                else{
                    // Under four characters there is no prefix, so the card and button are reset
                    // without a database read.
                    cvprovider.setVisibility(View.GONE);
                    pilihnominal.setEnabled(false);
                }
                // This runs as soon as the read is started, before its callback, so each callback
                // begins from 0 and only its own match can set 1.
                cekprefix = 0;
            }
        });
    }

    /**
     * Shows one operator image per entry of gambarOperator.
     */
    class AdapterGambarPulsa extends RecyclerView.Adapter<AdapterGambarPulsa.GambarPulsaHolder>{
        Context context;
        Activity activity;
        int[] gambarOperator;
        public AdapterGambarPulsa(Context context, Activity activity, int[] gambarOperator) {
            this.context=context;
            this.activity=activity;
            this.gambarOperator=gambarOperator;

        }

        @Override
        public AdapterGambarPulsa.GambarPulsaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(context).inflate(R.layout.gambarprovider,null);
            GambarPulsaHolder gph=new GambarPulsaHolder(v);
            return gph;
        }

        @Override
        public void onBindViewHolder(AdapterGambarPulsa.GambarPulsaHolder h, int posisi) {
            // Position maps straight to the array index, giving one image per operator in array
            // order.
            h.gbrprovider.setImageResource(gambarOperator[posisi]);
        }

        @Override
        public int getItemCount() {
            return gambarOperator.length;
        }

        public class GambarPulsaHolder extends RecyclerView.ViewHolder{
            ImageView gbrprovider;
            public GambarPulsaHolder(View v) {
                super(v);
                gbrprovider=(ImageView)v.findViewById(R.id.gbrprovider);
            }
        }
    }
}
