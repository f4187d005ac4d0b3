/*
 * Shows a user's profile fetched from the server by the "user_id" extra. onCreate binds views and
 * then starts one asynchronous profile request; its callback builds a display name and a
 * comma-joined address from the returned fields, loads the photo, and shows the edit controls only
 * when the profile belongs to the signed-in user. Every outcome, success or failure, hides the
 * loading indicator. Back cancels a pending request before closing.
 */
package com.nortazo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.nortazo.model.User;
import com.nortazo.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfile extends AppCompatActivity {
    private TextView usernameView;
    private TextView userInfoView;
    private ImageView editProfileView;
    private String userId;
    private RoundedImageView profileImageView;
    private String firstName;
    private String lastName;
    private String city;
    private String state;
    private String addressLine;
    private String imageUrl;
    /**
     * Kept so onBackPressed can cancel the request; stays null until getUserDetails runs.
     */
    private Call<User> userCall;
    private String fullName = "";
    /**
     * Built up by appending in onResponse, so it starts empty and is filled once per request.
     */
    private String address = "";
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * The name text and the edit icon both open the profile editor with "activity" set to
     * "UserProfile"; this listener is attached only for the user's own profile.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d("UserProfile", "onClick");
            switch (view.getId()){
                case R.id.ivEditProfile :
                    Intent intent = new Intent(UserProfile.this, ViewNEditProfile.class);
                    intent.putExtra("activity", "UserProfile");
                    startActivity(intent);
                    break;
                case R.id.username :
                    Intent intent2 = new Intent(UserProfile.this, ViewNEditProfile.class);
                    intent2.putExtra("activity", "UserProfile");
                    startActivity(intent2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        initViews();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(userCall != null){
            // Cancelling stops a request that is still pending from delivering its result after
            // this activity has finished.
            if(userCall.isExecuted() )
                userCall.cancel();
        }
        finish();
        this.overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private void initViews() {
        usernameView = (TextView) findViewById(R.id.username);
        userInfoView = (TextView) findViewById(R.id.userinfo);
        profileImageView = (RoundedImageView) findViewById(R.id.ivUserImage);
        editProfileView = (ImageView) findViewById(R.id.ivEditProfile);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void initData() {
        userId = getIntent().getStringExtra("user_id");
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        getUserDetails();
    }

    private void getUserDetails() {
        Log.d("UserProfile", "getUserDetails: " + userId);
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        // A Retrofit client for the base URL; getUserProfile builds the call, and enqueue runs it
        // off the main thread and delivers its callback on the main thread.
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        userCall = restApi.getUserProfile(userId);
        userCall.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                Log.d("UserProfile", "onResponse: ");
                if (response.isSuccessful()) {
                    User user = response.body();
                    // A flag of 1 marks a found record; any other value is treated as no record
                    // and only a toast is shown.
                    if (user.getFlag() == 1) {
                        firstName = user.getFirstName();
                        lastName = user.getLastName();
                        city = user.getCity();
                        // The organisation name is stored in state and becomes the second part of
                        // the address.
                        state = user.getOrgName();
                        // The server may send the text "null", so that is treated the same as a
                        // missing or empty job title.
                        if (user.getJobTitle() != null && !user.getJobTitle().isEmpty() && !user.getJobTitle().equals("null"))
                            addressLine = user.getJobTitle();
                        else
                            addressLine = "";
                        if (user.getUserImage() != null)
                            imageUrl = user.getUserImage();
                        else
                            imageUrl = "";

                        if (firstName == null || firstName.equals("null"))
                            firstName = "";
                        if (lastName == null || lastName.equals("null"))
                            lastName = "";
                        // Always holds the separating space, e.g. first name "Asha" with lastName
                        // "null" gives "Asha ".
                        fullName = firstName + " " + lastName;
                        // The photo is loaded only for a real URL; otherwise the view keeps its
                        // layout image.
                        if (imageUrl != null && !imageUrl.equals("null") && !imageUrl.isEmpty())
                            imageLoader.displayImage(imageUrl, profileImageView);
                        if (addressLine != null && !addressLine.equals("null")) {
                            if (addressLine.length() > 0) {
                                address = addressLine;
                            }
                        }
                        // Parts are joined with ", " in the order job title, organisation, city,
                        // e.g. "Teacher", "" and "Pune" give "Teacher, Pune".
                        if (state != null && !state.equals("null")) {
                            if (state.length() > 0) {
                                if (address.isEmpty())
                                    address = state;
                                else
                                    address += ", " + state;

                            }
                        }
                        if (city != null && !city.equals("null")) {
                            if (city.length() > 0) {
                                if (address.isEmpty())
                                    address = city;
                                else
                                    address += ", " + city;
                            }
                        }
                        usernameView.setText(fullName);
                        userInfoView.setText(address);
                        SharedPreferences preferences = getSharedPreferences("user",MODE_PRIVATE);
                        String syncedId = preferences.getString("user_id","");
                        // Comparing with the id saved in the "user" preferences decides whether
                        // this is the signed-in user's own profile; if no id is saved, the default
                        // "" is used.
                        if(userId.equals(syncedId)){
                            editProfileView.setVisibility(View.VISIBLE);
                            usernameView.setOnClickListener(profileClickListener);
                            editProfileView.setOnClickListener(profileClickListener);
                        }
                    } else {
                        Log.d("UserProfile", "onResponse: No record found : flag " + user.getFlag());
                        Toast.makeText(UserProfile.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w("UserProfile", "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(UserProfile.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
                // Runs after both the success and the error branches, so the indicator never stays
                // visible once a response has arrived.
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.w("UserProfile", "onFailure: " + t.getMessage());
                // Network errors and cancellation end here with the same generic message as an
                // unsuccessful response.
                Toast.makeText(UserProfile.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                loadingIndicator.hide();
            }
        });
    }
}
