/*
 * Signs a user in with e-mail and password and keeps a fresh Firebase ID token for later requests.
 * The button checks the fields locally and then calls signInWithEmailAndPassword. Only after it
 * succeeds does salvaToken ask for the token, and only when the token arrives is it stored and
 * Step_3 opened. Both listeners are bound to this activity, so Firebase drops them if the activity
 * stops before the tasks end.
 */
package com.cytato.infotarga.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.cytato.infotarga.R;

/**
 * Sign-in step: signs the user in with Firebase, stores the ID token under "userToken" (as
 * ItemActivity does) and goes on to the next step, Step_3.
 */
public class Step_2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_2);

        final EditText email = findViewById(R.id.email);
        final EditText password = findViewById(R.id.password);
        findViewById(R.id.accedi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the e-mail is trimmed, so spaces typed into the password are sent as they
                // are.
                String emailS = email.getText().toString().trim();
                String passwordS = password.getText().toString();
                // Empty fields are rejected before any network call.
                if (emailS.length() == 0 || passwordS.length() == 0) {
                    Snackbar.make(findViewById(R.id.root), "Inserisci e-mail e password.", Snackbar.LENGTH_LONG).show();
                } else {
                    FirebaseAuth.getInstance().signInWithEmailAndPassword(emailS, passwordS)
                            .addOnCompleteListener(Step_2.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    // On failure the user only sees a generic message; the cause
                                    // carried by the task is not shown.
                                    if (task.isSuccessful()) {
                                        salvaToken();
                                    } else {
                                        Snackbar.make(findViewById(R.id.root), "Accesso non riuscito, riprova.", Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
            }
        });
    }

    private void salvaToken() {
        // The true argument forces a new token from the server instead of a cached one. A user is
        // signed in at this point, because this runs only after a successful sign-in.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnCompleteListener(this, new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(Task<GetTokenResult> task) {
                        // If the token cannot be had, nothing is shown and the user stays on this
                        // screen.
                        if (task.isSuccessful()) {
                            PreferenceManager.getDefaultSharedPreferences(Step_2.this).edit()
                                    .putString("userToken", task.getResult().getToken()).apply();
                            startActivity(new Intent(Step_2.this, Step_3.class));
                            // finish() removes this step, so Back from Step_3 does not return to
                            // the sign-in form.
                            finish();
                        }
                    }
                });
    }
}
