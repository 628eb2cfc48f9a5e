/*
 * Shows the signed-in user's emajer balance and opens the five emajer screens. onCreate binds the
 * layout and registers this activity as the click listener for each ImageButton. It also attaches
 * a lasting listener on trt_pengguna/<id_pengguna>/emajer, so the balance text is rewritten
 * whenever that value changes. onClick maps the tapped view id to the activity to start.
 */
package com.lordero.apps.terater.emajer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Emajer extends AppCompatActivity implements View.OnClickListener {

    DatabaseReference dr;
    SharedPreferences sp;
    TextView emajerku;
    ImageButton btn_transfer, btn_pencairan, btn_penerimaan, btn_riwayat, btn_topup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emajer);
        dr = FirebaseDatabase.getInstance().getReference();
        // The "TERATER" preferences hold id_pengguna, the key that picks this user's record in the
        // listener below.
        sp = getSharedPreferences("TERATER", MODE_PRIVATE);

        emajerku = (TextView) findViewById(R.id.emajerku);
        btn_transfer = (ImageButton) findViewById(R.id.btn_transfer);
        btn_riwayat = (ImageButton) findViewById(R.id.btn_riwayat);
        btn_topup = (ImageButton) findViewById(R.id.btn_topup);
        btn_pencairan = (ImageButton) findViewById(R.id.btn_pencairan);
        btn_penerimaan = (ImageButton) findViewById(R.id.btn_penerimaan);

        btn_transfer.setOnClickListener(this);
        btn_riwayat.setOnClickListener(this);
        btn_topup.setOnClickListener(this);
        btn_pencairan.setOnClickListener(this);
        btn_penerimaan.setOnClickListener(this);

        // addValueEventListener keeps firing after onCreate, so the label follows balance changes
        // made from other screens.
        dr.child("trt_pengguna").child(sp.getString("id_pengguna", "")).child("emajer").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The stored value is read as text and parsed as an int before Rupiah1 formats it,
                // so the node must hold digits only.
                String emjku  = dataSnapshot.getValue().toString();
                emajerku.setText("Rp. "+new Terater().Rupiah1(Integer.parseInt(emjku)));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        // One listener serves all five buttons, so the view id decides the target; any other id
        // starts nothing.
        int i = view.getId();

        if (i == R.id.btn_transfer) {
            startActivity(new Intent(Emajer.this, E_transfer.class));
        } else if (i == R.id.btn_riwayat) {
            startActivity(new Intent(Emajer.this, E_riwayat.class));
        } else if (i == R.id.btn_topup) {
            startActivity(new Intent(Emajer.this, E_topup.class));
        } else if (i == R.id.btn_pencairan) {
            startActivity(new Intent(Emajer.this, E_pencairan.class));
        } else if (i == R.id.btn_penerimaan) {
            // btn_penerimaan leads to E_isidata.
            startActivity(new Intent(Emajer.this, E_isidata.class));
        }
    }
}
