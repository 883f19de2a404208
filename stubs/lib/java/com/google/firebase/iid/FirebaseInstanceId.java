// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), written from this
// app's calls. getToken() gives a token made once on the device (a random UUID) and kept in the
// application's SharedPreferences "firebase_iid"; it is never null.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    /** Used only when no application is running. */
    private String tokenWithoutApplication;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    /**
     * Never null here; the Firebase call returns null while no token is available yet.
     */
    public synchronized String getToken() {
        Context application = currentApplication();
        if (application == null) {
            if (tokenWithoutApplication == null) tokenWithoutApplication = UUID.randomUUID().toString();
            return tokenWithoutApplication;
        }
        SharedPreferences preferences = application.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }

    /** The running application, through the framework's android.app.ActivityThread; null if none. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
