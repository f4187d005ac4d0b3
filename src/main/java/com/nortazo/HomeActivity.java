/*
 * Builds the app's home screen. On create it binds views, chooses between the forced-update screen
 * and the home grid, registers push-service callbacks, and checks the stored expiry date before
 * any configuration refresh. Home elements are loaded from the local database, filtered to a fixed
 * set of ids and shown in a two-column grid; the grid's bind and click code switch on those same
 * ids. A server call returns exams, home elements and menu items, which a background task writes
 * to the database and to SharedPreferences before the screen may be rebuilt. The "user"
 * SharedPreferences file is the state shared across the class: refresh due dates, account status,
 * expiry data and update flags.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.model.CheckVersion;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.MenuElement;
import com.nortazo.model.RestApi;
import com.nortazo.util.ShapeViewHolder;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FlipInTopXAnimator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen listing the home elements configured for the app.
 * A new feature needs a new element in the switches below.
 */
public class HomeActivity extends AppCompatActivity {


	/**
	 * Used as the log tag for every message here, and also sent as the "src" extra when the
	 * nearby-institutes screen is opened from a tile.
	 */
	public static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Static, so the time of the last back press outlives a single instance of this activity. Only
     * onBackPressed reads and writes it, and 0 means no press has been recorded yet.
     */
    public static long lastBackPressTime = 0;
	/**
	 * Post count for the community id "445", read from the database in initData. The scholarship
	 * tile (id 240) shows it as its badge when it is above zero.
	 */
	long scholarshipCount = 0;
	String pendingValue = "";

	/**
	 * One pattern formats and parses every stored refresh date (exam_config_date and
	 * app_reading_sync_date), so a value written with it can be read back with it. Locale.ENGLISH
	 * keeps the digits and parsing independent of the device locale.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	AVLoadingIndicatorView loadingIndicator;
	private ImageView logoView; // to show as page title
	private TextView notificationText, titleView;
	private RecyclerView recyclerView;
	/**
	 * Push token. It starts from the "gcm_id" preference in checkForceAppUpdate, is replaced by
	 * the OneSignal idsAvailable callback and is sent with each configuration request. It may
	 * still be empty if no token has been stored yet.
	 */
	private String gcmId = "";
	/**
	 * Assigned first in checkForceAppUpdate and again in initData. Every method that reads
	 * preferences depends on one of those having run, which is why the order of calls in onCreate
	 * matters.
	 */
	private SharedPreferences prefs;
	/**
	 * Filled by initData from the database and then filtered in place. Both adapters index it by
	 * adapter position, so positions always refer to the filtered list.
	 */
	private List<HomeElement> homeElements;
	private Toolbar toolbar;
    /**
     * Loaded from the "user_id" preference. It is sent both in the configuration request and in
     * the OneSignal tags.
     */
    private String userId;

	/**
	 * Two presses within 2000 ms exit. Example: a press at time 10000 stores 10000; a second press
	 * at 11500 passes the check (12000 > 11500) and leaves, while a press at 12500 only shows the
	 * toast again and resets the timer.
	 */
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed: ");
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			// Sends the user to the launcher's home screen instead of just closing, and then
			// finishes this activity, so the app goes to the background and the home screen is not
			// kept on the back stack.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startMain);
			finish();
		} else {
			Toast.makeText(HomeActivity.this, "Press once again to Exit", Toast.LENGTH_SHORT).show();
			// A first press, or one that comes too late, only records the time, which opens a new
			// two-second window.
			lastBackPressTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order is required. bindViews must run before any method that touches views, and
		// checkForceAppUpdate assigns prefs before checkAppExpiry reads it. When a forced update
		// sends the user to the update screen and calls finish(), onCreate still goes on to run
		// setupOneSignal and checkAppExpiry.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		bindViews();
		setLogoClickListener();// Configure the click listener on logo
		checkForceAppUpdate();  // check the app update and force update cases
		setupOneSignal();
		checkAppExpiry();//    Check the app expiry

	}

	/**
	 * Looks up every view that later methods touch and installs the toolbar as the support action
	 * bar. The default title is turned off because the logo and titleView serve as the title.
	 */
	private void bindViews() {
		//Initialise all the views
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);  // list rendering all the available modules
		logoView = (ImageView) findViewById(R.id.logo);  // view set as the app logo
		notificationText = (TextView) findViewById(R.id.notificationText); // notification banner
		titleView = (TextView) findViewById(R.id.tvHomeTitle); //   action bar title
		loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi); // progress view when data is being loaded
		toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Needs setSupportActionBar on the previous line to have run first; otherwise
        // getSupportActionBar would have no toolbar to return.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

	}

	/**
	 * Sets the click listener of logo i.e the app logo.
	 */
	private void setLogoClickListener() {
		// clickListener is a field initializer, so it already exists when onCreate reaches this
		// call. The same listener is attached to the notification banner in checkAppUpdate.
		logoView.setOnClickListener(clickListener);
	}

	/**
	 * Main page data initialisation.
	 */
	private void initData() {
		// Can run twice in one session: once from checkForceAppUpdate and again from StoreExamData
		// after a visible fetch. Each run rebuilds the drawer, reloads the list and replaces the
		// adapter.
		Log.d(TAG, "initData: ");

		this.prefs = HomeActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
        // The drawer needs prefs for the user's name, email and image, so prefs is assigned on the
        // line above first.
        createDrawer(toolbar);
        /*
        case when app get open after receiving gcm message.
        * */
		if (getIntent().hasExtra("src") && getIntent().getStringExtra("src").equals("gcm")) {
			if (getIntent().hasExtra("title")) {
				showMessageDialog(getIntent().getStringExtra("title"), getIntent().getStringExtra("message"));
			}
		}
		showLogoHideTitle();

		// Opens the database once, reads three values and closes it. Each open here is paired with
		// a close.
		DatabaseManager.getInstance().openDatabase();
		scholarshipCount = DatabaseManager.getInstance().getPostCountByCommunity("445");
		homeElements = DatabaseManager.getInstance().getHomeElements();
		// The active flag of home element 233, the career-query tile, decides whether career
		// queries are synced in the background.
		boolean isHomeElementActive = DatabaseManager.getInstance().getHomeElementStatus("233");
		DatabaseManager.getInstance().closeDatabase();

		if (isHomeElementActive) {
			BackgroundSync.syncCareerQueries(HomeActivity.this);  // check career query tag if  Ask a Career Query enabled.
		}

        /*
        * Keep only the home elements whose ids are handled here
        * */
		final List<Integer> allowedIds = Arrays.asList(225, 226, 227, 229, 230, 231, 233, 237, 240, 275, 302, 313, 331, 356, 357, 370, 373, 400, 421, 435, 438, 439, 444, 456, 457);
		// Removal is done in a second step with removeAll, because removing from homeElements
		// while the for-each loop walks it would throw ConcurrentModificationException.
		List<HomeElement> itemsToRemove = new ArrayList<>();
		for (HomeElement currElement : homeElements) {
			if (!allowedIds.contains(currElement.getHomeElementId())) itemsToRemove.add(currElement);
		}
		homeElements.removeAll(itemsToRemove);
		// A vertical linear layout is set first. It stays in place with no adapter when the list
		// is empty; otherwise the grid below replaces it.
		recyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false));
		// Turning off nested scrolling and focus keeps the list from handling scroll gestures
		// itself and from taking focus when the screen opens.
		ViewCompat.setNestedScrollingEnabled(recyclerView, false);
		recyclerView.setFocusable(false);
		if (homeElements != null && homeElements.size() > 0 && homeElements.size() > 0) {
			// Two columns. Both canScroll overrides return false, so the grid never scrolls by
			// itself.
			recyclerView.setLayoutManager(new GridLayoutManager(HomeActivity.this, 2, GridLayoutManager.VERTICAL, false) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}

				@Override
				public boolean canScrollHorizontally() {
					return false;
				}
			});
			HomeElementShapeRecycleAdapter recyclerViewAdapter = new HomeElementShapeRecycleAdapter();
			// FlipInTopXAnimator animates item changes, and the ScaleInAnimationAdapter wrapper
			// scales items in as they first appear. The wrapped shape adapter still does all
			// binding and clicks.
			recyclerView.setItemAnimator(new FlipInTopXAnimator());
			recyclerView.setAdapter(new ScaleInAnimationAdapter(recyclerViewAdapter));

		}

	}

	/**
	 * Fetches the app configuration when none is stored or the stored one is due for a refresh.
     */
	private void checkAppConfiguration() {
		// Zero stored home elements means the app was never configured, which triggers a visible
		// fetch. Otherwise a silent refresh runs only once the stored due date has passed.
		Log.d(TAG, "checkAppConfiguration: ");
		DatabaseManager.getInstance().openDatabase();
		long total = DatabaseManager.getInstance().getHomeElementCount();
		DatabaseManager.getInstance().closeDatabase();
		if (total > 0) {
			// When the key is missing, the default is thirty minutes before now, so a missing date
			// counts as overdue and starts a refresh at once.
			String examConfigDate = prefs.getString("exam_config_date", dateFormat.format(new Date(System.currentTimeMillis() - (30 * 60 * 1000))));
			Log.d(TAG, "exam_config_date :" + examConfigDate);
			try {
				Date savedDate = dateFormat.parse(examConfigDate);
				Date currentDate = new Date();
				// StoreExamData stores a due date one day after each successful save. Any launch
				// within those 24 hours skips the fetch, and the first launch after that fetches
				// silently, but only if the network is up.
				if (savedDate.before(currentDate)) {
					Log.d(TAG, "Calling app config service: ");
					if (Utils.isNetworkAvailable(this)) {
						fetchAppConfiguration(this, true);
					} else {
						Log.d(TAG, "onReceive: No network available");
					}
				}
			} catch (ParseException e) {
				Log.e(TAG, "Exception in parsing date for exam config :" + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "Exception in storing date in prefs for exam config :" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			// A first-time fetch is visible: it shows the spinner and error toasts, and
			// StoreExamData rebuilds the screen once the data is stored.
			fetchAppConfiguration(this, false);

		}
	}

	/**
	 * Follows the same due-date pattern as checkAppConfiguration, but with the
	 * app_reading_sync_date key. This method never writes that key, and a sync starts only when
	 * the date has passed and the network is up.
	 */
	private void checkAppReading() {
		Log.d(TAG, "checkAppReading: ");
		String appReadingDate = prefs.getString("app_reading_sync_date", dateFormat.format(new Date(System.currentTimeMillis() - (30 * 60 * 1000))));
		Log.d(TAG, "app_reading_sync_date :" + appReadingDate);
		try {
			Date savedDate = dateFormat.parse(appReadingDate);
			Date currentDate = new Date();
			if (savedDate.before(currentDate)) {
				Log.d(TAG, "Calling app reading sync service: ");
                // Refreshes userId from preferences just before the background sync starts.
                userId = prefs.getString("user_id", "");
				if (Utils.isNetworkAvailable(this)) {
					BackgroundSync.syncAppReadings(this);
				} else {
					Log.d(TAG, "onReceive: No network available");
				}
			}
		} catch (ParseException e) {
			Log.e(TAG, "Exception in parsing date :" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "Exception in storing date in prefs :" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Reads the expiry date stored by StoreExamData. When it has expired, a silent fetch is
	 * started to pick up possibly newer terms, and the expired screen replaces this one. Otherwise
	 * the scheduled refreshes run and the banners are updated.
	 */
	private void checkAppExpiry() {
		Log.d(TAG, "checkAppExpiry: ");
		String expiryDate = prefs.getString("app_expiry_date", "");
		Log.d(TAG, "checkAppExpiry: exp date : " + expiryDate);
		if (Utils.isAppExpired(expiryDate)) {  //   app expired, so call service and check for new config
			fetchAppConfiguration(this, true);
			openAppExpiredScreen(); // show app expired screen
		} else {
			// These three calls run only while the app has not expired, so no refresh or banner
			// work happens on an expired install apart from the silent fetch above.
			checkAppConfiguration();  //If not Expire
			checkAppReading(); // check for new app reading for this user
			showExpiryWarning(expiryDate); // Show expiry Banner
		}
	}

	/**
	 * Opens the update screen when a forced update is pending, otherwise initialises the home screen.
     */
	private void checkForceAppUpdate() {
		// The first method in onCreate that reads preferences. It loads prefs, userId and gcmId,
		// which the rest of the class depends on.
		Log.d(TAG, "checkForceAppUpdate: ");
		prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
		gcmId = prefs.getString("gcm_id", "");
		Log.d(TAG, "checkForceAppUpdate: Stored app version : " + prefs.getInt("app_version", 0));
		Log.d(TAG, "checkForceAppUpdate: version: 66");
		// When the force_update flag is set, the update screen replaces this one and initData is
		// skipped, so the home list is never built for that launch.
		if (prefs.getBoolean("force_update", false)) {  //For Enforce Update
			Log.d(TAG, "force update case   ");
			Intent intent = new Intent(HomeActivity.this, Update.class);
			intent.putExtra("description", "");
			startActivity(intent);
			finish();
			HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
		} else {
			// 66 is the version number this build works with. The same value goes into the
			// OneSignal tags and is stored by StoreExamData. Example: with the default 0 stored, 0
			// < 66, so the tags are refreshed. Once a configuration save stores 66, this branch no
			// longer runs.
			if (prefs.getInt("app_version", 0) < 66) {
				Log.d(TAG, "version less than actual version update os tags & go to home");
				initData();  //Initialise the home screen
				updateOneSignalTags(); //update one signal tags
				checkAndResetDb(); // Check the DataBase after the update
			} else {  // no update pending, go to home
				Log.d(TAG, " version greater or equal to current go to home");
				initData();
			}
		}
	}

	/**
	 * Shows the logo and hides the title.
     */
	private void showLogoHideTitle() {
		// Only called from initData, so the logo is shown as the page title whenever the list is
		// rebuilt.
		logoView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
	}

	/**
	 * Registers the OneSignal callbacks: refreshes the tags when they are missing or outdated
     * and stores a changed push token.
     */
	private void setupOneSignal() {
		Log.d(TAG, "updateOSTags: ");
		// getTags answers through a callback. The tags are resent when the object is null, when
		// app_version or email is missing, when the stored version is below 66, when reading them
		// throws a JSONException, and otherwise at random.
		OneSignal.getTags(new OneSignal.GetTagsHandler() {
			@Override
			public void tagsAvailable(JSONObject tags) {
				try {
					if (tags != null) {
						if (tags.isNull("app_version") || tags.isNull("email")) {   // The app version stored in one signal
							Log.d(TAG, "tagsAvailable: app version or email is null");
							updateOneSignalTags();  //update the one signal tags with updated versions and others
						} else {
							if (tags.getInt("app_version") < 66) {
								Log.d(TAG, "tagsAvailable: stored app version is less than actual app version");
								updateOneSignalTags();   //update the one signal tags with updated versions and others
							} else if ((new Random()).nextInt(5) == 1) {
								Log.d(TAG, "randomly update os tags");
								updateOneSignalTags(); //update the one signal tags with updated versions and others
							}
						}
					} else {
						Log.w(TAG, "tagsAvailable: tag object is null");
						updateOneSignalTags(); //update the one signal tags with updated versions and others
					}
				} catch (JSONException e) {
					Log.w(TAG, "tagsAvailable: Exception : " + e.getMessage());
					e.printStackTrace();
					updateOneSignalTags(); //update the one signal tags with updated versions and others
				}
			}
		});
		OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
			@Override
			public void idsAvailable(String playerId, String gcmToken) {
				// Reacts only to a non-null token that differs from the current one. An empty
				// token still replaces the gcmId field but is not written to preferences.
				if ((gcmToken != null && (!gcmToken.equals(gcmId)))) {
					gcmId = gcmToken;
					if (!gcmId.isEmpty()) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("gcm_id", gcmId);
						editor.apply();
					}
				}
			}
		});
	}

	/**
	 * Updates the  one signal Tags
     */
	private void updateOneSignalTags() {
		// Builds the tag set from userId and preferences, using empty strings where nothing is
		// stored. It always includes app_version and email, the two keys setupOneSignal checks, so
		// after a send that check passes on later launches.
		Log.d(TAG, "updateOneSignalTags: ");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("app_id", 1582L);
			jsonObject.put("app_version", 66);
			jsonObject.put("user_id", userId);
			jsonObject.put("email", prefs.getString("user_email", ""));
			jsonObject.put("city", prefs.getString("city_name", ""));
			jsonObject.put("country", prefs.getString("user_country_name", ""));
			jsonObject.put("state", prefs.getString("user_state_name", ""));
			jsonObject.put("qualification", prefs.getString("user_qual", ""));
			jsonObject.put("role", prefs.getString("role", ""));
			jsonObject.put("user_contact_no", prefs.getString("user_contact_no", ""));
			// Handing the whole object to sendTags sends every field as one batch of tags.
			OneSignal.sendTags(jsonObject);
		} catch (JSONException e) {   //Exception while parsing JSON created
			Log.w(TAG, "onResponse: JSONException " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {   //General Exception For Fail safe
			Log.w(TAG, "onResponse: Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Click listener for the logo and the notification banner
     */
	View.OnClickListener clickListener = new View.OnClickListener() {
		// One listener serves both the logo and the notification banner, and it branches on the
		// clicked view's id.
		@Override
		public void onClick(View view) {
			Log.d(TAG, "onClick: ");
			switch (view.getId()) {
				case R.id.logo:  //logo text click
					Intent intent = new Intent(HomeActivity.this, InstituteProfileActivity.class);
					startActivity(intent);
					HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
					break;
				case R.id.notificationText:  // notification
					// Hides the banner and clears app_update, so it stays hidden on later launches
					// until a configuration save stores true again.
					notificationText.setVisibility(View.GONE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("app_update", false);
					editor.apply();
					// Builds a market-scheme link from this app's package name to open its store
					// page.
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + HomeActivity.this.getPackageName()));
					startActivity(goToMarket);
					break;
			}
		}
	};

	/**
	 * open the expiry screen with all relevant data
     */
	public void openAppExpiredScreen() {
		// Passes the expiry title and description stored by StoreExamData. Empty strings are sent
		// if nothing was stored.
		Intent intent = new Intent(HomeActivity.this, AppExpiredActivity.class);
		intent.putExtra("title", prefs.getString("app_expiry_title", ""));
		intent.putExtra("desc", prefs.getString("app_expiry_description", ""));
		startActivity(intent);
		// finish() runs right after the launch, so Back from the expired screen does not return to
		// the home list.
		finish();
		HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
	}

	/**
	 * Shows the expiry warning banner when the expiry date is near, then checks for an app update.
     * @param expiryDate  app expiry date
     */
	private void showExpiryWarning(String expiryDate) {
		// Both banners share notificationText. Because checkAppUpdate runs after the expiry check,
		// the update text replaces the expiry text when both apply, and only the update case
		// attaches the click listener.
		Log.d(TAG, "checkForAppExpiryWarningMsg: " + expiryDate);
		if (Utils.isNearExpiry(expiryDate)) {  // expiry is near, show the warning
			Log.d(TAG, "checkForAppExpiryWarningMsg:  Show message");
			notificationText.setText(R.string.app_expiry_text);  //Shows  the expiry information
			notificationText.setVisibility(View.VISIBLE);

		} else {
			Log.d(TAG, "checkForAppExpiryWarningMsg: Hide message");
			notificationText.setVisibility(View.GONE);
		}
		checkAppUpdate();   //check for app update show as banner
	}

	/**
	 * If app update is true for the particular user then it will show the banner
     */
	private void checkAppUpdate() {
		// Only ever shows the banner and never hides it. Hiding is done by showExpiryWarning,
		// which always runs just before this method.
		Log.d(TAG, "checkAppUpdate: " + prefs.getBoolean("app_update", false));
		if (prefs.getBoolean("app_update", false)) {
			notificationText.setVisibility(View.VISIBLE);
			notificationText.setText(R.string.update_text);
			notificationText.setOnClickListener(clickListener);
		}
	}

	/**
     * This method sets up the  drawer (Navigation side menu)
     * @param toolbar  action bar toolbar data,
	 */
	private void createDrawer(Toolbar toolbar) {
        /*
        * loads the initial drawer configuration
        * */
		String first = prefs.getString("user_first_name", "Anonymous");
		String last = prefs.getString("user_last_name", "User");
		String image = prefs.getString("user_image_path", "");
		Log.d(TAG, "createDrawer: image url : " + image);
		Log.d(TAG, "createDrawer: FCM : " + prefs.getString("gcm_id", ""));
        /*
        * use the universal image loader with  the app drawer
        * */
		DrawerImageLoader.init(new AbstractDrawerImageLoader() {
			@Override
			public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
				Log.d(TAG, "set: ");
				ImageLoader.getInstance().displayImage(uri.toString(), imageView);
			}

			@Override
			public void cancel(ImageView imageView) {
				Log.d(TAG, "cancel: ");
			}
		});

		ProfileDrawerItem drawerItem = new ProfileDrawerItem().withIdentifier(1L).withName(first + " " + last).withEmail(prefs.getString("user_email", ""));
		// The stored image path is used unless it is empty or the literal text "null"; in those
		// cases the bundled user icon is shown.
		if (!prefs.getString("user_image_path", "").isEmpty() && !prefs.getString("user_image_path", "").equals("null")) {
			drawerItem.withIcon(prefs.getString("user_image_path", ""));
		} else {
			drawerItem.withIcon(R.drawable.user);
		}

		// There is a single profile and the selection list is turned off, so any profile change
		// event opens the profile editing screen.
		AccountHeader headerResult = new AccountHeaderBuilder()
				.withActivity(this)
				.withTextColor(Utils.getThemeColor(this, R.attr.colorPrimary, R.color.colorPrimary))
				.withSelectionListEnabledForSingleProfile(false)
				.addProfiles(new IProfile[]{drawerItem})
				.withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
					@Override
					public boolean onProfileChanged(View view, IProfile iProfile, boolean current) {
						Intent intent = new Intent(getApplicationContext(), ViewNEditProfile.class);
						startActivity(intent);
						return true;
					}
				})
				.build();
        /*
		*drawer items for handling on each on their actions specified in their onclick listener
		*
		*
		* */
		PrimaryDrawerItem aboutUs = new PrimaryDrawerItem().withIdentifier(3L).withName("ABOUT US").withIcon(getResources().getDrawable(R.drawable.ic_drawer_about_us));
		PrimaryDrawerItem bookmark = new PrimaryDrawerItem().withIdentifier(4L).withName("BOOKMARK").withIcon(getResources().getDrawable(R.drawable.ic_bookmark_gray));
		PrimaryDrawerItem sync = new PrimaryDrawerItem().withIdentifier(2L).withName("SETTINGS(Clear Cache)").withIcon(getResources().getDrawable(R.drawable.ic_drawer_setting));
		PrimaryDrawerItem activateTest = new PrimaryDrawerItem().withIdentifier(6L).withName("ACTIVATE TEST").withIcon(getResources().getDrawable(R.drawable.ic_test));
		SecondaryDrawerItem rate = new SecondaryDrawerItem().withIdentifier(5L).withName("Rate The App").withIcon(R.drawable.ic_drawer_star);
		SecondaryDrawerItem shareApp = new SecondaryDrawerItem().withIdentifier(7L).withName("Share The app").withIcon(R.drawable.ic_drawer_share_);

		//create the drawer and remember the `Drawer` result object
		Drawer result = new DrawerBuilder()
				.withActivity(this)
				.withToolbar(toolbar)
				.withAccountHeader(headerResult)
				.withTranslucentStatusBar(false)
				.withActionBarDrawerToggle(true)
				.addDrawerItems(aboutUs, bookmark, sync, activateTest, new DividerDrawerItem(), rate, shareApp)
				.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
					@Override
					public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        /*
						* when user click on about us in he drawer
						* */
						if (position == 1) {
							Intent intent = new Intent(getApplicationContext(), InstituteProfileActivity.class);
							startActivity(intent);
							return true;
						}

                        /*
						* when user click on bookmark section on drawer
						* */
						if (position == 2) {
							Intent intent = new Intent(getApplicationContext(), MyBookmarkActivity.class);
							startActivity(intent);
							return true;
						}
                        /*
						* when user clicks the settings on drawer
						* */
						if (position == 3) {
							Intent intent = new Intent(getApplicationContext(), SyncActivity.class);
							startActivity(intent);
							return true;
						}

						if (position == 4) {
							Intent intent = new Intent(getApplicationContext(), ActivateTest.class);
							startActivity(intent);
							return true;
						}

                        /*
						* opens the app page on play store when user click on Rate Us
						* */
						if (position == 6) {
							Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
							Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
							// open the store in its own task, kept out of the back stack
							marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							// If no installed app handles the market scheme,
							// startActivityForResult throws ActivityNotFoundException, and the
							// catch opens the same store page over https.
							try {
								startActivityForResult(marketIntent, 0);
							} catch (ActivityNotFoundException e) {
								startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())), 0);
							}
							return true;
						}

                        /*
						* share the app
						* */
						if (position == 7) {
							// A plain-text share intent whose body carries the store link built
							// from this app's package name.
							Intent sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							String shareBody = "Check out this app: https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
							sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
							sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
							startActivityForResult(sharingIntent, 0);
							return true;
						}
						// Positions without a handler, such as the divider or the header, fall
						// through and report the click as not handled.
						return false;
					}
				})
				.build();
		// Shows the toolbar's drawer indicator so the drawer can be opened from the toolbar.
		result.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
		result.setSelection(1L);
	}

	/**
	 * Reads the stored country after an app update.
     */
	private void checkAndResetDb() {
		Log.d(TAG, "checkAndResetDb: ");
		prefs.getString("user_country_name", "");
	}

	/**
	 * @param activity  context used for the request
	 * @param fetchSilently  true to fetch without the progress view and error toasts
     */
	private void fetchAppConfiguration(final Context activity, final boolean fetchSilently) {
		// Silent mode keeps the spinner hidden and suppresses error toasts; visible mode shows the
		// spinner until the response or failure arrives.
		Log.d(TAG, "getAppConfiguration: ");
		if (fetchSilently) {
			loadingIndicator.hide();
		} else {
			loadingIndicator.setVisibility(View.VISIBLE);
			loadingIndicator.show();
		}
		// Sends userId, the installed version code, gcmId and the stored country. enqueue runs the
		// call off the main thread and, on Android, Retrofit delivers the callbacks on the main
		// thread, so they can touch views and show toasts.
		NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl())
				//request the app configuration from the server
				.create(RestApi.class).checkVersion(userId, Utils.getVersionCode(activity), "YOUR_APP_KEY", gcmId, prefs.getString("user_country_name", ""))
				.enqueue(new Callback<CheckVersion>() {
					@Override
					public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
						// The spinner is hidden before the outcome is checked, so it goes away
						// whether the call succeeds or not.
						if (loadingIndicator.isShown()) {
							loadingIndicator.hide();
						}
						Log.d(TAG, "onResponse: hide visibility");
						if (response.isSuccessful()) {
							Log.d(TAG, "onResponse: successful");
							// The body is handed to StoreExamData together with the silent flag,
							// which decides whether the screen is rebuilt after the data is
							// stored.
							StoreExamData storeExamData = new StoreExamData(fetchSilently);
							storeExamData.execute(response.body());
						} else {
							Log.w(TAG, "onResponse: unsuccessful getAppConfiguration :" + response.code() + " " + response.message());
							// An HTTP error leaves the stored configuration unchanged; only a
							// visible fetch tells the user.
							if (!fetchSilently) {
								Toast.makeText(HomeActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Call<CheckVersion> call, Throwable t) {
						Log.e(TAG, "onFailure: getAppConfiguration :" + t.getMessage());
						if (!fetchSilently) {
							Toast.makeText(HomeActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
						}
						if (loadingIndicator.isShown()) {
							loadingIndicator.hide();
						}
					}
				});

	}

	/**
	 * A separate background thread to store the configuration data in the background thread.
     */
	private class StoreExamData extends AsyncTask<CheckVersion, Void, Void> {
		/**
		 * Copied from fetchAppConfiguration's fetchSilently. onPostExecute reads it to decide
		 * whether to rebuild the screen.
		 */
		boolean silent;

		public StoreExamData(Boolean fetchSilently) {
			silent = fetchSilently;
		}

		@Override
		protected Void doInBackground(CheckVersion... params) {
			// Only the first CheckVersion passed to execute is read, and fetchAppConfiguration
			// always passes exactly one.
			List<Exam> examList = params[0].getExams();

			DatabaseManager.getInstance().openDatabase();
			// All the deletes and inserts below run in one transaction, so the exam, home-element
			// and menu tables are replaced together.
			DatabaseManager.getInstance().openDatabase().beginTransaction();
			try {
			    /*
				* it will clear the earlier saved exams
				* */
				DatabaseManager.getInstance().deleteAllExams();
                /*
				* insert the new one data for exams after api call
				* */
				if (examList.size() > 0) {
					for (Exam current : examList) {
						DatabaseManager.getInstance().insertExam(current);
					}
				}

                /*
				* This method call gets the data about home module configuration
				* */
				List<HomeElement> homeElementData = params[0].getHomeElements();

                /*
				* it will clear the earlier saved data for home module configuration
				* */
				DatabaseManager.getInstance().deleteAllHomeElementData();

				// An empty list from the server leaves the home-element table empty, and the next
				// launch then treats the app as unconfigured and fetches visibly again.
				if (homeElementData.size() > 0) {
					for (HomeElement current : homeElementData) {
						DatabaseManager.getInstance().insertHomeElementData(current);
					}
				}

			/*
			* This method call gets the data about the Menu of Module
            */
				List<MenuElement> menuItems = params[0].getMenuElements();

                /*
				* it will clear the earlier saved data for Menu of Module
				* */
				DatabaseManager.getInstance().deleteAllMenuData();

				if (menuItems.size() > 0) {
					for (MenuElement current : menuItems) {
						DatabaseManager.getInstance().insertMenuData(current);
					}
				}

				// Marked successful only after every insert has finished. endTransaction in the
				// finally block commits in that case; if any step threw, it rolls back and the old
				// rows stay in place.
				DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
			} finally {
				DatabaseManager.getInstance().openDatabase().endTransaction();
			}
			DatabaseManager.getInstance().closeDatabase();

			// The preferences are written after the database work, from the background thread.
			// apply queues the write without blocking.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("account_status", params[0].getAccountStatus());
			editor.putString("user_inst_name", params[0].getInstName());
			editor.putString("allow_access", params[0].getAllowAccess());
			// Storing 66 stops checkForceAppUpdate from taking its tag-refresh branch on later
			// launches.
			editor.putInt("app_version", 66);
			editor.putBoolean("is_admin", params[0].isAdmin());
			editor.putBoolean("app_update", params[0].isAppUpdate());
			Log.d(TAG, "doInBackground: allow access : " + params[0].getAllowAccess());
			if (params[0].getForceUpdate() == 1) {
				editor.putBoolean("force_update", false);
			} else {
				editor.putBoolean("force_update", true);
			}
			editor.putString("app_expiry_date", params[0].getAppExpiryDate());
			editor.putString("app_expiry_title", params[0].getAppExpiryTitle());
			editor.putString("app_expiry_description", params[0].getAppExpiryDescription());
			Log.d(TAG, "doInBackground: " + params[0].getForceUpdate() + "   acc: " + params[0].getAccountStatus());
			// The next refresh is due exactly one day after this save. Example: a save at 10:00
			// stores 10:00 on the following day, and checkAppConfiguration stays silent until that
			// time has passed.
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, 1);
			editor.putString("exam_config_date", dateFormat.format(calendar.getTime()));
			editor.apply();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Only a visible fetch rebuilds the grid and runs the expiry check again. The
			// checkAppConfiguration call inside checkAppExpiry now finds home elements and a due
			// date a day ahead, so it does not fetch again in a loop.
			if (!silent) {
				initData();
				checkAppExpiry();
			}

			// The spinner is also set to GONE so it takes no space in the layout.
			if (loadingIndicator.isShown()) {
				loadingIndicator.hide();
				loadingIndicator.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * requestWindowFeature must come before setContentView, as Android requires, to remove the
	 * dialog's title bar. Touches outside the dialog do not close it; the OK button dismisses it.
	 */
	public void showMessageDialog(String title, String message) {
		final Dialog dialog = new Dialog(HomeActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.message);
		// Changes the window attributes in place to set the animation style for showing and hiding
		// the dialog.
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.dialog_animation1;
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
		View btnOk = dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txtTitle.setText(title);
		tvMessage.setText(message);
		dialog.show();
	}

    /**
     * A tile adapter using the home_item_new layout: each card gets a color picked by position,
     * and icons are set as background resources. It reads the list, preferences and counts through
     * its activity field, and it follows the same id switches as HomeElementShapeRecycleAdapter.
     */
    public class HomeElementRecycleAdapter extends RecyclerView.Adapter<ShapeViewHolder> {
		HomeActivity activity;

		@Override
		public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_new, parent, false);

			return new ShapeViewHolder(view);
		}


		@Override
		public void onBindViewHolder(final ShapeViewHolder holder, final int position) {

            // The second title is hidden when it is null, the literal text "null", or empty.
            holder.title1.setText(activity.homeElements.get(position).getTitle1());
            if (activity.homeElements.get(position).getTitle2() != null && !activity.homeElements.get(position).getTitle2().equals("null") && !activity.homeElements.get(position).getTitle2().isEmpty()) {
				holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(activity.homeElements.get(position).getTitle2());
			} else {
				holder.title2.setVisibility(View.GONE);
			}
			// The count is hidden first because holders are reused; only the 230 and 240 cases can
			// show it again.
			holder.count.setVisibility(View.GONE);

			String[] viewColors = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};

			// Colors repeat every eight tiles. Example: position 10 gives 10 % 8 = 2, the third
			// color in the array.
			holder.cardView.setCardBackgroundColor(Color.parseColor(viewColors[position % viewColors.length]));

			switch (activity.homeElements.get(position).getHomeElementId()) {
				case 225:  //Exam Section
					holder.icon.setBackgroundResource(R.drawable.ic_home_exam_new);
					break;
				case 226:  //Quiz Section
					holder.icon.setBackgroundResource(R.drawable.ic_home_quiz_new);
					break;

				case 227:  // Career Option Section
					holder.icon.setBackgroundResource(R.drawable.ic_home_career_options_new);
					break;

				case 228:   //Result Section
					holder.icon.setBackgroundResource(R.drawable.ic_home_result_new);
					break;

				case 229:   // Knowledge Base Section
					holder.icon.setBackgroundResource(R.drawable.ic_home_kz_new);
					break;

				case 230:  // Educational Discussion Section
					holder.icon.setBackgroundResource(R.drawable.ic_home_education_discussion_new);
					DatabaseManager.getInstance().openDatabase();
					long newCount = DatabaseManager.getInstance().getNewPostCount();
					DatabaseManager.getInstance().closeDatabase();
					// Counts above 99 are shown as "99+". Example: 150 new posts shows "99+", 42
					// shows "42", and 0 hides the badge.
					if (newCount > 0) {
						if (newCount > 99) {
							holder.count.setText("99+");
						} else {
							holder.count.setText(String.valueOf(newCount));
						}
						holder.count.setVisibility(View.VISIBLE);
					} else {
						holder.count.setVisibility(View.GONE);
					}

					break;

				case 231:   //Foreign Education
					holder.icon.setBackgroundResource(R.drawable.ic_home_fe_new);
					break;

				case 233:  // Home Element Ask Career Query Section
					holder.icon.setBackgroundResource(R.drawable.ic_home_ask_career_query_new);
					break;

				case 237:  // Home Element About Us Section

					holder.icon.setBackgroundResource(R.drawable.ic_home_about_us_new);
					break;

				case 240://Scholarship
					holder.icon.setBackgroundResource(R.drawable.ic_home_scholarship_new);
					// 1582L is the same value sent as app_id in the OneSignal tags. It is not in
					// the list, so the badge here depends only on scholarshipCount being above
					// zero.
					if (!(Arrays.asList(2009L, 2016L).contains(1582L)) && activity.scholarshipCount > 0) {
						holder.count.setText("" + activity.scholarshipCount);
						holder.count.setVisibility(View.VISIBLE);
					} else {
						holder.count.setVisibility(View.GONE);
					}
					break;

				case 275://Answer key
					holder.icon.setBackgroundResource(R.drawable.ic_home_ebook_new);
					break;

				case 302://Student feedback
					holder.icon.setBackgroundResource(R.drawable.ic_home_fe_new);
					break;

				case 313://University
					holder.icon.setBackgroundResource(R.drawable.ic_home_ebook_new);
					break;

				case 331://HINDUNEWS
					holder.icon.setBackgroundResource(R.drawable.ic_home_ebook_new);
					break;

				case 421://Explanatory study
					holder.icon.setBackgroundResource(R.drawable.ic_home_ebook_new);
					break;

				case 356://solved paper section
					holder.icon.setBackgroundResource(R.drawable.ic_home_solved_papers_new);
					break;

				case 457://Gk Study Module
					holder.icon.setBackgroundResource(R.drawable.ic_home_kz_new);
					break;

				case 456://CA Study Module
					holder.icon.setBackgroundResource(R.drawable.ic_home_current_affairs_new);
					break;

				case 357://batch management
					holder.icon.setBackgroundResource(R.drawable.ic_home_batch_management_new);
					break;

				case 438://about the exam
					holder.icon.setBackgroundResource(R.drawable.ic_home_about_exam_new);
					break;

				case 439://university and college
					holder.icon.setBackgroundResource(R.drawable.ic_home_university_new);
					break;

				case 373://Study Zone
					holder.icon.setBackgroundResource(R.drawable.ic_home_study_zone_new);
					break;

				case 370://Notification
				case 400://JE Alert
					holder.icon.setBackgroundResource(R.drawable.ic_home_institute_notification_new);
					break;

				case 435://Institutes nearby
					holder.icon.setBackgroundResource(R.drawable.ic_home_nearby_new);
					break;

				case 444://Edu News
					holder.icon.setBackgroundResource(R.drawable.ic_home_edu_news_new);
					break;
				// Ids with no case here hide the whole card, so a tile added without an icon case
				// does not appear.
				default:
					holder.cardView.setVisibility(View.GONE);
					break;


			}
			holder.cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {                            // suspended account logic
					// Status "2" or "3" blocks every tile with a toast. With no stored status the
					// default "0" lets the click through.
					String accountStatus = activity.prefs.getString("account_status", "0");
					if (accountStatus.equals("2") || accountStatus.equals("3")) {
						Toast.makeText(activity, R.string.suspend_msg, Toast.LENGTH_SHORT).show();
					} else {
						// position is captured when the card is bound, so the click uses the
						// element that was in that slot at bind time.
						switch (activity.homeElements.get(position).getHomeElementId()) {
							case 225:  // Exam
								Intent intent = new Intent(activity, ExamActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 226:  // Quiz
								intent = new Intent(activity, Quiz.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 230: //Discussion

								// Clears the badge and marks the posts as read before opening the
								// discussion list, so the next bind reports no new posts.
								holder.count.setText("");
								holder.count.setVisibility(View.GONE);
								DatabaseManager.getInstance().openDatabase();
								DatabaseManager.getInstance().updatePostReadColumn();
								DatabaseManager.getInstance().closeDatabase();
								intent = new Intent(activity, PostListActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

								break;

							case 227:  //Career Option On Clicked

								// The category depends on the stored country and language.
								String category = Utils.getCareerCategory(activity.prefs.getString("user_country_name", ""), activity.prefs.getString("language", ""));

								DatabaseManager.getInstance().openDatabase();
								long total = DatabaseManager.getInstance().getAppReadingCount();
								List<String> subcategories_ = DatabaseManager.getInstance().getSubCategoriesOfCategory(category);
								DatabaseManager.getInstance().closeDatabase();
								// Zero app readings opens the sync screen. Otherwise more than one
								// subcategory opens the category list, and null, zero or one
								// subcategory opens the options screen directly with an empty
								// subcategory. Example: three subcategories opens the list; one
								// opens CareerOptionActivity.
								if (total > 0) {
									if (subcategories_ != null && subcategories_.size() > 1) {
										intent = new Intent(activity, CareerOptionCategoryListActivity.class);
										activity.startActivity(intent);
										activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
									} else {
										intent = new Intent(activity, CareerOptionActivity.class);
										intent.putExtra("category", category);
										intent.putExtra("subcategory", "");
										intent.putExtra("title", "Career Options");
										intent.putExtra("src", "HomeFragment");
										activity.startActivity(intent);
										activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
									}
								} else {
									intent = new Intent(activity, TargetSyncActivity.class);
									activity.startActivity(intent);
									activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

								}


								break;

							case 228: //Result, disabled

								Toast.makeText(activity, "This feature is disabled for you", Toast.LENGTH_SHORT).show();
								break;

							case 229:  //Knowledge Base

								intent = new Intent(activity, KnowledgeActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 231:  //Foreign education
								intent = new Intent(activity, ForeignEducationActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

								break;

							case 233:  //Ask career query
								//IF Haven't Completed The Whole Profile
								if (activity.prefs.getInt("profile_percentage", 0) != 100) {
									Utils.showAlertDialog(activity, activity.getResources().getString(R.string.alert), activity.getResources().getString(R.string.complete_your_profile));
								} else {

									DatabaseManager.getInstance().openDatabase();
									long postCount = DatabaseManager.getInstance().getCareerCommentsCount();

									DatabaseManager.getInstance().closeDatabase();
									// Earlier career comments lead to a response screen; with
									// none, the user goes straight to asking a question.
									if (postCount > 0) {

										DatabaseManager.getInstance().openDatabase();
										List<String> tags = DatabaseManager.getInstance().getCareerQueryTags();
										DatabaseManager.getInstance().closeDatabase();
										// A single tag opens that tag's responses directly. Any
										// other count opens the institute list.
										if (tags.size() == 1) {
											intent = new Intent(activity, CareerQueryResponse.class);
											intent.putExtra("tag", tags.get(0));
										} else {
											intent = new Intent(activity, CareerQueryInstListActivity.class);
										}
										intent.putExtra("src", "HomeFragment");
										activity.startActivity(intent);
										activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
									} else {
										intent = new Intent(activity, AskCareerQuestion.class);
										activity.startActivity(intent);
										activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

									}
								}
								break;

							case 237: //About us

								intent = new Intent(activity, InstituteProfileActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;


							case 275:  //Answer Key

								Log.d(TAG, "onClick: test answer clicked");
								intent = new Intent(activity, SchoolTestCodeActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 302://Student Feedback
								intent = new Intent(activity, StudentFeedback.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 313: //University

								intent = new Intent(activity, UniversityActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 331://HINDUNEWS
								intent = new Intent(activity, ContentListActivity.class);
								intent.putExtra("category", "HINDUNEWS");
								intent.putExtra("activity", "HomeFragment");
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 421://Explanatory study
								intent = new Intent(activity, ExplanatoryActivity.class);
        						intent.putExtra("title", activity.homeElements.get(position).getTitle1());
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 356://solved paper section
								if (Utils.isNetworkAvailable(activity)) {
									intent = new Intent(activity, SolvedPapersContainer.class);
									intent.putExtra("category", "SOLVED_PAPERS");
									intent.putExtra("type", "pdf");
									intent.putExtra("activity", "HomeFragment");
									activity.startActivity(intent);
									activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								} else {
                                    Utils.showAlertDialog(activity, activity.getResources().getString(R.string.network), activity.getResources().getString(R.string.no_network_Connection), false);
								}
								break;

							case 457://Gk Study Module
								intent = new Intent(activity, GkActivity.class);
								intent.putExtra("activity", "HomeFragment");
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 456://CA Study Module
								intent = new Intent(activity, CaActivity.class);
								intent.putExtra("activity", "HomeFragment");
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 357: //Batch management
								// Here return ends onClick just as break would, because no code
								// follows the switch.
								if (!Utils.isAccessAllowed(activity)) {
                                    Utils.showAccessDialog(activity, activity.getResources().getString(R.string.enable_access_title), activity.getResources().getString(R.string.enable_access_msg));
									return;
								} else {
									if (Utils.isNetworkAvailable(activity)) {
										intent = new Intent(activity, ShowBatchDetails.class);
										intent.putExtra("activity", "HomeFragment");
										activity.startActivity(intent);
										activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
									} else {
                                        Utils.showAlertDialog(activity, activity.getResources().getString(R.string.network), activity.getResources().getString(R.string.no_network_Connection), false);

									}
								}

								break;

							case 438://about the exam
								intent = new Intent(activity, AboutAppExamActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 439://university and college
								intent = new Intent(activity, UniversityAndCollegeActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 370://Notification
								if (!Utils.isAccessAllowed(activity)) {
                                    Utils.showAccessDialog(activity, activity.getResources().getString(R.string.enable_access_title), activity.getResources().getString(R.string.enable_access_msg));
									return;
								} else {
									intent = new Intent(activity, InstituteNotification.class);
									intent.putExtra("post_type", "notification");
									activity.startActivity(intent);
									activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								}

								break;

							case 373: //Study Zone
								if (!Utils.isAccessAllowed(activity)) {
                                    Utils.showAccessDialog(activity, activity.getResources().getString(R.string.enable_access_title), activity.getResources().getString(R.string.enable_access_msg));
									return;
								} else {
									if (Utils.isNetworkAvailable(activity)) {
										intent = new Intent(activity, StudyZoneContainer.class);
										intent.putExtra("activity", "HomeFragment");
										activity.startActivity(intent);
										activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
									} else {
                                        Utils.showAlertDialog(activity, activity.getResources().getString(R.string.network), activity.getResources().getString(R.string.no_network_Connection), false);

									}
								}

								break;


							case 435://Institutes nearby
								if (activity.prefs.getInt("profile_percentage", 0) != 100) {
									Utils.showAlertDialog(activity, activity.getResources().getString(R.string.alert), activity.getResources().getString(R.string.complete_your_profile));
								} else {
									intent = new Intent(activity, InstituteNearByActivity.class);
									intent.putExtra("src", TAG);
									activity.startActivity(intent);
									activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

								}
								break;

							case 400: //JE Alert
								if (Utils.isNetworkAvailable(activity)) {
									intent = new Intent(activity, JEAlertContainer.class);
									intent.putExtra("activity", "HomeFragment");
									activity.startActivity(intent);
									activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								} else {
                                    Utils.showAlertDialog(activity, activity.getResources().getString(R.string.network), activity.getResources().getString(R.string.no_network_Connection), false);
								}
								break;

							case 444://Edu News
								intent = new Intent(activity, EduNewsActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

								break;

							case 240: //Scholarship Section
								Log.d(TAG, "onClick: scholarship clicked");
								DatabaseManager.getInstance().openDatabase();
								// A test count of zero sends the user to the sync screen first
								// instead of the scholarship screen.
								long total_ = DatabaseManager.getInstance().getTestCount();   // filled by the data sync
								DatabaseManager.getInstance().closeDatabase();
								if (total_ > 0) {
									intent = new Intent(activity, ScholarshipContainer.class);
									activity.startActivity(intent);
									activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								} else {
                                    intent = new Intent(activity, TargetSyncActivity.class); //go to sync Data Activity
									activity.startActivity(intent);
									activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								}
								break;
						}
					}

				}

			});


		}

		@Override
		public int getItemCount() {
			// The adapter holds no copy of the list and always reports the current size of the
			// activity's list.
			return activity.homeElements.size();
		}

	}

    /**
     * The adapter initData attaches. It uses the home_item_shape layout, sets icons as image
     * resources, and reads homeElements, prefs and scholarshipCount straight from the enclosing
     * activity, so it always shows the filtered list.
     */
    public class HomeElementShapeRecycleAdapter extends RecyclerView.Adapter<ShapeViewHolder> {

		@Override
		public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);

			return new ShapeViewHolder(view);
		}


		@Override
		public void onBindViewHolder(final ShapeViewHolder holder, final int position) {

			// Card styling is handed to Utils by position before the text and icon are set.
			Utils.applyShapeStyle(holder, position, HomeActivity.this);

            // The second title is shown only when it holds real text; null, empty, or the literal
            // "null" hides it.
            holder.title1.setText(homeElements.get(position).getTitle1());
            if (homeElements.get(position).getTitle2() != null && !homeElements.get(position).getTitle2().equals("null") && !homeElements.get(position).getTitle2().isEmpty()) {
				holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(homeElements.get(position).getTitle2());
			} else {
				holder.title2.setVisibility(View.GONE);
			}
			// The count is reset to hidden on every bind so a reused holder does not keep an old
			// badge; only cases 230 and 240 show it again.
			holder.count.setVisibility(View.GONE);


			switch (homeElements.get(position).getHomeElementId()) {
				case 225:  //Exam Section
					holder.icon.setImageResource(R.drawable.ic_home_exam);
					break;
				case 226:  //Quiz Section
					holder.icon.setImageResource(R.drawable.ic_home_quiz);
					break;

				case 227:  // Career Option Section
					holder.icon.setImageResource(R.drawable.ic_home_career_options);
					break;

				case 228:   //Result Section
					holder.icon.setImageResource(R.drawable.ic_home_result);
					break;

				case 229:   // Knowledge Base Section
					holder.icon.setImageResource(R.drawable.ic_home_kz);
					break;

				case 230:  // Educational Discussion Section
					holder.icon.setImageResource(R.drawable.ic_home_edu_discussion);
					DatabaseManager.getInstance().openDatabase();
					long newCount = DatabaseManager.getInstance().getNewPostCount();
					DatabaseManager.getInstance().closeDatabase();
					// Unread-post badge capped at two digits. Example: 120 new posts shows "99+",
					// 7 shows "7", and 0 leaves it hidden.
					if (newCount > 0) {
						if (newCount > 99) {
							holder.count.setText("99+");
						} else {
							holder.count.setText(String.valueOf(newCount));
						}
						holder.count.setVisibility(View.VISIBLE);
					} else {
						holder.count.setVisibility(View.GONE);
					}

					break;

				case 231:   //Foreign Education
					holder.icon.setImageResource(R.drawable.ic_home_fe);
					break;

				case 233:  // Home Element Ask Career Query Section
					holder.icon.setImageResource(R.drawable.ic_home_ask_career_query);
					break;

				case 237:  // Home Element About Us Section
					holder.icon.setImageResource(R.drawable.ic_home_about_us);
					break;

				case 240://Scholarship
					holder.icon.setImageResource(R.drawable.ic_home_scholarship);
					// The app-id check always passes because 1582L is not in the list, so the
					// badge appears whenever the community post count read in initData is above
					// zero.
					if (!(Arrays.asList(2009L, 2016L).contains(1582L)) && scholarshipCount > 0) {
						holder.count.setText("" + scholarshipCount);
						holder.count.setVisibility(View.VISIBLE);
					} else {
						holder.count.setVisibility(View.GONE);
					}
					break;

				case 275://Answer key
					holder.icon.setImageResource(R.drawable.ic_home_ebook);
					break;

				case 302://Student FeedBack
					holder.icon.setImageResource(R.drawable.ic_home_fe);
					break;

				case 313://University
					holder.icon.setImageResource(R.drawable.ic_home_ebook);
					break;

				case 331://HINDUNEWS
					holder.icon.setImageResource(R.drawable.ic_home_ebook);
					break;

				case 421://Explanatory study
					holder.icon.setImageResource(R.drawable.ic_home_ebook);
					break;

				case 356://solved paper section
					holder.icon.setImageResource(R.drawable.ic_home_solved_papers);
					break;

				case 457://Gk Study Module
					holder.icon.setImageResource(R.drawable.ic_home_kz);
					break;

				case 456://CA Study Module
					holder.icon.setImageResource(R.drawable.ic_home_current_affairs);
					break;

				case 357://batch management
					holder.icon.setImageResource(R.drawable.ic_home_batch_management);
					break;

				case 438://about the exam
					holder.icon.setImageResource(R.drawable.ic_home_about_exam);
					break;

				case 439://university and college
					holder.icon.setImageResource(R.drawable.ic_home_university);
					break;

				case 373://Study Zone
					holder.icon.setImageResource(R.drawable.ic_home_study_zone);
					break;

				// Notification and JE Alert share one icon but open different screens on click.
				case 370://Notification
				case 400://JE Alert
					holder.icon.setImageResource(R.drawable.ic_home_notification);
					break;

				case 435://Institutes nearby
					holder.icon.setImageResource(R.drawable.ic_home_nearby);
					break;

				case 444://Edu News
					holder.icon.setImageResource(R.drawable.ic_home_edu_news);
					break;
				default:
					// Any id without an icon case hides its card, which keeps unknown ids from
					// showing an empty tile.
					holder.cardView.setVisibility(View.GONE);
					break;


			}
			holder.cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {                            // suspended account logic
					// Read from preferences at click time, so a status stored by a later
					// configuration save takes effect without rebuilding the list.
					String accountStatus = prefs.getString("account_status", "0");
					if (accountStatus.equals("2") || accountStatus.equals("3")) {
						Toast.makeText(HomeActivity.this, R.string.suspend_msg, Toast.LENGTH_SHORT).show();
					} else {
						// Ids allowed by initData but missing from this switch do nothing when
						// clicked; a new tile needs a case here as well.
						switch (homeElements.get(position).getHomeElementId()) {
							case 225:  // Exam
								Intent intent = new Intent(HomeActivity.this, ExamActivity.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 226:  // Quiz
								intent = new Intent(HomeActivity.this, Quiz.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 230: //Discussion

								// Marking posts read before the list opens means the new-post
								// count is zero the next time this tile is bound.
								holder.count.setText("");
								holder.count.setVisibility(View.GONE);
								DatabaseManager.getInstance().openDatabase();
								DatabaseManager.getInstance().updatePostReadColumn();
								DatabaseManager.getInstance().closeDatabase();
								intent = new Intent(HomeActivity.this, PostListActivity.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

								break;

							case 227:  //Career Option On Clicked

								// The category is derived from the stored country and language,
								// and the database is then asked for that category's
								// subcategories.
								String category = Utils.getCareerCategory(prefs.getString("user_country_name", ""), prefs.getString("language", ""));

								DatabaseManager.getInstance().openDatabase();
								long total = DatabaseManager.getInstance().getAppReadingCount();
								List<String> subcategories_ = DatabaseManager.getInstance().getSubCategoriesOfCategory(category);
								DatabaseManager.getInstance().closeDatabase();
								// With readings present, more than one subcategory leads to the
								// category list; otherwise the single options screen opens with an
								// empty subcategory.
								if (total > 0) {
									if (subcategories_ != null && subcategories_.size() > 1) {
										intent = new Intent(HomeActivity.this, CareerOptionCategoryListActivity.class);
										startActivity(intent);
										HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
									} else {
										intent = new Intent(HomeActivity.this, CareerOptionActivity.class);
										intent.putExtra("category", category);
										intent.putExtra("subcategory", "");
										intent.putExtra("title", "Career Options");
										intent.putExtra("src", "HomeFragment");
										startActivity(intent);
										HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
									}
								} else {
									intent = new Intent(HomeActivity.this, TargetSyncActivity.class);
									startActivity(intent);
									HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

								}


								break;

							case 228: //Result, disabled

								Toast.makeText(HomeActivity.this, "This feature is disabled for you", Toast.LENGTH_SHORT).show();
								break;

							case 229:  //Knowledge Base

								intent = new Intent(HomeActivity.this, KnowledgeActivity.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 231:  //Foreign education
								intent = new Intent(HomeActivity.this, ForeignEducationActivity.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

								break;

							case 233:  //Ask career query
								//IF Haven't Completed The Whole Profile
								if (prefs.getInt("profile_percentage", 0) != 100) {
									Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.alert), getResources().getString(R.string.complete_your_profile));
								} else {

									DatabaseManager.getInstance().openDatabase();
									long postCount = DatabaseManager.getInstance().getCareerCommentsCount();

									DatabaseManager.getInstance().closeDatabase();
									if (postCount > 0) {

										DatabaseManager.getInstance().openDatabase();
										List<String> tags = DatabaseManager.getInstance().getCareerQueryTags();
										DatabaseManager.getInstance().closeDatabase();
										// Exactly one tag opens its responses with that tag as an
										// extra; zero or several tags open the institute list
										// instead.
										if (tags.size() == 1) {
											intent = new Intent(HomeActivity.this, CareerQueryResponse.class);
											intent.putExtra("tag", tags.get(0));
										} else {
											intent = new Intent(HomeActivity.this, CareerQueryInstListActivity.class);
										}
										intent.putExtra("src", "HomeFragment");
										startActivity(intent);
										HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
									} else {
										intent = new Intent(HomeActivity.this, AskCareerQuestion.class);
										startActivity(intent);
										HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

									}
								}
								break;

							case 237: //About us

								intent = new Intent(HomeActivity.this, InstituteProfileActivity.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;


							case 275:  //Answer Key

								Log.d(TAG, "onClick: test answer clicked");
								intent = new Intent(HomeActivity.this, SchoolTestCodeActivity.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 302://Student Feedback
								intent = new Intent(HomeActivity.this, StudentFeedback.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 313: //University

								intent = new Intent(HomeActivity.this, UniversityActivity.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 331://HINDUNEWS
								intent = new Intent(HomeActivity.this, ContentListActivity.class);
								intent.putExtra("category", "HINDUNEWS");
								intent.putExtra("activity", "HomeFragment");
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 421://Explanatory study
								intent = new Intent(HomeActivity.this, ExplanatoryActivity.class);
        						intent.putExtra("title", homeElements.get(position).getTitle1());
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 356://solved paper section
								if (Utils.isNetworkAvailable(HomeActivity.this)) {
									intent = new Intent(HomeActivity.this, SolvedPapersContainer.class);
									intent.putExtra("category", "SOLVED_PAPERS");
									intent.putExtra("type", "pdf");
									intent.putExtra("activity", "HomeFragment");
									startActivity(intent);
									HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								} else {
                                    Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);

								}
								break;

							case 457://Gk Study Module
								intent = new Intent(HomeActivity.this, GkActivity.class);
								intent.putExtra("activity", "HomeFragment");
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 456://CA Study Module
								intent = new Intent(HomeActivity.this, CaActivity.class);
								intent.putExtra("activity", "HomeFragment");
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 357: //Batch management
								// Access is checked before the network. Without access the dialog
								// is shown and onClick returns at once.
								if (!Utils.isAccessAllowed(HomeActivity.this)) {
                                    Utils.showAccessDialog(HomeActivity.this, getResources().getString(R.string.enable_access_title), getResources().getString(R.string.enable_access_msg));
									return;
								} else {
									if (Utils.isNetworkAvailable(HomeActivity.this)) {
										intent = new Intent(HomeActivity.this, ShowBatchDetails.class);
										intent.putExtra("activity", "HomeFragment");
										startActivity(intent);
										HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
									} else {
                                        Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);

									}
								}

								break;

							case 438://about the exam
								intent = new Intent(HomeActivity.this, AboutAppExamActivity.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 439://university and college
								intent = new Intent(HomeActivity.this, UniversityAndCollegeActivity.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								break;

							case 370://Notification
								if (!Utils.isAccessAllowed(HomeActivity.this)) {
                                    Utils.showAccessDialog(HomeActivity.this, getResources().getString(R.string.enable_access_title), getResources().getString(R.string.enable_access_msg));
									return;
								} else {
									intent = new Intent(HomeActivity.this, InstituteNotification.class);
									intent.putExtra("post_type", "notification");
									startActivity(intent);
									HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								}

								break;

							case 373: //Study Zone
								if (!Utils.isAccessAllowed(HomeActivity.this)) {
									Utils.showAccessDialog(HomeActivity.this, getResources().getString(R.string.enable_access_title), getResources().getString(R.string.enable_access_msg));
									return;
								} else {
									if (Utils.isNetworkAvailable(HomeActivity.this)) {
										intent = new Intent(HomeActivity.this, StudyZoneContainer.class);
										intent.putExtra("activity", "HomeFragment");
										startActivity(intent);
										HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
									} else {
                                        Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);

									}
								}

								break;


							case 435://Institutes nearby
								// Like case 233, this requires a stored profile percentage of
								// exactly 100 before the screen opens.
								if (prefs.getInt("profile_percentage", 0) != 100) {
									Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.alert), getResources().getString(R.string.complete_your_profile));
								} else {
									intent = new Intent(HomeActivity.this, InstituteNearByActivity.class);
									intent.putExtra("src", TAG);
									startActivity(intent);
									HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

								}
								break;

							case 400: //JE Alert
								if (Utils.isNetworkAvailable(HomeActivity.this)) {
									intent = new Intent(HomeActivity.this, JEAlertContainer.class);
									intent.putExtra("activity", "HomeFragment");
									startActivity(intent);
									HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								} else {
                                    Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
								}
								break;

							case 444://Edu News
								intent = new Intent(HomeActivity.this, EduNewsActivity.class);
								startActivity(intent);
								HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

								break;

							case 240: //Scholarship Section
								Log.d(TAG, "onClick: scholarship clicked");
								DatabaseManager.getInstance().openDatabase();
								// The test count is read only for this decision, and the database
								// is closed again before any screen opens.
								long total_ = DatabaseManager.getInstance().getTestCount();   // filled by the data sync
								DatabaseManager.getInstance().closeDatabase();
								if (total_ > 0) {
									intent = new Intent(HomeActivity.this, ScholarshipContainer.class);
									startActivity(intent);
									HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								} else {
                                    intent = new Intent(HomeActivity.this, TargetSyncActivity.class); //go to sync Data Activity
									startActivity(intent);
									HomeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
								}
								break;
						}
					}

				}

			});


		}

		@Override
		public int getItemCount() {
			// Counts the filtered list. initData attaches this adapter only when that list is
			// non-empty.
			return homeElements.size();
		}

	}


}
