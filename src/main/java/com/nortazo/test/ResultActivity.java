/*
 * Shows a finished test's result: a pie chart and summary texts built from intent extras, and a
 * scrollable list of the questions held in SharedData. Tapping a question's text opens a dialog
 * whose ViewPager starts on that question. Each page marks the correct option with a tick and,
 * when the user picked another option, marks that one with a cross. Both adapters read the shared
 * questions field, so loadQuestions must run before the RecyclerView adapter is attached. Back
 * clears SharedData's secondary questions and navigates according to the "src" and "activity"
 * extras.
 */
package com.nortazo.test;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.ExamContainer;
import com.nortazo.R;
import com.nortazo.ScholarshipContainer;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.QuestionUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends AppCompatActivity{
    /**
     * Null until loadQuestions runs. Both adapters index straight into it by position and call
     * size() on it, so it must be non-null before either adapter is used.
     */
    public List<Question> questions = null;
    public final String TAG = ResultActivity.class.getSimpleName();

    //Retrieves the questions held in SharedData
    public void loadQuestions() {
        Log.d(TAG,"setChildData");
        // The returned list is kept as is. Row and page positions map one to one onto its indices.
        questions=SharedData.getSecondaryQuestions();
    }

    /**
     * The three slices come from string extras. For tot_ques "20", tot_correct "12" and tot_wrong
     * "5", not attempted is 20 - (12 + 5) = 3. With percent values on, the slices read 60%, 25%
     * and 15%. All three extras must be present and numeric, because Float.parseFloat throws on
     * null or on text that is not a number.
     */
    public final void initChart(){
        PieChart pieChart = (PieChart) findViewById(R.id.chart);
        List<PieEntry> entries= new ArrayList<>();
        float correct=Float.parseFloat(getIntent().getStringExtra("tot_correct"));
        float wrong=Float.parseFloat(getIntent().getStringExtra("tot_wrong"));
        // Not attempted is not passed in as an extra; it is whatever remains of the total after
        // the correct and wrong counts.
        float not_attempted=Float.parseFloat(getIntent().getStringExtra("tot_ques"))-(correct+wrong);
        entries.add(new PieEntry(correct,"Correct"));
        entries.add(new PieEntry(wrong,"Incorrect"));
        entries.add(new PieEntry(not_attempted,"Not Attempted"));
        PieDataSet dataSet= new PieDataSet(entries,"");
        dataSet.setValueTextColor(Color.DKGRAY);
        // Colours are applied in entry order: teal for Correct, indigo for Incorrect and yellow
        // for Not Attempted.
        dataSet.setColors(getResources().getColor(R.color.md_teal_400),getResources().getColor(R.color.md_indigo_A200),getResources().getColor(R.color.md_yellow_600));
        pieChart.setDrawEntryLabels(false);
        PieData pieData=new PieData(dataSet);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawMarkers(false);
        pieChart.setClickable(false);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        // The transparent ring is slightly wider than the hole, so a faint band is drawn around
        // the transparent centre.
        pieChart.setTransparentCircleRadius(45f);
        pieChart.setHoleRadius(40f);
        pieChart.setHoleColor(Color.TRANSPARENT);
        Legend l = pieChart.getLegend();
        // The legend text uses a light colour so that it stays readable on the screen background.
        l.setTextColor(getResources().getColor(R.color.cardview_light_background));
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        pieChart.animateXY(1000, 1000);
        pieChart.setData(pieData);
        pieChart.setDescription(null);
        // Slice values are drawn as shares of the sum of the three entries rather than as raw
        // counts.
        pieChart.setUsePercentValues(true);
        // Forces a redraw so the chart picks up the data and settings applied above.
        pieChart.invalidate();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"onBackPressed: ");
        // The clear runs on every branch, before any navigation.
        SharedData.clearSecondaryQuestions();
        // equals is called on the returned extra, so "src" must always be present. When "src" is
        // not Scholarship, "activity" must be present as well.
        if(getIntent().getStringExtra("src").equals("Scholarship")){
            Intent intent = new Intent(this, ScholarshipContainer.class);
            // With CLEAR_TOP, any activities above an existing ScholarshipContainer in the task
            // are closed, instead of a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // Called after finish so that the reverse slide animation plays for this exit.
            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
        }else if(getIntent().getStringExtra("activity").equals("Examlist")
                || getIntent().getStringExtra("activity").equals("TestListFragment")
                || getIntent().getStringExtra("activity").equals("CareerQueryResponse")){
            // These three callers stay on the back stack, so finishing this screen is enough to
            // return to them.
            finish();
            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
        }else {
            Log.d(TAG,"onBackPressed: update test list ");

            // Any other caller is rebuilt as an ExamContainer. The same type, subcategory,
            // exam_id, activity and src extras are forwarded, and "tag" is set to an empty string.
            Intent intent = new Intent(this,ExamContainer.class);
            intent.putExtra("type",getIntent().getExtras().getString("type"));
            intent.putExtra("subcategory",getIntent().getExtras().getString("subcategory"));
            intent.putExtra("exam_id",getIntent().getExtras().getString("exam_id"));
            intent.putExtra("activity",getIntent().getExtras().getString("activity"));
            intent.putExtra("src",getIntent().getStringExtra("src"));
            intent.putExtra("tag","");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        // Plays the forward slide on entry, matching the back slide used in onBackPressed.
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        setContentView(R.layout.activity_result);
        // initChart reads only intent extras, so it does not depend on loadQuestions.
        // loadQuestions must still run before the adapter is set below.
        initChart();
        loadQuestions();
        TextView totalquestion=(TextView)findViewById(R.id.totalques);
        TextView totaltime=(TextView)findViewById(R.id.totaltime);
        TextView right=(TextView)findViewById(R.id.right);
        TextView wrong=(TextView)findViewById(R.id.cross);
        TextView marks=(TextView)findViewById(R.id.marks);
        TextView Info=(TextView)findViewById(R.id.center_text2);
        Info.setText(R.string.result_info);
        // Extras are shown as received. A missing extra is concatenated as the text "null".
        totalquestion.setText(getIntent().getStringExtra("tot_ques") + " Questions");
        totaltime.setText(getIntent().getStringExtra("tot_time") + " Minutes");
        right.setText(getIntent().getStringExtra("tot_correct") + " Correct");
        wrong.setText(getIntent().getStringExtra("tot_wrong") + " Incorrect");
        Log.d(TAG, "onCreate: marks :" +getIntent().getDoubleExtra("marks",0));
        // A missing extra defaults to 0, so both a missing value and a score of exactly 0 hide the
        // view. INVISIBLE keeps the view's space in the layout. A value such as 12.5 is shown as
        // "12.5 Marks".
        if(getIntent().getDoubleExtra("marks",0)==0)
            marks.setVisibility(View.INVISIBLE);
        else {
            marks.setVisibility(View.VISIBLE);
            marks.setText(String.valueOf(getIntent().getDoubleExtra("marks", 0)) + " Marks");
        }
        if(getIntent().getStringExtra("src").equals("Scholarship")){
            // Only Scholarship results trigger this sync. It is given the application context
            // rather than this activity.
            BackgroundSync.syncPosts(getApplicationContext());
        }
        RecyclerView questionlist = (RecyclerView)findViewById(R.id.resultlist);
        // Lays the question rows out as a single vertical list.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        questionlist.setLayoutManager(mLayoutManager);
        RecyclerView.Adapter adapter=new MyAdapter();
        questionlist.setAdapter(adapter);


    }

    /**
     * Builds one row per question from the outer questions list, showing the question number, the
     * question text, a status icon and an arrow icon.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        public MyAdapter() {
            super();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The checks run in order and later ones win. Matching answer strings show a tick
            // first, a status of "incorrect" then switches it to a cross, and "not attempt" hides
            // the icon.
            if(questions.get(position).getAnswer().equals(questions.get(position).getUserAnswer())){
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.drawable.right);
            }
            if(questions.get(position).getStatus().equals("incorrect")) {
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.drawable.cross);
            }
            if(questions.get(position).getStatus().equals("not attempt")) {
                holder.statusImage.setVisibility(View.INVISIBLE);
            }
            // Numbering is 1-based, so position 0 shows "Q1".
            holder.questionNumberView.setText("Q"+(position+1));
            // The question HTML is parsed with an image getter tied to this TextView, and trailing
            // newlines are trimmed from the result.
            holder.questionNameView.setText(Utils.trimTrailingNewlines(
                    Utils.fromHtmlWithHandlers(questions.get(position).getQuestion(),
                            new URLImageParser(holder.questionNameView,ResultActivity.this), null)));
            // The listener is replaced on every bind, so a recycled row always opens the popup at
            // its current position.
            holder.questionNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showResultPopup(position);
                }
            });
            // The arrow image also follows correctness, using the same answer-versus-user-answer
            // comparison as the tick.
            if(questions.get(position).getAnswer().equals(questions.get(position).getUserAnswer()))
                holder.dropdownImage.setImageResource(R.drawable.arro_drop_down);
            else
                holder.dropdownImage.setImageResource(R.drawable.arro_drop_down01);

        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parentitem, parent, false);
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        /**
         * Holds the four views looked up once per inflated row, so binding does not repeat
         * findViewById calls.
         */
        protected class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView questionNumberView;
            public ImageView dropdownImage;
            public TextView questionNameView;
            public ImageView statusImage;


            public MyViewHolder(View itemView) {
                super(itemView);
                questionNumberView = (TextView) itemView.findViewById(R.id.questionnumber);
                dropdownImage = (ImageView) itemView.findViewById(R.id.correctdropdown);
                questionNameView = (TextView) itemView.findViewById(R.id.quetionname);
                statusImage=(ImageView)itemView.findViewById(R.id.status);

            }
        }
    }

    /**
     * Opens a title-less dialog that closes on an outside touch or on the close button. Its pager
     * covers every question, and id is the list position to open on.
     */
    public void showResultPopup(int id){
        final Dialog diag=new Dialog(this);
        diag.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag.setCanceledOnTouchOutside(true);
        diag.setContentView(R.layout.result_popup);
        WindowManager.LayoutParams lp=diag.getWindow().getAttributes();
        // Sets the animation style on the dialog window's layout parameters object.
        lp.windowAnimations = R.style.dialog_animation1;
        ViewPager vpResultDialog=(ViewPager) diag.findViewById(R.id.vpResultDialog);
        ImageButton closeButton=(ImageButton)diag.findViewById(R.id.close);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diag.dismiss();
            }
        });

        // A new adapter is created for each popup, so pages are always built from the current
        // questions list.
        ResultDialogAdapter adapter=new ResultDialogAdapter(this);
        vpResultDialog.setAdapter(adapter);
        // Opens on the tapped question. The user can still swipe to the neighbouring questions.
        vpResultDialog.setCurrentItem(id);
        diag.show();
}

    /**
     * Supplies one read-only review page per question. The view fields hold the views of the page
     * instantiated most recently, and showAnswerStatus and setOptionTint work through those
     * fields.
     */
    private class ResultDialogAdapter extends PagerAdapter {
        public Context context;
        public TextView questionNumberText;
        public TextView questionText;
        public WebView questionWebView;
        public TextView explanationText;
        public WebView explanationWebView;
        public AppCompatRadioButton radioOption1;
        public RelativeLayout option1Layout;
        public AppCompatRadioButton radioOption2;
        public RelativeLayout option2Layout;
        public AppCompatRadioButton radioOption3;
        public RelativeLayout option3Layout;
        public AppCompatRadioButton radioOption4;
        public RelativeLayout option4Layout;
        public AppCompatRadioButton radioOption5;
        public RelativeLayout option5Layout;
        public ImageView option1Status;
        public ImageView option2Status;
        public ImageView option3Status;
        public ImageView option4Status;
        public ImageView option5Status;

        public ResultDialogAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }
        /**
         * Reads the correct answer as a 1-based option number. Integer.parseInt throws on text
         * that is not a number, and values outside 1 to 5 match no case. Example: answer "3", user
         * answer "1", status "incorrect". Option 3 gets a tick, is checked and is tinted green.
         * Option 1 then gets a cross, is checked and is tinted with bar_color.
         */
        public final void showAnswerStatus(int position){
            switch (Integer.parseInt(questions.get(position).getAnswer())){
                case 1:
                    option1Status.setImageResource(R.drawable.right);
                    option2Status.setImageResource(android.R.color.transparent);
                    option3Status.setImageResource(android.R.color.transparent);
                    option4Status.setImageResource(android.R.color.transparent);
                    option5Status.setImageResource(android.R.color.transparent);
                    radioOption1.setChecked(true);
                    radioOption2.setChecked(false);
                    radioOption3.setChecked(false);
                    radioOption4.setChecked(false);
                    radioOption5.setChecked(false);
                    setOptionTint(radioOption1,"right");
                    radioOption1.setHighlightColor(getResources().getColor(R.color.green));
                    break;
                case 2:
                    option1Status.setImageResource(android.R.color.transparent);
                    option2Status.setImageResource(R.drawable.right);
                    option3Status.setImageResource(android.R.color.transparent);
                    option4Status.setImageResource(android.R.color.transparent);
                    option5Status.setImageResource(android.R.color.transparent);
                    radioOption1.setChecked(false);
                    radioOption2.setChecked(true);
                    radioOption3.setChecked(false);
                    radioOption4.setChecked(false);
                    radioOption5.setChecked(false);
                    setOptionTint(radioOption2,"right");
                    radioOption2.setHighlightColor(getResources().getColor(R.color.green));
                    break;
                case 3:
                    option1Status.setImageResource(android.R.color.transparent);
                    option2Status.setImageResource(android.R.color.transparent);
                    option3Status.setImageResource(R.drawable.right);
                    option4Status.setImageResource(android.R.color.transparent);
                    option5Status.setImageResource(android.R.color.transparent);
                    radioOption1.setChecked(false);
                    radioOption2.setChecked(false);
                    radioOption3.setChecked(true);
                    radioOption4.setChecked(false);
                    radioOption5.setChecked(false);
                    setOptionTint(radioOption3,"right");
                    radioOption3.setHighlightColor(getResources().getColor(R.color.green));
                    break;
                case 4:
                    option1Status.setImageResource(android.R.color.transparent);
                    option2Status.setImageResource(android.R.color.transparent);
                    option3Status.setImageResource(android.R.color.transparent);
                    option4Status.setImageResource(R.drawable.right);
                    option5Status.setImageResource(android.R.color.transparent);
                    radioOption1.setChecked(false);
                    radioOption2.setChecked(false);
                    radioOption3.setChecked(false);
                    radioOption4.setChecked(true);
                    radioOption5.setChecked(false);
                    setOptionTint(radioOption4,"right");
                    radioOption4.setHighlightColor(getResources().getColor(R.color.green));
                    break;
                case 5:
                    option1Status.setImageResource(android.R.color.transparent);
                    option2Status.setImageResource(android.R.color.transparent);
                    option3Status.setImageResource(android.R.color.transparent);
                    option4Status.setImageResource(android.R.color.transparent);
                    option5Status.setImageResource(R.drawable.right);
                    radioOption1.setChecked(false);
                    radioOption2.setChecked(false);
                    radioOption3.setChecked(false);
                    radioOption4.setChecked(false);
                    radioOption5.setChecked(true);
                    setOptionTint(radioOption5,"right");
                    radioOption5.setHighlightColor(getResources().getColor(R.color.green));
                    break;
            }

            // for marking selected options
            if(!questions.get(position).getStatus().equals("not attempt")) {
                switch (Integer.parseInt(questions.get(position).getUserAnswer())) {
                    case 0:
                        break;
                    case 1:
                        // When the user picked the correct option, nothing more is done, because
                        // the tick and check set above already show it.
                        if(!questions.get(position).getAnswer().equals(questions.get(position).getUserAnswer())) {
                            option1Status.setImageResource(R.drawable.cross);
                            radioOption1.setChecked(true);
                            setOptionTint(radioOption1,"wrong");
                            radioOption1.setHighlightColor(getResources().getColor(R.color.bar_color));
                        }
                        break;
                    case 2:
                        if(!questions.get(position).getAnswer().equals(questions.get(position).getUserAnswer())) {
                            option2Status.setImageResource(R.drawable.cross);
                            radioOption2.setChecked(true);
                            setOptionTint(radioOption2,"wrong");
                            radioOption2.setHighlightColor(getResources().getColor(R.color.bar_color));
                        }
                        break;
                    case 3:
                        if(!questions.get(position).getAnswer().equals(questions.get(position).getUserAnswer())) {
                            option3Status.setImageResource(R.drawable.cross);
                            radioOption3.setChecked(true);
                            setOptionTint(radioOption3,"wrong");
                            radioOption3.setHighlightColor(getResources().getColor(R.color.bar_color));
                        }
                        break;
                    case 4:
                        if(!questions.get(position).getAnswer().equals(questions.get(position).getUserAnswer())) {
                            option4Status.setImageResource(R.drawable.cross);
                            radioOption4.setChecked(true);
                            setOptionTint(radioOption4,"wrong");
                            radioOption4.setHighlightColor(getResources().getColor(R.color.bar_color));
                        }
                        break;
                    case 5:
                        if(!questions.get(position).getAnswer().equals(questions.get(position).getUserAnswer())) {
                            option5Status.setImageResource(R.drawable.cross);
                            radioOption5.setChecked(true);
                            setOptionTint(radioOption5,"wrong");
                            radioOption5.setHighlightColor(getResources().getColor(R.color.bar_color));
                        }
                        break;
                }
            }
            // Makes every option non-clickable, so the user cannot change the checked state while
            // reviewing.
            radioOption1.setClickable(false);
            radioOption2.setClickable(false);
            radioOption3.setClickable(false);
            radioOption4.setClickable(false);
            radioOption5.setClickable(false);
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewItem = inflater.inflate(R.layout.result_popup_dialog_view, container, false);
            questionNumberText=(TextView) viewItem.findViewById(R.id.tvQuestionNumber);
            questionText = (TextView) viewItem.findViewById(R.id.textViewQuestion);
            questionWebView=(WebView)viewItem.findViewById(R.id.webView);
            explanationText=(TextView)viewItem.findViewById(R.id.tvExplanation);
            explanationWebView=(WebView)viewItem.findViewById(R.id.wvExplanation);
            option1Layout=(RelativeLayout)viewItem.findViewById(R.id.rlOption1);
            option2Layout=(RelativeLayout)viewItem.findViewById(R.id.rlOption2);
            option3Layout=(RelativeLayout)viewItem.findViewById(R.id.rlOption3);
            option4Layout=(RelativeLayout)viewItem.findViewById(R.id.rlOption4);
            option5Layout=(RelativeLayout)viewItem.findViewById(R.id.rlOption5);
            option1Status=(ImageView)viewItem.findViewById(R.id.ivOption1Status);
            option2Status=(ImageView)viewItem.findViewById(R.id.ivOption2Status);
            option3Status=(ImageView)viewItem.findViewById(R.id.ivOption3Status);
            option4Status=(ImageView)viewItem.findViewById(R.id.ivOption4Status);
            option5Status=(ImageView)viewItem.findViewById(R.id.ivOption5Status);
            radioOption1=(AppCompatRadioButton)viewItem.findViewById(R.id.rb1);
            radioOption2=(AppCompatRadioButton)viewItem.findViewById(R.id.rb2);
            radioOption3=(AppCompatRadioButton)viewItem.findViewById(R.id.rb3);
            radioOption4=(AppCompatRadioButton)viewItem.findViewById(R.id.rb4);
            radioOption5=(AppCompatRadioButton)viewItem.findViewById(R.id.rb5);
            // JavaScript must be enabled so that the javascript: URL loaded in onPageFinished can
            // run.
            explanationWebView.getSettings().setJavaScriptEnabled(true);
            explanationWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url){
                    // Once the page has loaded, its body's measured height and width are passed to
                    // a MyApp.resize call in the page.
                    view.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height, document.body.getBoundingClientRect().width)");
                    super.onPageFinished(view,url);
                }
            });
            questionWebView.getSettings().setJavaScriptEnabled(true);
            questionWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url){
                    view.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height, document.body.getBoundingClientRect().width)");
                    super.onPageFinished(view,url);
                }
            });
            questionNumberText.setText("Q"+(position+1));

            QuestionUtils.setButtonContent(questions.get(position).getOption1(), radioOption1);
            QuestionUtils.setButtonContent(questions.get(position).getOption2(), radioOption2);
            QuestionUtils.setButtonContent(questions.get(position).getOption3(), radioOption3);
            QuestionUtils.setButtonContent(questions.get(position).getOption4(), radioOption4);
            // Options 1 to 4 are always filled. Option 5 is hidden when it is null or empty, so
            // its row takes no space.
            if(questions.get(position).getOption5()==null || questions.get(position).getOption5().isEmpty())
                option5Layout.setVisibility(View.GONE);
            else
                QuestionUtils.setButtonContent(questions.get(position).getOption5(), radioOption5);
            // Must follow the field assignments above, because it marks options through those
            // fields.
            showAnswerStatus(position);
            QuestionUtils.setContent(questions.get(position).getExplanation(), explanationText, explanationWebView);
            QuestionUtils.setContent(questions.get(position).getQuestion(), questionText, questionWebView);
            // The page's view id is set to its position in the list.
            viewItem.setId(position);
            // The page is added at index 0 of the container, and this same view is returned as the
            // key.
            container.addView(viewItem, 0);
            return viewItem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, which matches the identity
            // check in isViewFromObject.
            container.removeView((View) object);
        }
        /**
         * Any state other than "right" is treated as wrong and gets the bar_color tint. The button
         * must be an AppCompatRadioButton, or the cast throws. Lollipop and later set the tint
         * directly, and older versions go through CompoundButtonCompat.
         */
        public final void setOptionTint(Button button,String state){
            RadioButton option = (AppCompatRadioButton)button;
            if(state.equals("right")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                    option.setButtonTintList(ColorStateList.valueOf
                            (ContextCompat.getColor(ResultActivity.this, R.color.green)));

                } else{
                    CompoundButtonCompat.setButtonTintList(option, ColorStateList.valueOf
                            (ContextCompat.getColor(ResultActivity.this, R.color.green)));
                }
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                    option.setButtonTintList(ColorStateList.valueOf
                            (ContextCompat.getColor(ResultActivity.this, R.color.bar_color)));

                } else{
                    CompoundButtonCompat.setButtonTintList(option, ColorStateList.valueOf
                            (ContextCompat.getColor(ResultActivity.this, R.color.bar_color)));
                }

            }
        }
    }

}
