/*
 * Lists the videos passed in the "video_list" argument. Each row shows the title, the description
 * and a thumbnail fetched from the YouTube image host, using the id Utils.extractYoutubeId takes
 * from the video URL. Tapping a row extracts the id again and starts the standalone YouTube player
 * for a result. If no activity handles the player intent, an error dialog is shown instead.
 * onActivityResult turns a failed player result into a recovery dialog or a toast, and exceptions
 * while extracting the id or building the intent end in a toast.
 */
package com.nortazo;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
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
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.nortazo.classes.Utils;
import com.nortazo.model.Video;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import static android.app.Activity.RESULT_OK;

/**
 * Lists the videos of one study-zone group; tapping one plays it in the YouTube player.
 */
public class VideoFragment extends Fragment {
    private static final String TAG = VideoFragment.class.getSimpleName();
    /**
     * Set in onCreateView; the adapter is attached only when it is non-empty.
     */
    private List<Video> videos;

    public VideoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        TextView noRecordView = (TextView) view.findViewById(R.id.norecord);
        videos = getArguments().getParcelableArrayList("video_list");
        if (videos != null && videos.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new VideoAdapter());
        } else {
            noRecordView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-OK results are handled. The player's initialization result is read from the
        // returned intent: a user-recoverable error gets the player's own dialog, and any other
        // error gets a toast.
        if (resultCode != RESULT_OK) {
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(getActivity(), 0).show();
            } else {
                Toast.makeText(getActivity(), "Error in opening video", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void playVideo(Video video) {
        try {
            String videoId = Utils.extractYoutubeId(getActivity(), video.getUrl());
            // A null or empty id means the URL gave no YouTube id, so the user is told the video
            // is unsupported.
            if (videoId != null && !videoId.isEmpty()) {
                // After the id come the start time of 0 ms, autoplay off and lightbox mode off.
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", videoId, 0, false, false);
                if (intent != null) {
                    // Checks that some activity resolves the intent before starting it, since
                    // starting an unresolvable intent throws. When none does, the SERVICE_MISSING
                    // dialog is shown.
                    List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
                    if (resolveInfo != null && !resolveInfo.isEmpty()) {
                        startActivityForResult(intent, 1);
                    } else {
                        YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 2).show();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "This video is not supported", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "This video is not available", Toast.LENGTH_SHORT).show();
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Video video = videos.get(position);
            holder.titleView.setText(video.getTitle());
            // The empty text is set explicitly so a recycled row does not keep the previous
            // video's description.
            if (video.getDescription() != null && !video.getDescription().isEmpty()) {
                holder.descriptionView.setText(video.getDescription());
            } else {
                holder.descriptionView.setText("");
            }
            try {
                String videoId = Utils.extractYoutubeId(getActivity(), video.getUrl());
                ImageLoader.getInstance().displayImage("http://img.youtube.com/vi/" + videoId + "/0.jpg", holder.thumbnailView);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.setViewBackground(getActivity(), holder.thumbnailView, android.R.drawable.ic_media_play);
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card plays the video bound to this row, captured as final when
                    // the row was bound.
                    playVideo(video);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView titleView;
            TextView descriptionView;
            YouTubeThumbnailView thumbnailView;

            ViewHolder(View view) {
                super(view);
                cardView = (CardView) view.findViewById(R.id.cv_pdf);
                titleView = (TextView) view.findViewById(R.id.tvTitle);
                descriptionView = (TextView) view.findViewById(R.id.tvDescription);
                thumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.ivVideoThumbnail);
            }
        }
    }
}
