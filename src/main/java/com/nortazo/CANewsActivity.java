/*
 * Displays a swipeable sequence of current-affairs articles from the local database, starting at
 * the one whose hash matches the launching intent. The list holds either every bookmarked reading
 * or the readings of one category. onCreate runs initViews, initData and setListeners in that
 * order, because the later steps use the views found first. The readings list and the pager's
 * current item drive the position text, next/previous arrow visibility and bookmark icon. These
 * are refreshed from both button clicks and page selection, and each selected article logs an
 * analytics event. Bookmark toggles write the flag to both the database and the in-memory reading.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.eftimoff.viewpagertransformers.TabletTransformer;

import java.util.HashMap;
import java.util.List;

public class CANewsActivity extends AppCompatActivity {

    private static final String TAG = "CANewsActivity";

    private ViewPager viewPager;
    private ImageView nextButton, previousButton;
    private AppCompatButton enquiryButton;
    private TextView centerText, positionText;
    private ImageButton bookmarkButton;
    /**
     * Index of the article to open first; stays 0 when no reading matches the requested hash.
     */
    private int position = 0;
    private List<AppReading> readings;
    /**
     * Name of the launching screen from the "src" extra; it picks the data source in initData and
     * the back behaviour in onBackPressed.
     */
    private String src = "";


    public static String getTag() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");

        // When opened from the bookmark list, that screen is started with CLEAR_TOP so an existing
        // instance is brought forward with activities above it cleared. finish() is then called
        // directly so the slide-back animation can be applied.
        if (src.equals("MyBookmarkActivity")) {
            Intent intent = new Intent(this, MyBookmarkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_canews);


        // setListeners runs after initData has already selected the start page, so that first
        // selection fires no onPageSelected; initData logs the first article itself.
        initViews();

        initData();

        setListeners();

    }


    protected void trackEvent(String title, String category) {
        sendAnswerEvent(title, category);


    }


    private void sendAnswerEvent(String title, String category) {
        // Event attributes: the article title and category, the fixed type "news", and the
        // launching screen name.
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("title", title);
        hashMap.put("type", "news");
        hashMap.put("category", category);
        hashMap.put("src", src);


        AnswerUtils.logCustom("Current Affairs", hashMap);


    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.next:
                    // The arrows are re-evaluated after moving; with 5 readings, going from index
                    // 3 to 4 reaches size-1, so the next arrow is hidden.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    if (viewPager.getCurrentItem() == readings.size() - 1) {
                        nextButton.setVisibility(View.GONE);
                        previousButton.setVisibility(View.VISIBLE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                        previousButton.setVisibility(View.VISIBLE);
                    }
                    break;



                case R.id.previous:
                    Log.d(TAG, "previous button clicked :position =" + position);
                    // Mirrors the next case: reaching index 0 hides the previous arrow and shows
                    // the next one.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                    if (viewPager.getCurrentItem() == 0) {
                        previousButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                    } else {
                        previousButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.btn_enquiry:
                    Intent intent = new Intent(CANewsActivity.this, InstituteNearByActivity.class);
                    intent.putExtra("src", getTag());
                    startActivity(intent);
                    break;

                case R.id.ibCreatePost:
                    toggleBookmark();
                    break;
            }

        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Updates the position counter, navigation buttons and bookmark icon for the current page
        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected: " + position + " " + viewPager.getCurrentItem());
            // Page index is zero-based but shown one-based, so index 2 of 10 readings shows "3 of
            // 10".
            positionText.setText((position + 1) + " of " + readings.size());
            // Every selected page logs an analytics event, including pages reached by swiping as
            // well as by the arrows.
            trackEvent(readings.get(position).getTitle(), readings.get(position).getCategory());
            if (viewPager.getCurrentItem() == 0) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() == readings.size() - 1) {
                nextButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
            }
            // A bookmark flag of 0 means not bookmarked; any other value shows the selected icon.
            if (readings.get(viewPager.getCurrentItem()).getBookmark() == 0) {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_unselected);
            } else {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_selected);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    public void toggleBookmark() {

        // The database is opened only for this update and closed after either branch has run.
        DatabaseManager.getInstance().openDatabase();

        Log.d(TAG, "bookMarkClicked: " + readings.get(viewPager.getCurrentItem()).getTitle());
        // Flips the flag: 0 becomes 1 with a "set as bookmark" toast, anything else becomes 0 with
        // a "removed" toast. The same value goes to the database (keyed by post hash) and the
        // in-memory reading, so the icon stays correct when paging back.
        if (readings.get(viewPager.getCurrentItem()).getBookmark() == 0) {
            Toast.makeText(this, readings.get(viewPager.getCurrentItem()).getTitle() + " set as bookmark", Toast.LENGTH_SHORT).show();
            DatabaseManager.getInstance().updateBookmark(readings.get(viewPager.getCurrentItem()).getPostHash(), 1);
            readings.get(viewPager.getCurrentItem()).setBookmark(1);
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_selected);
        } else {
            DatabaseManager.getInstance().updateBookmark(readings.get(viewPager.getCurrentItem()).getPostHash(), 0);
            Toast.makeText(this, readings.get(viewPager.getCurrentItem()).getTitle() + " removed as bookmark", Toast.LENGTH_SHORT).show();

            readings.get(viewPager.getCurrentItem()).setBookmark(0);
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_unselected);
        }


        DatabaseManager.getInstance().closeDatabase();
        viewPager.getAdapter().notifyDataSetChanged();

    }


    private void initViews() {
        centerText = (TextView) findViewById(R.id.tvCenterText);
        centerText.setText(getResources().getString(R.string.current_affairs));

        positionText = (TextView) findViewById(R.id.tvPositionInfo);
        nextButton = (ImageView) findViewById(R.id.next);
        previousButton = (ImageView) findViewById(R.id.previous);
        viewPager = (ViewPager) findViewById(R.id.viewPagerCA);
        bookmarkButton = (ImageButton) findViewById(R.id.ibCreatePost);
        enquiryButton = (AppCompatButton) findViewById(R.id.btn_enquiry);
    }


    private void initData() {
        String category = getIntent().getStringExtra("category");

        String hash = getIntent().getStringExtra("hash");
        src = getIntent().getStringExtra("src");
        DatabaseManager.getInstance().openDatabase();
        // When launched from the bookmark list, every bookmarked reading is loaded and the
        // category extra is ignored; otherwise only readings of that category are loaded.
        if(src.equalsIgnoreCase("MyBookmarkActivity")){
            readings=DatabaseManager.getInstance().getBookmarkList();
        }else
        readings = DatabaseManager.getInstance().getCurrentAffairsByCategory(category);
        DatabaseManager.getInstance().getHomeElementStatus("435");
        DatabaseManager.getInstance().closeDatabase();
        enquiryButton.setVisibility(View.GONE);

        // The loop does not stop at a match, so if several readings share the hash the last one
        // wins.
        for (int i = 0; i < readings.size(); i++) {
            if (readings.get(i).getPostHash().equals(hash)) {

                position = i;
            }
        }
        positionText.setText((position + 1) + " of " + readings.size());
        Log.d(TAG, "initData: " + position + "   " + readings.size());
        // Initial arrow state uses the same rules as page selection, because no onPageSelected is
        // fired for the start page.
        if (position == 0) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (position == readings.size() - 1) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        }
        CustomPagerAdapter adapter = new CustomPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // Selecting the start page right after setting the adapter makes the pager open on the
        // requested article rather than the first.
        viewPager.setCurrentItem(position);
        trackEvent(readings.get(position).getTitle(), readings.get(position).getCategory());

        // The true argument makes the pager draw pages in reverse order, as the transformer's 3D
        // effect needs.
        viewPager.setPageTransformer(true, new TabletTransformer());

    }


    private void setListeners() {
        Log.d(TAG, "setListeners:  ");
        nextButton.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        bookmarkButton.setOnClickListener(clickListener);
        enquiryButton.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * Reads the activity's readings list directly, so the page count and content always follow
     * that list.
     */
    private class CustomPagerAdapter extends PagerAdapter {

        Context context;
        /**
         * Overwritten each time a page is instantiated, so it refers to the most recently built
         * page's text view.
         */
        TextView contentView;

        public CustomPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return readings.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem: " + position);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.item_current_affairs, container,
                    false);


            contentView = (TextView) itemView.findViewById(R.id.tvContent);


            // The image parser is bound to this page's text view and passed to
            // Utils.fromHtmlWithHandlers together with the article's HTML.
            URLImageParser p = new URLImageParser(contentView, CANewsActivity.this);
            Spanned htmlSpan = Utils.fromHtmlWithHandlers(readings.get(position).getContent(), p, null);

            // Trailing newlines left by the HTML conversion are removed so no blank space follows
            // the article text.
            htmlSpan = Utils.trimTrailingNewlines(htmlSpan);

            contentView.setText(htmlSpan);

            container.addView(itemView, 0);
            // Uses the pager's current item rather than the position being built, because
            // neighbouring pages are instantiated too and the icon must match the visible article.
            if (readings.get(viewPager.getCurrentItem()).getBookmark() == 0) {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_unselected);
            } else {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_selected);
            }
            return itemView;
        }

        // Removes the page view from the container
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view itself, since instantiateItem returned that view as the page's
            // key object.
            container.removeView((View) object);
        }
    }
}
