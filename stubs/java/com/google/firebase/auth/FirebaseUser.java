// Stand-in for Firebase Authentication's user (firebase-auth is served by no registry). Its ID
// token is "uid-" and the user's e-mail in URL-safe Base64, from which the stand-in server tells
// which user calls it.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        String token = "uid-" + Base64.encodeToString(email.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return Tasks.forResult(new GetTokenResult(token));
    }
}
