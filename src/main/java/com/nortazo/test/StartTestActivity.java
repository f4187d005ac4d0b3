/*
 * Runs a timed test screen. Questions come from SharedData on a fresh start or from the saved
 * instance state after recreation, and they are shown one per page in a ViewPager, while a drawer
 * hosts a NavigationFragment that lists them. A CountDownTimer writes the remaining milliseconds
 * into timeLeft on every tick so onSaveInstanceState can persist it, and when it runs out a dialog
 * offers to submit or leave. Answers live on each Question's selected option, are joined into an
 * id#option string and posted with Retrofit. The response then leads to a result dialog or
 * ResultActivity and updates the local database.
 */
package com.nortazo.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.R;
import com.nortazo.ScholarshipContainer;
import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Question;
import com.nortazo.model.RestApi;
import com.nortazo.model.ResultRepo;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives answer picks from QuestionFragment through onItemSelected and jumps to a question from
 * NavigationFragment through onQuestionSelected.
 */
public class StartTestActivity extends AppCompatActivity implements QuestionFragment.OnItemSelectedListener,
        NavigationFragment.OnFragmentInteractionListener {

    private static final String TAG = StartTestActivity.class.getSimpleName();
    /**
     * The single store of answers, read by the pager adapter, the navigation fragment and
     * getAttemptedAnswers. A selected option of "" means the page was never shown, "0" means shown
     * but unanswered, and anything else is the picked option id.
     */
    private List<Question> questions;
    private TextView testNameView, headingView, remainingTimeView, remainingQuestionView;

    /**
     * Used by the anonymous listeners below, which log under the activity's tag.
     */
    public static String getLogTag() {
        return TAG;
    }

    private Button submitButton;
    private ImageButton nextButton, prevButton;
    private AVLoadingIndicatorView loadingIndicator;
    private String testId, testName;
    private ViewPager questionPager;
    /**
     * mode defaults to 0, is changed only by onQuestionSelected and is passed into each new
     * QuestionFragment and NavigationFragment. totalQuestions comes from the "question" extra and
     * feeds only the "n/total" label; the page count comes from questions.size().
     */
    private int mode, totalQuestions = 0;
    /**
     * Milliseconds left. It starts as the "time" extra in minutes times 60000 and is overwritten
     * on every tick, so a restart can resume from the saved value.
     */
    private long timeLeft;
    /**
     * Stays null until startTimer runs near the end of onCreate.
     */
    private CounterClass timer = null;
    private NavigationFragment navigationFragment;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The last submission request, kept so the exit paths can cancel it while it is still in
     * flight.
     */
    Call<ResultRepo> submitCall = null;

    /**
     * Back does not leave directly. It opens a confirmation dialog, and only its done button stops
     * the timer, cancels any pending submission and closes the screen.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);
        TextView txtwarning = (TextView) dialog.findViewById(R.id.txtexit);
        txtwarning.setText(R.string.exit_test);
        TextView txttitel = (TextView) dialog.findViewById(R.id.tvExitTitle);
        txttitel.setText("Study Hub");
        Button cancelbutton = (Button) dialog.findViewById(R.id.btnexitcancel);
        Button donebutton = (Button) dialog.findViewById(R.id.btnexitDone);
        (cancelbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        (donebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
				// Cancelling the countdown stops further ticks and the timeout dialog once this
				// screen is closing.
				timer.cancel();
                if (submitCall != null) {
                    // isExecuted is true once enqueue has run, so a request that was created but
                    // never sent is left alone.
                    if (submitCall.isExecuted())
                        submitCall.cancel();
                }
                // The shared question list is cleared only on this exit path; the timeout dialog's
                // exit paths leave it in place.
                SharedData.clearQuestions();
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which writes into the views it finds. Restoring state
        // comes after both because the saved timeLeft must replace the full duration that initData
        // sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_test_new_design);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        initData();

        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate: from savedInstanceState");
            // Restores the list with its answers. For example, a 30 minute test recreated with 12
            // minutes left restores timeLeft as 720000 and the timer restarts there.
            questions = savedInstanceState.getParcelableArrayList("questionList");
            timeLeft = savedInstanceState.getLong("test_time");

            Log.d(TAG, "onCreate: data size: " + (questions == null ? 0 : questions.size()) + ", " + timeLeft);
            // With no questions there is only a toast; the timer and listeners are still set up
            // below.
            if (questions != null && !questions.isEmpty()) {
                setupQuestions();
            } else {
                Log.w(TAG, "setQuestion: No question record found");
                Toast.makeText(this, R.string.no_test_question_available, Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d(TAG, "onCreate: no savedInstanceState");
            questions = SharedData.getQuestions();

            if (questions != null && !questions.isEmpty()) {
                // Resets every selection to "" on a fresh start, since the Question objects come
                // from SharedData and may carry earlier choices.
                for (Question q : questions)
                    q.setSelectedOption("");

                setupQuestions();
                // The start event is logged only on a fresh start, not after recreation.
                AnswerUtils.logTestStart(testName, testId, getIntent().getStringExtra("exam_id"));
            } else {
                Log.w(TAG, "setQuestion: No question record found");
                Toast.makeText(this, R.string.no_test_question_available, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs in both branches, with either the restored or the full duration.
        startTimer(timeLeft);
        setClickListeners();

        // Each time the drawer opens, the current navigation fragment is looked up and rebuilt
        // under the same tag ("list" or "grid") from the current question list.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View openedView) {
                super.onDrawerOpened(openedView);
                navigationFragment = (NavigationFragment) getFragmentManager().findFragmentById(R.id.frame_layout_fragment_navigation);
                setFragment(navigationFragment.getTag());
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button opens the drawer, and the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState: ");
        // The cast needs questions to be an ArrayList whose items are Parcelable, which is what
        // the restore branch in onCreate reads back.
        outState.putParcelableArrayList("questionList", (ArrayList<? extends Parcelable>) questions);
        outState.putLong("test_time", timeLeft);
        super.onSaveInstanceState(outState);
    }

    /**
     * The list icon selects the list view; any other view passed in counts as the grid. Both icons
     * are re-tinted and the navigation fragment is rebuilt with the chosen tag.
     */
    public void selectFragment(View view) {
        if (view == findViewById(R.id.listTxtView)) {
            ((ImageView) findViewById(R.id.listTxtView)).setImageResource(R.drawable.ic_list_blue);
            ((ImageView) findViewById(R.id.gridTxtView)).setImageResource(R.drawable.ic_grid_white);
            setFragment("list");
        } else {
            ((ImageView) findViewById(R.id.listTxtView)).setImageResource(R.drawable.ic_list_white);
            ((ImageView) findViewById(R.id.gridTxtView)).setImageResource(R.drawable.ic_grid_blue);
            setFragment("grid");
        }
    }

    /**
     * Countdown built by startTimer with a one second interval. Its callbacks update the remaining
     * time view and the shared timeLeft field.
     */
    private class CounterClass extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On timeout, the label shows completion and the submit-or-leave dialog appears unless
            // the activity is already finishing.
            remainingTimeView.setText(R.string.completed);
            timer.cancel();
            if (!isFinishing())
            {
            showFinishDialog();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Saved on every tick so onSaveInstanceState always holds the last known remaining
            // time.
            timeLeft = millisUntilFinished;
            // Splits the millis into hours, minutes mod 60 and seconds mod 60. For example,
            // 3725000 ms gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, so "01:02:05".
            @SuppressLint("DefaultLocale") String time = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
            // Drops a leading zero hour. For example, 125000 ms formats as "00:02:05" and is shown
            // as "02:05".
            remainingTimeView.setText(time.replaceAll("^00:", ""));
            Log.d(TAG, "onTick: " + remainingTimeView.getText().toString() + " " + millisUntilFinished);
        }
    }

    /**
     * Offers two ways out after the time ends. The cancel button leaves without submitting, and
     * the done button submits the answers.
     */
    public void showFinishDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.finishexamdialog);
        Button cancelbutton = (Button) dialog.findViewById(R.id.canceldialog);
        Button donebutton = (Button) dialog.findViewById(R.id.submitdialog);
        (cancelbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // In the timeout path the countdown has already ended, so this cancel only stops a
                // timer that is finished.
                timer.cancel();
                if (submitCall != null)
                    if (submitCall.isExecuted())
                        submitCall.cancel();
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        (donebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitAnswer();
            }
        });

        // Showing a dialog on a finishing activity is skipped and only logged.
        if (!isFinishing())
            dialog.show();
        else
            Log.e(TAG, "finishTest: Activity destroyed");

        // Touches outside are ignored, so this fires when the dialog is cancelled, as with the
        // back key. It takes the same leave-without-submitting path as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                timer.cancel();
                if (submitCall != null)
                    if (submitCall.isExecuted())
                        submitCall.cancel();
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
    }

    /**
     * Selected option of all question fetched as concatenated string separated by '|'
     */
    private String getAttemptedAnswers() {
        // Builds "id#option" per question in list order, joined by "|", with null, "" and "0" all
        // sent as 0. For example, question 11 answered with 3 and question 12 never shown gives
        // "11#3|12#0".
        Log.d(TAG, "getQuesAttemptedConcatString: ");
        String concatenatedString = "";
        // This early return also keeps the trailing-separator trim below from running substring on
        // an empty string.
        if (questions == null || questions.isEmpty())
            return concatenatedString;
        for (Question question : questions) {
            //check if answered
            if (question.getSelectedOption() == null || question.getSelectedOption().isEmpty()
                    || question.getSelectedOption().equals("0"))
                concatenatedString += question.getId() + "#" + "0" + "|";
            else
                concatenatedString += question.getId() + "#" + question.getSelectedOption() + "|";
        }
        // Removes the final "|" left by the loop.
        concatenatedString = concatenatedString.substring(0, concatenatedString.length() - 1);
        Log.d(TAG, "getQuesAttemptedConcatString: concat string : " + concatenatedString);
        return concatenatedString;
    }

    /**
     * Reads the test identity and size from the launching intent. The "question" and "time" extras
     * are strings parsed as ints, so a missing or non-numeric value throws NumberFormatException
     * here.
     */
    private void initData() {
        Log.d(TAG, "initData: ");
        testId = getIntent().getStringExtra("test_id");
        testName = getIntent().getStringExtra("test_name");
        totalQuestions = Integer.parseInt(getIntent().getStringExtra("question"));
        timeLeft = Integer.parseInt(getIntent().getStringExtra("time"));
        // Minutes to milliseconds. For example, 30 becomes 1800000.
        timeLeft = timeLeft * 60 * 1000;

        testNameView.setText(testName);
        // The test opens on the first page, where there is nothing to go back to.
        prevButton.setVisibility(View.GONE);
        // Registered before any adapter is set, so later page changes, including setCurrentItem
        // calls, update the header and buttons.
        questionPager.addOnPageChangeListener(pageListener);
    }

    private void initView() {
        Log.d(TAG, "initView: ");
        testNameView = findViewById(R.id.textViewTestName);
        headingView = findViewById(R.id.test_heading);
        remainingQuestionView = findViewById(R.id.text_view_remaining_question);
        remainingTimeView = findViewById(R.id.text_view_remaining_time);
        submitButton = findViewById(R.id.btnSubmit);
        nextButton = findViewById(R.id.ibNext);
        prevButton = findViewById(R.id.ibPrev);
        questionPager = findViewById(R.id.viewPagerQuestion);
        loadingIndicator = findViewById(R.id.avi);
        drawerLayout = findViewById(R.id.drawer_layout);

        //set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home icon is left to the drawer toggle set up in onCreate, which opens the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void setClickListeners() {
        nextButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

    }

    /**
     * Needs a non-empty questions list. It sets the header for page 0, attaches a fresh adapter
     * and keeps three pages on each side of the current one alive.
     */
    private void setupQuestions() {
        Log.d(TAG, "setQuestion: ");
        setQuestionHeader(0);
        QuestionAdapter adapter = new QuestionAdapter(getSupportFragmentManager());
        questionPager.setAdapter(adapter);
        questionPager.setOffscreenPageLimit(3);

        // Page 0 is marked as shown here, since it appears without the page change handler that
        // marks the other pages. An existing answer is kept.
        if (questions.get(0).getSelectedOption().isEmpty())
            (questions.get(0)).setSelectedOption("0");

        // The navigation drawer starts in list view.
        setFragment("list");
    }

    /**
     * The next and previous buttons move the pager one step and then set the buttons for the new
     * page. The page change listener applies a similar layout when the page changes, so the two
     * need to stay in agreement.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(getLogTag(), "onClick: " + v.getId());
            switch (v.getId()) {
                case R.id.btnSubmit:

                    submitAnswer();

                    break;
                case R.id.ibNext:
                    // After the move, the last page shows submit and previous in place of next.
                    questionPager.setCurrentItem(questionPager.getCurrentItem() + 1);

                    if (questionPager.getCurrentItem() == questions.size() - 1) {
                        nextButton.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                        prevButton.setVisibility(View.VISIBLE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                        prevButton.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                    break;

                case R.id.ibPrev:
                    // On the first page, previous and submit are hidden; elsewhere, previous and
                    // next show and submit is hidden.
                    questionPager.setCurrentItem(questionPager.getCurrentItem() - 1);
                    if (questionPager.getCurrentItem() == 0) {
                        prevButton.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                    } else {
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Reacts to swipes and programmatic page changes alike. Only onPageSelected does any work.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            Log.d(getLogTag(), "onPageSelected: " + i);
            // For example, i = 2 with 20 questions shows "3/20".
            remainingQuestionView.setText((i + 1) + "/" + totalQuestions);
            headingView.setText(questions.get(i).getTitle());

            // The first page shows only next, the last page shows previous and submit, and any
            // page in between shows previous and next.
            if (questionPager.getCurrentItem() == 0) {
                prevButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (questionPager.getCurrentItem() == questions.size() - 1) {
                nextButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
            }

            // Marks a page as shown the first time it is selected, turning "" into "0" while
            // keeping real answers.
            if (questions.get(i).getSelectedOption().isEmpty()) {
                (questions.get(i)).setSelectedOption("0");
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Ends a scholarship-sourced submission. Both the OK button and a cancel of the dialog open
     * ScholarshipContainer with CLEAR_TOP and close this screen.
     */
    private void showResultMessage() {
        // create a Dialog component
        Log.d(TAG, "showMessageBox: ");
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.message);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;


        TextView txt = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        Button b = (Button) dialog.findViewById(R.id.btnOk);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                    Intent i = new Intent(StartTestActivity.this, ScholarshipContainer.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    StartTestActivity.this.finish();
                    overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent i = new Intent(StartTestActivity.this, ScholarshipContainer.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                StartTestActivity.this.finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        txt.setText(R.string.result_info);

        // course ids that get the aptitude result message
        Set<Long> ids = new HashSet<Long>(Arrays.asList(2009L, 2016L));
        if (ids.contains(1582L))
            tvMessage.setText(R.string.aptitude_result_info);
        else
            tvMessage.setText(R.string.scholarship_result_info);

        dialog.show();

    }

    /**
     * Stops the countdown, then posts the user id and "gcm_id" from the "user" preferences (empty
     * if absent), the test id, the mark extras (0 if absent) and the answer string. The callback
     * branches on the response flag: "1" records the result, "already attempt" marks the test
     * attempted, and any other value shows an error.
     */
    private void submitAnswer() {
        Log.d(TAG, "submitAnswer: ");
        // Stopped before sending, so the timeout dialog cannot appear while a submission is
        // pending. It is not restarted if the submission fails.
        timer.cancel();
        SharedPreferences pref;
        pref = getSharedPreferences("user", MODE_PRIVATE);
        String userId = pref.getString("user_id", "");
        String regId = pref.getString("gcm_id", "");

        loadingIndicator.setVisibility(View.VISIBLE);

        loadingIndicator.show();

        Double positive_mark = getIntent().getDoubleExtra("positive_mark", 0);
        Double negative_mark = getIntent().getDoubleExtra("negative_mark", 0);

        /************* OTS REST API *************/
        RestApi api = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl())
                .create(RestApi.class);
        Log.d(TAG, "submitAnswer:  user id:" + userId + " hash " + testId + " " + positive_mark + " " + negative_mark);
        // Answers are read at this moment. The call is stored so the exit dialogs can cancel it.
        submitCall = api.submitOtsResult(userId, testId, positive_mark, negative_mark, getAttemptedAnswers(), regId);

        submitCall.enqueue(new Callback<ResultRepo>() {
            @Override
            public void onResponse(Call<ResultRepo> call, Response<ResultRepo> response) {
                Log.d(getLogTag(), "onResponse: ");
                // Only HTTP success reaches the flag check; other status codes go to the else
                // branch with a generic error.
                if (response.isSuccessful()) {
                    Log.d(getLogTag(), "onResponse: successful ");
                    ResultRepo result = response.body();
                    if (result.getFlag().equals("1")) {

                        // log test end
                        AnswerUtils.logTestEnd(testName, getIntent().getStringExtra("exam_id"), testId, Double.valueOf(Double.parseDouble(result.getPercentage())));
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SharedPreferences p = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = p.edit();
                        // Records when results were last posted, in "yyyy-MM-dd HH:mm:ss" with an
                        // English locale.
                        editor.putString("post_sync_date", simpleDate.format(new Date(System.currentTimeMillis())));
                        editor.apply();

                        List<Question> questionsResponse = result.getQuestions();
                        // The returned questions are kept in SharedData, and their count is also
                        // sent as tot_ques below.
                        SharedData.setSecondaryQuestions(questionsResponse);
                        // The database is opened, updated with marks and percentage, then closed,
                        // in that order.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateTestResult(testId, result.getMarkObtained(), result.getPercentage());
                        DatabaseManager.getInstance().closeDatabase();
                        Log.d(getLogTag(), "onResponse: source : " + getIntent().getStringExtra("src"));
                        // The "src" extra decides the ending. "Scholarship" syncs posts and shows
                        // the result dialog, while any other source opens ResultActivity.
                        if (getIntent().getStringExtra("src").equals("Scholarship")) {
                            Log.d(getLogTag(), "onResponse: Source scholarship :");
                            BackgroundSync.syncPosts(getApplicationContext());
                            showResultMessage();
                        } else {
                            // The indicator is hidden before navigating away, because once
                            // finish() runs the isFinishing check further down skips hiding it.
                            if (!isFinishing() && loadingIndicator.isShown()) {
                                loadingIndicator.hide();
                            }

                            Log.d(getLogTag(), "onResponse: array size : " + SharedData.getSecondaryQuestions().size());
                            Toast.makeText(StartTestActivity.this, R.string.test_submitted, Toast.LENGTH_SHORT).show();
                            // Copies the test context from the launching intent and the scores
                            // from the response into the result screen's extras.
                            Intent in = new Intent(StartTestActivity.this, ResultActivity.class);
                            in.putExtra("tot_ques", "" + questionsResponse.size());
                            in.putExtra("tot_time", getIntent().getStringExtra("time"));
                            in.putExtra("type", getIntent().getStringExtra("type"));
                            in.putExtra("subcategory", getIntent().getStringExtra("subcategory"));
                            in.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                            in.putExtra("activity", getIntent().getStringExtra("activity"));
                            in.putExtra("tot_correct", result.getTotalCorrect());
                            in.putExtra("tot_wrong", result.getTotalIncorrect());
                            in.putExtra("marks", result.getMarkObtained());
                            in.putExtra("test_id", testId);
                            in.putExtra("tag", getIntent().getStringExtra("tag"));
                            in.putExtra("src", getIntent().getStringExtra("src"));
                            startActivity(in);
                            StartTestActivity.this.finish();
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    } else if (result.getFlag().equals("already attempt")) {
                        Toast.makeText(StartTestActivity.this, R.string.result_already_submitted, Toast.LENGTH_SHORT).show();
                        //update attempted Status in db
                        DatabaseManager.getInstance().openDatabase();
                        // The server already holds a result, so the local copy is marked attempted
                        // without changing the screen.
                        DatabaseManager.getInstance().updateTestAttemptedStatus(testId);
                        DatabaseManager.getInstance().closeDatabase();
                    } else {
                        Toast.makeText(StartTestActivity.this, R.string.result_submission_error, Toast.LENGTH_SHORT).show();
                    }

                    // Hides the indicator on all flag paths that keep this screen open.
                    if (!isFinishing())
                        loadingIndicator.hide();
                } else {
                    // A non-2xx reply leaves the user on the test with the timer stopped, and the
                    // submit button still works.
                    Log.w(getLogTag(), "onResponse: result submission failed : " + response.code() + " " + response.message());
                    if (!isFinishing()) {
                        Toast.makeText(StartTestActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        loadingIndicator.hide();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultRepo> call, Throwable t) {
                // A network or conversion failure is handled like an error status: a toast, with
                // the screen kept open for another attempt.
                Log.e(getLogTag(), "onFailure: result submission : " + t.getMessage());
                if (!isFinishing()) {
                    Toast.makeText(StartTestActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    loadingIndicator.hide();
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops ticks from touching views after the activity is destroyed; timer can still be null
        // if onCreate did not reach startTimer.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    private void startTimer(long millis) {
        Log.d(TAG, "setTimer: " + millis);
        // A new timer is built on each call with a one second tick.
        timer = new CounterClass(millis, 1000);
        timer.start();
    }

    /**
     * Builds a new NavigationFragment from the current questions, test id, mode and view type. It
     * replaces the drawer content with the type as the tag, which the drawer listener reads to
     * rebuild the same view. It uses the framework fragment manager, while the pager uses the
     * support one.
     */
    private void setFragment(String type) {
        Log.d(TAG, "setFragment: " + type);
        navigationFragment = NavigationFragment.newInstance(questions, testId, mode, type);
        navigationFragment.setDrawerLayout(drawerLayout);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout_fragment_navigation, navigationFragment, type);
        transaction.commit();
    }

    private void setQuestionHeader(int position) {
        Log.d(TAG, "setQuestionHeader: " + position);

        // Needs position to lie within questions, otherwise get throws.
        headingView.setText(questions.get(position).getTitle());
        remainingQuestionView.setText((position + 1) + "/" + totalQuestions);
    }

    @Override
    public void onItemSelected(int position, int q_id) {
        Log.d(TAG, "onItemSelected: " + position + "    " + q_id);
        // Stores the picked option id as a string, which is the value getAttemptedAnswers later
        // sends.
        questions.get(position).setSelectedOption(String.valueOf(q_id));
    }

    @Override
    public void onQuestionSelected(int i, String tag, int mode) {

        // The adapter is rebuilt after mode changes so new QuestionFragments are created with the
        // new mode. The pager then jumps to question i and the buttons follow the same
        // first/middle/last rule as the page listener.
        this.mode = mode;
        setQuestionHeader(i);
        QuestionAdapter adapter = new QuestionAdapter(getSupportFragmentManager());
        questionPager.setAdapter(adapter);
        questionPager.setCurrentItem(i);
        if (i == 0) {
            prevButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (i == questions.size() - 1) {
            nextButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one QuestionFragment per question on demand. The page count follows
     * questions.size(), so questions must be set before an adapter is attached.
     */
    private class QuestionAdapter extends FragmentStatePagerAdapter {

        public QuestionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are one-based, so position 0 is "Q1".
            return "Q" + (position + 1);
        }

        @Override
        public Fragment getItem(int position) {
            return QuestionFragment.newInstance(questions.get(position), mode, position);
        }

        @Override
        public int getCount() {
            return questions.size();
        }
    }

}
