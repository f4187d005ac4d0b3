/*
 * Drawer page that shows the test's questions as a four-column grid of numbered circles, coloured
 * by each question's filledAnswer. It reads the questions, choice and test hash from the arguments
 * built by NavigationFragment.newInstance into the inherited fields. It then binds the list to a
 * plain adapter with a fade-in-up item animator. A tap marks an untouched question as visited with
 * "0", closes the inherited drawerLayout and reports the position, test hash and choice to the
 * host's listener, so setDrawerLayout must have been called first.
 */
package com.nortazo.test;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;

import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInUpAnimator;

public class NavQuesNumberListFragment extends NavigationFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nav_layout, container, false);

        Bundle bundle = getArguments();
        questions = bundle.getParcelableArrayList("questions");
        choice = bundle.getInt("choice");
        testHash = bundle.getString("test_hash");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.examRecyclerList);
        // Four columns, so positions 0 to 3 fill the first row and position 4 starts the second.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        RecyclerView.Adapter adapter = new QuesNumRecyclerAdapter(questions);


        adapter.notifyDataSetChanged();

        FadeInUpAnimator animator = new FadeInUpAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(adapter);
        return view;
    }

    private class QuesNumRecyclerAdapter extends RecyclerView.Adapter<QuesNumRecyclerAdapter.ViewHolder> {

        public List<Question> questions;


        private QuesNumRecyclerAdapter(List<Question> questions) {
            this.questions = questions;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_examlistnum, parent, false);

            ViewHolder holder = new ViewHolder(itemView);
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so holders are never shared between positions.
            return position;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {


            Shape ovalShape = new OvalShape();
            ovalShape.resize(15, 15);

            // A new drawable is built on every bind, so each circle gets its own Paint and colour.
            ShapeDrawable drawable = new ShapeDrawable(ovalShape);
            drawable.getPaint().setColor(getResources().getColor(R.color.white));
            // The drawable becomes the background before its colour is decided; the branch below
            // recolours the same Paint, and the background uses that Paint the next time it draws.
            Utils.setBackground(holder.container, drawable);

            // Circle colour: white = not visited, yellow = visited without answer, green = answered
            if (questions.get(position).getFilledAnswer().isEmpty()) {

                drawable.getPaint().setColor(getResources().getColor(R.color.white));

            } else if (questions.get(position).getFilledAnswer().equals("0")) {

                drawable.getPaint().setColor(getResources().getColor(R.color.md_yellow_100));

            } else {

                drawable.getPaint().setColor(getResources().getColor(R.color.md_light_green_300));

            }


            // Numbers are 1-based, so position 0 shows "1".
            holder.numberText.setText(String.valueOf(position + 1));


        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView numberText;
            public RelativeLayout container;

            public ViewHolder(View itemView) {
                super(itemView);

                // container receives the coloured circle as its background, and numberText holds
                // the number drawn on top of it.
                container = (RelativeLayout) itemView.findViewById(R.id.rlCommunityIcon);
                numberText = (TextView) itemView.findViewById(R.id.tvCommunityText);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (questions.get(getAdapterPosition()).getFilledAnswer().isEmpty()) {
                    // An existing option code is left untouched; only a never-opened question
                    // becomes "0", which turns its circle yellow the next time it is bound.
                    questions.get(getAdapterPosition()).setFilledAnswer("0");
                }
                drawerLayout.closeDrawers();
                listener.onQuestionSelected(getAdapterPosition(), testHash, choice);

            }
        }
    }
}
