/*
 * Shows the comment thread for one career query tag, keeps a local database copy in step with a
 * server, and lets the user post new comments. onCreate binds the views, reads the user's profile
 * from the "user" preferences and reads the tag and source from the launching intent. It then
 * either shows stored comments and syncs, or, for the "gcm" source, syncs before showing anything.
 * The inner adapter reads the shared comments field on every bind, and each network callback
 * replaces that field with a fresh database query. Tapping an inst, profile, faq or test comment
 * opens another screen, and a test comment first fetches questions or a result.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.CareerExpertProfile;
import com.nortazo.edudiscussion.UniProfileActivity;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerCommentList;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.QuestionResponse;
import com.nortazo.model.RestApi;
import com.nortazo.model.ResultRepo;
import com.nortazo.model.TestRepo;
import com.nortazo.test.ResultActivity;
import com.nortazo.test.StartTestActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.OvershootInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CareerQueryResponse extends Activity {

    private static final String TAG = CareerQueryResponse.class.getSimpleName();
    /**
     * initData replaces this with the "src" intent extra, which can be null. Every later check
     * therefore either tests for null first or calls "gcm".equals(source).
     */
    private String source = "";
    private TextView headerText;
    private RecyclerView recyclerView;
    private EditText commentInput;
    private ImageButton submitButton;
    private ImageButton createPostButton;
    private CareerCommentRecyclerAdapter adapter;
    private SharedPreferences userPrefs;
    /**
     * All of these are loaded once in initData, and the preference values default to "". The
     * names, image path and role go out with each posted comment. The tag chooses which stored
     * comments are shown and labels new ones.
     */
    private String userFirstName, userLastName, userImagePath, userId, role, tag;
    /**
     * The submit click sets this just before it calls submitCareerQuery, which reads it
     * synchronously when it builds the request.
     */
    private String commentText;
    /**
     * The adapter reads this on every call. Callbacks replace it with a new database query rather
     * than editing it, so a reference taken earlier, such as the pending comment in
     * submitCareerQuery, keeps pointing at the old entry.
     */
    private List<CareerComment> comments;
    private ImageLoader imageLoader;
    /**
     * One pattern both stamps new comments and parses stored dates in the adapter, so locally
     * created dates always parse back. The fixed locale stops formatting from following the device
     * locale.
     */
    private SimpleDateFormat dateFormat;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Both buttons share this listener, and it dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibCommentSubmit:
                    // Trimming makes a whitespace-only entry count as empty, so it is rejected by
                    // the toast below.
                    commentText = commentInput.getText().toString().trim();
                    if (commentText.isEmpty()) {
                        Toast.makeText(CareerQueryResponse.this, "Please type comment first", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request is sent after the local comment is appended, so the new
                        // comment is the last entry of the list when the request is made.
                        CareerComment comment = new CareerComment();
                        comment.setComment(commentText);
                        comment.setFirstName(userFirstName);
                        comment.setLastName(userLastName);
                        // The local and server dates both get the same current time; the adapter
                        // passes both to Utils.getRelativeTime.
                        comment.setDate(dateFormat.format(new Date()));
                        comment.setServerDate(dateFormat.format(new Date()));
                        comment.setPostUserId(userId);
                        comment.setUserId(userId);
                        comment.setUserImage(userImagePath);
                        // The empty id and key mark a comment the server has not yet confirmed; a
                        // successful post fills in the id.
                        comment.setCommentId("");
                        comment.setCommentType("text");
                        comment.setCommentKey("");
                        comment.setCeTag(tag);

                        // This must come before submitCareerQuery, because that method takes the
                        // last list entry as the pending comment. Swapping the two lines would
                        // attach the returned server id to the previous comment.
                        comments.add(comment);
                        submitCareerQuery();
                        adapter.notifyDataSetChanged();
                        // Scrolls to the last index, which now holds the new comment.
                        recyclerView.getLayoutManager().scrollToPosition(comments.size() - 1);
                        commentInput.setText("");
                        // Hides the soft keyboard after clearing the input, so the new comment is
                        // not covered.
                        InputMethodManager imm = (InputMethodManager) CareerQueryResponse.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }
                    break;
                // This button is only made visible when the tag is "Career Lift", so this branch
                // only fires on that thread.
                case R.id.ibCreatePost:
                    Intent intent = new Intent(CareerQueryResponse.this, CareerExpertProfile.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        if ("gcm".equals(source)) {
            Intent intent = new Intent(CareerQueryResponse.this, CareerQueryInstListActivity.class);
            intent.putExtra("src", source);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.career_response);
        // initViews must run first because initData writes to headerText, createPostButton and the
        // recycler view. Listeners are attached last, once the data they use is loaded.
        initViews();
        initData();
        setListeners();
    }

    private void initData() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        userPrefs = getSharedPreferences("user", MODE_PRIVATE);
        userId = userPrefs.getString("user_id", "");
        userFirstName = userPrefs.getString("user_first_name", "");
        userLastName = userPrefs.getString("user_last_name", "");
        role = userPrefs.getString("role", "");
        userImagePath = userPrefs.getString("user_image_path", "");
        imageLoader = ImageLoader.getInstance();

        // getStringExtra returns null when the extra is absent, which is why later source checks
        // guard against null.
        source = getIntent().getStringExtra("src");
        tag = getIntent().getStringExtra("tag");
        headerText.setText(tag);
        Log.d(TAG, "initData: tag : " + tag + " " + source);

        // Only the "Career Lift" thread shows the create-post button, and it uses the user image
        // as its icon.
        if (tag.equals("Career Lift")) {
            createPostButton.setVisibility(View.VISIBLE);
            createPostButton.setImageResource(R.drawable.user_image);
        } else {
            createPostButton.setVisibility(View.GONE);
        }

        // A notification launch defers loading to the network response, so the list stays empty
        // until the sync finishes; a normal launch shows cached comments first, then syncs.
        if (source != null && source.equals("gcm")) {
            comments = new ArrayList<>();
            adapter = new CareerCommentRecyclerAdapter();
            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
            updateCareerResponse();
        } else {
            // Each database read in this class is wrapped in its own open and close pair.
            DatabaseManager.getInstance().openDatabase();
            comments = DatabaseManager.getInstance().getCareerComments(tag);
            DatabaseManager.getInstance().closeDatabase();

            adapter = new CareerCommentRecyclerAdapter();
            recyclerView.setItemAnimator(new OvershootInLeftAnimator());
            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
            // Starts the list at its newest entry, the last item, before the sync runs.
            recyclerView.getLayoutManager().scrollToPosition(comments.size() - 1);
            // The sync runs after the cached list is on screen, and its callback calls
            // notifyDataSetChanged on this same adapter.
            updateCareerResponse();
        }
    }

    /**
     * The layout manager is set here because initData and the callbacks call
     * getLayoutManager().scrollToPosition.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        headerText = (TextView) findViewById(R.id.tvCenterText);
        commentInput = (EditText) findViewById(R.id.etAddComment);
        submitButton = (ImageButton) findViewById(R.id.ibCommentSubmit);
        createPostButton = (ImageButton) findViewById(R.id.ibCreatePost);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void setListeners() {
        submitButton.setOnClickListener(clickListener);

        createPostButton.setOnClickListener(clickListener);
    }

    /**
     * Posts commentText to the career query service. On success it stores the pending local
     * comment with its server id and reloads the list from the database. Failures are only logged,
     * and the local entry stays on screen.
     */
    private void submitCareerQuery() {
        RestApi interfaceObj = NetworkUtils.buildRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);
        // hit api
        Log.d(TAG, "submitCareerQuery: tag : " + tag);
        // Sends the user's names, image path and role, the comment text and the tag, together with
        // the numeric argument as written.
        Call<JsonObject> call = interfaceObj.addCareerComment(userId, 1582L, userFirstName, userLastName, userImagePath, role, commentText, tag);
        // Captured on the calling thread right after the comment is appended, before any callback
        // can replace the comments field.
        final CareerComment pendingComment = comments.get(comments.size() - 1);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    JsonObject object = response.body();

                    // Only flag 1 is handled as success. Any other value is just logged, and the
                    // comment is not written to the database.
                    if (object.get("flag").getAsInt() == 1) {

                        // The comment added locally for this request is captured when it is sent,
                        // so a refresh that lands first cannot redirect the server id elsewhere.
                        CareerComment comment = pendingComment;
                        comment.setCommentId(object.get("career_comment_id").getAsString());

                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().insertCareerComment(comment);
                        // The reload replaces the list, so the row shown is now the stored copy
                        // carrying the server id.
                        comments = DatabaseManager.getInstance().getCareerComments(tag);
                        adapter.notifyDataSetChanged();
                        DatabaseManager.getInstance().closeDatabase();
                    } else {
                        Log.w(TAG, "onResponse: query is not submitted ");
                    }
                } else {
                    Log.d(TAG, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.w(TAG, "onFailure: submitCareerQuery : " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches comment changes from the server and applies them to the database, then reloads the
     * comments for this tag. With the "gcm" source it also builds the adapter, because nothing was
     * shown before the call.
     */
    public void updateCareerResponse() {
        Log.d(TAG, "updateCareerResponse: ");

        if (source != null && source.equals("gcm")) {
            // The spinner is shown only for the "gcm" source; a normal launch already shows cached
            // comments.
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }

        RestApi interfaceObj = NetworkUtils.buildRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);

        DatabaseManager.getInstance().openDatabase();
        // getLastCommentId's value is sent with the request, together with 0 and the same numeric
        // argument used when posting.
        long commentId = DatabaseManager.getInstance().getLastCommentId();
        DatabaseManager.getInstance().closeDatabase();

        Call<CareerCommentList> call = interfaceObj.listCareerComments(userId, 1582L, 0, commentId);
        call.enqueue(new Callback<CareerCommentList>() {
            @Override
            public void onResponse(Call<CareerCommentList> call, Response<CareerCommentList> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    CareerCommentList commentList = response.body();
                    if (commentList.getComments().size() > 0) {
                        DatabaseManager.getInstance().openDatabase();
                        for (CareerComment comment : commentList.getComments()) {
                            // Every returned comment first has its stored copy removed by id. A
                            // delete status of 1 stops there, and any other status reinserts it,
                            // so a repeated id replaces the old row instead of duplicating it.
                            if (comment.getDeleteStatus() == 1) {
                                DatabaseManager.getInstance().deleteCareerCommentsByCommentId(comment.getCommentId());
                            } else {
                                DatabaseManager.getInstance().deleteCareerCommentsByCommentId(comment.getCommentId());
                                DatabaseManager.getInstance().insertCareerComment(comment);
                            }
                        }
                        // Institutes are replaced as a whole, and only when the response lists
                        // some. This branch is reached only when comments also came back.
                        if (commentList.getInstitutes().size() > 0) {
                            DatabaseManager.getInstance().deleteAllCareerInstitute();
                            for (CareerInstitute inst : commentList.getInstitutes()) {
                                DatabaseManager.getInstance().insertCareerInstitute(inst);
                            }
                        } else {
                            Log.d(TAG, "onResponse: No career institutes available");
                        }
                        Log.d(TAG, "onResponse: tag : " + tag);
                        // The reload is filtered by tag, so synced comments for other tags are
                        // stored but not shown here.
                        comments = DatabaseManager.getInstance().getCareerComments(tag);
                        DatabaseManager.getInstance().closeDatabase();

                        // logic to initialize recyclerview adapter according to the source
                        if ("gcm".equals(source)) {
                            adapter = new CareerCommentRecyclerAdapter();
                            recyclerView.setItemAnimator(new OvershootInLeftAnimator());
                            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                            recyclerView.getLayoutManager().scrollToPosition(comments.size() - 1);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.d(TAG, "onResponse: No comment found");
                        // Even with no new comments, the "gcm" path still has to load and show the
                        // stored comments, since nothing was displayed yet.
                        if ("gcm".equals(source)) {
                            DatabaseManager.getInstance().openDatabase();
                            comments = DatabaseManager.getInstance().getCareerComments(tag);
                            DatabaseManager.getInstance().closeDatabase();

                            adapter = new CareerCommentRecyclerAdapter();
                            recyclerView.setItemAnimator(new OvershootInLeftAnimator());
                            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                            recyclerView.getLayoutManager().scrollToPosition(comments.size() - 1);
                        }
                    }
                    if (loadingIndicator.isShown())
                        loadingIndicator.hide();
                } else {
                    Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                    if (loadingIndicator.isShown())
                        loadingIndicator.hide();

                    // The toast appears only for the "gcm" source; on a normal launch the cached
                    // list is already visible.
                    if (source != null && source.equals("gcm"))
                        Toast.makeText(CareerQueryResponse.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CareerCommentList> call, Throwable t) {
                Log.e(TAG, "onFailure:  updateCareerResponse :  " + t.getMessage());
                t.printStackTrace();
                if (loadingIndicator.isShown())
                    loadingIndicator.hide();

                if (source != null && source.equals("gcm"))
                    Toast.makeText(CareerQueryResponse.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An inner class, so it reads the activity's comments field, dateFormat and imageLoader
     * directly. Reassigning comments is seen on the next bind or count.
     */
    private class CareerCommentRecyclerAdapter extends RecyclerView.Adapter<CareerCommentRecyclerAdapter.ViewHolder> {

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            String firstName = comments.get(position).getFirstName();
            String lastName = comments.get(position).getLastName();

            // The literal string "null" is treated like a missing name, so a missing first name
            // shows as " Smith", with a leading space, rather than "null Smith".
            if (firstName == null || firstName.equals("null")) {
                firstName = "";
            }

            if (lastName == null || lastName.equals("null")) {
                lastName = "";
            }
            holder.userNameView.setText(firstName + " " + lastName);
            Date dateL, dateS;
            // Both dates are parsed with the shared pattern. If either one fails to parse, the
            // catch block shows the raw local date text instead of the relative time.
            try {
                dateL = dateFormat.parse(comments.get(position).getDate());
                dateS = dateFormat.parse(comments.get(position).getServerDate());
                holder.dateView.setText(Utils.getRelativeTime(dateL, dateS));
            } catch (ParseException e) {
                Log.e(TAG, "Exception in parsing date :" + e.getMessage());
                holder.dateView.setText(comments.get(position).getDate());
                e.printStackTrace();
            }
            // Emoji are parsed first, the result goes through Utils.fromHtml, and then web URLs in
            // the shown text are made clickable.
            holder.commentView.setText(Utils.fromHtml(AndroidEmoji.parseEmoji(comments.get(position).getComment(), CareerQueryResponse.this).toString()));
            Linkify.addLinks(holder.commentView, Linkify.WEB_URLS);

            // A null or empty image path falls back to the bundled user drawable.
            if (comments.get(position).getUserImage() != null && !comments.get(position).getUserImage().isEmpty()) {
                imageLoader.displayImage(comments.get(position).getUserImage(), holder.userImageView);
            } else {
                holder.userImageView.setImageResource(R.drawable.user);
            }

            // The icon is reset to visible on every bind because holders are recycled; otherwise a
            // holder once hidden for a "text" comment would stay hidden when it is reused.
            holder.commentTypeIcon.setVisibility(View.VISIBLE);
            if (comments.get(position).getCommentType().equals("inst")) {
                holder.commentTypeIcon.setBackgroundResource(R.drawable.ic_inst);
            } else if (comments.get(position).getCommentType().equals("profile")) {
                holder.commentTypeIcon.setBackgroundResource(R.drawable.ic_profile);
            } else if (comments.get(position).getCommentType().equals("faq")) {
                holder.commentTypeIcon.setBackgroundResource(R.drawable.ic_faq);
            } else if(comments.get(position).getCommentType().equals("test")) {
                holder.commentTypeIcon.setBackgroundResource(R.drawable.ic_test);
            } else {
                holder.commentTypeIcon.setVisibility(View.GONE);
            }

            // The click listener is replaced on every bind and captures the bound position. Each
            // comment type checked below opens its own screen, and other types do nothing on tap.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(comments.get(position).getCommentType().equals("inst")) {
                        Intent intent = new Intent(CareerQueryResponse.this, UniProfileActivity.class);
                        // Institute comments carry the institute id in their comment key.
                        intent.putExtra("inst_id", comments.get(position).getCommentKey());
                        intent.putExtra("src", "CareerQueryResponse");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    if(comments.get(position).getCommentType().equals("profile")) {
                        Intent intent = new Intent(CareerQueryResponse.this, ViewNEditProfile.class);
                        intent.putExtra("activity", "CareerQueryResponse");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    if(comments.get(position).getCommentType().equals("faq")) {
                        Intent intent = new Intent(CareerQueryResponse.this, FaqListActivity.class);
                        intent.putExtra("activity", "CareerQueryResponse");
                        // FAQ comments carry the FAQ category in their comment key.
                        intent.putExtra("category", comments.get(position).getCommentKey());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }

                    if(comments.get(position).getCommentType().equals("test")) {
                        // The network is checked before the local lookup because both follow-up
                        // paths call the server.
                        if(Utils.isNetworkAvailable(CareerQueryResponse.this)) {
                            DatabaseManager.getInstance().openDatabase();

                            // Test comments carry the test id in their comment key, and it is
                            // looked up in the local test table.
                            TestRepo.TestData test = DatabaseManager.getInstance().getTestData(comments.get(position).getCommentKey());
                            DatabaseManager.getInstance().closeDatabase();

                            if (test != null) {
                                Log.d(TAG, "onClick: test status : " + test.getAttempted());
                                // An attempted value of 0 fetches questions to start the test, and
                                // 1 fetches the stored result. Any other value, or a missing test,
                                // shows the "not available" toast.
                                if (test.getAttempted() == 0) {
                                    fetchTestQuestions(test.getTestHash(), test.getTestName());
                                } else if (test.getAttempted() == 1) {
                                    fetchTestResult(test);
                                } else {
                                    Toast.makeText(CareerQueryResponse.this, "This test is not available.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(CareerQueryResponse.this, "This test is not available.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Utils.showAlertDialog(CareerQueryResponse.this, "Network", "No Network Connection", false);
                        }
                    }
                }
            });
        }

        /**
         * Read straight from the outer field, so the count follows each reassignment of comments.
         */
        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public CareerCommentRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                 int viewType) {
            // Inflates without attaching, because the RecyclerView attaches the item view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.career_query_response_view, parent, false);
            CareerCommentRecyclerAdapter.ViewHolder viewHolder = new CareerCommentRecyclerAdapter.ViewHolder(v);
            return viewHolder;
        }

        /**
         * Caches the item's child views once per holder, so binding does not repeat the
         * findViewById lookups.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView userNameView, commentView, dateView;
            ImageView userImageView, commentTypeIcon;
            CardView cardView;

            ViewHolder(View v) {
                super(v);
                userNameView = (TextView) v.findViewById(R.id.tvCommentUserName);
                commentView = (TextView) v.findViewById(R.id.tvComment);
                dateView = (TextView) v.findViewById(R.id.tvCommentDate);
                userImageView = (ImageView) v.findViewById(R.id.ivUserImage);
                commentTypeIcon = (ImageView) v.findViewById(R.id.ivCommentType);
                cardView = (CardView) v.findViewById(R.id.cv_list_item);
            }
        }

    }

    /**
     * Loads a test's questions into SharedData and opens StartTestActivity. The spinner is shown
     * while the call runs and is hidden on every outcome.
     */
    private void fetchTestQuestions(String testId, final String testName) {
        Log.d(TAG, "getTestQuestions: ");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        SharedPreferences userPref = getSharedPreferences("user", MODE_PRIVATE);
        // This local userId shadows the field and is read again from preferences with a ""
        // default.
        String userId = userPref.getString("user_id","");
        // hit API to get test questions
        RestApi interfaceObject = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "getTestQuestions: " + userId + "  " + testId);
        // This call uses the general base URL, not the career query one used by the comment calls.
        Call<QuestionResponse> call = interfaceObject.getOtsTestQuestions(userId, testId,"");
        call.enqueue(new Callback<QuestionResponse>() {
            @Override
            public void onResponse(Call<QuestionResponse> call, Response<QuestionResponse> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {

                    Log.d(TAG, "onResponse: success");
                    try {

                        if (response.body().getFlag().equals("1")) {
                            // The old questions are cleared before the new ones are stored, so
                            // StartTestActivity only sees this test.
                            SharedData.clearQuestions();
                            SharedData.setQuestions(response.body().getQuestions());

                            if (SharedData.getQuestions().size() == 0) {
                                Toast.makeText(CareerQueryResponse.this, "Sorry No Questions are Available for this Test", Toast.LENGTH_SHORT).show();

                            } else {
                                Intent intent = new Intent(CareerQueryResponse.this, StartTestActivity.class);
                                intent.putExtra("test_id", testId);
                                // The question count comes from the questions just stored.
                                intent.putExtra("question", "" + SharedData.getQuestions().size());
                                // The time is passed as the fixed string "20", and the type,
                                // subcategory, exam id and tag extras are empty.
                                intent.putExtra("time", "20");
                                intent.putExtra("test_name", testName);
                                intent.putExtra("type", "");
                                intent.putExtra("subcategory", "");
                                intent.putExtra("exam_id","");
                                intent.putExtra("tag", "");
                                intent.putExtra("activity", "CareerQueryResponse");
                                intent.putExtra("src", "CareerQueryResponse");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                        } else if (response.body().getFlag().equals("already attempt")) {

                            Toast.makeText(CareerQueryResponse.this, "already take this test", Toast.LENGTH_SHORT).show();


                        } else if (response.body().getFlag().equals("0")) {
                            SharedData.clearQuestions();
                            Toast.makeText(CareerQueryResponse.this, "Sorry No Questions are Available for this Test", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "Exception " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful  " + response.code() + "  " + response.message());
                    Toast.makeText(CareerQueryResponse.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                }
                if (loadingIndicator.isShown()) {
                    loadingIndicator.hide();
                }
            }

            @Override
            public void onFailure(Call<QuestionResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (loadingIndicator.isShown()) {
                    loadingIndicator.hide();
                }
                Toast.makeText(CareerQueryResponse.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the result of a test the user has attempted and opens ResultActivity with its
     * totals. The spinner is hidden on every outcome.
     */
    private void fetchTestResult(final TestRepo.TestData test) {
        Log.d(TAG, "getResult: ");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();

        // build api
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);

        // add api call
        Call<ResultRepo> call = restApi.fetchOtsResult(userId, test.getTestHash(), test.getTotalQuestions(),"");

        // execute call
        call.enqueue(new Callback<ResultRepo>() {
            @Override
            public void onResponse(Call<ResultRepo> call, Response<ResultRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    ResultRepo result = response.body();
                    Log.d(TAG, "onResponse: Result  : " + result.toString());
                    if (result.getFlag().equals("1")) {
                        // The result's questions go into the secondary slot, so any primary
                        // question list held in SharedData is left as it is.
                        SharedData.setSecondaryQuestions(result.getQuestions());

                        Intent resultIntent = new Intent(CareerQueryResponse.this, ResultActivity.class);
                        // The totals come partly from the local test row (questions, time) and
                        // partly from the server result (correct, wrong, marks).
                        resultIntent.putExtra("test_id",test.getTestHash());
                        resultIntent.putExtra("tot_ques",test.getTotalQuestions());
                        resultIntent.putExtra("tot_time",test.getTotalTime());
                        resultIntent.putExtra("activity", "CareerQueryResponse");
                        resultIntent.putExtra("src", "CareerQueryResponse");
                        resultIntent.putExtra("tot_correct", result.getTotalCorrect());
                        resultIntent.putExtra("tot_wrong", result.getTotalIncorrect());
                        resultIntent.putExtra("marks", result.getMarkObtained());
                        resultIntent.putExtra("tag", "");
                        startActivity(resultIntent);
                    } else {
                        Toast.makeText(CareerQueryResponse.this, "Error In getting Result", Toast.LENGTH_SHORT).show();
                    }

                    if (loadingIndicator.isShown())
                        loadingIndicator.hide();
                } else {
                    Log.w(TAG, "onResponse: getResult failed : " + response.code() + " " + response.message());
                    Toast.makeText(CareerQueryResponse.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                    if (loadingIndicator.isShown())
                        loadingIndicator.hide();
                }
            }

            @Override
            public void onFailure(Call<ResultRepo> call, Throwable t) {
                // A failure is logged and reported with a toast, and the spinner is hidden.
                Log.e(TAG, "onFailure: getResult : " + t.getMessage());
                t.printStackTrace();
                Toast.makeText(CareerQueryResponse.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                if (loadingIndicator.isShown())
                    loadingIndicator.hide();
            }
        });
    }
}
