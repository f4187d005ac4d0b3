/*
 * Shows the career-option subcategories for the user's saved country and language as a two-column
 * grid of coloured cards, each with an icon picked from keywords in its name. onCreate finds the
 * views first, then initData resolves userRegion from the "user" preferences and loadCategories
 * reads the subcategory list and the header text from DatabaseManager inside one open/close pair.
 * The shared categories list drives the adapter, and a tap on a card opens CareerOptionActivity
 * with userRegion, the chosen subcategory and the header text. onResume re-reads userRegion and
 * reloads the list when it has changed, so later taps send a matching pair.
 */
package com.nortazo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.util.ShapeViewHolder;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class CareerOptionCategoryListActivity extends AppCompatActivity{

    public static final String TAG = CareerOptionCategoryListActivity.class.getSimpleName();

    public TextView centerText;
    public RecyclerView recyclerView;
    /**
     * Subcategory names read by loadCategories; both adapters index it by position and take their
     * size from it, so it must be set before an adapter is attached.
     */
    public List<String> categories;
    /**
     * Table key from Utils.getCareerCategory for the saved country and language; it is both
     * the database query argument and the "category" extra sent on a tap.
     */
    public String userRegion;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run before initData, because initData writes to centerText and
        // loadCategories attaches the adapter to recyclerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_fragment);
        initViews();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        // Re-read on every resume so userRegion follows a changed country or language; missing
        // preference keys fall back to empty strings.
        String region = Utils.getCareerCategory(sp.getString("user_country_name", ""), sp.getString("language", ""));
        if (!TextUtils.equals(region, userRegion)) {
            userRegion = region;
            loadCategories();
        }
    }

    public final void initData() {
        // Temporary header; loadCategories replaces it with the database name for home element
        // "227".
        centerText.setText("Career Options");
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userRegion = Utils.getCareerCategory(sp.getString("user_country_name", ""), sp.getString("language", ""));
        loadCategories();
    }

    public final void initViews() {
        centerText = (TextView) findViewById(R.id.center_text2);
        recyclerView = findViewById(R.id.recycler_view);
        // Two cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    public final void loadCategories(){
        Log.d(TAG, "loadCategory: "+userRegion);
        // The database is open only for the two reads and closed before the adapter is built, so
        // binding works from the in-memory list alone.
        DatabaseManager.getInstance().openDatabase();
        categories = DatabaseManager.getInstance().getSubCategoriesOfCategory(userRegion);
        centerText.setText(DatabaseManager.getInstance().getHomeElementName("227"));
        DatabaseManager.getInstance().closeDatabase();

        // With an empty list no adapter is attached, so the grid stays blank and a short toast is
        // shown instead.
        if (categories.size() > 0){

            CareerOptionShapeRecyclerAdapter adapter = new CareerOptionShapeRecyclerAdapter();
            // ScaleInAnimator animates item changes, while the ScaleInAnimationAdapter wrapper
            // scales each card in as it is bound.
            recyclerView.setItemAnimator(new ScaleInAnimator());
            ScaleInAnimationAdapter animAdapter = new ScaleInAnimationAdapter(adapter);
            recyclerView.setAdapter(animAdapter);
        }else {
            recyclerView.setAdapter(null);
            Toast.makeText(CareerOptionCategoryListActivity.this, "No career option available.", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onBackPressed() {
        // Finishes directly and plays the slide-back animation instead of the default transition.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }


    /**
     * List-style adapter that reaches the screen's data through its activity field rather than the
     * enclosing instance; that field must be set before binding, since every method reads
     * categories, userRegion and centerText through it.
     */
    private class CareerOptionRecyclerAdapter extends RecyclerView.Adapter<CareerOptionRecyclerAdapter.ViewHolder> {

        public CareerOptionCategoryListActivity activity;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.exam_item_new, parent, false);

            ViewHolder viewHolder = new ViewHolder(layoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.icon.setVisibility(View.VISIBLE);

            String[] colors = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
            // Colours cycle every eight positions: position 10 gives index 2, "#FB6060".
            int moduloIndex = position % 8;
            holder.container.setBackgroundColor(Color.parseColor(colors[moduloIndex]));

            holder.subtitleText.setVisibility(View.GONE);

            // An empty name is shown as "Others", but a tap still sends the empty string as the
            // subcategory.
            if (activity.categories.get(position).isEmpty()){
                holder.titleText.setText("Others");
            }else {
                holder.titleText.setText(activity.categories.get(position));
            }

            // Lower-cased so the keyword checks ignore case. The checks run in order and the first
            // match wins, so "Biomedical Engineering" gets the engineering icon, not the medical
            // one.
            String post = activity.categories.get(position).toLowerCase();

            // Pick the icon from keywords in the category name
            if (post.contains("designing")) {
                holder.icon.setImageResource(R.drawable.ic_co_designing);
            } else if(post.contains("engineering")) {
                holder.icon.setImageResource(R.drawable.ic_co_engineering);
            } else if(post.contains("medical")) {
                holder.icon.setImageResource(R.drawable.ic_co_medical_science_and_health_care);
            } else if(post.contains("finance")) {
                holder.icon.setImageResource(R.drawable.ic_co_management_and_finance_);
            } else if(post.contains("environment") || post.contains("green world")) {
                holder.icon.setImageResource(R.drawable.ic_co_biological_science_and_environment);
            } else if(post.contains("physical") || post.contains("science(maths/bio)")) {
                holder.icon.setImageResource(R.drawable.ic_co_physical_science);
            } else if(post.contains("media")) {
                holder.icon.setImageResource(R.drawable.ic_co_media_and_mass_communication);
            } else if(post.contains("civil")) {
                holder.icon.setImageResource(R.drawable.ic_co_civil_services);
            } else if(post.contains("commerce")) {
                holder.icon.setImageResource(R.drawable.ic_co_commerce);
            } else if(post.contains("defence")) {
                holder.icon.setImageResource(R.drawable.ic_co_defence_);
            } else if(post.contains("agriculture")) {
                holder.icon.setImageResource(R.drawable.ic_co_green_world_and_agriculture);
            } else if(post.contains("economics")) {
                holder.icon.setImageResource(R.drawable.ic_co_economics_and_statistics);
            } else if(post.contains("psychology")) {
                holder.icon.setImageResource(R.drawable.ic_co_psychology_and_social_work);
            } else if(post.contains("law")) {
                holder.icon.setImageResource(R.drawable.ic_co_law_and_legal_affairs);
            } else if(post.contains("information technology") || post.matches(".*\\bit\\b.*")) {
                holder.icon.setImageResource(R.drawable.ic_co_information_technology);
            } else if(post.contains("aerospace") || post.contains("shipping")) {
                holder.icon.setImageResource(R.drawable.ic_co_aerospace_and_shipping);
            } else if(post.contains("air/naval")) {
                holder.icon.setImageResource(R.drawable.ic_co_aerospace_and_shipping);
            } else if(post.contains("education") || post.contains("library")) {
                holder.icon.setImageResource(R.drawable.ic_co_education_training_and_library);
            } else if(post.contains("hotel") || post.contains("hospitality") || post.contains("management")) {
                // "management" is only reached when "finance" did not match earlier, so
                // "Management and Finance" gets the finance icon while "Hotel Management" gets the
                // hospitality icon.
                holder.icon.setImageResource(R.drawable.ic_co_hotel_and_hospitality);
            } else {
                holder.icon.setImageResource(R.drawable.ic_co_others);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so a tap uses the index the card had when
                    // it was last bound.
                    Intent intent = new Intent(activity, CareerOptionActivity.class);
                    intent.putExtra("category", activity.userRegion);
                    intent.putExtra("subcategory", activity.categories.get(position));
                    // The current header text, normally the database name set in loadCategories,
                    // becomes the title extra for the next screen.
                    intent.putExtra("title", activity.centerText.getText().toString());
                    intent.putExtra("src", "CareerOptionCategoryListActivity");
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return activity.categories.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks the four views up once per inflated row so each bind can reuse them without
         * searching the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout container;
            public TextView titleText;
            public TextView subtitleText;
            public ImageView icon;

            public ViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                titleText = (TextView) itemView.findViewById(R.id.tvTitle1);
                subtitleText = (TextView) itemView.findViewById(R.id.tvTitle2);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }

    }

    /**
     * Grid adapter that loadCategories actually attaches; it reads categories, userRegion and
     * centerText straight from the enclosing activity and binds into the shared ShapeViewHolder
     * card layout.
     */
    private class CareerOptionShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {



        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_item_shape, parent, false);

            ShapeViewHolder viewHolder = new ShapeViewHolder(layoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {

            // Utils.applyShapeStyle picks the card colour from the position.
            Utils.applyShapeStyle(holder, position, CareerOptionCategoryListActivity.this);

            holder.icon.setVisibility(View.VISIBLE);
            // Only the first title line is used; the second is hidden on every card.
            holder.title2.setVisibility(View.GONE);

            if (categories.get(position).isEmpty()){
                holder.title1.setText("Others");
            }else {
                holder.title1.setText(categories.get(position));
            }

            // Uses the same first-match keyword order as the list adapter, so the two chains must
            // change together to keep a category's icon the same in both layouts.
            String post = categories.get(position).toLowerCase();

            // Pick the icon from keywords in the category name
            if (post.contains("designing")) {
                holder.icon.setImageResource(R.drawable.ic_co_designing);
            } else if(post.contains("engineering")) {
                holder.icon.setImageResource(R.drawable.ic_co_engineering);
            } else if(post.contains("medical")) {
                holder.icon.setImageResource(R.drawable.ic_co_medical_science_and_health_care);
            } else if(post.contains("finance")) {
                holder.icon.setImageResource(R.drawable.ic_co_management_and_finance_);
            } else if(post.contains("environment") || post.contains("green world")) {
                holder.icon.setImageResource(R.drawable.ic_co_biological_science_and_environment);
            } else if(post.contains("physical") || post.contains("science(maths/bio)")) {
                holder.icon.setImageResource(R.drawable.ic_co_physical_science);
            } else if(post.contains("media")) {
                holder.icon.setImageResource(R.drawable.ic_co_media_and_mass_communication);
            } else if(post.contains("civil")) {
                holder.icon.setImageResource(R.drawable.ic_co_civil_services);
            } else if(post.contains("commerce")) {
                holder.icon.setImageResource(R.drawable.ic_co_commerce);
            } else if(post.contains("defence")) {
                holder.icon.setImageResource(R.drawable.ic_co_defence_);
            } else if(post.contains("agriculture")) {
                holder.icon.setImageResource(R.drawable.ic_co_green_world_and_agriculture);
            } else if(post.contains("economics")) {
                holder.icon.setImageResource(R.drawable.ic_co_economics_and_statistics);
            } else if(post.contains("psychology")) {
                holder.icon.setImageResource(R.drawable.ic_co_psychology_and_social_work);
            } else if(post.contains("law")) {
                holder.icon.setImageResource(R.drawable.ic_co_law_and_legal_affairs);
            } else if(post.contains("information technology") || post.matches(".*\\bit\\b.*")) {
                holder.icon.setImageResource(R.drawable.ic_co_information_technology);
            } else if(post.contains("aerospace") || post.contains("shipping")) {
                holder.icon.setImageResource(R.drawable.ic_co_aerospace_and_shipping);
            } else if(post.contains("air/naval")) {
                holder.icon.setImageResource(R.drawable.ic_co_aerospace_and_shipping);
            } else if(post.contains("education") || post.contains("library")) {
                holder.icon.setImageResource(R.drawable.ic_co_education_training_and_library);
            } else if(post.contains("hotel") || post.contains("hospitality") || post.contains("management")) {
                holder.icon.setImageResource(R.drawable.ic_co_hotel_and_hospitality);
            } else {
                holder.icon.setImageResource(R.drawable.ic_co_others);
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CareerOptionCategoryListActivity.this, CareerOptionActivity.class);
                    // userRegion is read at tap time, so a value refreshed by onResume is the one
                    // sent.
                    intent.putExtra("category", userRegion);
                    intent.putExtra("subcategory", categories.get(position));
                    intent.putExtra("title", centerText.getText().toString());
                    intent.putExtra("src", "CareerOptionCategoryListActivity");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Size of the list read in loadCategories; this adapter is only attached when that
            // size is above zero.
            return categories.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

    }
}
