/*
 * Shows a list of PDF entries handed in through the fragment arguments as animated cards, with a
 * title search box once the list has more than 15 entries. The host activity must implement
 * OnDownloadListener, which onAttach checks, and the fragment must be built with newInstance so
 * onCreateView can read the list. Tapping a card logs an analytics event and opens WebArticle with
 * the entry's URL and title. The download control tells the host first, then either asks for
 * storage permission or downloads straight away through Utils. The adapter's filter swaps the list
 * the adapter shows, and the adapter reads that list when binding, counting and handling clicks.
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
import com.nortazo.classes.Utils;
import com.nortazo.model.StudyZoneData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

public class SolvedPapersPdfFragment extends Fragment {
    /**
     * Set in onAttach from the host context and used only by the download button's click handler.
     */
    private OnDownloadListener downloadListener;
    private static final String TAG = "SolvedPapersPdfFragment";
    private TextView emptyText;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private PdfRecyclerAdapter adapter;
    /**
     * Filled from the "pdf_list" argument in onCreateView before setupPdfList reads it.
     */
    private List<StudyZoneData> pdfList;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Called only from onCreateView when the network is up, right after the indicator is shown;
     * the list is already in memory, so the indicator is hidden at once.
     */
    private void setupPdfList() {
        Log.d(TAG, "getPdfNew: ");
        loadingIndicator.hide();
        if (pdfList.size() > 0) {
            adapter = new PdfRecyclerAdapter(pdfList, getActivity());
            recyclerView.setItemAnimator(new SlideInRightAnimator());
            recyclerView.setAdapter(new SlideInRightAnimationAdapter(adapter));//To Set the Animation for the list
            // The search box is set up only for long lists: 16 entries show it, 15 leave it as the
            // layout has it.
            if (pdfList.size() > 15) {
                searchView.setVisibility(View.VISIBLE);
                searchView.setActivated(true);
                searchView.setQueryHint("Type your keyword here");
                searchView.onActionViewExpanded();
                searchView.setIconified(false);
                searchView.setQueryRefinementEnabled(true);
                // Clears the focus that expanding the box gives it, so it opens expanded without
                // holding input focus.
                searchView.clearFocus();
                //  to search the text from the search view
                SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
                // Ties the box to the host activity's searchable configuration.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Nothing extra happens on submit, because filtering already runs on every
                        // text change.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Each keystroke reruns the title filter on the full list, so deleting
                        // characters widens the results again.
                        adapter.getFilter().filter(newText);
                        Log.d(TAG, "onQueryTextChange: iiii");
                        return false;
                    }
                });

            }


        } else {
            // With an empty list the recycler is removed and only the message shows.
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No records available");
            recyclerView.setVisibility(View.GONE);
        }


    }

    /**
     * Kept public and empty so the framework can recreate the fragment; callers use newInstance so
     * the list travels in the arguments.
     */
    public SolvedPapersPdfFragment() {

    }

    // Implemented by the host activity, which handles the download of a PDF
    protected interface OnDownloadListener {
        /**
         * The file name passed is the entry title with ".pdf" appended.
         */
        void onDownload(String url, String pdfName);
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach: ");
        // the host activity must act as the download listener
        try {
            // The cast fails at once if the host does not implement the interface, so a wrong host
            // is caught on attach, not on the first download tap.
            downloadListener = (OnDownloadListener) context;
            Log.d(TAG, "onAttach: listener initialized");
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnItemSelectedListener");
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // creates the fragment for the given list of PDFs
    public static SolvedPapersPdfFragment newInstance(ArrayList<StudyZoneData> list) {
        SolvedPapersPdfFragment fragment = new SolvedPapersPdfFragment();
        Bundle args = new Bundle();
        // Stored under "pdf_list", the same key onCreateView reads; the arguments survive fragment
        // recreation.
        args.putParcelableArrayList("pdf_list", list);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.study_zone_recycler_list, container, false);
        RelativeLayout include1; //  it is included in the study_zone_recycler_list.xml
        include1 = (RelativeLayout) rootView.findViewById(R.id.include1);
        include1.setVisibility(View.GONE);   // to make the view GONE

        emptyText = (TextView) rootView.findViewById(R.id.norecord);
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
        // getArguments() is null unless the fragment was made through newInstance.
        pdfList = getArguments().getParcelableArrayList("pdf_list");
        searchView = (SearchView) rootView.findViewById(R.id.search);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // change the background colour of the list
        Utils.setViewBackgroundColor(getActivity(), rootView.findViewById(R.id.rlRecyclerView), R.color.post_bg);

        // Without network the list is not bound at all, even though the data is local; only the
        // alert appears.
        if (Utils.isNetworkAvailable(getActivity())) {
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
            setupPdfList();
        } else {
            Utils.showAlertDialog(getActivity(), getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
        }

        return rootView;
    }

    private void logEvent(Context context, String pdfName) {
        // Uses the stored user email, or an empty string when none is saved, and logs a "Solved
        // Papers" event with "user" and "title" keys.
        SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        HashMap<String, String> data = new HashMap<String, String>();
        String user = settings.getString("user_email", "");
        data.put("user", user);
        data.put("title", pdfName);
        AnswerUtils.logCustom( "Solved Papers",data);
    }

    private class PdfRecyclerAdapter extends RecyclerView.Adapter<PdfRecyclerAdapter.ViewHolder> implements Filterable {
        private List<StudyZoneData> allItems, displayItems;
        private Context context;


        private ValueFilter valueFilter;

        public PdfRecyclerAdapter(List<StudyZoneData> pdfList, Context context) {
            // Both fields start as the same list object; filtering only replaces displayItems, so
            // allItems keeps every entry.
            this.displayItems = pdfList;
            this.context = context;
            this.allItems = pdfList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sz, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public Filter getFilter() {
            // Built on first use and reused for every later query.
            if (valueFilter == null) {

                valueFilter = new ValueFilter();
            }

            return valueFilter;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Reads from displayItems, so positions refer to the filtered list.
            holder.titleView.setText(displayItems.get(position).getTitle());
            // The download control is hidden on every card, though its click handler is still
            // attached below.
            holder.downloadView.setVisibility(View.GONE);
            holder.downloadView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_blue,0,0,0);
            // A null or empty subtitle sets blank text, clearing any text left over in a recycled
            // holder.
            if (displayItems.get(position).getSubTitle() != null && !(displayItems.get(position).getSubTitle().isEmpty())) {
                holder.descriptionView.setText(displayItems.get(position).getSubTitle());
            } else {
                holder.descriptionView.setText("");
            }


            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the bind-time index into displayItems.
                    Log.d(TAG, "onClick: " + displayItems.get(position).getUrl());
                    logEvent(context, displayItems.get(position).getTitle());
                    // So when a user clicks on a PDF then open that PDF with the title in the web articles
                    Intent intent = new Intent(getActivity(), WebArticle.class);
                    intent.putExtra("url", displayItems.get(position).getUrl());
                    intent.putExtra("info_title", displayItems.get(position).getTitle());
                    intent.putExtra("activity", "PDFFragment");
                    startActivity(intent);
                }
            });

            holder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                      // The host is told about the download before the permission check below,
                      // whatever its outcome.
                      downloadListener.onDownload(displayItems.get(position).getUrl(), displayItems.get(position).getTitle() + ".pdf");


                    // In this handler the file is only downloaded when permission is already held;
                    // any request result goes to the host activity under request code 111.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(context)
                                    .title("Permission")
                                    .content("Please grant permission to save files to your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // context is the activity passed to the constructor,
                                            // so the cast holds.
                                            ActivityCompat.requestPermissions((Activity) context,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    111);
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

                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    111);

                        }

                    } else {

                        Log.d(TAG, "download: Permission already granted");
                        // Only spaces are encoded: "Paper 1" becomes "Paper%201", other characters
                        // pass unchanged.
                        final Uri uri = Uri.parse(displayItems.get(position).getUrl().replace(" ", "%20"));
                        Utils.downloadFile(context, uri, displayItems.get(position).getTitle() + ".pdf");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Shrinks after filtering, since it counts the shown list.
            return displayItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private CardView cardView;
            private TextView titleView, descriptionView, downloadView;

            ViewHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView.findViewById(R.id.cv_pdf);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                descriptionView = (TextView) itemView.findViewById(R.id.tvDescription);
                downloadView = (TextView) itemView.findViewById(R.id.tvDownload);
            }
        }

        private class ValueFilter extends Filter {
            //Invoked in a worker thread to filter the data according to the constraint.
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query gives back the full list.
                if (constraint != null && constraint.length() > 0) {

                    List<StudyZoneData> filterList = new ArrayList<StudyZoneData>();
                    for (int i = 0; i < allItems.size(); i++) {
                        // Case-insensitive substring match on trimmed text, e.g. query " Maths "
                        // becomes "maths" and matches title "Applied MATHS II".
                        if ((allItems.get(i).getTitle().toLowerCase().trim())
                                .contains(constraint.toString().toLowerCase().trim())) {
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

            //Invoked in the UI thread to publish the filtering results in the user interface.
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, swaps the shown list, and warns with a toast when nothing
                // matched.
                displayItems = (List<StudyZoneData>) results.values;
                if (displayItems.size() == 0) {
                    Toast.makeText(context, "No Match Found", Toast.LENGTH_SHORT).show();
                }
                notifyDataSetChanged();
            }

        }


    }
}
