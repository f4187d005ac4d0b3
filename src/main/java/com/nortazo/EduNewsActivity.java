/*
 * Shows a list of education news videos fetched from a web API and plays the one the user taps in
 * the YouTube standalone player. onCreate wires the views, logs a screen-view event, reads the
 * header title from the local database, and then calls loadEduNews. loadEduNews runs an
 * asynchronous Retrofit request; its callback either fills the RecyclerView through EduNewsAdapter
 * or shows the empty-state text or an error toast. Each row extracts a YouTube id from the video
 * URL twice: once to load a thumbnail and again on click to build the player intent. When the
 * player returns anything other than RESULT_OK, onActivityResult turns the returned status into an
 * error dialog or a toast.
 */
package com.nortazo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.nortazo.model.Video;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInUpAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EduNewsActivity extends AppCompatActivity {

    private static final String TAG = "EduNewsActivity";

    /**
     * List of video cards; it only gets a layout manager and an adapter once a non-empty response
     * arrives.
     */
    RecyclerView mRecyclerView;

    /**
     * Empty-state label, shown only when the API answers successfully with a null or empty list.
     */
    TextView mNoRecordView;

    TextView mCenterTextView;

    /**
     * Loading spinner, shown when the request starts and hidden on every response or failure path.
     */
    AVLoadingIndicatorView avi;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only non-OK results are handled. For any request code, the returned data is read as a
        // YouTube player initialization status. Recoverable problems get the player library's own
        // error dialog; any other problem gets a generic toast.
        if (resultCode != RESULT_OK) {
            YouTubeInitializationResult errorReason =
                    YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(this, 0).show();
            } else {
                String errorMessage = "Error in opening video";

                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list);
        initViews();
        trackScreenView();
        // The header title lookup runs between openDatabase and closeDatabase. Keep any further
        // database reads inside that same pair.
        DatabaseManager.getInstance().openDatabase();
        mCenterTextView.setText(DatabaseManager.getInstance().getHomeElementName("444"));
        DatabaseManager.getInstance().closeDatabase();
        // The request starts last, so the views it touches in its callback are already bound by
        // initViews.
        loadEduNews();
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mNoRecordView = findViewById(R.id.norecord);
        mCenterTextView = findViewById(R.id.center_text2);
        avi = findViewById(R.id.avi);
    }

    private void loadEduNews() {
        Log.d(TAG, "getEduNews: ");
        // The spinner is made visible before show(), so it appears even if the layout starts it
        // hidden.
        avi.setVisibility(View.VISIBLE);
        avi.show();
        Retrofit retrofit = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl());

        RestApi restApi = retrofit.create(RestApi.class);

        // enqueue runs the call off the main thread and delivers onResponse or onFailure back on
        // the main thread, which is why the callback can touch views directly.
        restApi.getEduNews("YOUR_API_KEY").enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                // A successful HTTP status is handled apart from an empty body. A 2xx reply with
                // no videos shows the empty-state label; a non-2xx reply only shows a toast and
                // leaves the list as it was.
                if (response.isSuccessful()) {
                    List<Video> videos = response.body();
                    // The layout manager, animator and adapter are set here instead of in
                    // onCreate. This way an empty or failed load never attaches an adapter.
                    if (videos != null && videos.size() > 0) {
                        EduNewsAdapter adapter = new EduNewsAdapter(videos);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(EduNewsActivity.this));
                        mRecyclerView.setItemAnimator(new FadeInUpAnimator());
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        Log.w(TAG, "onResponse: unsuccessful");

                        mNoRecordView.setVisibility(View.VISIBLE);
                        mNoRecordView.setText("No news available");
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful");

                    Toast.makeText(EduNewsActivity.this, R.string.error_msg, Toast.LENGTH_SHORT)
                            .show();
                }
                // Runs after both the success and the unsuccessful branches, so the spinner never
                // stays visible after a response.
                avi.hide();
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                avi.hide();
                Toast.makeText(EduNewsActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void trackScreenView() {
        // Reads the stored e-mail from the "user" preferences. When none is saved, it falls back
        // to an empty string, so the event is still logged with a blank user.
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        HashMap<String, String> map = new HashMap<>();
        map.put("user", prefs.getString("user_email", ""));
        AnswerUtils.logCustom("Edu News", map);
    }

    /**
     * Binds the fetched Video list to cards. The list is held by reference and never changed here,
     * so the item count is fixed at the response size.
     */
    private class EduNewsAdapter extends RecyclerView.Adapter<EduNewsAdapter.ViewHolder> {

        private List<Video> mVideos;

        EduNewsAdapter(List<Video> videos) {
            mVideos = videos;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_item_video, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            holder.mTitleView.setText(mVideos.get(position).getTitle());

            // Recycled holders keep their previous text. That is why a missing or empty
            // description is set to "" explicitly, so another row's description is not left
            // showing.
            if (mVideos.get(position).getDescription() != null && !mVideos.get(position).getDescription().isEmpty()) {
                holder.mDescriptionView.setText(mVideos.get(position).getDescription());
            } else {
                holder.mDescriptionView.setText("");
            }

            // load thumbnail
            try {
                // Any exception from id extraction or image loading is caught below. The thumbnail
                // then gets a plain play icon as its background, and the rest of the row still
                // binds.
                String sss = Utils.extractYoutubeId(EduNewsActivity.this, mVideos.get(position).getUrl());
                if (sss == null || sss.isEmpty()) throw new IllegalArgumentException("No video id");
                // The thumbnail address is built from the extracted id alone. A URL that yields no
                // id gets the play icon below instead of an address.
                String thumbnailUrl = "http://img.youtube.com/vi/" + sss + "/0.jpg";
                ImageLoader.getInstance().displayImage(thumbnailUrl, holder.mThumbnailView);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.setViewBackground(EduNewsActivity.this, holder.mThumbnailView, android.R.drawable.ic_media_play);
            }

            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The id is extracted again at click time from the same list position. The
                        // holder does not keep the value from binding.
                        String url = Utils.extractYoutubeId(EduNewsActivity.this, mVideos.get(position).getUrl());

                        // A null or empty id means the URL could not be turned into a playable
                        // video, so the user is told it is unsupported and no intent is built.
                        if (url != null && !url.isEmpty()) {
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                                    EduNewsActivity.this,
                                    "YOUR_YOUTUBE_API_KEY",
                                    url,
                                    0,
                                    false,
                                    false);

                            if (intent != null) {
                                // Launching without first checking that an activity can handle the
                                // intent could throw. When no activity can handle it, the player
                                // library's service-missing dialog is shown instead.
                                if (canResolveIntent(intent)) {
                                    // Request code 1 sends the player's result back to
                                    // onActivityResult, which reports any playback start error.
                                    startActivityForResult(intent, 1);
                                } else {
                                    // Could not resolve the intent - must need to install or update the YouTube API service.
                                    YouTubeInitializationResult.SERVICE_MISSING
                                            .getErrorDialog(EduNewsActivity.this, 2)
                                            .show();
                                }
                            }
                        } else {
                            Toast.makeText(EduNewsActivity.this, "This video is not supported", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Catches anything thrown while extracting the id or building and starting
                        // the player intent, and reports it as an unavailable video instead of
                        // crashing.
                        e.printStackTrace();
                        Toast.makeText(EduNewsActivity.this, "This video is not available",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return mVideos.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            CardView mCardView;

            TextView mTitleView;

            TextView mDescriptionView;

            YouTubeThumbnailView mThumbnailView;

            /**
             * Looked up with the other row views, but never bound or given a listener in this
             * adapter.
             */
            ImageView shareImg;

            ViewHolder(View view) {
                super(view);

                mCardView = view.findViewById(R.id.cv_pdf);
                mTitleView = view.findViewById(R.id.tvTitle);
                mDescriptionView = view.findViewById(R.id.tvDescription);
                mThumbnailView = view.findViewById(R.id.ivVideoThumbnail);
                shareImg = view.findViewById(R.id.tvShare);

            }
        }
    }

    /**
     * Asks the package manager which activities match the intent, using no filter flags. It
     * returns true only when at least one is found, and treats a null or empty list as not
     * resolvable.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }
}
