/*
 * Sets up process-wide services when the application starts, before any activity is created.
 * attachBaseContext installs multidex. onCreate then initialises the database manager, OneSignal
 * push handling, the image loader with a disk cache under the app cache directory, vector drawable
 * support, an updated security provider on older devices, and Crashlytics and Answers reporting.
 */
package com.nortazo;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.nortazo.db.DatabaseHelper;
import com.nortazo.db.DatabaseManager;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class MyApplication extends Application {

    public static final String logTag = "MyApplication";

    public Context appContext;

    /**
     * Requests a TLSv1.2 SSLContext only to test for support and discards it, then asks Google
     * Play services to update the security provider; every failure is printed and ignored, so
     * startup continues with the platform provider.
     */
    public static void installSecurityProvider(Context context) {
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            ProviderInstaller.installIfNeeded(context.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "onCreate: ");
        appContext = getApplicationContext();
        DatabaseManager.initializeInstance(new DatabaseHelper(this));
        // Notifications that arrive while the app is in the foreground are still shown as
        // notifications, and taps on them go to MyNotificationOpenedHandler.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).setNotificationOpenedHandler(new MyNotificationOpenedHandler(this)).unsubscribeWhenNotificationsAreDisabled(true).init();

        // The image disk cache lives in a "NortaZo" folder inside the app cache directory,
        // which is created if absent.
        File fileCache = new File(getApplicationContext().getCacheDir(), "NortaZo");
        if (!fileCache.exists())
            fileCache.mkdir();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // LIFO processes the most recent image requests first, and the unlimited disk cache grows
        // without a size cap inside the NortaZo folder.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(fileCache))
                .diskCacheFileCount(500)
                .build();
        ImageLoader.getInstance().init(config);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Only devices below API level 20 go through installSecurityProvider.
        if (Build.VERSION.SDK_INT < 20) {
            installSecurityProvider(this);
        }

        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
    }

}
