/*
 * Shows an institute's descriptive text, fetched from the career query server using the institute
 * hash from the fragment arguments and the user id from preferences. onCreateView inflates and
 * binds the views, then loadUserAndProfile reads both ids and hands the hash to fetchUniProfile,
 * which enqueues the request. The callback renders the tab-1 HTML, with images handled by
 * URLImageParser bound to the same TextView, or toasts when no institute came back. It hides the
 * loader on every response and failure. The response body and the most recent call are kept in
 * fields.
 */
package com.nortazo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsFragment extends Fragment {

    private final static String TAG = AboutUsFragment.class.getSimpleName();

    /**
     * Holds the last body received; it is assigned only inside onResponse.
     */
    private CareerInstitute institute;

    private String userId;

    private TextView instituteText;

    /**
     * Holds the most recently enqueued request; it is set in fetchUniProfile after the local call
     * is built.
     */
    private Call<CareerInstitute> profileCall;

    private AVLoadingIndicatorView loadingIndicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate( R.layout.university_about_text, container, false );

        instituteText = (TextView) view.findViewById(R.id.tvItem);
        loadingIndicator   = (AVLoadingIndicatorView) view.findViewById(R.id.avi);

        // This must run after the view lookups, since fetchUniProfile shows the loader right away.
        loadUserAndProfile();

        return  view;
    }

    private void loadUserAndProfile()
    {
        // A missing user id defaults to an empty string, which is still sent in the request.
        userId = getActivity().getSharedPreferences( "user", Context.MODE_PRIVATE ).getString( "user_id", "" );

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle; a missing "inst_hash" key gives null, which is passed on unchanged.
        String instHash = getArguments().getString( "inst_hash" );

        fetchUniProfile(instHash);
    }

    private void fetchUniProfile(String instHash)
    {
        Log.d(TAG, "getUniProfile: "+instHash);

        Call<CareerInstitute> profileCall = null;

        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();

        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);

        Log.d(TAG, "getUniProfile: " + " data :"+userId + " "+instHash);

        // The request arguments are the stored user id, a fixed numeric id and the institute hash.
        profileCall = restApi.getCareerInstituteDetails( userId, 1582L, instHash );

        this.profileCall = profileCall;

        profileCall.enqueue(new Callback<CareerInstitute>() {
            @Override
            public void onResponse(Call<CareerInstitute> call, Response<CareerInstitute> response) {
                Log.d(TAG, "onResponse: ");

                if (response.isSuccessful())
                {
                    Log.d(TAG, "onResponse: successful");

                    if(response.body() != null)
                    {
                        institute = response.body();

                        // A body whose hash is null is treated the same as no institute, so it
                        // produces the toast instead of empty text.
                        if (institute != null && institute.getInstHash() != null) {
                            // URLImageParser gets the target TextView and the activity so that
                            // images referenced in the HTML are handled for this view; the third
                            // argument is passed as null.
                            instituteText.setText(Utils.trimTrailingNewlines(Utils.fromHtmlWithHandlers(institute.getTab1Text(), new URLImageParser(instituteText, getActivity()), null)));
                        }else if (getActivity() != null){
                            Toast.makeText( getActivity(), "No institute available", Toast.LENGTH_SHORT ).show();
                        }

                    }else{
                        Log.d(TAG, "onResponse: No institutes available");

                        if (getActivity() != null){
                            Toast.makeText( getActivity(), "No institute available", Toast.LENGTH_SHORT ).show();
                        }
                    }

                }else{
                    // A non-2xx status is only logged, with its code and message; unlike an empty
                    // body, it shows the user no toast.
                    Log.w(TAG, "onResponse: unsuccessful "+response.code()+"  "+response.message());
                }
                // The loader is hidden after every branch of onResponse, whatever the outcome.
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<CareerInstitute> call, Throwable t) {

                Log.e(TAG, "onFailure: "+t.getMessage());

                t.printStackTrace();

                loadingIndicator.hide();
            }
        });
    }
}
