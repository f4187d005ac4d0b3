/*
 * Receives a list of VideoData through its arguments and, once its view is created, replaces
 * R.id.frame_container with a child fragment chosen by the list size. With more than one entry, a
 * VideoContainerFragment gets the whole list. Otherwise, a VideoFragment gets the inner videos of
 * the first entry. Both children get their list under the same "video_list" key that newInstance
 * uses here.
 */
package com.nortazo;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortazo.model.VideoData;

import java.util.ArrayList;
import java.util.List;

public class SzVideoContainerFragment extends Fragment {
    private static final String TAG = SzVideoContainerFragment.class.getSimpleName();
    List<VideoData> videoList;

    public SzVideoContainerFragment() {
    }

    /**
     * Stores the list under "video_list". onCreateView reads it back with the same key, so the two
     * keys must match.
     */
    public static Fragment newInstance(ArrayList<VideoData> list) {
        Log.d(TAG, "newInstance: ");
        Bundle args = new Bundle();
        args.putParcelableArrayList("video_list", list);
        Fragment fragment = new SzVideoContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The swap goes through the activity's fragment manager and targets the activity's
     * frame_container, not a view inside this fragment's own layout.
     */
    private void showVideoFragment() {
        if (videoList.size() > 1) {
            Fragment fragment = new VideoContainerFragment();
            Bundle uploadData = new Bundle();
            uploadData.putParcelableArrayList("video_list", (ArrayList<? extends Parcelable>) videoList);
            fragment.setArguments(uploadData);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .setCustomAnimations(R.anim.slide_for_in, R.anim.slide_for_out)
                    .commit();

        } else {
            Fragment fragment = new VideoFragment();
            Bundle uploadData = new Bundle();
            // A single entry is unwrapped: the child gets that VideoData's own video list, cast to
            // a Parcelable list, rather than the outer list.
            uploadData.putParcelableArrayList("video_list", (ArrayList<? extends Parcelable>) videoList.get(0).getVideos());
            fragment.setArguments(uploadData);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .setCustomAnimations(R.anim.slide_for_in, R.anim.slide_for_out)
                    .commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.activity_sz_video_container_fragment, container, false);
        // A null list skips the swap and leaves only this fragment's inflated layout on screen.
        videoList = getArguments().getParcelableArrayList("video_list");
        if (videoList != null) {
            showVideoFragment();
        }
        return view;
    }
}
