/*
 * Shows a paged list of posts for the category, subcategory and type passed in its arguments,
 * fetched from a REST endpoint with Retrofit. onCreateView binds the views and then calls
 * initData, which reads the arguments, requests the first page at offset 0 and attaches an
 * endless-scroll listener. The first page's callback fills the shared items list and installs the
 * adapter. Later pages come from loadMoreContent, which appends to that same list and notifies the
 * adapter. The offset and hasMore fields carry the paging state between the two kinds of request,
 * and tapping a row opens either a native content screen or a web article depending on the post's
 * URL.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.nortazo.util.EndlessRecyclerViewScrollListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentListWsFragment extends Fragment {

    private static final String TAG=ContentListWsFragment.class.getSimpleName();
   private View rootView;
    private AVLoadingIndicatorView loadingIndicator;
    private RecyclerView recyclerView;
    private TextView noRecordView;
    /**
     * Backing list read directly by the adapter; both request callbacks append to it, so it holds
     * every page received so far, in the order received.
     */
    private List <AppReading>items;
    private ContentDataRepo contentData;
    LinearLayoutManager layoutManager;
    /**
     * Request filters and labels read from the arguments in initData; title falls back to category
     * and src to an empty string when their keys are missing.
     */
    private String category="",subcategory="",src="",title,type="";
    private Call<ContentDataRepo> call;
    /**
     * Offset sent with the next request; it starts at 0 and grows by 50 after each non-empty page,
     * giving 0, 50, 100 and so on.
     */
    private int offset=0;
    private ContentRecyclerAdapter adapter;
    /**
     * Gates the scroll listener's calls to loadMoreContent; it becomes true only after a page
     * suggests more rows may follow.
     */
    private boolean hasMore=false;
    /**
     * Used only as a busy spinner for load-more: initData disables its pull gesture,
     * loadMoreContent turns the spinner on, and each of its callback paths turns it off.
     */
    public SwipyRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.content_list,container,false);
        // bindViews must run first, because initData uses the recycler view and the refresh
        // layout.
        bindViews();
        initData();
        return rootView;
    }

    private void initData(){
        Log.d(TAG,"initData: ");
        // Resets the paging state so the first request starts at offset 0 with an empty list.
        items=new ArrayList<>();
        offset=0;
        hasMore=false;
       refreshLayout.setRefreshing(false);
       refreshLayout.setEnabled(false);
       category=getArguments().getString("category");
       subcategory=getArguments().getString("subcategory");
       type=getArguments().getString("type");

       // Because newInstance always stores a title key, even with a null value, the fallback to
       // category applies only to arguments built without that key.
       if(getArguments().containsKey("title")) {
           this.title = getArguments().getString("title");
       }else{
           this.title=category;
       }
       if(getArguments().containsKey("src")){
           this.src=getArguments().getString("src");
       }else{
           this.src="";
       }
        Log.d(TAG,"initData: "+category+"  "+title+"   "+src);
       items=new ArrayList<>();
       // Without a network the first page is never requested, but the layout manager and scroll
       // listener are still set up below.
       if(Utils.isNetworkAvailable(getActivity())) {
           fetchContent();
       }
       else{
           Utils.showAlertDialog(getActivity(),"Network","No Network available",false);
       }

        // Set after the request is enqueued; enqueue returns at once and the response is handled
        // later, so the recycler already has its layout manager when the adapter is installed.
        layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.d(TAG,"onLoadMore: ");
                // Both conditions must hold; after a short page hasMore is false, so scrolling to
                // the end sends no further requests.
                if (Utils.isNetworkAvailable(getActivity()) && hasMore) {
                    loadMoreContent();
                }
            }
        });

    }

    private void bindViews(){

        noRecordView = rootView.findViewById(R.id.norecord);
        loadingIndicator = rootView.findViewById(R.id.avi);
        recyclerView=rootView.findViewById(R.id.recycler_view);
        refreshLayout=rootView.findViewById(R.id.swipy_refresh_layout);
    }


    /**
     * Requests the first page, shows the loading indicator while waiting, and creates the adapter
     * only once posts arrive.
     */
    private void fetchContent(){
        Log.d(TAG,"getContent: ");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        // The user id comes from the "user" preferences and is sent as an empty string when none
        // is stored.
        String userId=getActivity().getSharedPreferences("user",0).getString("user_id","");

        RestApi api= NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG,"getContent: "+category+"  "+offset);
        // Same arguments as loadMoreContent; only the offset differs between the first request and
        // later ones.
        call=api.listContentData(userId,category,subcategory,type,"",offset,"");
        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG,"onResponse: ");
                if(response.isSuccessful()){
                    Log.d(TAG,"onResponse: success list data loading");
                    contentData=response.body();
                    // Only a flag of "1" is treated as data; any other flag just hides the
                    // indicator below, leaving the list empty without showing the no-records view.
                    if(contentData.getFlag().equals("1")){
                        items.addAll(contentData.getPosts());
                        if(items.size()>0){
                            // Unlike loadMoreContent, hasMore here depends on the accumulated list
                            // size: a first page of 50 posts gives offset 50 and hasMore true,
                            // while 20 posts give offset 50 and leave hasMore false.
                            offset+=50;
                            if(items.size()>=50){
                                Log.d(TAG,"onResponse: size :"+items.size());
                                Log.d(TAG,"onResponse: state :true");
                                hasMore=true;
                            }
                            // The adapter is created only while the fragment is attached; the
                            // animation wrapper delegates to the inner adapter, which
                            // loadMoreContent later notifies directly.
                            if(getActivity()!=null){
                            adapter=new ContentRecyclerAdapter();
                            recyclerView.setItemAnimator(new FadeInLeftAnimator());
                            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                            }
                            else{
                                Log.w(ContentListWsFragment.class.getSimpleName(),"onResponse: Activity destroyed");
                            }
                        }
                        else{
                            // An empty first page replaces the list with the no-records view.
                            hasMore=false;
                            noRecordView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    loadingIndicator.hide();
                }
                else{
                    Log.w(ContentListWsFragment.class.getSimpleName(),"onResponse: list data loading failed : "+response.code()+" "+response.message());
                    // Views are touched only while the fragment is attached to an activity, since
                    // the callback can arrive after the fragment is gone.
                    if(getActivity()!=null) {
                        loadingIndicator.hide();
                        Toast.makeText(getActivity(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                Log.e(ContentListWsFragment.class.getSimpleName(),"onFailure: "+t.getMessage());
                t.printStackTrace();
                if(getActivity()!=null) {
                    loadingIndicator.hide();
                    Toast.makeText(getActivity(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



    /**
     * Reads straight from the fragment's items list, so appending to that list and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder>{

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
         View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem,parent,false);
         return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.titleView.setText(items.get(position).getTitle());
            holder.dateView.setText(items.get(position).getAddDate());


            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Utils.isNetworkAvailable(getActivity())) {
                        // A post with no usable URL, including the literal text "null", opens the
                        // native Content screen with its hash and the list's context; any other
                        // URL opens WebArticle.
                        if ((items.get(position).getUrl() == null) || items.get(position).getUrl().isEmpty() || items.get(position).getUrl().equals("null")) {
                            Intent intent = new Intent(getActivity(), Content.class);
                            intent.putExtra("id", items.get(position).getPostHash());
                            intent.putExtra("info_title", title);
                            intent.putExtra("position", position);
                            intent.putExtra("category", category);
                            intent.putExtra("subcategory", subcategory);
                            intent.putExtra("type", type);
                            // A fixed value naming this fragment, not the src argument read in
                            // initData.
                            intent.putExtra("src", "ContentListWsFragment");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Intent intent=new Intent(getActivity(),WebArticle.class);
                            intent.putExtra("url",items.get(position).getUrl());
                            intent.putExtra("info_title",title);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    }
                    else{
                        Utils.showAlertDialog(getActivity(),"Network","No Network available",false);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {

            return items.size() ;
        }
         /**
          * Looks up the title, date and card views once per inflated row, so binding only sets
          * text and a click listener.
          */
         class ViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView dateView;
        public CardView cardView;
            public ViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.item_title);
                dateView=itemView.findViewById(R.id.item_date);
                cardView=itemView.findViewById(R.id.cv_list_item);
            }


    }


    }
    /**
     * The framework needs an empty public constructor to re-create the fragment; the values it
     * uses come from the arguments set in newInstance.
     */
    public ContentListWsFragment() {


    }

    /**
     * Stores all five values under the keys that initData reads; title is always stored, so
     * initData's fallback to category never applies to fragments built here.
     */
    public static  ContentListWsFragment newInstance(String category,String subCategory,String type,String title,String src)
    {
        ContentListWsFragment contentFragment = new ContentListWsFragment();
        Bundle args = new Bundle();
        args.putString("category",category);
        args.putString("subcategory",subCategory);
        args.putString("type",type);
        args.putString("title",title);
        args.putString("src",src);
        contentFragment.setArguments(args);
        return contentFragment;
    }

    /**
     * Requests the next page with the fragment's own subcategory and type, as the first page.
     */
    private void loadMoreContent(){
        Log.d(TAG,"loadMoreContent: ");

        // The refresh spinner, not the loading indicator, marks a load-more in progress; each
        // callback path below turns it off.
        refreshLayout.setRefreshing(true);
        String userId=getActivity().getSharedPreferences("user",0).getString("user_id","");

        RestApi api= NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG,"loadMoreContent: "+category+"  "+offset);
        call=api.listContentData(userId,category,subcategory,type,"",offset,"");
        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG,"onResponse: ");
                if(response.isSuccessful()) {
                    Log.d(TAG,"onResponse: success list data loading");
                    contentData = response.body();
                    if (contentData.getFlag().equals("1")) {
                        items.addAll(contentData.getPosts());
                        if (items.size() > 0) {
                            // Only the VOCAB category passes the whole accumulated list, not just
                            // the new page, to SharedData after each page.
                            if(category.equalsIgnoreCase("VOCAB")){
                                SharedData.setAppReadings(items);
                            }
                            else{
                                Log.d(TAG,"onResponse: object null ");
                            }
                        }
                        // offset and hasMore change only while the fragment is attached; a
                        // response arriving after detach leaves paging unchanged, although its
                        // posts were already appended above.
                        if(getActivity()!=null) {
                            if (contentData.getPosts().size() > 0) {
                                // A non-empty page advances offset, and paging continues only
                                // while the server sends full pages of 50.
                                offset += 50;
                                hasMore=contentData.getPosts().size()>=50;
                                adapter.notifyDataSetChanged();
                            } else {
                                hasMore=false;
                                Toast.makeText(getActivity(), R.string.no_new_records, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else if(contentData.getFlag().equals("0")){
                        hasMore=false;
                        if(getActivity()!=null) {
                            Toast.makeText(getActivity(), R.string.no_new_records, Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                }
                else{
                    Log.w(ContentListWsFragment.class.getSimpleName(),"onResponse: list data loading failed : "+response.code()+" "+response.message());
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                    if(getActivity()!=null) {

                        Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                Log.e(ContentListWsFragment.class.getSimpleName(),"onFailure: "+t.getMessage());
                t.printStackTrace();
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                if(getActivity()!=null) {
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
