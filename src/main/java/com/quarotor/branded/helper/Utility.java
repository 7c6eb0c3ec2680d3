package com.quarotor.branded.helper;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quarotor.branded.BrandedApplication;

public class Utility {
    /** Whether the device runs the car UI (Android Auto). */
    public static boolean isCarUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Compares the current mode type only, so it is true only while the device is in car mode.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    /** Whether this build is the many-station directory, as the manifest's radiopup meta-data says. */
    public static boolean isRadiopup() {
        Context context = BrandedApplication.getContext();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // False when the manifest has no meta-data or no "radiopup" key, since getBoolean
            // defaults to false.
            return metaData != null && metaData.getBoolean("radiopup");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
