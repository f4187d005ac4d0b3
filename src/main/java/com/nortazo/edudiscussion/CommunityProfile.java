/*
 * Shows one community's profile. The community id comes from the launching intent and the user id
 * from the "user" preferences. Views are bound, the fallback icon background is drawn, and a
 * Retrofit call fetches the details. A reply with flag 1 fills the title, counts, about text and
 * either the logo or a letter icon; the loading indicator hides after any reply or failure.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.Community;
import com.nortazo.model.RestApi;
import com.nortazo.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityProfile extends Activity {
    public static final String TAG = CommunityProfile.class.getSimpleName();
    public TextView titleView, contactView, followerCountView, viewsView, aboutView;
    public ImageLoader imageLoader;
    public RoundedImageView userImageView;
    public RelativeLayout iconLayout;
    /**
     * userId falls back to an empty string when no user is stored, and communityId is null if the
     * intent lacks the extra.
     */
    public String userId, communityId;
    public AVLoadingIndicatorView loadingIndicator;

    @Override
    public void onBackPressed() {
        // Finishing first and then overriding the transition gives back navigation its slide-back
        // animation instead of the default.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.community_profile_new);

        SharedPreferences userPref = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = userPref.getString("user_id", "");
        communityId = getIntent().getStringExtra("community_id");
        Log.d(TAG, communityId + " " + userId);
        // findViews must run before initUi, because initUi styles iconLayout and starts the
        // request whose callback writes into the bound views.
        findViews();
        initUi();
    }

    public final void loadCommunityAbout() {
        Log.d(TAG, "getCommunityAbout : " + communityId);
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        // A new Retrofit client is built on each call from the remotely configured discussion base
        // URL. Retrofit on Android delivers these callbacks on the main thread, so the views can
        // be updated directly.
        NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl())
                .create(RestApi.class)
                .getEduCommunityAbout(userId, 1582L, communityId)
                .enqueue(new Callback<Community>() {
                    @Override
                    public void onResponse(Call<Community> call, Response<Community> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse: success");
                            Community community = response.body();
                            Log.d(TAG, "onResponse: " + community.toString());
                            // A successful HTTP reply can still carry a flag other than 1; then
                            // nothing is filled in, but the indicator is still hidden.
                            if (community.getFlag() == 1) { //success
                                titleView.setText(community.getTag());
                                // Raw follower and post counts pass through Utils.formatCount
                                // before display.
                                followerCountView.setText(Utils.formatCount(community.getCountFollower()));
                                viewsView.setText(Utils.formatCount(community.getCountPost()));
                                contactView.setText(community.getAbout());
                                // The letter icon shows only the first character of the tag.
                                aboutView.setText(community.getTag().substring(0, 1));
                                // A non-empty logo URL swaps the letter icon for the loaded image,
                                // while a null or empty one keeps the oval letter icon.
                                if (community.getGroupLogo() != null && !community.getGroupLogo().isEmpty()) {
                                    userImageView.setVisibility(View.VISIBLE);
                                    iconLayout.setVisibility(View.GONE);
                                    imageLoader.displayImage(community.getGroupLogo(), userImageView);
                                } else {
                                    userImageView.setVisibility(View.GONE);
                                    iconLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                        }
                        // This runs for both the flag-checked branch and the unsuccessful HTTP
                        // branch, so the spinner stops whatever the server returned.
                        loadingIndicator.hide();
                    }

                    @Override
                    public void onFailure(Call<Community> call, Throwable t) {
                        Log.w(TAG, "onFailure: " + t.getMessage());
                        loadingIndicator.hide();
                    }
                });
    }

    public final void initUi() {
        imageLoader = ImageLoader.getInstance();

        /*creating back round*/
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        // The oval is sized to 120 by 120 pixels and tinted light red as the background behind the
        // letter icon.
        shapeDrawable.getShape().resize(120, 120);
        shapeDrawable.getPaint().setColor(getResources().getColor(R.color.md_red_200));
        iconLayout.setBackgroundDrawable(shapeDrawable);
        loadCommunityAbout();
    }

    public final void findViews() {
        userImageView = (RoundedImageView) findViewById(R.id.ivUserImage);
        contactView = (TextView) findViewById(R.id.contact);
        titleView = (TextView) findViewById(R.id.title);
        followerCountView = (TextView) findViewById(R.id.tvCommunityFollowerCount);
        viewsView = (TextView) findViewById(R.id.tvCommunityViews);
        aboutView = (TextView) findViewById(R.id.tvCommunityText);
        iconLayout = (RelativeLayout) findViewById(R.id.rlCommunityIcon);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }
}
