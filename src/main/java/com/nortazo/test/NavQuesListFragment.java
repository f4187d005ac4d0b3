/*
 * Drawer page that lists the test's questions as cards, each showing the question's HTML and a
 * Q-number and coloured by the question's filledAnswer. The questions, choice and test hash come
 * from the arguments built by NavigationFragment.newInstance and are kept in fields inherited from
 * it. Tapping a card marks an untouched question as visited by setting its answer to "0", closes
 * the inherited drawerLayout and passes the position, test hash and choice to the host's listener.
 * So setDrawerLayout must be called, and the fragment attached, before any tap.
 */
package com.nortazo.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class NavQuesListFragment extends NavigationFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nav_layout, container, false);
        Bundle bundle = getArguments();
        // getArguments returns null unless arguments were set, so the fragment must be created
        // through NavigationFragment.newInstance rather than its bare constructor.
        questions = bundle.getParcelableArrayList("questions");
        choice = bundle.getInt("choice");
        testHash = bundle.getString("test_hash");


        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.examRecyclerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.Adapter adapter = new QuesListRecyclerAdapter(questions);
        adapter.notifyDataSetChanged();

        FadeInLeftAnimator animator = new FadeInLeftAnimator();
        recyclerView.setItemAnimator(animator);
        // The animation adapter wraps the question adapter, so rows slide in from the left as they
        // are bound.
        recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
        return view;
    }


    private class QuesListRecyclerAdapter extends RecyclerView.Adapter<QuesListRecyclerAdapter.ViewHolder> {

        public List<Question> questions;


        private QuesListRecyclerAdapter(List<Question> questions) {
            this.questions = questions;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_examslist, parent, false);

            ViewHolder holder = new ViewHolder(itemView);
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so a row's view holder is
            // never reused for a different position.
            return position;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // URLImageParser is passed as the image getter for img tags in the question HTML, and
            // the trailing newlines left by converted paragraphs are trimmed.
            holder.questionText.setText(Utils.trimTrailingNewlines(Html.fromHtml(questions.get(position).getQuestion(), new URLImageParser(holder.questionText, getActivity()), null)));
            holder.questionNumber.setText("Q" + (position + 1));

            // Card colour: white = not visited, yellow = visited without answer, green = answered
            if (questions.get(position).getFilledAnswer().isEmpty()) {
                Utils.setViewBackgroundColor(getActivity(), holder.cardView, R.color.white);

            } else if (questions.get(position).getFilledAnswer().equals("0")) {
                Utils.setViewBackgroundColor(getActivity(), holder.cardView, R.color.md_yellow_100);

            } else {
                Utils.setViewBackgroundColor(getActivity(), holder.cardView, R.color.md_light_green_300);


            }


        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView questionText;
            public TextView questionNumber;
            public CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);

                questionText = (TextView) itemView.findViewById(R.id.textExam);
                questionNumber = (TextView) itemView.findViewById(R.id.question_number);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (questions.get(getAdapterPosition()).getFilledAnswer().isEmpty()) {
                    // Only an empty answer is replaced, so a question that already holds an option
                    // code keeps it; the "0" turns this card yellow the next time it is bound.
                    questions.get(getAdapterPosition()).setFilledAnswer("0");
                }
                drawerLayout.closeDrawers();
                // The test hash and choice sent here are the values read from the arguments in
                // onCreateView.
                listener.onQuestionSelected(getAdapterPosition(), testHash, choice);
            }
        }
    }
}
