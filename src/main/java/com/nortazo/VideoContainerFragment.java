/*
 * Shows the video groups passed in the "video_list" argument, or the no-record message when that
 * list is null or empty. Each row shows a group's name and its video count. Tapping a row whose
 * group has videos replaces this fragment in frame_container with a VideoFragment. That fragment
 * gets the group's videos under the same argument key, and the transaction is added to the back
 * stack.
 */
package com.nortazo;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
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

import com.nortazo.model.VideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the video groups of the study zone; tapping a group opens its videos in a VideoFragment,
 * which back returns from.
 */
public class VideoContainerFragment extends Fragment {
    private static final String TAG = VideoContainerFragment.class.getSimpleName();
    /**
     * Read from the arguments in onCreateView. The adapter reads it on every bind and count, and
     * is attached only when the list is non-empty.
     */
    private List<VideoData> videoGroups;

    public VideoContainerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        TextView noRecordView = (TextView) view.findViewById(R.id.norecord);
        // Arguments must have been set by whoever created the fragment, since a missing bundle
        // makes this call throw. openGroup passes videos on under the same key.
        videoGroups = getArguments().getParcelableArrayList("video_list");
        if (videoGroups != null && videoGroups.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new VideoGroupAdapter());
        } else {
            // No groups: only the message is shown and no adapter is set.
            noRecordView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Copies the group's videos into an ArrayList<Parcelable>, the element type
     * putParcelableArrayList takes. The click handler has already checked that the list is
     * non-null and non-empty.
     */
    private void openGroup(VideoData group) {
        Fragment fragment = new VideoFragment();
        Bundle uploadData = new Bundle();
        uploadData.putParcelableArrayList("video_list", new ArrayList<Parcelable>(group.getVideos()));
        fragment.setArguments(uploadData);

        // The first animation pair plays going forward and the second when back pops the stack.
        // addToBackStack(null) is what lets back return to this list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_for_in, R.anim.slide_for_out, R.anim.slide_back_in, R.anim.slide_back_out)
                .replace(R.id.frame_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private class VideoGroupAdapter extends RecyclerView.Adapter<VideoGroupAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_group, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final VideoData group = videoGroups.get(position);
            // A null video list counts as zero, so the count label still renders.
            int count = group.getVideos() == null ? 0 : group.getVideos().size();
            holder.titleView.setText(group.getName());
            // The plural resource chooses its form from count, and count is also passed as the
            // format argument, so 1 and 3 get different wording with the number filled in.
            holder.countView.setText(getResources().getQuantityString(R.plurals.video_count, count, count));
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Groups without videos are not opened, so this path never hands VideoFragment
                    // an empty list.
                    if (group.getVideos() != null && group.getVideos().size() > 0) {
                        openGroup(group);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoGroups.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView titleView;
            TextView countView;

            ViewHolder(View view) {
                super(view);
                cardView = (CardView) view.findViewById(R.id.cv_list_item);
                titleView = (TextView) view.findViewById(R.id.tvTitle);
                countView = (TextView) view.findViewById(R.id.tvDescription);
            }
        }
    }
}
