/*
 * Lets a user type a career question and posts it to the career query server. It also stores a
 * local copy in the database at once and then hands off to CareerQueryResponse, closing itself.
 * User profile fields are read from the "user" preferences at creation and reused for both the
 * request and the local record. When the server replies with flag 1, the callback passes the
 * returned comment id and tag to updateCareerCommentId. The image button opens the expert profile
 * screen without closing this one.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.CareerExpertProfile;
import com.nortazo.model.CareerComment;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskCareerQuestion extends Activity {

    private final static String TAG = AskCareerQuestion.class.getSimpleName();

    private EditText messageInput = null;
    private Button submitButton = null;
    private String question;

    private ImageButton createPostButton;

    private String userId;
    private String firstName;
    private String lastName;
    private String role;
    private String imagePath;

    /**
     * This is created in loadUserPreferences, and the same pattern is used for both the local and
     * the server date fields of the stored comment.
     */
    private SimpleDateFormat dateFormat;

    @Override
    public void onBackPressed() {

        finish();

        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.ask_career_query );

        // Keeps the soft keyboard from opening on its own when the screen starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

        bindViews();

        // This runs after bindViews because it sets the image and visibility of createPostButton.
        loadUserPreferences();

        bindClickListeners();
    }

    private void loadUserPreferences()
    {
        // Locale.ENGLISH keeps the formatted digits and separators the same whatever the device
        // locale is.
        dateFormat  = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH );

        SharedPreferences prefs = getSharedPreferences( "user", MODE_PRIVATE );

        // Missing keys become empty strings, which are then sent to the server and stored locally
        // as they are.
        userId      = prefs.getString( "user_id", "" );
        firstName   = prefs.getString( "user_first_name", "" );
        lastName    = prefs.getString( "user_last_name", "" );
        role        = prefs.getString( "role", "" );
        imagePath   = prefs.getString( "user_image_path", "" );

        // The default user drawable is always shown here; imagePath is not used for this button.
        createPostButton.setImageResource( R.drawable.user_image);
        createPostButton.setVisibility( View.VISIBLE );
    }

    private void bindViews()
    {
        messageInput = (EditText) findViewById( R.id.message );
        submitButton = (Button)  findViewById( R.id.submit );
        createPostButton = (ImageButton) findViewById( R.id.ibCreatePost );
    }

    private void bindClickListeners()
    {
        submitButton.setOnClickListener(clickListener);
        createPostButton.setOnClickListener(clickListener);
    }

    /**
     * One listener serves every clickable view here and picks the action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.back:
                    // close this screen
                    finish();
                    overridePendingTransition( R.anim.slide_back_in, R.anim.slide_back_out );
                    break;

                case R.id.submit:

                    question  = messageInput.getText().toString().trim();

                    // The text is trimmed, so input made only of whitespace counts as empty and
                    // triggers the prompt.
                    if(question.isEmpty()) {

                        Toast.makeText( AskCareerQuestion.this, "Please type your question", Toast.LENGTH_SHORT ).show();

                    }else if(!Utils.isNetworkAvailable( AskCareerQuestion.this )) {

                        Utils.showAlertDialog( AskCareerQuestion.this, "Network", "No Network Connection", false);

                    }else{

                    // Callbacks are delivered on the main thread only after this click handler
                    // returns, so the local insert below always runs before the success callback.
                    postQuestionToServer();

                    // The field question still holds the text, so clearing the input does not
                    // affect the request or the local record.
                    messageInput.setText("");

                    // close the keyboard when query is posted
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);

                    // store the comment locally
                    CareerComment comment = new CareerComment();

                    comment.setComment( question );
                    comment.setFirstName( firstName );
                    comment.setLastName( lastName );
                    comment.setDate( dateFormat.format( new Date() ) );
                    comment.setServerDate( dateFormat.format( new Date() ) );
                    comment.setPostUserId( userId );
                    comment.setUserId( userId );
                    comment.setUserImage( imagePath );
                    // The local row starts with the comment id "-1"; on a flag-1 reply the
                    // callback passes the server's career_comment_id to updateCareerCommentId.
                    comment.setCommentId( "-1");
                    comment.setCommentType("text");
                    comment.setCommentKey( "" );
                    // This tag matches the "tag" extra sent to the next screen.
                    comment.setCeTag( "Career Lift" );

                    // Each database use is wrapped in open and close calls on the shared
                    // DatabaseManager instance.
                    DatabaseManager.getInstance().openDatabase();

                    DatabaseManager.getInstance().insertCareerComment( comment );
                    
                    DatabaseManager.getInstance().closeDatabase();

                    // forward to career query response activity
                    Intent intent = new Intent( AskCareerQuestion.this, CareerQueryResponse.class );

                    intent.putExtra( "src", "AskCareerQuestion" );
                    intent.putExtra( "tag", "Career Lift" );

                    startActivity( intent );

                    // Finishing here means pressing back on the response screen does not return to
                    // this form.
                    finish();

                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                    }
                    break;

                case R.id.ibCreatePost:

                    Intent profileIntent = new Intent(AskCareerQuestion.this, CareerExpertProfile.class );

                    startActivity( profileIntent );

                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }
        }
    };

    // submit question to server
    private void postQuestionToServer()
    {
        Call<JsonObject> postQueryCall;

        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL_CAREER_QUERY.getUrl() ).create(RestApi.class);

        // The question is posted with the user's profile fields, a fixed numeric id and an empty
        // final argument.
        postQueryCall = restApi.addCareerComment(
                userId,
                1582L,
                firstName,
                lastName,
                imagePath,
                role,
                question,
                "" );

        postQueryCall.enqueue( new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d(TAG, "onResponse: ");

                if (response.isSuccessful()) {

                    Log.d(TAG, "onResponse: success");

                    JsonObject body = response.body();

                    // Any flag other than 1 is only logged, and the local row keeps its "-1" id.
                    if (body.get("flag").getAsInt() == 1) {

                        // if query is submitted, update the commentId of the comment
                        DatabaseManager.getInstance().openDatabase();

                        // The reply must contain career_comment_id and ce_tag; both are read as
                        // strings and passed to the database update.
                        DatabaseManager.getInstance().updateCareerCommentId(body.get("career_comment_id").getAsString(), body.get("ce_tag").getAsString());

                        DatabaseManager.getInstance().closeDatabase();

                    } else {

                        // if flag is not 1, then query is not submitted
                        Log.w(TAG, "onResponse: query is not submitted ");
                    }
                } else {
                    Log.d(TAG, "onResponse: unsuccessful :" + response.code() + " "+response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // On a failure the call is only logged; the local copy stays in the database with
                // its "-1" id.
                Log.w(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

}
