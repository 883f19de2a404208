// Stand-in for Android-Permissions' Permissions, written from this app's calls.
// check() asks the framework (ContextCompat.checkSelfPermission): when all are granted it calls
// onGranted(); otherwise, when the context is an Activity, it asks for the missing ones
// (ActivityCompat.requestPermissions) and reports them through onDenied(context, denied).
// This stand-in shows no rationale or settings dialog; the texts are only kept.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    private static final int REQUEST_CODE = 6739;

    private Permissions() {
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), REQUEST_CODE);
        }
        // Called at once, before the user has answered the system request, and with every missing
        // permission; the library calls back only after the user answers.
        handler.onDenied(context, denied);
    }

    public static class Options {
        private String rationaleDialogTitle;
        private String settingsDialogTitle;

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }
    }
}
