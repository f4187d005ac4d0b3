/*
 * Loads article posts for the fragment's category and subcategory from a Retrofit service and
 * shows them sorted by title. For the "VOCAB" category it also builds a horizontal strip of first
 * letters that filters the vertical list. onCreateView calls findViews and then initData, which
 * reads the arguments and starts fetchVocabContent when the network is up. The response handler
 * fills readings and stores them in SharedData, and each letter tap reads them back from there to
 * rebuild the filtered list. Tapping a post opens either a web page or a content screen.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.AppReading;
import com.nortazo.model.ContentDataRepo;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WordFragment extends Fragment {

    public static final String TAG = WordFragment.class.getSimpleName();
    private View rootView;
    private RecyclerView recyclerView, alphaRecyclerView;
    private AVLoadingIndicatorView loadingIndicator;
    private String category = "", subcategory = "";
    private TextView noRecordView;
    private String title;
    private String src = "";
    private int position = 0;
    private boolean loaded = false;
    /**
     * Holds the pending request so onDetach can cancel it.
     */
    private Call<ContentDataRepo> call;
    private ContentDataRepo contentData;
    private LinearLayoutManager layoutManager;
    /**
     * Distinct first characters of the sorted titles, in order of first appearance. The same list
     * object is passed to the letter adapter.
     */
    private List<String> alphaLetters;
    private List<AppReading> readings;
    private ContentRecyclerAdapter contentAdapter;
    /**
     * Index of the highlighted letter, read by WordRecyclerView when binding. It starts at 0 to
     * match the first letter that the response handler shows.
     */
    private int selectedPosition = 0;

    public WordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_word, container, false);
        // Must run before initData, which sets layout managers on the views found here and reads
        // them again when the response arrives.
        findViews();
        initData();
        return rootView;
    }

    @Override
    public void onDetach() {
        // A cancelled Retrofit call is reported through onFailure, whose getActivity() check skips
        // the toast once the fragment is detached.
        if (call != null) {
            call.cancel();
        }
        super.onDetach();
    }


    /**
     * Requests all posts of type "article" for the current category and subcategory, as the user
     * id saved under "user_id" in the "user" preferences. An empty id is sent when none is stored.
     */
    private void fetchVocabContent() {
        Log.d(TAG, "getVocabContent:  ");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        SharedPreferences pref = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = pref.getString("user_id", "");
        Retrofit retrofit = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl());
        RestApi service = retrofit.create(RestApi.class);
        Log.d(TAG, "getContent: " + category + "  " + position);
        call = service.listAllContentData(userId, category, subcategory, "article");

        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success list data loading");
                    contentData = response.body();
                    // Posts are used only when the flag is "1"; any other flag just hides the
                    // indicator below.
                    if (contentData.getFlag().equals("1")) {
                        // Appends to the list created in initData, which runs once per view
                        // creation.
                        readings.addAll(contentData.getPosts());
                        Log.d(TAG, "onResponse: " + readings.size());
                        // Case-insensitive ordering, for example "Bee", "ant", "Apple" become
                        // "ant", "Apple", "Bee".
                        Collections.sort(readings, new Comparator<AppReading>() {
                            @Override
                            public int compare(AppReading lhs, AppReading rhs) {
                                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                            }
                        });
                        if(category.equalsIgnoreCase("VOCAB")) {
                            // Stored so that letter taps can rebuild their filter from the full
                            // sorted list.
                            SharedData.setAppReadings(readings);
                            for (AppReading reading : readings) {

                                // The first character is compared case-sensitively, so the sorted
                                // titles "ant", "Apple", "Bee" yield three letters: "a", "A" and
                                // "B".
                                if (!alphaLetters.contains(String.valueOf(reading.getTitle().charAt(0)))) {
                                    alphaLetters.add(String.valueOf(reading.getTitle().charAt(0)));
                                }
                                // This block sits inside the loop, so both adapters are rebuilt
                                // for every reading and the last pass's adapters remain. The list
                                // shown first holds the titles beginning with alphaLetters.get(0),
                                // which matches selectedPosition 0.
                                if (alphaLetters.size() > 0) {
                                    alphaRecyclerView.setVisibility(View.VISIBLE);
                                    alphaRecyclerView.setAdapter(new WordRecyclerView(alphaLetters));
                                    String selectedLetter = alphaLetters.get(0);
                                    List<AppReading> subReadings = new ArrayList<>();
                                    for (AppReading item : readings) {
                                        // startsWith is case-sensitive, so the letter "a" matches
                                        // "ant" but not "Apple".
                                        if (item.getTitle().startsWith(selectedLetter, 0)) {
                                            subReadings.add(item);
                                        }
                                    }
                                    contentAdapter = new ContentRecyclerAdapter(subReadings);
                                    recyclerView.setAdapter(contentAdapter);
                                } else {
                                    alphaRecyclerView.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            Log.d(TAG, "onResponse: object null vocab else block");
                        }

                    }
                    // Reached for a successful response whatever its flag.
                    loadingIndicator.hide();
                } else {
                    Log.w(TAG, "onResponse: list data loading failed : "
                            + response.code() + " " + response.message());
                    // The callback can arrive after the fragment has left its activity, and
                    // showing a toast needs a Context.
                    if (getActivity() != null) {
                        loadingIndicator.hide();
                        Toast.makeText(getActivity(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (getActivity() != null) {
                    loadingIndicator.hide();
                    Toast.makeText(getActivity(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * getArguments() must not be null; newInstance supplies all four keys.
     */
    private void initData() {

        Log.d(TAG, "initData: ");
        readings = new ArrayList<>();
        alphaLetters = new ArrayList<>();
        alphaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        category = getArguments().getString("category");
        subcategory = getArguments().getString("subcategory");
        // containsKey is true even when the stored value is null. The fallback to category applies
        // only to bundles that lack the key entirely.
        if (getArguments().containsKey("title"))
            title = getArguments().getString("title");
        else
            title = category;
        if (getArguments().containsKey("src"))
            src = getArguments().getString("src");
        else
            src = "";

        Log.d(TAG, "initData: " + category + "  " + title + "   " + src);

        // When offline only the dialog appears, and nothing here retries the fetch later.
        if (Utils.isNetworkAvailable(getActivity())) {
            fetchVocabContent();
        } else {
            Utils.showAlertDialog(getActivity(), "Network", "No Network available", false);
        }

    }

    private void findViews() {
        Log.d(TAG, "initData: ");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        noRecordView = rootView.findViewById(R.id.norecordVocab);
        alphaRecyclerView = rootView.findViewById(R.id.wordRecyclerAlpha);
        loadingIndicator = rootView.findViewById(R.id.avi);
    }

    /**
     * The values go into the arguments Bundle rather than fields, so they survive when the system
     * re-creates the fragment with its empty constructor.
     */
    public static WordFragment newInstance(String category, String subcategory, String title,
                                           String src) {
        WordFragment fragment = new WordFragment();
        Log.d(TAG, "newInstance: category :" + category + " " + subcategory + " " + title + " " + src);
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("subcategory", subcategory);
        args.putString("title", title);
        args.putString("src", src);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adapter for the letter strip; the highlight and the content list are driven by the outer
     * fragment's fields.
     */
    class WordRecyclerView extends RecyclerView.Adapter<WordRecyclerView.ViewHolder> {

        private List<String> letters;

        public WordRecyclerView(List<String> letters) {
            this.letters = letters;
        }

        @Override
        public WordRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.alpha_word, parent, false);

            return new WordRecyclerView.ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(WordRecyclerView.ViewHolder holder, final int position) {

            holder.letterText.setText(letters.get(position));
            // Only the letter at selectedPosition gets the selection colour; every other row is
            // reset to white, because recycled views keep their old background.
            if (selectedPosition == position) {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.card_selection));
            } else {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Replaces the fragment's list with the one stored by the response handler
                    // before filtering.
                    readings = SharedData.getAppReadings();
                    selectedPosition = position;
                    // Rebinds every letter so the old highlight is cleared and the new one is
                    // drawn.
                    notifyDataSetChanged();
                    String selectedLetter = letters.get(position);
                    List<AppReading> subReadings = new ArrayList<>();
                    for (AppReading reading : readings) {
                        if (reading.getTitle().startsWith(selectedLetter, 0)) {
                            subReadings.add(reading);
                        }
                    }
                    contentAdapter = new ContentRecyclerAdapter(subReadings);
                    // Only lists chosen by a tap get the fade animator and the slide-in wrapper.
                    // The first list set by the response handler is plain.
                    recyclerView.setItemAnimator(new FadeInLeftAnimator());
                    recyclerView.setAdapter(new SlideInLeftAnimationAdapter(contentAdapter));

                }
            });

        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }

        @Override
        public int getItemCount() {
            return letters.size();
        }

        /**
         * Each item's id equals its adapter position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView letterText;
            private CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                letterText = (TextView) itemView.findViewById(R.id.alphaText);
                cardView = itemView.findViewById(R.id.card_view_word);
            }
        }
    }

    /**
     * Its readings field shadows the fragment's field, so within this class readings means the
     * filtered sublist it was given.
     */
    private class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder> {

        private List<AppReading> readings;

        public ContentRecyclerAdapter(List<AppReading> readings) {
            this.readings = readings;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.titleView.setText(readings.get(position).getTitle());
            holder.dateView.setText(readings.get(position).getAddDate());
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        // A post opens as a web article only if its url is non-null, non-empty and
                        // not the text "null". Otherwise it opens the content screen by its post
                        // hash.
                        if (readings.get(position).getUrl() != null && !readings.get(position).getUrl().isEmpty() &&
                                !readings.get(position).getUrl().equals("null")) {
                            Intent intent = new Intent(getActivity(), WebArticle.class);
                            intent.putExtra("url", readings.get(position).getUrl());
                            intent.putExtra("info_title", title);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                        } else {
                            Intent infoIntent = new Intent(getActivity(), Content.class);
                            infoIntent.putExtra("id", readings.get(position).getPostHash());
                            infoIntent.putExtra("info_title", title);
                            // This is the index within the filtered sublist, not within the full
                            // list.
                            infoIntent.putExtra("position", position);
                            infoIntent.putExtra("category", category);
                            infoIntent.putExtra("subcategory", subcategory);
                            infoIntent.putExtra("type", "article");
                            // Tells the content screen which fragment launched it.
                            infoIntent.putExtra("src", "WordFragment");
                            startActivity(infoIntent);
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    } else {
                        Utils.showAlertDialog(getActivity(), "Network", "No Network available", false);
                    }
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }

        @Override
        public int getItemCount() {
            // Size of the filtered sublist, so an empty filter shows no rows.
            return readings.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView, dateView;
            private CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                dateView = (TextView) itemView.findViewById(R.id.item_date);
                cardView = (CardView) itemView.findViewById(R.id.cv_list_item);
            }
        }
    }


}
