// Stand-in for Firebase Cloud Messaging (a push service, not rebuilt here): the registration token
// is made on first use and kept in the app's preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null)
            return Tasks.forException(new IllegalStateException("FirebaseApp is not initialized"));
        SharedPreferences preferences = app.getApplicationContext().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).commit();
        }
        return Tasks.forResult(token);
    }
}
