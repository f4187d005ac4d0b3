/*
 * Shows an intro screen whose pager steps through a fixed list of images, and sends users with
 * saved state straight on to another screen. onCreate reads the "user" preferences and may start
 * the login, home or sync screen. It then builds the pager, the dot indicator, the terms link and
 * the accept button. slideRunnable is posted through the shared handler on resume and removed on
 * pause, and it reposts itself until the user touches the pager. TnCAdapter builds its pages from
 * imageIds, which initializeViewPager must fill before the adapter or the runnable read it.
 */
package com.nortazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortazo.db.DatabaseHelper;
import com.nortazo.db.DatabaseManager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.Arrays;
import java.util.List;

public class Swipe extends Activity{

    /**
     * Exposed through getTag so that ContactCallback logs under the same tag.
     */
    private static final String TAG = Swipe.class.getSimpleName();
    private ViewPager viewPager;
    private TextView tcTextView;
    private Button acceptButton;

    /**
     * Holds the drawable ids of the pages in display order, and its size bounds both the adapter's
     * page count and the index the slide runnable accepts.
     */
    private List<Integer> imageIds;

    /**
     * Set on the first touch of the pager and never cleared in this class, so once the user
     * touches it, automatic sliding stops for the rest of this activity, even across pause and
     * resume.
     */
    private boolean userTouching = false;

    /**
     * Created along with the activity on the UI thread, so posted runs happen on that thread,
     * where changing the pager is allowed.
     */
    private Handler handler = new Handler();

    // Advances the pager every 1.5 s until the user touches it; the pager's id holds the next page index.
    Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {

            if (!userTouching) {
                // With four images: ids 1, 2 and 3 show pages 1 to 3 and store 2, 3 and 4. Id 4
                // fails this test, so the else branch goes back to page 0 and stores 1, and the
                // pages cycle 0, 1, 2, 3. The first run sees the id the layout gave the pager, and
                // that takes the else branch unless it is below the list size.
                if (imageIds.size() > viewPager.getId()) {
                    // Each case shows the page equal to the stored id and stores the next one. An
                    // id above 6 that still passes the size test falls to default and restarts at
                    // page 0.
                    switch (viewPager.getId()) {
                        case 0:
                            viewPager.setCurrentItem(0, true);
                            viewPager.setId(Integer.parseInt("1"));
                            handler.postDelayed(slideRunnable, 1500);
                            break;
                        case 1:
                            viewPager.setCurrentItem(1, true);
                            viewPager.setId(Integer.parseInt("2"));
                            handler.postDelayed(slideRunnable, 1500);
                            break;
                        case 2:
                            viewPager.setCurrentItem(2, true);
                            viewPager.setId(Integer.parseInt("3"));
                            handler.postDelayed(slideRunnable, 1500);
                            break;
                        case 3:
                            viewPager.setCurrentItem(3, true);
                            viewPager.setId(Integer.parseInt("4"));
                            handler.postDelayed(slideRunnable, 1500);
                            break;
                        case 4:
                            viewPager.setCurrentItem(4, true);
                            viewPager.setId(Integer.parseInt("5"));
                            handler.postDelayed(slideRunnable, 1500);
                            break;
                        case 5:
                            viewPager.setCurrentItem(5, true);
                            viewPager.setId(Integer.parseInt("6"));
                            handler.postDelayed(slideRunnable, 1500);
                            break;
                        case 6:
                            viewPager.setCurrentItem(6, true);
                            viewPager.setId(Integer.parseInt("7"));
                            handler.postDelayed(slideRunnable, 1500);
                            break;
                        default:
                            viewPager.setCurrentItem(0, true);
                            viewPager.setId(Integer.parseInt("1"));
                            handler.postDelayed(slideRunnable, 1500);
                    }
                } else {
                    viewPager.setCurrentItem(0, true);
                    viewPager.setId(Integer.parseInt("1"));
                    handler.postDelayed(slideRunnable, 1500);
                }
            }
        }
    };

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty default means a missing key is treated like an unset value in the checks below.
        SharedPreferences sharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "");
        sharedPreferences.getString("user_email", "");
        String loginPin = sharedPreferences.getString("login_pin", "");

        initializeViewPager();
        DatabaseManager.initializeInstance(new DatabaseHelper(this));

        // Without a user id, a stored login pin sends the user to the login screen. With neither,
        // the intro stays on screen.
        if(userId.equals("")){
            Log.d(TAG, "userId not available :"+userId);
            if(!loginPin.isEmpty()){
                Intent intent = new Intent(Swipe.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // The database is opened only around the count query and closed straight after it.
            DatabaseManager.getInstance().openDatabase();
            long homeCount = DatabaseManager.getInstance().getHomeElementCount();
            DatabaseManager.getInstance().closeDatabase();

            // A positive count of stored home elements opens the home screen directly, and
            // otherwise the sync screen is started.
            if(homeCount > 0){
                Intent intent = new Intent(Swipe.this, HomeActivity.class);
                // Tells the home screen which activity launched it.
                intent.putExtra("activity", "Swipe");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            } else {
                Intent intent = new Intent(Swipe.this, SyncActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        }

        // finish() does not leave onCreate, so the layout below is still set up in every branch.
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swipe);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        PageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        tcTextView = (TextView)findViewById(R.id.tcTextView);
        acceptButton = (Button)findViewById(R.id.acceptBtn);

        // The adapter reads imageIds, which initializeViewPager filled at the start of onCreate.
        final TnCAdapter tnCAdapter = new TnCAdapter(this);
        viewPager.setAdapter(tnCAdapter);
        // Binds the dot indicator to the pager after the adapter is in place, so the indicator has
        // pages to track.
        pageIndicator.setViewPager(viewPager);

        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the pager still handles manual
                // swipes. The flag only stops the slide runnable.
                userTouching = true;
                return false;
            }
        });

        tcTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTnCPopup();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting the terms always goes to the login screen and closes this one.
                Intent intent = new Intent(Swipe.this, LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Clears every pending post, so the runnable cannot move the pager while the activity
            // is paused.
            handler.removeCallbacks(slideRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the cycle on every resume, including the first one after onCreate. Only one
        // post is pending at a time, because onPause clears them all and each run posts at most
        // once.
        handler.postDelayed(slideRunnable, 1500);
    }

    private void initializeViewPager() {
        Log.d(TAG, "initializeViewPager: ");
        // Switching on the literal "BANK" always takes the first case, so the pager always has
        // these four pages.
        switch ("BANK"){
            case "BANK":
                imageIds = Arrays.asList(
                        R.drawable.online_test_vp,
                        R.drawable.knowledge_zone_vp,
                        R.drawable.quiz_vp,
                        R.drawable.educational_discussion_vp
                );
                break;
            case "RELEASE" :
                imageIds = Arrays.asList(
                        R.drawable.online_test_vp,
                        R.drawable.knowledge_zone_vp,
                        R.drawable.quiz_vp,
                        R.drawable.college_vp,
                        R.drawable.school_vp,
                        R.drawable.foreign_education_vp,
                        R.drawable.educational_discussion_vp
                );
                break;
            default:
                imageIds = Arrays.asList(
                        R.drawable.online_test_vp,
                        R.drawable.knowledge_zone_vp,
                        R.drawable.quiz_vp,
                        R.drawable.college_vp,
                        R.drawable.foreign_education_vp,
                        R.drawable.educational_discussion_vp
                );
        }
    }


    /**
     * The pager creates pages on demand and uses each returned view as its key object, which is
     * why isViewFromObject compares by identity.
     */
    private class TnCAdapter extends PagerAdapter {

        private Context context;

        public TnCAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.viewpager_view, container, false);
            ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
            // Each page view takes its position as its id. The slide runnable keeps its counter in
            // the pager's own id, not in these page ids.
            view.setId(position);
            int imageId = imageIds.get(position);
            iv.setBackgroundResource(imageId);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this position.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    public void showTnCPopup(){

        // A new dialog is built on each tap, and both a touch outside it and the close button
        // dismiss it.
        final Dialog dialog = new Dialog(Swipe.this);
        // Window features must be requested before setContentView on the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.tnc_popup);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // The animation style is set on the window attributes before show, so the dialog uses it
        // when it appears.
        wmlp.windowAnimations = R.style.dialog_animation1;
        dialog.show();

        // Looked up through the dialog, because the button belongs to the popup layout and not to
        // the activity's layout.
        ImageButton close_button = (ImageButton) dialog.findViewById(R.id.close);

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
