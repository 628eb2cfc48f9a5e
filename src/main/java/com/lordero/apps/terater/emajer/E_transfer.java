/*
 * Lets the user pick a transfer recipient by phone number, either typed into ed_nohp or taken from
 * a contact, and checks it against the telp field of trt_pengguna records. Each lookup normalizes
 * the number, queries Firebase once, and updates the info text and confirm button. The button is
 * disabled for unknown numbers or the user's own telp_pengguna, and otherwise enabled with a click
 * handler bound to the matched user's id. Confirming loads the current user's own record and opens
 * IsiTransferEmajer with the recipient id and the sender's emajer value. The QR text opens a
 * separate scanner activity.
 */
package com.lordero.apps.terater.emajer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelPengguna;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class E_transfer extends AppCompatActivity implements View.OnClickListener{
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    SharedPreferences sp;
    EditText ed_nohp;
    Button btn_konfirm;
    /**
     * Request code that routes the contact picker's result into the matching case of
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_PHONE = 1;
    /**
     * cNumber holds the raw number read from the chosen contact before normalization.
     */
    private String nohp, cNumber;
    TextView tv_nohp,teksinfo,tv_qrcode;
    /**
     * cv1 and cv2 alternate: cv1 shows while ed_nohp is empty, cv2 once any text is entered.
     */
    CardView cv1,cv2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_transfer);
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);
        ed_nohp = findViewById(R.id.ed_nohp);
        btn_konfirm =findViewById(R.id.btn_konfirm);
        tv_nohp = findViewById(R.id.tv_nohp);
        teksinfo = findViewById(R.id.teksinfo);
        tv_qrcode = findViewById(R.id.tv_qrcode);
        cv1 = findViewById(R.id.cv1);
        cv2 = findViewById(R.id.cv2);

        ed_nohp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Emptying the field restores cv1 and recolours the button, but starts no lookup.
                if(charSequence.length()==0){
                    cv1.setVisibility(View.VISIBLE);
                    cv2.setVisibility(View.GONE);
                    btn_konfirm.setBackgroundColor(Color.parseColor("#608c25ae"));
                }else{
                    cv1.setVisibility(View.GONE);
                    cv2.setVisibility(View.VISIBLE);
                    tv_nohp.setText(ed_nohp.getText().toString()+"...");
                    // Normalize the number: country prefix to leading 0, drop dashes and spaces
                    String xx,hasil="";
                    // substring(0,1) works here because this branch only runs for non-empty text,
                    // and the length check keeps substring(3) in range. For example, +62 812-345
                    // loses the + and the next two characters and gains a leading 0, giving 0
                    // 812-345. The loop below then drops the space and dash, leaving 0812345.
                    if((charSequence.toString().substring(0,1)).equals("+") && charSequence.length()>=3){
                        xx = "0"+(charSequence.toString().substring((3)));
                    }else{
                        xx=charSequence.toString();
                    }
                    // Splitting on the empty pattern yields one-character strings; any empty
                    // element adds nothing to hasil, so only dashes and spaces are removed.
                    String [] y = xx.split("");
                    for(int ix =0; ix<y.length; ix++){
                        if(!(y[ix].equals("-")) && !(y[ix].equals(" "))){
                            hasil=hasil+y[ix];
                        }
                    }
                    // Each keystroke starts its own one-time query for users whose telp equals the
                    // normalized number.
                    Query q1 = dr.child("trt_pengguna").orderByChild("telp").equalTo(hasil);
                    // hasil is reassigned in the loop, so this copy that never changes is what the
                    // anonymous listener can capture.
                    String finalHasil = hasil;
                    q1.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.getChildrenCount()>0){
                                // A registered number that equals the user's own telp_pengguna is
                                // refused, so nobody can pick themselves as recipient.
                                if(finalHasil.equals(sp.getString("telp_pengguna",""))){
                                    btn_konfirm.setEnabled(false);
                                    teksinfo.setText("Tidak dapat mengirim ke nomor "+finalHasil);
                                    btn_konfirm.setBackgroundColor(Color.parseColor("#608c25ae"));
                                    teksinfo.setTextColor(Color.parseColor("#a3a3a3"));
                                }else{
                                    btn_konfirm.setEnabled(true);
                                    teksinfo.setText("Nomor terdaftar, klik konfirm untuk melanjutkan");
                                    teksinfo.setTextColor(getResources().getColor(R.color.warnaHijau));
                                    btn_konfirm.setBackgroundColor(getResources().getColor(R.color.warnaDasar));
                                    // setOnClickListener replaces the previous listener, including
                                    // the activity-level one from onCreate, so if several users
                                    // share the number the last child's id is the one confirmed.
                                    for(DataSnapshot snapshot:dataSnapshot.getChildren()){
                                        String id = snapshot.child("id_pengguna").getValue().toString();
                                        btn_konfirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                klikKonfirm(id);
                                            }
                                        });

                                    }
                                }
                            }else{
                                // No matching user: the button is disabled, so a listener left
                                // from an earlier lookup cannot fire.
                                btn_konfirm.setEnabled(false);
                                teksinfo.setText("Nomor "+finalHasil+" belum terdaftar");
                                btn_konfirm.setBackgroundColor(Color.parseColor("#608c25ae"));
                                teksinfo.setTextColor(Color.parseColor("#a3a3a3"));
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_qrcode.setOnClickListener(this);
        // btn_konfirm starts with the activity listener, whose onClick ignores it, so confirming
        // does nothing until a successful lookup installs its own listener.
        btn_konfirm.setOnClickListener(this);
        ed_nohp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right drawable, in left, top, right,
                // bottom order.
                final int DRAWABLE_RIGHT = 2;

                // A tap on the right drawable opens the contact picker
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press whose x falls within the right drawable's width from the field's
                    // right edge counts as a tap on the icon. Returning true consumes it, and any
                    // other touch returns false so the field handles it normally.
                    if(motionEvent.getRawX() >= (ed_nohp.getRight() - ed_nohp.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        pilihKontak();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only tv_qrcode is handled here; btn_konfirm clicks are served by the listeners the
        // lookups install.
        if(view.getId()==R.id.tv_qrcode){
            scanQrCode();
        }
    }

    /**
     * Starts the scanner without waiting for a result, so nothing it does flows back into this
     * screen.
     */
    private void scanQrCode() {
        startActivity(new Intent(this, E_scanQrCode.class));
    }

    /**
     * Opens the system contact picker; the chosen contact's Uri comes back in onActivityResult
     * under REQUEST_SELECT_PHONE.
     */
    private void pilihKontak(){
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_SELECT_PHONE);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (REQUEST_SELECT_PHONE):
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery leaves the cursor's lifecycle to the activity; the row is the
                    // picked contact, and its _id column gives the contact id used below.
                    Cursor c =  managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {

                        String id =c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
                        String hasContactStr =c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is 1 when the contact has at least one number;
                        // otherwise no lookup happens and the field is left unchanged.
                        if (hasContactStr.equalsIgnoreCase("1")) {
                            // Fetches the contact's phone rows; only the first row's data1 column,
                            // the number column of phone data rows, is used.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            cNumber = phones.getString(phones.getColumnIndex("data1"));
                            String xx,hasil="";
                            // Same normalization as typed input
                            if(cNumber.substring(0,1).equals("+")){
                                xx = "0"+(cNumber.substring((3)));
                            }else{
                                xx = cNumber;
                            }
                            String [] y = xx.split("");
                            for(int i =0; i<y.length; i++){
                                if(!(y[i].equals("-")) && !(y[i].equals(" "))){
                                    hasil=hasil+y[i];
                                }
                            }
                            // Same lookup and button handling as in onTextChanged, run on the
                            // contact's normalized number.
                            Query q1 = dr.child("trt_pengguna").orderByChild("telp").equalTo(hasil);
                            String finalHasil = hasil;
                            q1.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.getChildrenCount()>0){
                                        if(finalHasil.equals(sp.getString("telp_pengguna",""))){
                                            btn_konfirm.setEnabled(false);
                                            teksinfo.setText("Tidak dapat mengirim ke nomor "+finalHasil);
                                            btn_konfirm.setBackgroundColor(Color.parseColor("#608c25ae"));
                                            teksinfo.setTextColor(Color.parseColor("#a3a3a3"));
                                        }else{
                                            btn_konfirm.setEnabled(true);
                                            teksinfo.setText("Nomor terdaftar, klik konfirm untuk melanjutkan");
                                            teksinfo.setTextColor(getResources().getColor(R.color.warnaHijau));
                                            btn_konfirm.setBackgroundColor(getResources().getColor(R.color.warnaDasar));
                                            for(DataSnapshot snapshot:dataSnapshot.getChildren()){
                                                String id = snapshot.child("id_pengguna").getValue().toString();
                                                btn_konfirm.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        klikKonfirm(id);
                                                    }
                                                });

                                            }
                                        }
                                    }else{
                                        btn_konfirm.setEnabled(false);
                                        teksinfo.setText("Nomor "+finalHasil+" belum terdaftar");
                                        btn_konfirm.setBackgroundColor(Color.parseColor("#608c25ae"));
                                        teksinfo.setTextColor(Color.parseColor("#a3a3a3"));
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                            // setText fires the TextWatcher, so onTextChanged also runs its own
                            // lookup on the normalized text.
                            ed_nohp.setText(hasil);
                        }

                        String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    }
                }
            break;
        }
    }

    /**
     * Runs only from a listener installed after a successful lookup. It reads the current user's
     * own record first and starts IsiTransferEmajer inside the callback, because the sender's
     * emajer value only exists once that read returns.
     */
    private void klikKonfirm(String id_pengguna) {
        dr.child("trt_pengguna").child(sp.getString("id_pengguna","")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ModelPengguna mp = dataSnapshot.getValue(ModelPengguna.class);
                Intent ke = new Intent(E_transfer.this,IsiTransferEmajer.class);
                // idp carries the recipient's id, and emajerku the sender's emajer value from
                // their own record.
                ke.putExtra("idp",id_pengguna);
                ke.putExtra("emajerku",mp.getEmajer());
                startActivity(ke);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
