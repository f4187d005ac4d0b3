/*
 * Shows the shared list of PDF magazines from SharedData in an animated RecyclerView, and lets
 * each entry be opened in WebArticle or downloaded. A live title search is added only when the
 * list has more than 15 entries. The host activity must implement OnDownloadListener: onAttach
 * stores it, and each download tap hands it the URL and a ".pdf" file name before the storage
 * permission is checked. The list is only built when a network is available at view creation.
 * Opening a card also logs a custom analytics event with the stored user email and the title, and
 * detaching clears the shared study-zone data.
 */
package com.nortazo;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.model.StudyZoneData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

public class PDFFragment extends Fragment {

    /**
     * Contract the host activity must fulfil; the adapter calls startDownload with the raw item
     * URL and the title plus ".pdf", for example "March Issue" becomes "March Issue.pdf".
     */
    protected interface OnDownloadListener {
        void startDownload(String url, String title);

    }

    protected static final String TAG = PDFFragment.class.getSimpleName();
    private TextView noRecordText;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView loadingIndicator;
    private SearchView searchView;
    /**
     * Kept as a field because the search listener filters through this unwrapped adapter, not
     * through the animation wrapper set on the RecyclerView.
     */
    private PdfRecyclerAdapter adapter;
    /**
     * Set once in onAttach from the host context; the download click handler relies on it being
     * non-null.
     */
    private OnDownloadListener downloadListener;

    /**
     * No-argument factory; the fragment takes no arguments bundle and reads its data from
     * SharedData instead.
     */
    public static PDFFragment newInstance() {

        Log.d(TAG, "newInstance: ");
        return new PDFFragment();
    }


    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach: ");
        // The host must implement OnDownloadListener; a failed cast is rethrown with a message and
        // the fragment cannot attach.
        try {
            downloadListener = (OnDownloadListener) context;
            Log.d(TAG, "onAttach: listener initialized");
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnItemSelectedListener");
        }
        // super.onAttach runs only after the cast succeeded, so a host without the listener never
        // completes attachment.
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        Log.d(TAG, "onCreateView: ");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.study_zone_recycler_list, container, false);
        RelativeLayout includedLayout = (RelativeLayout) rootView.findViewById(R.id.include1);
        // The included header layout from the shared list screen is not used here, so it is
        // hidden.
        includedLayout.setVisibility(View.GONE);
        noRecordText = (TextView) rootView.findViewById(R.id.norecord);
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
        searchView = (SearchView) rootView.findViewById(R.id.search);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        View rlRecyclerView = rootView.findViewById(R.id.rlRecyclerView);
        Utils.setViewBackgroundColor(getActivity(), rlRecyclerView, R.color.post_bg);


        // Without a network the list is never built: only an alert is shown, and the RecyclerView
        // stays without an adapter.
        if (Utils.isNetworkAvailable(getActivity())) {
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
            showPdfList();
        } else {
            Utils.showAlertDialog(getActivity(), getResources().getString(R.string.network),
                    getResources().getString(R.string.no_network_Connection), false);
        }
        return rootView;
    }


    /**
     * Builds the adapter straight from SharedData.getPdfList(), so that list must already be
     * filled before the view is created.
     */
    private void showPdfList() {
        Log.d(TAG, "getPdfNew: ");
        loadingIndicator.hide();
        // An empty list shows the "No magazine available" text and hides the RecyclerView instead
        // of showing an empty list.
        if (SharedData.getPdfList().size() > 0) {
            adapter = new PdfRecyclerAdapter(SharedData.getPdfList(), getActivity());
            recyclerView.setItemAnimator(new SlideInRightAnimator());
            // The filterable adapter is wrapped for slide-in animation; filtering still goes
            // through the unwrapped adapter field.
            recyclerView.setAdapter(new SlideInRightAnimationAdapter(adapter));
            // the search box is only offered for longer lists
            if (SharedData.getPdfList().size() > 15) {
                searchView.setVisibility(View.VISIBLE);
                searchView.setActivated(true);
                searchView.setQueryHint("Type your keyword here");
                // Expands the SearchView and shows it non-iconified, then clearFocus stops it from
                // taking focus and opening the keyboard on entry.
                searchView.onActionViewExpanded();
                searchView.setIconified(false);
                searchView.setQueryRefinementEnabled(true);
                searchView.clearFocus();
                // Links the SearchView to the searchable configuration of the host activity's
                // component.
                SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {

                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Every keystroke refilters; an empty query restores the full list, as
                        // performFiltering returns all items for a zero-length constraint.
                        adapter.getFilter().filter(s);
                        Log.d(TAG, "onQueryTextChange: iiii");
                        // Returning false leaves the SearchView's default handling of the text
                        // change in place.
                        return false;
                    }
                });
            }

        } else {
            noRecordText.setVisibility(View.VISIBLE);
            noRecordText.setText("No magazine available");
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
        // Clears shared study-zone data when the fragment leaves its host, so a later instance
        // depends on SharedData being refilled.
        SharedData.clearStudyZoneData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    /**
     * Binds StudyZoneData items to cards and narrows them by title through ValueFilter.
     */
    private class PdfRecyclerAdapter extends RecyclerView.Adapter<PdfRecyclerAdapter.ViewHolder> implements Filterable {
        private Context context;
        /**
         * The list currently bound to the rows; replaced by each filter result and read again
         * inside the click handlers.
         */
        private List<StudyZoneData> displayedItems;
        /**
         * The unfiltered source; every search runs against this, so narrowing the query never
         * depends on a previous result.
         */
        private List<StudyZoneData> allItems;
        private ValueFilter filter;

        /**
         * Both lists start as the same reference; only publishResults later points displayedItems
         * at a different list.
         */
        private PdfRecyclerAdapter(List<StudyZoneData> arrayList, Context context) {
            Log.d(TAG, "PdfRecyclerAdapter: ");
            this.displayedItems = arrayList;
            this.context = context;
            allItems = arrayList;
        }

        /**
         * Creates one ValueFilter on first use and reuses it for every query.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ValueFilter();
            }
            return filter;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d(TAG, "onCreateViewHolder: ");
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_sz, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Fills title and optional subtitle, then wires a card tap that opens the document and a
         * download tap that saves it.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.titleView.setText(displayedItems.get(position).getTitle());
            holder.downloadView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_blue, 0, 0, 0);
            // A null or empty subtitle is shown as blank text, so a recycled holder does not keep
            // an earlier row's subtitle.
            if (displayedItems.get(position).getSubTitle() != null && !displayedItems.get(position).getSubTitle().isEmpty()) {
                holder.descriptionView.setText(displayedItems.get(position).getSubTitle());
            } else {
                holder.descriptionView.setText("");
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: " + displayedItems.get(position).getUrl());
                    // Logs an analytics event with the title before the document is opened.
                    trackDownload(PDFFragment.this, context, displayedItems.get(position).getTitle());
                    // Opens the item URL in WebArticle; the "activity" extra marks this fragment
                    // as the caller.
                    Intent intent = new Intent(getActivity(), WebArticle.class);
                    intent.putExtra("url", displayedItems.get(position).getUrl());
                    intent.putExtra("info_title", displayedItems.get(position).getTitle());
                    intent.putExtra("activity", "PDFFragment");
                    startActivity(intent);
                }
            });
            holder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The host listener is called first, whatever the permission state; the
                    // permission check and local download follow.
                    downloadListener.startDownload(displayedItems.get(position).getUrl(), displayedItems.get(position).getTitle() + ".pdf");
                    // Permission request code 111 is used in both branches, so the host's
                    // permission callback must recognise it.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the system says an explanation is due, a dialog asks first and only
                        // its positive button requests the permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(context)
                                    .title("Permission")
                                    .content("Please grant permission to save files to your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // The adapter's context is cast to Activity here; it
                                            // comes from getActivity() in showPdfList.
                                            ActivityCompat.requestPermissions((Activity) context,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                                        }
                                    })
                                    .negativeText(R.string.cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();

                        } else {
                            // No explanation needed, so the permission is requested directly.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                        }
                    } else {
                        Log.d(TAG, "download: Permission already granted");
                        // Spaces are escaped before parsing, for example "files/May Issue.pdf"
                        // becomes "files/May%20Issue.pdf"; other characters are passed as they
                        // are.
                        Uri uri = Uri.parse(displayedItems.get(position).getUrl()
                                .replace(" ", "%20"));
                        Utils.downloadFile(context, uri,
                                displayedItems.get(position).getTitle() + ".pdf");
                    }
                }
            });


        }

        /**
         * Counts the filtered list, so the row count shrinks and grows with the search.
         */
        @Override
        public int getItemCount() {
            return displayedItems.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {


            private TextView titleView;
            private TextView descriptionView;
            private TextView downloadView;
            private CardView cardView;

            ViewHolder(View view) {

                super(view);
                cardView = (CardView) view.findViewById(R.id.cv_pdf);
                titleView = (TextView) view.findViewById(R.id.tvTitle);
                descriptionView = (TextView) view.findViewById(R.id.tvDescription);
                downloadView = (TextView) view.findViewById(R.id.tvDownload);

            }
        }

        /**
         * Case-insensitive substring match on titles, run as a standard Android Filter with
         * matching in the background and publishing on the UI thread.
         */
        private class ValueFilter extends Filter {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query yields allItems itself, not a copy, restoring the full
                // list.
                if (constraint != null && constraint.length() > 0) {
                    List<StudyZoneData> filterList = new ArrayList<>();
                    for (int i = 0; i < allItems.size(); i++) {
                        // Both sides are lowercased and trimmed; the query " Mag " becomes "mag"
                        // and matches the title "Monthly Magazine".
                        if ((allItems.get(i).getTitle().toLowerCase().trim()).contains(constraint.toString().toLowerCase().trim())) {
                            filterList.add(allItems.get(i));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = allItems.size();
                    results.values = allItems;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Swaps in the result list; on an empty match the rows disappear and a short toast
                // reports it.
                displayedItems = (List<StudyZoneData>) results.values;
                if (displayedItems.size() == 0)
                    Toast.makeText(context, "No Match Found", Toast.LENGTH_SHORT).show();
                // Full refresh, since the result can differ from the previous list anywhere.
                notifyDataSetChanged();

            }

        }
    }


    /**
     * Forwards to sendAnalytics on the given fragment instance.
     */
    private void trackDownload(PDFFragment fragment, Context context, String title) {
        fragment.sendAnalytics(context, title);
    }

    /**
     * Sends a custom event named "SZ Magazine" carrying the user and the document title.
     */
    private void sendAnalytics(Context context, String documentTitle) {
        SharedPreferences userPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        HashMap<String, String> map = new HashMap<>();
        // Reads the stored email from the private "user" preferences, using an empty string when
        // none is saved.
        map.put("user", userPref.getString("user_email", ""));
        map.put("title", documentTitle);
        AnswerUtils.logCustom("SZ Magazine", map);
    }

}
