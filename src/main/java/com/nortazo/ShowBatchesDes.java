/*
 * Shows the details of one batch as an expandable list with every group open. It reads the details
 * that ShowBatchDetails stored in SharedData and keeps only the entries whose batch id equals the
 * "batch_id" intent extra. The screen therefore depends on that earlier screen having filled
 * SharedData, and it takes its title from the "title" extra.
 */
package com.nortazo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.SharedData;
import com.nortazo.model.BatchDetails;

import java.util.ArrayList;
import java.util.List;

public class ShowBatchesDes extends AppCompatActivity {

    public static final String TAG = ShowBatchesDes.class.getSimpleName();
    public ExpandableListView expandableListView;
    public ExpandableListAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_batches_des);
        expandableListView = (ExpandableListView) findViewById(R.id.lvExp);

        TextView titleView = (TextView) findViewById(R.id.center_text2);
        titleView.setText(getIntent().getStringExtra("title"));

        loadBatchDetails();
    }

    public final void loadBatchDetails() {
        Log.d(TAG, "loadBatchDetails: ");
        List<BatchDetails> batchesDetails = SharedData.getBatches();
        Log.d(TAG, "loadBatchDetails: retrieved batch list : "+batchesDetails.toString());
        List<BatchDetails> batches = new ArrayList<BatchDetails>();
        // Example: stored ids 7, 7 and 9 with batch_id 7 keep two entries; with batch_id 3 none
        // are kept and the toast below is shown.
        for (BatchDetails details : batchesDetails) {
            Log.d(TAG, "loadBatchDetails: " + details.getBatchId());
            if (details.getBatchId().equals(getIntent().getStringExtra("batch_id"))) {
                batches.add(details);
            }
        }

        if (batches.size() > 0) {
            adapter = new ExpandableListAdapter(this, batches);
            expandableListView.setAdapter(adapter);

            // Expands groups 0 through size minus one, so every group is open when the screen
            // appears.
            for (int i = 0; i< batches.size(); i++)
                expandableListView.expandGroup(i);

            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (parent.isGroupExpanded(groupPosition)) {
                        parent.collapseGroup(groupPosition);
                    } else {
                        parent.expandGroup(groupPosition);
                    }
                    // Returning true consumes the click, so ExpandableListView does not also run
                    // its own expand or collapse, which would undo the toggle above.
                    return true;
                }
            });
        } else {
            Toast.makeText(ShowBatchesDes.this, "No information available for this batch", Toast.LENGTH_SHORT).show();
        }
    }
}
