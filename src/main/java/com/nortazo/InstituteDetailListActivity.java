/*
 * Lists the institutes passed in as a serializable list under the extra "inst_details". Each row
 * has a logo, a profile button, an enquire button and a checkbox. Checked ids collect in
 * selectedIds, up to five, and the enquire-all button appears only while more than one is checked.
 * Tapping that button joins the ids with commas and opens InstituteEnquire. The "course" extra
 * this screen received is passed on to both InstituteEnquire and UniProfileActivity.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.edudiscussion.UniProfileActivity;
import com.nortazo.model.InstituteDetails;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;

public class InstituteDetailListActivity extends AppCompatActivity {

    public static final String TAG = InstituteDetailListActivity.class.getSimpleName();
    public RecyclerView recyclerView;

    public RecyclerView.LayoutManager layoutManager;

    public List<InstituteDetails> instituteDetails;

    /**
     * Holds institute ids rather than positions, so a check survives row recycling. Because it is
     * a set, checking the same id twice keeps a single entry.
     */
    public HashSet<String> selectedIds = new HashSet<>();

    public Button enquiryButton;


    public static String getTag() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_des_list);

        // The cast is unchecked, so the intent extra must really hold a list of InstituteDetails,
        // or a later get will fail with ClassCastException.
        instituteDetails = (List<InstituteDetails>) getIntent().getSerializableExtra("inst_details");

        Log.d(TAG, "onCreate:  institute details  :" + instituteDetails.toString());

        recyclerView = findViewById(R.id.inst_details_recycler);

        enquiryButton = findViewById(R.id.btn_enquiry_all);

        // The button starts hidden and is shown only by the checkbox listener once a second
        // institute is checked.
        enquiryButton.setVisibility(View.GONE);


        // setHasFixedSize tells RecyclerView that item changes do not alter its own size, so it
        // can skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(new InstituteDesListAdapter(instituteDetails));


        enquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String selectedIdsString = "";
                // Each id is followed by a comma, so ids "4" and "9" build "4,9,". Set iteration
                // order is not defined, so the order of ids in the string can vary.
                for (String id : selectedIds) {

                    selectedIdsString = selectedIdsString.concat(id.concat(","));
                    Log.d(TAG, "onClick: " + selectedIdsString);

                }

                // An empty string means nothing is checked, which leads to the toast. Otherwise
                // the last character is the trailing comma and is cut off, so "4,9," becomes
                // "4,9".
                if (!selectedIdsString.isEmpty()) {


                    // drop the trailing comma
                    selectedIdsString = selectedIdsString.substring(0, selectedIdsString.length() - 1);


                    Intent intent = new Intent(InstituteDetailListActivity.this, InstituteEnquire.class);
                    intent.putExtra("course", getIntent().getStringExtra("course"));
                    // The comma-separated ids go in "institute_ids", the same extra the single-row
                    // enquire button fills with one id.
                    intent.putExtra("institute_ids", selectedIdsString);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                } else {
                    Toast.makeText(InstituteDetailListActivity.this, R.string.select_institute, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    private class InstituteDesListAdapter extends RecyclerView.Adapter<InstituteDesListAdapter.ViewHolder> {

        public List<InstituteDetails> institutes;

        public InstituteDesListAdapter(List<InstituteDetails> instituteDetails) {

            this.institutes = instituteDetails;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            public TextView name;

            public Button microButton;

            public Button enquireButton;

            public CheckBox checkBox;

            public ImageView imageView;


            public ViewHolder(View itemView) {
                super(itemView);

                name = itemView.findViewById(R.id.textViewName);
                microButton = itemView.findViewById(R.id.btnMicro);
                enquireButton = itemView.findViewById(R.id.btnEnquire);
                checkBox = itemView.findViewById(R.id.checkbox);
                imageView = itemView.findViewById(R.id.imageView);
            }
        }


        @NonNull
        @Override
        public InstituteDesListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inst_detail_list_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

            holder.name.setText(institutes.get(position).getName());

            // A logo is loaded by URL only when it is non-empty. Otherwise the bundled ic_inst
            // drawable is set, which also replaces a reused holder's previous logo.
            if (institutes.get(position).getLogo() != null && !institutes.get(position).getLogo().isEmpty()) {

                ImageLoader.getInstance().displayImage(institutes.get(position).getLogo(), holder.imageView);

            } else {
                holder.imageView.setImageResource(R.drawable.ic_inst);
            }

            // A recycled holder keeps its old checked state and listener, so the old listener is
            // cleared and the check is set from selectedIds before binding to this position.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedIds.contains(institutes.get(position).getId()));
            holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // Once five ids are held, a new check is undone with setChecked(false).
                        // That call runs this listener again with b false, where removing the id,
                        // which was never added, changes nothing, and the button visibility is
                        // worked out again.
                        if (selectedIds.size() < 5) {
                            selectedIds.add(institutes.get(position).getId());
                        } else {
                            compoundButton.setChecked(false);
                            Toast.makeText(InstituteDetailListActivity.this, R.string.limit_reached, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        selectedIds.remove(institutes.get(position).getId());
                    }


                    // With exactly one selection the enquire-all button stays hidden, and the
                    // row's own enquire button covers a single institute.
                    if (selectedIds.size() > 1) {
                        Log.d(TAG, "onCheckedChanged: visible");
                        enquiryButton.setVisibility(View.VISIBLE);
                    } else {
                        Log.d(TAG, "onCheckedChanged: gone");
                        enquiryButton.setVisibility(View.GONE);
                    }
                }
            });


            holder.microButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The profile screen receives getHash under "inst_id" and getId under
                    // "institute_id", with "NearByInstitute" as src.
                    Intent intent = new Intent(InstituteDetailListActivity.this, UniProfileActivity.class);
                    // The profile screen gets both getHash and getId, plus the course
                    // passed to this screen.
                    intent.putExtra("inst_id", institutes.get(position).getHash());
                    intent.putExtra("src", "NearByInstitute");
                    intent.putExtra("course", getIntent().getStringExtra("course"));
                    intent.putExtra("institute_id", institutes.get(position).getId());

                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });

            holder.enquireButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A single row's id is sent under "institute_ids", the same extra that carries
                    // the comma-joined list from the enquire-all button.
                    Intent intent = new Intent(InstituteDetailListActivity.this, InstituteEnquire.class);
                    intent.putExtra("course", getIntent().getStringExtra("course"));
                    intent.putExtra("institute_ids", institutes.get(position).getId());
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                }
            });
        }

        @Override
        public int getItemCount() {
            return institutes.size();
        }
    }
}
