/*
 * Lets the user pick a payment method and forwards it with the incoming order extras. Tapping
 * lbank shows or hides the four bank rows. Tapping a bank row or lemajer sets metodebayar, the
 * summary label and the check marks, then collapses the list. konfirmasi opens Brk_Konfirmasi with
 * the extras under "datapesan" and the chosen code under "metodebayar". It does so only when the
 * label no longer reads "Anda belum memilih Bank".
 */
package com.lordero.apps.terater.brk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;

public class BrkMetodePembayaran extends AppCompatActivity implements View.OnClickListener {


    TextView daftarbank,tekshasilbank,panahasmara,teksemajer;
    RelativeLayout lbank,lbca,lmandiri,lbri,ljatim,lemajer;
    ImageView centangbank;
    Button konfirmasi;
    /**
     * 0 means the bank list is collapsed and 1 means it is expanded. Any selection in onClick
     * resets it to 0.
     */
    int panahbank = 0;
    /**
     * Set to one of bca, mandiri, bri, jatim or emajer by onClick. It starts empty.
     */
    private String metodebayar ="";
    /**
     * The incoming extras, passed on unchanged as a single nested Bundle.
     */
    Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brkmetode_pembayaran);

        data = getIntent().getExtras();

        lbank = (RelativeLayout)findViewById(R.id.lbank);
        lbca = (RelativeLayout)findViewById(R.id.lbca);
        lmandiri = (RelativeLayout)findViewById(R.id.lmandiri);
        lbri = (RelativeLayout)findViewById(R.id.lbri);
        ljatim = (RelativeLayout)findViewById(R.id.ljatim);
        lemajer = (RelativeLayout)findViewById(R.id.lemajer);

        lbca.setOnClickListener(this);
        lmandiri.setOnClickListener(this);
        lbri.setOnClickListener(this);
        ljatim.setOnClickListener(this);
        lemajer.setOnClickListener(this);

        centangbank = (ImageView) findViewById(R.id.centangbank);

        panahasmara = (TextView)findViewById(R.id.panahasmara);
        teksemajer = (TextView)findViewById(R.id.teksemajer);
        daftarbank =(TextView)findViewById(R.id.daftarbank);
        tekshasilbank = (TextView)findViewById(R.id.tekshasilbank);
        konfirmasi = (Button)findViewById(R.id.konfirmasi);
        konfirmasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gate checks the label text, not metodebayar. Every branch of onClick
                // replaces this text, so one selection is enough to pass.
                if(tekshasilbank.getText().toString().equals("Anda belum memilih Bank")){
                    Toast.makeText(BrkMetodePembayaran.this,"Anda belum memilih Metode Pembayaran" , Toast.LENGTH_SHORT).show();
                }else{
                    Intent i = new Intent(BrkMetodePembayaran.this, Brk_Konfirmasi.class);
                    i.putExtra("datapesan",data);
                    i.putExtra("metodebayar",metodebayar);
                    startActivity(i);
                }

            }
        });


        // lbank has its own listener, so it does not go through onClick(View) and does not reset a
        // selection.
        lbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Below 1 means collapsed, so a tap expands the list and shows the panahtrue
                    // arrow. The next tap collapses it again.
                    if(panahbank < 1){
                        panahasmara.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.panahtrue,0);
                        tampilBank("tampil");
                        panahbank++;
                    }else{
                        panahasmara.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.panahfalse,0);
                        tampilBank("tutup");
                        panahbank--;
                    }
                }
        });
    }

    /**
     * Any value other than "tampil" hides the rows. Only the four bank rows are affected; lemajer
     * is never hidden.
     */
    private void tampilBank(String aksi) {
        if(aksi.equals("tampil")){
            lbca.setVisibility(View.VISIBLE);
            lmandiri.setVisibility(View.VISIBLE);
            lbri.setVisibility(View.VISIBLE);
            ljatim.setVisibility(View.VISIBLE);
        }else{
            lbca.setVisibility(View.GONE);
            lmandiri.setVisibility(View.GONE);
            lbri.setVisibility(View.GONE);
            ljatim.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View x) {
        if (x.getId() == R.id.lbca) {
            tekshasilbank.setText("Bank BCA (Dicek Manual)");
            // Choosing a bank turns the e-Majer mark off and shows centangbank, so only one of the
            // two marks is lit at a time.
            teksemajer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.centang_mati, 0);
            centangbank.setVisibility(View.VISIBLE);
            metodebayar="bca";
        } else if (x.getId() == R.id.lmandiri) {
            tekshasilbank.setText("Bank Mandiri (Dicek Manual)");
            teksemajer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.centang_mati, 0);
            centangbank.setVisibility(View.VISIBLE);
            metodebayar="mandiri";
        } else if (x.getId() == R.id.lbri) {
            tekshasilbank.setText("Bank BRI (Dicek Manual)");
            teksemajer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.centang_mati, 0);
            centangbank.setVisibility(View.VISIBLE);
            metodebayar="bri";
        } else if (x.getId() == R.id.ljatim) {
            tekshasilbank.setText("Bank Jatim (Dicek Manual)");
            teksemajer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.centang_mati, 0);
            centangbank.setVisibility(View.VISIBLE);
            metodebayar="jatim";
        } else if (x.getId() == R.id.lemajer) {
            tekshasilbank.setText("E-Majer");
            // e-Majer does the reverse: its own mark is on and the bank check is hidden.
            teksemajer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.centang_hidup, 0);
            centangbank.setVisibility(View.GONE);
            metodebayar="emajer";
        }
        // Runs after every click, matched or not. It collapses the list and resets panahbank to 0
        // so the next lbank tap expands it.
        panahasmara.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.panahfalse,0);
        tampilBank("tutup");
        panahbank=0;
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Returning null gives Up no parent to open, so the finish() here just closes this screen.
        finish();
        return null;
    }
}
