/*
 * Shows a fixed, in-code list of eleven university entries as an animated two-column grid, and
 * opens UniversityContainer for the tapped entry. onCreate sets an untitled window and the
 * exam_fragment layout, then calls initViews before initData, because loadExams and the title text
 * both use the views that initViews looks up. loadExams builds the exams field, which the inner
 * adapter reads by position both to bind cards and to count them. A tap sends the entry's
 * ExamTitle1 as "category", its tag as "inst_hash", an empty "subcategory" and this class's simple
 * name as "src".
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

import com.nortazo.model.Exam;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class UniversityActivity extends Activity {

	/**
	 * Holds the simple class name, "UniversityActivity"; it serves both as the log tag and as the
	 * "src" extra sent on a tap.
	 */
	public static final String TAG = UniversityActivity.class.getSimpleName();
	public TextView titleText;
	public RecyclerView recyclerView;
	public List<Exam> exams;
	public Intent intent = null;
	public KzRecyclerAdapter adapter;

	public static String getLogTag(){
		return TAG;
	}

	/**
	 * Must run after setContentView so the lookups find views. With a span count of 2, the eleven
	 * entries fill five full rows and one half row.
	 */
	public final void initViews() {
		titleText = (TextView) findViewById(R.id.center_text2);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new GridLayoutManager(UniversityActivity.this, 2));
	}

	public final void initData() {

		// Both this call and the title assignment below rely on initViews having already filled
		// recyclerView and titleText.
		loadExams();
		titleText.setText("Universities");

	}

	/**
	 * Each call starts a new list, so calling again replaces the entries rather than appending to
	 * them. Each entry gets an id from 101 to 111, a name, a tag string, an ExamTitle1 code and
	 * status 1. The list order is the display order, and it also sets each card's colour.
	 */
	public final void loadExams(){

		Log.d(TAG, "loadMpList: ");
		exams = new ArrayList<>();

		Exam rgtu = new Exam();
		rgtu.setExamId(101);
		rgtu.setExamName("Rajiv Gandhi Proudyogiki Vishwavidyalaya");
		rgtu.setTag("2d5ec2c9c89a3df654861e978278d74");
		rgtu.setExamTitle1("MP_RGTU");
		rgtu.setStatus(1);
		exams.add(rgtu);

		Exam dau = new Exam();
		dau.setExamId(102);
		dau.setExamName("Devi Ahilya University");
		dau.setTag("71388617fa8400db6fe8e4407c15776");
		dau.setExamTitle1("MP_DAU");
		dau.setStatus(1);
		exams.add(dau);

		Exam bu = new Exam();
		bu.setExamId(103);
		bu.setExamName("Barkatullah University");
		bu.setTag("5e97e35eb5c10db1d8c17fbd4993cbf");
		bu.setExamTitle1("MP_BU");
		bu.setStatus(1);
		exams.add(bu);

		Exam ju = new Exam();
		ju.setExamId(104);
		ju.setExamName("Jiwaji University");
		ju.setTag("41420fc76dd721c1e4e5d89292f0c01");
		ju.setExamTitle1("MP_JU");
		ju.setStatus(1);
		exams.add(ju);

		Exam apsu = new Exam();
		apsu.setExamId(105);
		apsu.setExamName("Awadhesh Pratap Singh University");
		apsu.setTag("6a211f2e09fbc6244f630db14e788df");
		apsu.setExamTitle1("MP_APSU");
		apsu.setStatus(1);
		exams.add(apsu);

		Exam mpbou = new Exam();
		mpbou.setExamId(106);
		mpbou.setExamName("Madhya Pradesh Bhoj Open University");
		mpbou.setTag("f05772513344e8c5b99979c311c0c96");
		mpbou.setExamTitle1("MP_MPBOU");
		mpbou.setStatus(1);
		exams.add(mpbou);

		Exam rdu = new Exam();
		rdu.setExamId(107);
		rdu.setExamName("Rani Durgavati University");
		rdu.setTag("16c69031d46667ef58fdcd0e8b30e0a");
		rdu.setExamTitle1("MP_RDU");
		rdu.setStatus(1);
		exams.add(rdu);

		Exam vu = new Exam();
		vu.setExamId(108);
		vu.setExamName("Vikram University");
		vu.setTag("49ed2ef6c768f14338a001a0c3fb25f");
		vu.setExamTitle1("MP_VU");
		vu.setStatus(1);
		exams.add(vu);

		Exam hsgu = new Exam();
		hsgu.setExamId(109);
		hsgu.setExamName("Dr. Harisingh Gour University");
		hsgu.setTag("c802873146e86aa8946c3ae03354433");
		hsgu.setExamTitle1("MP_HSGU");
		hsgu.setStatus(1);
		exams.add(hsgu);

		Exam jnau = new Exam();
		jnau.setExamId(110);
		jnau.setExamName("Jawaharlal Nehru Agriculture University");
		jnau.setTag("0d2f14c3e86e5fe46a69fd0d7113037");
		jnau.setExamTitle1("MP_JNAU");
		jnau.setStatus(1);
		exams.add(jnau);

		Exam mcnuic = new Exam();
		mcnuic.setExamId(111);
		mcnuic.setExamName("Makhanlal Chaturvedi National University of Journalism and Communication");
		mcnuic.setTag("b685807076c216b627a8ace08722bbc");
		mcnuic.setExamTitle1("MP_MCNUJC");
		mcnuic.setStatus(1);
		exams.add(mcnuic);

		// The adapter keeps no list of its own and reads the activity's exams field, so the list
		// must be filled before the adapter is attached.
		if(exams != null && exams.size() > 0){
			adapter = new KzRecyclerAdapter();
			recyclerView.setItemAnimator(new FadeInLeftAnimator());
			recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
		} else {
			Log.d(TAG, "loadExamFromDb: No exam available");
		}

	}


	@Override
	public void onBackPressed() {
		// The slide-back animations are applied right after finish, so they replace the default
		// exit transition.
		finish();
		overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exam_fragment);
		initViews();
		initData();
	}



	/**
	 * Binds exams entries to exam_item_new cards by adapter position, and getItemCount returns
	 * exams.size().
	 */
	private class KzRecyclerAdapter extends RecyclerView.Adapter<KzRecyclerAdapter.ViewHolder>{


		public KzRecyclerAdapter(){

		}

		@Override
		public KzRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			final View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.exam_item_new, parent, false);

			ViewHolder vh = new ViewHolder(view);
			return vh;
		}


		@Override
		public void onBindViewHolder(KzRecyclerAdapter.ViewHolder holder, final int position) {
			holder.titleView.setText(exams.get(position).getExamName());
			// Both branches set the subtitle's visibility, so a recycled holder never shows a
			// subtitle left over from an earlier row; an empty or null ExamTitle2 collapses the
			// subtitle with GONE.
			if(exams.get(position).getExamTitle2() != null && !exams.get(position).getExamTitle2().isEmpty()){
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.subtitleView.setText(exams.get(position).getExamTitle2());
			} else
				holder.subtitleView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);

			String[] colors = new String[]{  "#8063C5","#2B9ABB",
					"#FB6060","#88CC45",
					"#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};

			// Colours cycle through the eight-entry palette by position. For example, position 9
			// gives 9 % 8 = 1, so the tenth card gets "#2B9ABB", the same colour as the second.
			int colorPos = position %  colors.length;
			holder.container.setBackgroundColor(Color.parseColor(colors[colorPos]));
			// The listener captures the position at bind time and reads that entry from exams when
			// clicked, to fill the UniversityContainer intent.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG, "onClick :");
					Intent intent = new Intent(UniversityActivity.this, UniversityContainer.class);
					intent.putExtra("category",exams.get(position).getExamTitle1());
					intent.putExtra("subcategory", "");
					intent.putExtra("inst_hash", exams.get(position).getTag());
					intent.putExtra("src",TAG);
					startActivity(intent);
				}
			});
		}


		@Override
		public int getItemCount() {
			return exams.size();
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
		}


		/**
		 * Looks up the four child views of one card once per inflated view, instead of on every
		 * bind.
		 */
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


}
