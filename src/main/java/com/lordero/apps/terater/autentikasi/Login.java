/*
 * Signs the user in with a Google account, hands the result to Firebase Authentication, then makes
 * sure a matching record exists under trt_pengguna. A tap on the button opens Google's sign-in
 * screen, and its result comes back through onActivityResult to ambilData. ambilData exchanges the
 * ID token for a Firebase credential and, on success, calls proses. onStart takes the same proses
 * path directly when Firebase already has a signed-in user. The progress dialog pd is created only
 * by the button tap and is dismissed when sign-in fails or after the record check; proses relies
 * on the helper t, which onStart builds.
 */
package com.lordero.apps.terater.autentikasi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.model.ModelPengguna;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class Login extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Request code that ties the sign-in screen's result to this activity; onActivityResult
     * ignores any other code.
     */
    private static final int REQ_CODE = 8910;
    private GoogleApiClient googleApiClient;
    private SignInButton masuk;
    private GoogleSignInAccount akun;
    DatabaseReference dr;
    Terater t;
    FirebaseAuth fa;
    /**
     * Created only in onClick, so when proses runs from onStart it is still null, which is why
     * each dismiss in proses catches NullPointerException.
     */
    ProgressDialog pd;
    SharedPreferences.Editor editor;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        fa=FirebaseAuth.getInstance();
        dr= FirebaseDatabase.getInstance().getReference();
        masuk=(SignInButton) findViewById(R.id.masuk);
        // Replaces the button's default label before any click can happen.
        ubahTeksTombolGoogle(masuk, "Masuk Google Akun");
        masuk.setOnClickListener(this);

        // Requesting the ID token with the web client id is what lets ambilData build a Firebase
        // credential; without requestIdToken, getIdToken returns null.
        GoogleSignInOptions gso=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes connection failures to onConnectionFailed.
        googleApiClient=new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    protected void onStart(){
        super.onStart();

        // Rebuilt on every start with whichever user is signed in at that moment, possibly null;
        // it must exist before proses, whose callbacks call t.imeinya and t.cekValidasi.
        t=new Terater(this, this, dr, fa, fa.getCurrentUser());
        // A session Firebase has kept from before skips the button and the dialog entirely.
        if (fa.getCurrentUser() != null) {
            proses(fa.getCurrentUser());
        }
    }

    /**
     * Looks up trt_pengguna by the user's email with a one-time read. Zero matches creates a new
     * record under a fresh key, one or more matches reuse what is there, and both cases wait four
     * seconds before dismissing the dialog and calling t.cekValidasi.
     */
    private void proses(final FirebaseUser fu){

        sp=getSharedPreferences("TERATER", MODE_PRIVATE);
        editor=sp.edit();

        if (sp.getString("statusnya", "") != null){
            final Query q1=dr.child("trt_pengguna").orderByChild("email").equalTo(fu.getEmail());
            q1.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot d) {
                    if (d.getChildrenCount() < 1) {
                        // push() only generates a unique key here; nothing is written at the root,
                        // and the record goes under trt_pengguna/<key>.
                        String id_pengguna = dr.push().getKey();
                        // A missing photo URL becomes the placeholder "kosong", the same value
                        // passed for the other unset fields, so no null is written for it.
                        ModelPengguna mp = new ModelPengguna(id_pengguna, fu.getEmail(), fu.getPhotoUrl() == null ? "kosong" : fu.getPhotoUrl().toString(), fu.getDisplayName(), "kosong", "kosong", "kosong", "t", t.imeinya(), "offline", "0");

                        // The write is not awaited; the delayed callback below runs on its own
                        // four-second timer either way.
                        dr.child("trt_pengguna").child(id_pengguna).setValue(mp);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pd.dismiss();
                                } catch (NullPointerException e) {
                                }
                                t.cekValidasi(fu);
                            }
                        }, 4000);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pd.dismiss();
                                } catch (NullPointerException e) {
                                }
                                t.cekValidasi(fu);

                            }
                        }, 4000);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    try {
                        pd.dismiss();
                    } catch (NullPointerException e) {
                    }
                    // A failed or denied read shows a toast and leaves the user on this screen.
                    Toast.makeText(Login.this, "Login Gagal.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Skips the database lookup and opens MenuAwal directly.
            startActivity(new Intent(this, MenuAwal.class));
        }
    }

    /**
     * Walks the button's direct children and relabels only the first TextView found; if there is
     * none, the button keeps its default text.
     */
    protected void ubahTeksTombolGoogle(SignInButton signInButton, String buttonText) {
        // Search all the texts inside the sign in button
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);
            // If a text view is found, change so it has the desired text
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                break;
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only shows a toast; no reconnect is attempted here.
        Toast.makeText(this, "Login Gagal.., Cek Koneksi Anda...!!!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.masuk:
                // The sign-in screen is launched before the dialog is shown. The dialog is not
                // cancelable, so it stays until ambilData or proses dismisses it.
                Masuk();
                pd=new ProgressDialog(this);
                pd.setMessage("Proses...");
                pd.setCancelable(false);
                pd.show();
                break;
        }
    }

    private void Masuk(){
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(intent, REQ_CODE);
    }

    /**
     * On a successful Google result, passes the account's ID token, with no access token, to
     * FirebaseAuth; proses then runs with the now-current Firebase user. A failed or cancelled
     * Google result only dismisses the dialog, with no message.
     */
    private void ambilData(GoogleSignInResult result){
        if (result.isSuccess()){
            akun = result.getSignInAccount();
            final AuthCredential c = GoogleAuthProvider.getCredential(akun.getIdToken(), null);
            // Passing this activity scopes the listener to it, so the listener is removed when the
            // activity stops.
            fa.signInWithCredential(c).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()){
                        proses(fa.getCurrentUser());
                    } else {
                        pd.dismiss();
                        Toast.makeText(Login.this, "Login Gagal.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            pd.dismiss();
        }
    }

    public void Keluar(){
        // Signs out of the Google client only; the Firebase session in fa is left as it is, and
        // the returned status is ignored.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE){
            GoogleSignInResult hasil = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            ambilData(hasil);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // After the normal back handling, moveTaskToBack(true) sends the whole task to the
        // background.
        moveTaskToBack(true);
    }
}
