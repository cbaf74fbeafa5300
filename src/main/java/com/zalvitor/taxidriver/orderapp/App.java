package com.zalvitor.taxidriver.orderapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.zalvitor.taxidriver.orderapp.gson.element.AppConfig;
import com.zalvitor.taxidriver.orderapp.gson.element.Coordinates;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.map.GeoPoint;

import java.io.File;

/**
 * The application: holds the configuration received at login, the last device location and the
 * local avatar file.
 */
public class App extends Application {
    private static App instance;
    private AppConfig config;
    private Coordinates lastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static accessors below read this field. Called before onCreate, they throw
        // NullPointerException.
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static AppConfig getConfig() {
        return instance.config;
    }

    public static void setConfig(AppConfig appConfig) {
        instance.config = appConfig;
    }

    /**
     * The one local avatar file: MapUtils.saveBitmapToFile writes it, the header, the pickup pin
     * and the profile screen read it.
     */
    public static File getAvatarFile() {
        // The path is fixed inside the app's private files directory, so every writer and reader
        // uses the same file.
        return new File(instance.getFilesDir(), "avatar.jpg");
    }

    public static Bitmap getAvatarBitmap() {
        // Returns null when no avatar file exists or the file cannot be decoded.
        return BitmapFactory.decodeFile(getAvatarFile().getPath());
    }

    /**
     * Logs out locally: the stored session, profile and avatar are removed.
     */
    public static void clearSession() {
        AppSettings.clearSession();
        // The delete result is ignored, so a missing file is not treated as an error.
        getAvatarFile().delete();
    }

    public static boolean useDoubleBottomPadding() {
        return false;
    }

    /**
     * ISO code used when neither the locale nor the mobile network gives a country.
     */
    public String getDefaultCountry() {
        return "HU";
    }

    public Coordinates getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location location) {
        // Only latitude and longitude are copied, so the bearing stays 0. A null location throws
        // here.
        lastLocation = new Coordinates(new GeoPoint(location.getLatitude(), location.getLongitude()));
    }

    /**
     * When false, the drop-off search offers "skip".
     */
    public boolean isDropoffRequired() {
        return false;
    }
}
