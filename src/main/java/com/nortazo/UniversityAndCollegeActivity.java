/*
 * Builds a two-column grid of menu entries read from the database, and opens ContentListActivity
 * for the tapped entry. onCreate sets an untitled window and the layout, initViews finds the title
 * and grid views, and initData calls loadUniversities. That method opens the database through the
 * DatabaseManager singleton, reads the name for "439" as the screen title and the list of
 * MenuElement rows, then closes the database. Only a non-empty list gets a MenuRecyclerAdapter,
 * which is wrapped in a scale-in animation adapter. A tap sends the row's category as "category"
 * and this class's simple name as "activity".
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Exam;
import com.nortazo.model.MenuElement;
import com.nortazo.util.ShapeViewHolder;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class UniversityAndCollegeActivity extends Activity {

	/**
	 * The simple class name serves as the log tag and as the "activity" extra in each adapter's
	 * intents.
	 */
	public static final String TAG = UniversityAndCollegeActivity.class.getSimpleName();
	public TextView titleText;
	public RecyclerView recyclerView;
	public List<Exam> exams;
	public Intent intent = null;

	public static String getLogTag(){
		return TAG;
	}

	public final void initViews() {
		// These lookups need the layout set in onCreate, and loadUniversities later writes the
		// title into titleText.
		titleText = (TextView) findViewById(R.id.center_text2);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new GridLayoutManager(UniversityAndCollegeActivity.this, 2));
	}

	public final void initData() {

		Log.d(TAG, "initData");
		loadUniversities();

	}



	public final void loadUniversities(){

		Log.d(TAG, "loadUniversitiesFromDb: ");

		// Both reads happen between openDatabase and closeDatabase on the same singleton instance,
		// so the title and the full list are fetched before the database is closed.
		DatabaseManager.getInstance().openDatabase();
		String title = DatabaseManager.getInstance().getHomeElementName("439");
		titleText.setText(title);
		List<MenuElement> menuElements = DatabaseManager.getInstance().getMenuElements();
		DatabaseManager.getInstance().closeDatabase();


		// With a null or empty result no adapter is attached, so the grid stays blank.
		if(menuElements != null && menuElements.size() > 0){
			MenuRecyclerAdapter adapter = new MenuRecyclerAdapter(menuElements);
			recyclerView.setItemAnimator(new FadeInLeftAnimator());
			recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
		}

	}


	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exam_fragment);
		initViews();
		initData();
	}


	/**
	 * Binds the exams list of the activity in its activity field to home_item_shape cards styled
	 * by Utils.applyShapeStyle. A tap passes the entry's tag as "category".
	 */
	private class FEShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder>{

		public UniversityAndCollegeActivity activity;

		public FEShapeRecyclerAdapter(){

		}

		@Override
		public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			final View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.home_item_shape, parent, false);

			ShapeViewHolder vh = new ShapeViewHolder(view);
			return vh;
		}


		@Override
		public void onBindViewHolder(ShapeViewHolder holder, final int position) {

			Utils.applyShapeStyle(holder, position, activity);

			holder.title1.setText(activity.exams.get(position).getExamName());
			if(activity.exams.get(position).getExamTitle2() != null && !activity.exams.get(position).getExamTitle2().isEmpty()){
				holder.title2.setVisibility(View.VISIBLE);
				holder.title2.setText(activity.exams.get(position).getExamTitle2());
			} else
				holder.title2.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG, "onClick :");
					Intent intent = new Intent(activity, ContentListActivity.class);
					intent.putExtra("category",activity.exams.get(position).getTag());
					intent.putExtra("activity",TAG);
					activity.startActivity(intent);
				}
			});
		}


		@Override
		public int getItemCount() {
			return activity.exams.size();
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
		}

	}

	/**
	 * Binds the same exams list to exam_item_new cards. The icon depends on the entry name, and
	 * the background colour comes from the eight-colour palette by position.
	 */
	private class FERecyclerAdapter extends RecyclerView.Adapter<FERecyclerAdapter.ViewHolder>{

		public UniversityAndCollegeActivity activity;

		public FERecyclerAdapter(){

		}

		@Override
		public FERecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			final View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.exam_item_new, parent, false);

			ViewHolder vh = new ViewHolder(view);
			return vh;
		}


		@Override
		public void onBindViewHolder(FERecyclerAdapter.ViewHolder holder, final int position) {
			holder.titleView.setText(activity.exams.get(position).getExamName());
			if(activity.exams.get(position).getExamTitle2() != null && !activity.exams.get(position).getExamTitle2().isEmpty()){
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.subtitleView.setText(activity.exams.get(position).getExamTitle2());
			} else
				holder.subtitleView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);

			// contains is case-sensitive, so a name such as "School of Law" gets ic_clat, while
			// "LAW SCHOOL" falls through to ic_cbse.
			if(activity.exams.get(position).getExamName().contains("law") || activity.exams.get(position).getExamName().contains("Law"))
				holder.iconView.setImageResource(R.drawable.ic_clat);
			else
				holder.iconView.setImageResource(R.drawable.ic_cbse);

			String[] colors = new String[]{  "#8063C5","#2B9ABB",
					"#FB6060","#88CC45",
					"#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};

			int colorPos = position %  colors.length;
			holder.container.setBackgroundColor(Color.parseColor(colors[colorPos]));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG, "onClick :" + activity.exams.get(position).getTag());
					Intent intent = new Intent(activity, ContentListActivity.class);
					intent.putExtra("category",activity.exams.get(position).getTag());
					intent.putExtra("activity",TAG);
					activity.startActivity(intent);
				}
			});
		}


		@Override
		public int getItemCount() {
			return activity.exams.size();
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
		}


		class ViewHolder extends RecyclerView.ViewHolder{
			public TextView titleView;
			public TextView subtitleView;
			public ImageView iconView;
			public RelativeLayout container;


			public ViewHolder(View itemView){
				super(itemView);
				container = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
				titleView = (TextView) itemView.findViewById(R.id.tvTitle1);
				subtitleView = (TextView) itemView.findViewById(R.id.tvTitle2);
				iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
			}

		}


	}


	/**
	 * Binds MenuElement rows to home_item_shape cards. It keeps the list passed in and reports
	 * that list's size as the item count.
	 */
	private class MenuRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder>{

		public List<MenuElement> menuElements;
		public boolean isShape;


		public MenuRecyclerAdapter(List<MenuElement> menuElements){
			this.menuElements = menuElements;
			// The constructor always sets isShape to true, so binds take the Utils.applyShapeStyle
			// path unless the field is changed afterwards.
			this.isShape = true;
		}

		@Override
		public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.home_item_shape, parent, false);

			ShapeViewHolder vh = new ShapeViewHolder(view);

			return vh;
		}


		@Override
		public void onBindViewHolder(ShapeViewHolder holder, final int position) {
			Log.d(TAG, "onBindViewHolder: isshape :" + isShape);
			// In shape mode the card colour comes from Utils.applyShapeStyle, which is given the
			// position and this activity.
			if(isShape) {
				Utils.applyShapeStyle(holder, position, UniversityAndCollegeActivity.this);
			} else {
				// In this path the colour is taken by position, e.g. position 10 gives 10 % 8 = 2,
				// which is "#FB6060". The count view is hidden as well.
				String[] colors = new String[] {"#8063C5", "#2B9ABB",
						"#FB6060", "#88CC45",
						"#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};

				holder.cardView.setCardBackgroundColor(Color.parseColor(colors[position % colors.length]));
				holder.count.setVisibility(View.GONE);

				holder.cardView.setUseCompatPadding(true);
				float height = getResources().getDimension(R.dimen.exam_height);
				height = Utils.convertDpToPixel(height);

				Log.d(TAG, "onBindViewHolder: height :" + holder.cardView.getHeight() + " " + height);
				// On every bind the card's layout params are replaced with WRAP_CONTENT in both
				// directions, and content padding (left, top, right, bottom) is set to 5 at the
				// top and 30 at the bottom.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				holder.cardView.setLayoutParams(params);

				holder.cardView.setContentPadding(0,5,0,30);

			}

			// Title1 is always set. Title2 appears only when it is non-null and non-empty, and
			// both branches set its visibility so recycled holders don't keep an old subtitle.
			holder.title1.setText(menuElements.get(position).getTitle1());
			if(menuElements.get(position).getTitle2() != null && !menuElements.get(position).getTitle2().isEmpty()){
				holder.title2.setVisibility(View.VISIBLE);
				holder.title2.setText(menuElements.get(position).getTitle2());
			} else
				holder.title2.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);

			// contains is called directly on getTitle1(), so every row needs a non-null Title1.
			// Only the spellings "law" and "Law" select ic_clat.
			if(menuElements.get(position).getTitle1().contains("law")
					|| menuElements.get(position).getTitle1().contains("Law"))
				holder.icon.setImageResource(R.drawable.ic_clat);
			else
				holder.icon.setImageResource(R.drawable.ic_cbse);

			// The click handler reads the row at the captured bind-time position and forwards its
			// category to ContentListActivity.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG, "onClick :" + menuElements.get(position).getCategory());

					Intent intent = new Intent(UniversityAndCollegeActivity.this, ContentListActivity.class);
					intent.putExtra("category", menuElements.get(position).getCategory());
					intent.putExtra("activity",TAG);
					startActivity(intent);
				}
			});
		}


		@Override
		public int getItemCount() {
			return menuElements.size();
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
		}
	
	}

}
