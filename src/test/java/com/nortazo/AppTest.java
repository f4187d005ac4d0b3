package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseHelper;
import com.nortazo.db.DatabaseManager;
import com.nortazo.stubserver.StubServer;
import com.nortazo.util.ShapeViewHolder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the stand-in backend running, the app's remote-config defaults pointing at it,
 * a fresh database behind DatabaseManager, and a way to wait for the app's network callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context app;

    @Before
    public void startBackendAndDatabase() {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        for (URL url : URL.values()) {
            url.url = url.url.replace(":8089/", ":" + StubServer.PORT + "/");
        }
        DatabaseManager.instance = null;
        DatabaseManager.initializeInstance(new DatabaseHelper(app));
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Home as the signed-in user opens it after the intro, once the tiles of the server's configuration are shown. */
    protected HomeActivity startHome(String userId) {
        prefs().edit().putString("user_id", userId).putString("user_first_name", "Rahul").apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("activity", "Swipe")).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter() != null);
        return home;
    }

    protected static ShapeViewHolder tile(HomeActivity home, int homeElementId) {
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ShapeViewHolder holder = (ShapeViewHolder) adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder.title1.getText().toString().equals(title(homeElementId))) {
                return holder;
            }
        }
        throw new AssertionError("no tile " + homeElementId);
    }

    private static String title(int homeElementId) {
        DatabaseManager.getInstance().openDatabase();
        String title = DatabaseManager.getInstance().getHomeElementName(String.valueOf(homeElementId));
        DatabaseManager.getInstance().closeDatabase();
        return title;
    }

    /** The screen that student 2's Home tile of the element opens, started with the intent the tile sends. */
    protected <T extends Activity> T openFromHome(int homeElementId, Class<T> screen) {
        HomeActivity home = startHome("2");
        tile(home, homeElementId).cardView.performClick();
        Intent intent = shadowStarted(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (network callbacks arrive on it), for up to 10 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that the app asked to start last, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The intent of the activity that the activity asked to start last; fails when there is none. */
    protected static Intent shadowStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }

    /** The message of the alert dialog shown last. */
    protected static String latestAlert() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
