/*
 * Shows one test question with up to five radio options and reports the option the user picks.
 * newInstance stores the question, the current choice and the list position as arguments.
 * onCreateView binds the views, then restoreSelection reads those arguments, fills in the question
 * and checks the radio button that matches the saved answer, and only then attaches the radio
 * listener. Each later change in the checked button becomes an answer code from 1 to 5, which is
 * sent with the position to the host activity through OnItemSelectedListener.
 */
package com.nortazo.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.R;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;

public class QuestionFragment extends Fragment {

    public static final String TAG = QuestionFragment.class.getSimpleName();
    public TextView questionText, questionNumberText;
    /**
     * Index i holds the button for answer code i + 1, so code "3" maps to optionButtons[2].
     */
    public AppCompatRadioButton[] optionButtons;
    public RadioGroup radioGroup;
    public Question question;
    public WebView webView;
    /**
     * Last answer code reported, from 1 to 5; it starts from the choice argument and is
     * overwritten by each radio selection.
     */
    public int choice = 0;
    public int position;
    public OnItemSelectedListener listener;
    public QuestionFragment() {

    }

    public static QuestionFragment newInstance(Question question, int choice, int position) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("question", question);
        arguments.putInt("choice", choice);
        arguments.putInt("position", position);
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        try {
            // The host must implement OnItemSelectedListener, or attaching fails with a
            // ClassCastException that names it.
            listener = (OnItemSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnItemSelectedListener");
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        // Views must be bound first, because restoreSelection writes into optionButtons,
        // questionText and the WebView.
        bindViews(view);
        restoreSelection();
        // The listener is attached after the saved selection is restored, so the setChecked calls
        // made while restoring never reach the host as new answers.
        setupRadioListener();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
        listener = null;
    }

    public final void restoreSelection() {
        Bundle bundle = getArguments();
        // question, choice and position are reloaded from the arguments each time the view is
        // created.
        question = bundle.getParcelable("question");
        choice = bundle.getInt("choice");
        position = bundle.getInt("position");
        if (question != null) {
            populateQuestion();
            // Switching on a String needs filledAnswer to be non-null. "0" and any unknown value
            // clear every button, while "1" to "5" check only the matching button; for example,
            // "4" checks optionButtons[3].
            switch (question.getFilledAnswer()) {
                case "0":
                    optionButtons[0].setChecked(false);
                    optionButtons[1].setChecked(false);
                    optionButtons[2].setChecked(false);
                    optionButtons[3].setChecked(false);
                    optionButtons[4].setChecked(false);
                    break;
                case "1":
                    optionButtons[0].setChecked(true);
                    optionButtons[1].setChecked(false);
                    optionButtons[2].setChecked(false);
                    optionButtons[3].setChecked(false);
                    optionButtons[4].setChecked(false);
                    break;
                case "2":
                    optionButtons[0].setChecked(false);
                    optionButtons[1].setChecked(true);
                    optionButtons[2].setChecked(false);
                    optionButtons[3].setChecked(false);
                    optionButtons[4].setChecked(false);
                    break;
                case "3":
                    optionButtons[0].setChecked(false);
                    optionButtons[1].setChecked(false);
                    optionButtons[2].setChecked(true);
                    optionButtons[3].setChecked(false);
                    optionButtons[4].setChecked(false);
                    break;
                case "4":
                    optionButtons[0].setChecked(false);
                    optionButtons[1].setChecked(false);
                    optionButtons[2].setChecked(false);
                    optionButtons[3].setChecked(true);
                    optionButtons[4].setChecked(false);
                    break;
                case "5":
                    optionButtons[0].setChecked(false);
                    optionButtons[1].setChecked(false);
                    optionButtons[2].setChecked(false);
                    optionButtons[3].setChecked(false);
                    optionButtons[4].setChecked(true);
                    break;
                default:
                    Log.d(TAG, "onCreateView:  switch default:");
                    optionButtons[0].setChecked(false);
                    optionButtons[1].setChecked(false);
                    optionButtons[2].setChecked(false);
                    optionButtons[3].setChecked(false);
                    optionButtons[4].setChecked(false);
                    break;

            }

        } else {
            // With no question in the arguments, nothing is filled in and only an error toast is
            // shown.
            Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
        }
    }

    public final void setupRadioListener() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps each button ID to its answer code, so radioButton33 gives 3; any other ID,
                // including the -1 a RadioGroup reports when it is cleared, only shows a toast and
                // leaves choice unchanged.
                switch (checkedId) {

                    case R.id.radioButton11:
                        choice = 1;
                        break;
                    case R.id.radioButton22:
                        choice = 2;
                        break;
                    case R.id.radioButton33:
                        choice = 3;
                        break;
                    case R.id.radioButton44:
                        choice = 4;
                        break;
                    case R.id.radioButton55:
                        choice = 5;
                        break;
                    default:
                        Toast.makeText(getActivity(), "No id match ", Toast.LENGTH_SHORT).show();
                }
                // Runs on every change, so an unmatched ID sends the previous choice again for
                // this position.
                listener.onItemSelected(position, choice);

            }
        });
    }

    public final void populateQuestion() {

        setQuestionContent(question.getQuestion());


        // Options A to D are always filled, so their strings must be non-null for the contains
        // check in setOptionContent.
        setOptionContent(question.getOptionA(), 0);


        setOptionContent(question.getOptionB(), 1);
        setOptionContent(question.getOptionC(), 2);
        setOptionContent(question.getOptionD(), 3);

        // Option E is optional: when it is null or empty its button is hidden, leaving four
        // choices.
        if (question.getOptionE() == null || question.getOptionE().isEmpty())
            optionButtons[4].setVisibility(View.GONE);
        else
            setOptionContent(question.getOptionE(), 4);


        // Position is 0-based, so position 4 shows "Q5".
        questionNumberText.setText("Q" + (position + 1));
    }

    public final void bindViews(View view) {
        questionText = (TextView) view.findViewById(R.id.textViewQuestion);

        optionButtons = new AppCompatRadioButton[5];
        optionButtons[0] = (AppCompatRadioButton) view.findViewById(R.id.radioButton11);
        optionButtons[1] = (AppCompatRadioButton) view.findViewById(R.id.radioButton22);
        optionButtons[2] = (AppCompatRadioButton) view.findViewById(R.id.radioButton33);
        optionButtons[3] = (AppCompatRadioButton) view.findViewById(R.id.radioButton44);
        optionButtons[4] = (AppCompatRadioButton) view.findViewById(R.id.radioButton55);

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        webView = (WebView) view.findViewById(R.id.webView);
        questionNumberText = (TextView) view.findViewById(R.id.textViewQuestionNoIcon);

    }

    /**
     * Option HTML with an inline image is split: the image becomes the button's left drawable and
     * the remaining HTML its text.
     */
    public final void setOptionContent(String content, int option) {
        // Expects the data URI inside an img tag with a double-quoted src, as in <p>A<img
        // src="data:image/png;base64,...">B</p>. The base64 text runs from the comma after
        // data:image up to the next quote, and the remaining text becomes <p>AB</p>.
        if (content.contains("data:image")) {

            // Extract the inline base64 image and show it as the button's left drawable
            int starterInd = content.indexOf(",", content.indexOf("data:image")) + 1;
            int endInd = content.indexOf("\"", starterInd);


            String imgBase64 = content.substring(starterInd, endInd);
            // Flag 0 selects Base64.DEFAULT decoding.
            byte[] imgArray = Base64.decode(imgBase64, 0);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(imgArray, 0,
                    imgArray.length);
            // BitmapFactory returns null for bytes it cannot read as an image; the button then
            // gets no drawable, but its text is still set below.
            if (decodedByte != null) {
                // The image is drawn at three times its decoded size without bitmap filtering, so
                // 20x10 becomes 60x30.
                BitmapDrawable imgBitmap = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(decodedByte, decodedByte.getWidth() * 3, decodedByte.getHeight() * 3, false));
                optionButtons[option].setCompoundDrawablesWithIntrinsicBounds(imgBitmap, null, null, null);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // On API 18 and lower, the text is pushed 40 pixels in from the left edge.
                optionButtons[option].setPadding(40, 0, 0, 0);
            }
            int firstImg = content.indexOf("<img");
            // Text before the img tag, "<p>A" in the example above.
            String oldString = content.substring(0, firstImg);

            // Text after the first ">" following the data is kept; only one image tag is removed.
            int secondImg = content.indexOf(">", endInd);
            // Text after the tag's closing >, "B</p>" in the example above.
            String newString = content.substring(secondImg + 1, content.length());
            String textViewString = oldString + newString;

            // An option made only of its image leaves "<p></p>", and in that case the button's
            // text is not set at all.
            if (textViewString.equals("<p></p>"))
                Log.d(TAG, "textEmpty:" + textViewString);
            else
                optionButtons[option].setText(Utils.trimTrailingNewlines(Utils.fromHtml(textViewString.replace("<p>", "").replace("</p>", ""))));

        } else {

            // Paragraph tags are removed before HTML conversion, so the option text gains no
            // paragraph line breaks.
            optionButtons[option].setText(Utils.trimTrailingNewlines(Utils.fromHtml(content.replace("<p>", "").replace("</p>", ""))));
        }

    }

    public final void setQuestionContent(String content) {
        // A question that holds an inline image is rendered as raw HTML in the WebView rather than
        // the TextView; only one of the two views is visible at a time.
        if (content.contains("data:image")) {
            webView.setVisibility(View.VISIBLE);
            questionText.setVisibility(View.GONE);
            webView.loadData(content, "text/html; charset=utf-8", null);
            webView.getSettings().setLoadWithOverviewMode(true);
        } else {
            // Surrounding whitespace is trimmed before conversion, and trailing newlines are
            // trimmed after it.
            questionText.setText(Utils.trimTrailingNewlines(Utils.fromHtml(content.trim())));
            webView.setVisibility(View.GONE);
            questionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host activity, which receives the question's position and the answer code
     * from 1 to 5.
     */
    protected interface OnItemSelectedListener {
        void onItemSelected(int questionNumber, int filledAnswerCode);
    }
}
