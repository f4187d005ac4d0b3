package com.nortazo;

import android.util.Log;
import android.widget.Toast;

import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Flag;
import com.nortazo.model.Post;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the server's reply to an upvote on the row stored in the fragment's selectedPosition.
 */
public class ScholarshipFragment$1 implements Callback<Flag> {
    public ScholarshipFragment fragment;

    @Override
    public void onResponse(Call<Flag> call, Response<Flag> response) {
        Log.d(ScholarshipFragment.getLogTag(), "onResponse: " + response.raw());
        // Only a successful HTTP response has a body to read; other responses are only logged.
        if (response.isSuccessful()) {
            Flag flag = response.body();
            Log.d(ScholarshipFragment.getLogTag(), "onResponse: flag" + flag.getFlag());
            // Flag 1 means the vote was recorded, 0 means the user had already voted, and any
            // other value means the vote failed.
            if (flag.getFlag().intValue() == 1) {
                Toast.makeText(this.fragment.getActivity(), "This post has been upvoted", 1).show();
                DatabaseManager.getInstance().openDatabase();
                // This stores the upvote count held in memory for the selected post, and the
                // in-memory count is not changed here first.
                DatabaseManager.getInstance().updateUpvoteCount(String.valueOf(((Post) ScholarshipFragment.getPosts(this.fragment).get(ScholarshipFragment.getSelectedPosition(this.fragment))).getPostId()), ((Post) ScholarshipFragment.getPosts(this.fragment).get(ScholarshipFragment.getSelectedPosition(this.fragment))).getUpvoteCount().longValue());
                DatabaseManager.getInstance().closeDatabase();
                return;
            } else if (flag.getFlag().intValue() == 0) {
                Toast.makeText(this.fragment.getActivity(), "You already upvoted this post.", 0).show();
                return;
            } else {
                Toast.makeText(this.fragment.getActivity(), "Failed. Please try again.", 0).show();
                return;
            }
        }
        Log.w(ScholarshipFragment.getLogTag(), "onResponse: unsuccessful :" + response.code() + " " + response.message());
    }

    @Override
    public void onFailure(Call<Flag> call, Throwable t) {
        // Network failures are only logged, so the user sees no message.
        Log.d(ScholarshipFragment.getLogTag(), "onFailure: " + t.getMessage());
    }
}
