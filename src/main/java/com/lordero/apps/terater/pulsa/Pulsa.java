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

/**
 * Entry screen for buying pulsa. The operator is found by matching the first four characters of
 * the typed number against the "prefix_cellular" entries in the database.
 */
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

        // The operator images from ter.gambarOperator are shown in a grid five columns wide.
        llm = new GridLayoutManager(this, 5);
        rvprovider=(RecyclerView)findViewById(R.id.rvprovider);
        rvprovider.setHasFixedSize(true);
        rvprovider.setLayoutManager(llm);
        agp = new AdapterGambarPulsa(this, this, ter.gambarOperator);
        rvprovider.setAdapter(agp);

        cvprovider=(CardView)findViewById(R.id.cvprovider);
        gambarprovider=(ImageView)findViewById(R.id.gambarprovider);
        teksoperator=(TextView)findViewById(R.id.teksoperator);
        pilihnominal=(Button)findViewById(R.id.pilihnominal);

        et_no_hp=(EditText)findViewById(R.id.et_no_hp);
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
                // The lookup starts only from four characters, because the prefix it compares is
                // exactly the first four. Shorter input hides the operator card and disables the button.
                if(et_no_hp.getText().length()>= 4){
                    CharSequence cs = et_no_hp.getText();
                    final String hasilHP = cs.toString();
                    final String hnya = hasilHP.substring(0,4);

                    // Each lookup walks every "prefix_cellular" child and stops at the first one
                    // whose prefix equals hnya. If none matches, cekprefix stays 0.
                    dr.child("prefix_cellular").
                            addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for(DataSnapshot ds:dataSnapshot.getChildren()){
                                mg = ds.getValue(ModelPrefixOperator.class);
                                if(hnya.equals(mg.getPrefix())){
                                    cvprovider.setVisibility(View.VISIBLE);
                                    // The kode is 1-based and is parsed as an int. Kode "1"
                                    // selects gambarOperator[0], so kode must lie between 1 and
                                    // the array length.
                                    gambarprovider.setImageResource(ter.gambarOperator[Integer.parseInt(mg.getKode())-1]);
                                    teksoperator.setText(mg.getNama());
                                    cekprefix = 1;
                                    kodecell=Integer.parseInt(mg.getKode());
                                    kodenama=mg.getNama();
                                    break;
                                }
                            }
                            // cekprefix is 1 only when the loop above found a matching prefix.
                            if(cekprefix < 1){
                                cvprovider.setVisibility(View.GONE);
                                pilihnominal.setEnabled(false);
                            }
                            else{
                                // "Pilih nominal" is enabled only once the number has at least 9
                                // characters. The click passes the kode as a string, the operator
                                // name and the full typed number to PilihNominalPulsa.
                                if(et_no_hp.getText().length() >=9){
                                    pilihnominal.setEnabled(true);
                                    pilihnominal.setBackgroundResource(R.color.wpulsa);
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
                                    pilihnominal.setEnabled(false);
                                    // setBackgroundColor takes ARGB, so the leading 0x83 alpha
                                    // makes the disabled button partly transparent.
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
                    cvprovider.setVisibility(View.GONE);
                    pilihnominal.setEnabled(false);
                }
                // The match flag is cleared on every text change, so each lookup starts from "no
                // match".
                cekprefix = 0;
            }
        });
    }

    /**
     * Shows one operator image per entry of gambarOperator. The item count is the array length and
     * position maps directly to the index.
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
