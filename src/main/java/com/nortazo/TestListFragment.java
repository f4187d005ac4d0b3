/*
 * Shows a list of mock tests read from the local database, passing a start date seven days back
 * and putting the rows of the "date" query ahead of the "seq" rows. When the exam id is 99999 it
 * asks the server for updated tests, stores them in the background with StoreTest and rebuilds the
 * list. Otherwise it starts BackgroundSync once a stored sync date has passed. Tapping an
 * unattempted test opens TestActivity after profile and access checks, and tapping an attempted
 * one fetches its result and opens ResultActivity. The fragment's fields hold testList, the tapped
 * position, the pending resultCall, prefs and dateFormat, and the adapter, callbacks and StoreTest
 * all read them.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.nortazo.model.ResultRepo;
import com.nortazo.model.TestRepo;
import com.nortazo.model.TestRepo.TestData;
import com.nortazo.test.ResultActivity;
import com.nortazo.test.TestActivity;
import com.nortazo.util.DividerItemDecoration;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TestListFragment extends Fragment {

    public static final String TAG = TestListFragment.class.getSimpleName();
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Rows the adapter binds by index. loadTests and StoreTest.onPostExecute each replace it with
     * a new list, and the adapter always reads this field, so it must not be null when the adapter
     * binds or counts.
     */
    public List<TestData> testList;
    public TestRecyclerAdapter adapter;
    /**
     * Formats and parses both the stored sync date and each test's add date as "yyyy-MM-dd
     * HH:mm:ss". It is only set in setupData, so checkTestSync, loadTests and the callbacks need
     * setupData to have run first.
     */
    public SimpleDateFormat dateFormat;
    public TextView noRecordView = null;
    public AVLoadingIndicatorView loader;
    public String category = "";
    /**
     * Index of the most recently tapped row, written by the click handler just before fetchResult
     * reads it.
     */
    public int position = 0;
    public String examId = "";
    public String subcategory = null;
    public String userId = "";
    public String tag = "";
    public String src = "";
    public SharedPreferences prefs;

    /**
     * Result request in flight, or null when there is none. Both result callbacks reset it, so a
     * non-null value lets the click handler refuse a second result request. Opening an unattempted
     * test cancels it.
     */
    public Call<ResultRepo> resultCall = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Keeps the soft keyboard hidden while this list is on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.recycler_list, container, false);
        RelativeLayout include = rootView.findViewById(R.id.include1);
        include.setVisibility(View.GONE);
        // initViews must run first because setupData reads examId and tag and uses the recycler
        // view, loader and no-record view that initViews sets.
        initViews();
        setupData();
        return rootView;
    }

    // starts a background test sync once the stored sync date has passed
    public final void checkTestSync() {
        Log.d(TAG, "checkTestSync: ");
        // With no stored date, the default is now minus 30 minutes (1000 * 60 * 30 = 1,800,000
        // ms), so the parsed date is in the past and the first call always goes on to sync.
        String testSyncDateStr = prefs.getString("test_sync_date", dateFormat.format(new Date(System.currentTimeMillis() - 1000 * 60 * 30)));
        Log.d(TAG, "test_sync_date :" + testSyncDateStr);

        try {
            Date testSyncDate = dateFormat.parse(testSyncDateStr);
            // syncTestList stores a date one day ahead, so after it has run this test stays false
            // until that moment passes.
            if (testSyncDate.before(new Date())) {
                Log.d(TAG, "Calling test sync service: ");
                // Nothing is stored when offline, so the next view creation repeats the check.
                if (Utils.isNetworkAvailable(getActivity())) {
                    BackgroundSync.syncTests(getActivity());
                } else {
                    Log.d(TAG, "checkTestSync: No network available");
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

    public final void fetchResult() {
        Log.d(TAG, "getResult: ");
        // Every callback path below hides the loader again, but only while the fragment is still
        // attached.
        loader.setVisibility(View.VISIBLE);
        loader.show();

        // Result requests go to BASEURL, while the list sync uses BASEURL_HOME.
        Retrofit retrofit = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl());
        RestApi testService = retrofit.create(RestApi.class);

        // Reads the row at the field position, which the click handler sets just before this call.
        // A later click can change position while this call is in flight, so the response handler
        // reads testList at the position captured here.
        final int pos = position;
        resultCall = testService.fetchOtsResult(userId, testList.get(pos).getTestHash(), testList.get(pos).getTotalQuestions(), "");
        resultCall.enqueue(new Callback<ResultRepo>() {
            @Override
            public void onResponse(Call<ResultRepo> call, Response<ResultRepo> response) {
                Log.d(TAG, "onResponse: ");
                // Cleared before anything else so the click handler can start a new result
                // request, whatever this response holds.
                resultCall = null;
                if (response.isSuccessful()) {
                    ResultRepo resultRepo = response.body();
                    Log.d(TAG, "onResponse: Result : " + resultRepo.getMarkObtained());
                    // The flag is compared as the string "1" here, unlike the int flag in the sync
                    // response. The returned questions are placed in SharedData before
                    // ResultActivity starts.
                    if (resultRepo.getFlag().equals("1")) {
                        SharedData.setSecondaryQuestions(resultRepo.getQuestions());

                        // The response can arrive after the fragment is detached, when getActivity
                        // returns null and starting an activity would fail.
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), ResultActivity.class);
                            intent.putExtra("test_id", testList.get(pos).getTestHash());
                            // Totals are sent as strings by joining them to "", so the receiver
                            // must read them with getString.
                            intent.putExtra("tot_ques", "" + testList.get(pos).getTotalQuestions());
                            intent.putExtra("tot_time", "" + testList.get(pos).getTotalTime());
                            intent.putExtra("marks", resultRepo.getMarkObtained());
                            intent.putExtra("activity", "TestListFragment");
                            intent.putExtra("src", src);
                            intent.putExtra("tag", testList.get(pos).getTestTag());
                            intent.putExtra("tot_correct", resultRepo.getTotalCorrect());
                            intent.putExtra("tot_wrong", resultRepo.getTotalIncorrect());
                            startActivity(intent);
                        } else {
                            Log.e(TAG, "onResponse: Activity destroyed : ");
                        }
                    } else {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error In getting Result", Toast.LENGTH_SHORT).show();
                    }

                    // Hides the loader after both flag outcomes, once the toast or the new
                    // activity has been started.
                    if (getActivity() != null) {
                        if (loader.isShown())
                            loader.hide();
                    }
                } else {
                    Log.w(TAG, "onResponse: getResult failed : " + response.code() + " " + response.message());
                    if (getActivity() != null) {
                        loader.hide();
                        Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: getResult : " + t.getMessage());
                t.printStackTrace();
                resultCall = null;
                if (getActivity() != null) {
                    loader.hide();
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public final void loadTests() {
        Calendar cal = Calendar.getInstance();
        // Start date is exactly seven days before now, formatted with dateFormat for the queries.
        cal.add(Calendar.DATE, -7); // days before now
        String startDate = dateFormat.format(cal.getTime());

        // Each open is paired with a close once both queries have run.
        DatabaseManager.getInstance().openDatabase();
        testList = new ArrayList<>();

        List<TestData> testTakenList = null;
        // Exam id 99999 reads through the tag-filtered queries, and any other id reads through the
        // by-date queries. Each pair asks for a "seq" list and a "date" list.
        if (examId.equals("99999")) {
            testList = DatabaseManager.getInstance().getTestListByIdAndTag(examId, tag, startDate, "seq");
            testTakenList = DatabaseManager.getInstance().getTestListByIdAndTag(examId, tag, startDate, "date");
        } else {
            testList = DatabaseManager.getInstance().getLastTestListByDate(examId, startDate, "seq");
            testTakenList = DatabaseManager.getInstance().getLastTestListByDate(examId, startDate, "date");
        }

        DatabaseManager.getInstance().closeDatabase();
        // The "date" rows go in front of the "seq" rows. For example, seq [A, B] and date [C] give
        // [C, A, B].
        testList.addAll(0, testTakenList);
        // With no rows the adapter stays null, and StoreTest.onPostExecute checks for that to
        // build one later.
        if (testList.size() > 0) {
            adapter = new TestRecyclerAdapter();
            recyclerView.setItemAnimator(new SlideInRightAnimator());
            SlideInRightAnimationAdapter alphaAdapter = new SlideInRightAnimationAdapter(adapter);
            // The animation adapter wraps the real one, and the real adapter is kept in a field so
            // StoreTest can notify it after a sync.
            recyclerView.setAdapter(alphaAdapter);
        } else {
            noRecordView.setVisibility(View.VISIBLE);
            noRecordView.setText("No mock tests available");
            recyclerView.setVisibility(View.GONE);
        }
    }

    public final void setupData() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // prefs is set here before loadTests and checkTestSync read it.
        prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        loadTests();
        // Exam id 99999 syncs the list from the server on every view creation. Other ids go
        // through the date gate in checkTestSync.
        if (examId.equals("99999")) {
            syncTestList(getActivity());
        } else {
            checkTestSync();
        }
    }

    public final void initViews() {
        noRecordView = rootView.findViewById(R.id.norecord);
        loader = rootView.findViewById(R.id.avi);

        // Arguments must be supplied, because getArguments returns null when none were set and the
        // next line would then throw.
        Bundle args = getArguments();
        category = args.getString("category");
        examId = args.getString("exam_id");
        subcategory = args.getString("subcategory");
        src = args.getString("src");
        tag = args.getString("tag");
        Log.d(TAG, "initView: tag : " + tag);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void syncTestList(Context context) {
        Log.d(TAG, "syncTestList: ");

        loader.setVisibility(View.VISIBLE);
        loader.show();

        // Reassigns the shared prefs field, and the response handler writes the next sync date and
        // sync id through it.
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // This local userId shadows the field of the same name.
        String userId = prefs.getString("user_id", "");
        // Defaults to 0 before the first sync. After each successful response it is replaced by
        // the server's max sync id and sent with the next request.
        long maxTestSyncId = prefs.getLong("max_test_sync_id", 0);
        String userCountryName = prefs.getString("user_country_name", "");

        Retrofit retrofit = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl());
        RestApi testService = retrofit.create(RestApi.class);
        DatabaseManager.getInstance().openDatabase();
        // The current local test count is sent along with the user id, sync id and country name.
        long count = DatabaseManager.getInstance().getTestCount();
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "syncTestList: " + userId + " " + maxTestSyncId + " " + userCountryName);
        testService.syncTestList(userId, "YOUR_SECURITY_KEY", maxTestSyncId, count, userCountryName).enqueue(new Callback<TestRepo>() {
            @Override
            public void onResponse(Call<TestRepo> call, Response<TestRepo> response) {
                Log.d(TAG, "onResponse: SyncTest");
                // The loader is hidden before anything else in both callbacks, even if the
                // fragment has been detached.
                loader.hide();
                if (response.isSuccessful()) {
                    // Only flag 1 with a non-empty list leads to storing. Other flags and empty
                    // lists just log.
                    if (response.body().getFlag() == 1) {
                        List<TestData> testRepoList = response.body().getTestData();
                        if (testRepoList != null && testRepoList.size() > 0) {
                            Log.d(TAG, "onResponse: test size " + testRepoList.size());
                            // StoreTest writes to the database off the main thread and rebuilds
                            // the list when it finishes.
                            new StoreTest(context).execute(testRepoList);
                        } else {
                            Log.d(TAG, "onResponse: No record found");
                        }
                    } else {
                        Log.d(TAG, "onResponse: No test data found");
                    }

                    // Written for any successful HTTP response, even when the flag is not 1. A
                    // sync at 10:00 stores 10:00 of the following day, which checkTestSync
                    // compares against.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 1); // next day check
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("test_sync_date", dateFormat.format(cal.getTime()));
                    // The max sync id is stored even when no test data came back.
                    editor.putLong("max_test_sync_id", response.body().getMaxTestSyncId());
                    editor.apply();
                } else {
                    // Neither the sync date nor the sync id is updated here, so the next call
                    // sends the same values again.
                    Log.w(TAG, "onResponse: unsuccessful for sync test " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<TestRepo> call, Throwable t) {
                Log.w(TAG, "onFailure: syncTestList : " + t.getMessage());
                loader.hide();
            }
        });
    }

    /**
     * Binds testList rows to cards, and turns taps into starting a test or fetching a finished
     * test's result.
     */
    private class TestRecyclerAdapter extends RecyclerView.Adapter<TestRecyclerAdapter.ViewHolder> {

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_list, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.nameView.setText(testList.get(position).getTestName());
            holder.totalQuestionView.setText(testList.get(position).getTotalQuestions() + " Question");
            holder.totalTimeView.setText(testList.get(position).getTotalTime() + " Minutes");
            // Only the first line of the description is shown. An empty description splits into
            // [""], which hides the view through isEmpty. A description of only newlines, such as
            // "\n\n", splits into an empty array because trailing empty strings are dropped.
            String[] lines = testList.get(position).getDescription().split("\n");
            if (lines.length > 0) {
                if (lines[0].isEmpty()) {
                    holder.explanationView.setVisibility(View.GONE);
                } else {
                    holder.explanationView.setVisibility(View.VISIBLE);
                    holder.explanationView.setText(lines[0]);
                }
            } else {
                holder.explanationView.setVisibility(View.GONE);
            }

            // Every branch sets visibility explicitly because recycled holders keep the state of
            // the row they showed before.
            if (testList.get(position).getAttempted() == 0) {
                holder.nameView.setTextColor(getResources().getColor(R.color.test_not_attempted));
                holder.totalTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon02, 0, 0, 0);

                holder.resultDescLayout.setVisibility(View.GONE);
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.test_attempted));
                holder.totalTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon01, 0, 0, 0);

                holder.resultDescLayout.setVisibility(View.VISIBLE);

                // Both null and zero hide the value, so a real score of 0.0 is not shown either.
                if (testList.get(position).getPercentage() != null && testList.get(position).getPercentage() != 0) {
                    holder.percentageView.setVisibility(View.VISIBLE);
                    holder.percentageView.setText(Double.toString(testList.get(position).getPercentage()));
                } else {
                    holder.percentageView.setVisibility(View.GONE);
                }

                if (testList.get(position).getMarkObtained() != null && testList.get(position).getMarkObtained() != 0) {
                    holder.marksView.setVisibility(View.VISIBLE);
                    holder.marksView.setText(Double.toString(testList.get(position).getMarkObtained()) + " Marks");
                } else {
                    holder.marksView.setVisibility(View.GONE);
                }
            }

            // The "new" label appears only on unattempted rows whose add date parses and falls
            // within the last seven days. An add date three days ago shows it, one ten days ago
            // hides it, and an unparseable date hides it.
            if (testList.get(position).getAddDate() != null && !testList.get(position).getAddDate().isEmpty() && testList.get(position).getAttempted() == 0) {
                try {
                    Date prevDate = dateFormat.parse(testList.get(position).getAddDate());
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -7); // show new tag for 7 days
                    Date newDate = cal.getTime();
                    if (prevDate.before(newDate))
                        holder.newTestView.setVisibility(View.GONE);
                    else
                        holder.newTestView.setVisibility(View.VISIBLE);
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.newTestView.setVisibility(View.GONE);
                }
            } else {
                holder.newTestView.setVisibility(View.GONE);
            }

            // The listener is set again on each bind so that the position it captured matches the
            // row now shown.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored in the fragment field, because fetchResult reads that field instead
                    // of taking a parameter.
                    TestListFragment.this.position = position;
                    if (testList.get(position).getAttempted().equals(0)) {
                        // A pending result request is cancelled and cleared before a test is
                        // opened. Cancelling sends it to onFailure, which hides the loader and
                        // shows the error toast.
                        if (resultCall != null && resultCall.isExecuted()) {
                            resultCall.cancel();
                            resultCall = null;
                        }
                        // The profile must be at exactly 100 percent, and any other value only
                        // shows the dialog.
                        if (prefs.getInt("profile_percentage", 0) != 100) {
                            Utils.showCompleteProfileDialog(getActivity(), getResources().getString(R.string.alert), getResources().getString(R.string.complete_your_profile));
                        } else {
                            // The access dialog blocks the test only when access is not allowed
                            // and isTestAttempted is true. In any other case the test opens.
                            if (!Utils.isAccessAllowed(getActivity()) && Utils.isTestAttempted()) {
                                Utils.showAccessDialog(getActivity(), getResources().getString(R.string.enable_access_title), getResources().getString(R.string.enable_access_msg));
                                return;
                            }
                            Intent intent = new Intent(getActivity(), TestActivity.class);
                            intent.putExtra("test_id", testList.get(position).getTestHash());
                            intent.putExtra("test_name", testList.get(position).getTestName());
                            intent.putExtra("question", testList.get(position).getTotalQuestions());
                            intent.putExtra("time", testList.get(position).getTotalTime());
                            intent.putExtra("positive_mark", testList.get(position).getPositiveMark());
                            intent.putExtra("negative_mark", testList.get(position).getNegativeMark());
                            intent.putExtra("activity", "TestListFragment");
                            intent.putExtra("src", src);
                            intent.putExtra("type", category);
                            intent.putExtra("subcategory", subcategory);
                            intent.putExtra("exam_id", "" + testList.get(position).getExamId());
                            intent.putExtra("tag", testList.get(position).getTestTag());
                            startActivity(intent);
                            // The transition is overridden right after startActivity so that it
                            // applies to this launch.
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    } else {
                        TestListFragment.this.position = position;
                        // Scholarship tests never fetch a result, and only show the toast.
                        if (src.equals("Scholarship")) {
                            Toast.makeText(getActivity(), "You have already taken this test", Toast.LENGTH_SHORT).show();
                        } else if (Utils.isNetworkAvailable(getActivity())) {
                            // isExecuted is true once the call has been enqueued, and the
                            // callbacks null the field, so a non-null executed call means a
                            // response is still pending.
                            if (resultCall != null && resultCall.isExecuted()) {
                                Toast.makeText(getActivity(), "Please wait, Your request is processing", Toast.LENGTH_SHORT).show();
                            } else {
                                fetchResult();
                                Toast.makeText(getActivity(), "You have already taken this test", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Utils.showAlertDialog(getActivity(), getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                        }
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count comes straight from the field, so replacing testList and then calling
            // notifyDataSetChanged is enough to refresh the list.
            return testList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView totalQuestionView;
            public TextView totalTimeView;
            public TextView explanationView;
            public TextView percentageView;
            public TextView marksView;
            public TextView newTestView;
            public RelativeLayout resultDescLayout;
            public CardView cardView;

            /**
             * Looks up each view once per holder so that binding doesn't search the layout again.
             */
            public ViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.testname);
                totalQuestionView = (TextView) view.findViewById(R.id.totalquestion);
                totalTimeView = (TextView) view.findViewById(R.id.totaltime);
                explanationView = (TextView) view.findViewById(R.id.explanation);
                resultDescLayout = (RelativeLayout) view.findViewById(R.id.rlResultDesc);
                newTestView = (TextView) view.findViewById(R.id.tvNewTest);
                percentageView = (TextView) view.findViewById(R.id.total_percentage);
                marksView = (TextView) view.findViewById(R.id.tvMarkObtain);
                cardView = (CardView) view.findViewById(R.id.cv_list_item);
            }
        }

    }

    /**
     * Applies synced test rows to the database in the background, then rebuilds testList and the
     * list views on the main thread.
     */
    private class StoreTest extends AsyncTask<List<TestData>, Void, Void> {

        public Context context;

        public StoreTest(Context context) {
            this.context = context;
        }

        @Override
        public Void doInBackground(List<TestData>... params) {
            Log.d(TAG, "StoreTest ==> doInBackground: ");
            DatabaseManager.getInstance().openDatabase();
            // The count is read once before the loop. When the table is empty no deletes are
            // attempted.
            long count = DatabaseManager.getInstance().getTestCount();
            for (TestData temp : params[0]) {
                // Status 1 replaces a test by deleting its hash and inserting the new row. Any
                // other status only deletes it. For example, a hash arriving with status 0 is
                // removed from the list.
                if (temp.getTestStatus() == 1) {
                    if (count > 0)
                        DatabaseManager.getInstance().deleteTestDataByTestHash(temp.getTestHash());
                    DatabaseManager.getInstance().insertTestData(temp);
                } else {
                    if (count > 0)
                        DatabaseManager.getInstance().deleteTestDataByTestHash(temp.getTestHash());
                }
            }
            DatabaseManager.getInstance().closeDatabase();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips the UI refresh when the fragment is detached or its activity is finishing, but
            // the database writes above are kept.
            if (getActivity() != null && !getActivity().isFinishing()) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -7); // days before now
                String startDate = dateFormat.format(cal.getTime());

                DatabaseManager.getInstance().openDatabase();
                // Rebuilds the list with the same seven-day window and taken-first order as
                // loadTests, through the tag-filtered queries, since only the "99999" path syncs the list.
                testList = DatabaseManager.getInstance().getTestListByIdAndTag(examId, tag, startDate, "seq");
                List<TestData> testTakenList = DatabaseManager.getInstance().getTestListByIdAndTag(examId, tag, startDate, "date");
                DatabaseManager.getInstance().closeDatabase();
                testList.addAll(0, testTakenList);
                Log.d(TAG, "onPostExecute: test size :" + testList.size());
                // An existing adapter reads the new testList through the field, so notifying it is
                // enough. An empty result swaps the list for the no-record message.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();

                    if (testList.size() == 0) {
                        noRecordView.setVisibility(View.VISIBLE);
                        noRecordView.setText("No mock tests available");
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // The adapter is null only when loadTests found no rows, so the list is built
                    // here and shown in place of the no-record message. The divider is added only
                    // on this path.
                    adapter = new TestRecyclerAdapter();
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider));
                    recyclerView.setItemAnimator(new SlideInRightAnimator());
                    SlideInRightAnimationAdapter alphaAdapter = new SlideInRightAnimationAdapter(adapter);
                    recyclerView.setAdapter(alphaAdapter);
                    noRecordView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
