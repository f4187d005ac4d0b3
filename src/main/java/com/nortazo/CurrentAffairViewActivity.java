/*
 * Displays one current-affairs post at a time from the local database and lets the user step
 * through all posts of the same category. onCreate binds the views, then initData loads the
 * category's list, renders the post whose hash came in the intent and records its position, and
 * only then is the click listener attached. The shared position field drives the "n of total"
 * label, the body that is rendered, and whether the previous and next arrows are shown.
 */
package com.nortazo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;

import java.util.List;

public class CurrentAffairViewActivity extends Activity {

    private static final String TAG = CurrentAffairViewActivity.class.getSimpleName();
    private String category;
    private TextView contentView=null;
    private TextView titleView=null;
    private int position=0;
    private TextView positionView;
    private ScrollView scrollView;
    private ImageView nextButton;
    private ImageView previousButton;
    private List<AppReading> items;
    /**
     * Hash of the post to open first, compared against each item's post hash.
     */
    private String hash;

    @Override
    public void onBackPressed() {
        // Finishes with the reverse slide transition to match the forward one set in onCreate.
        Log.d(TAG,"onBackPressed");
        finish();
        overridePendingTransition(R.anim.slide_back_in,R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.description);
        // Order matters: initData writes into the bound views, and the listener reads the items
        // and position that initData sets.
        bindViews();
        initData();
        bindListeners();
    }

    private void initData(){
        category=getIntent().getStringExtra("category");
        hash=getIntent().getStringExtra("hash");

        titleView.setText("Current Affairs");
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon,0,0,0);
            titleView.setCompoundDrawablePadding(5);

        // The database is open only around the single category query.
        DatabaseManager.getInstance().openDatabase();
        items=DatabaseManager.getInstance().getCurrentAffairsByCategory(category);
        DatabaseManager.getInstance().closeDatabase();
        // The loop does not stop at a match, so with duplicate hashes the last match is shown;
        // with no match, position stays 0, the body stays empty and the label reads "1 of N".
        for(int i=0;i<items.size();i++) {
            AppReading reading=items.get(i);
            if(reading.getPostHash().equals(hash)) {
                URLImageParser p = new URLImageParser(contentView, CurrentAffairViewActivity.this);

                // The HTML is rendered with URLImageParser as the image getter, and trailing
                // newlines are trimmed from the result.
                Spanned spanned = Html.fromHtml(reading.getContent(),p,null);
                contentView.setText(Utils.trimTrailingNewlines(spanned));
               position=i;
            }
        }
        positionView.setText((position + 1) + " of " + items.size());
        Log.d(TAG, "initData: " + position + "   " + items.size());
        if (position == 0) {
            previousButton.setVisibility(View.GONE);
        }
        // With an empty list, items.size() - 1 is -1 and position is 0, so the next button is
        // hidden as well.
        if (position >= items.size() - 1) {
            nextButton.setVisibility(View.GONE);
        }


    }

    private void bindViews(){
        contentView=(TextView)findViewById(R.id.tvContent);
        titleView=(TextView)findViewById(R.id.center_text2);
        positionView=(TextView)findViewById(R.id.tvPositionInfo);
        nextButton=(ImageView)findViewById(R.id.next);
        previousButton=(ImageView)findViewById(R.id.previous);
        scrollView=(ScrollView)findViewById(R.id.svContent);
    }
    private void bindListeners(){
        nextButton.setOnClickListener(listener);
        previousButton.setOnClickListener(listener);
    }

    /**
     * A single handler for both arrows, dispatched on the clicked view's id.
     */
    private View.OnClickListener listener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.previous:
                    Log.d(TAG,"previous button clicked :position="+position);
                    // Going back always leaves a later post behind, so the next arrow is shown
                    // again.
                    nextButton.setVisibility(View.VISIBLE);
                    if(items.size()>0 && position > 0){
                        // The label is set before the decrement: going back from index 3 shows
                        // "3 of N", the one-based number of index 2, which is displayed next.
                        positionView.setText(position + " of " + items.size());
                            position--;
                        scrollView.scrollTo(0,0);
                        String content = items.get(position).getContent();
                        URLImageParser p = new URLImageParser(contentView, CurrentAffairViewActivity.this);
                        Spanned spanned = Html.fromHtml(content,p,null);
                        contentView.setText(Utils.trimTrailingNewlines(spanned));
                    }
                    if(position==0){
                        previousButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.next:
                    // The next arrow is hidden on the last post, so this increment stays in range;
                    // for 5 items, moving on from index 3 gives position 4 and the label "5 of 5",
                    // and the arrow is hidden.
                    position++;
                    Log.d(TAG,"next button clicked: position="+position);
                    previousButton.setVisibility(View.VISIBLE);
                    positionView.setText((position + 1) + " of " + items.size());
                    if(items.size()>position){
                        Log.d(TAG,"list size greater than position");
                        scrollView.scrollTo(0,0);
                        String content = items.get(position).getContent();
                        URLImageParser p = new URLImageParser(contentView, CurrentAffairViewActivity.this);
                        Spanned spanned = Html.fromHtml(content,p,null);
                        contentView.setText(Utils.trimTrailingNewlines(spanned));
                        if(position==items.size()-1){
                            Log.d(TAG,"position greater than list size");
                            nextButton.setVisibility(View.GONE);

                        }
                    }
            }
        }
    };
}
