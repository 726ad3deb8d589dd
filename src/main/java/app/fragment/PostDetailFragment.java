/*
 * Shows one post in a dialog: its thumbnail, which plays the video on tap, the count of each
 * interaction kind and a newest-first list of all interactions. onAttach borrows the host
 * activity's player, onCreate reads the post id and base URL, and onCreateView inflates the views
 * and requests the post details. bindPost fills in the response and posts adjustVideoLayout to
 * size the video box from the post's dimensions. onDestroyView removes the listener and stops and
 * clears the player.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.aldalio.community.network.ApiClient;
import com.aldalio.community.network.ApiService;
import com.aldalio.community.network.model.Interaction;
import com.aldalio.community.network.model.Post;
import com.aldalio.community.network.model.PostDetailsResponse;
import com.aldalio.community.network.model.Profile;

import logging.Logger;

import com.brivovia.videolib.CommunityActivity;
import res.IdResources;
import res.LayoutResources;

import feed.InteractionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.media3.common.MediaItem;

import retrofit2.Call;
import retrofit2.Callback;

public class PostDetailFragment extends DialogFragment implements InteractionAdapter.OnInteractionClickListener {

	/**
	 * Package-private, as is playerView, because PlayerListener toggles their visibility directly.
	 */
	ImageView thumbnailView;

	PlayerView playerView;
	private RecyclerView recyclerView;
	/**
	 * The video box, not the container parameter of onCreateView, which shadows it there.
	 */
	private ConstraintLayout container;
	private ExoPlayer player;
	private PlayerListener playerListener;
	private String postId;
	private String communityUrl;

	private void adjustVideoLayout(final Post post) {
		final int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Both orientations are bounded by 90% of the screen width, e.g. 972 px on a 1080 px
		// screen.
		final int maxWidth = (int) (screenWidth * 0.9);

		int videoWidth = post.getVideoWidth();
		int videoHeight = post.getVideoHeight();

		// A zero dimension is treated as a square video.
		if (videoWidth == 0 || videoHeight == 0) {
			videoWidth = 1080;
			videoHeight = 1080;
		}

		final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) container.getLayoutParams();

		// Landscape takes the full width and scales the height, e.g. 1920x1080 gives 972 by 546.
		if (videoWidth > videoHeight) {
			final int width = maxWidth;
			final int height = width * videoHeight / videoWidth;
			params.width = width;
			params.height = height;
		} else {
			// Portrait and square scale the width from the height, e.g. 1080x1920 gives 546 wide
			// and 970 high; the caps keep both at or below maxWidth.
			int width = maxWidth * videoWidth / videoHeight;
			width = Math.min(width, maxWidth);
			int height = width * videoHeight / videoWidth;
			height = Math.min(height, maxWidth);
			params.width = width;
			params.height = height;
		}

		// Centres the box horizontally, e.g. (1080 - 972) / 2 = 54 px on each side.
		final int margin = (screenWidth - params.width) / 2;
		params.leftMargin = margin;
		params.rightMargin = margin;
		container.setLayoutParams(params);

		final ConstraintLayout.LayoutParams thumbParams = (ConstraintLayout.LayoutParams) thumbnailView.getLayoutParams();
		// The H prefix lets ConstraintLayout derive the thumbnail's height from its width using
		// the video's own ratio, such as H,1920:1080.
		thumbParams.dimensionRatio = String.format(Locale.US, "H,%d:%d", videoWidth, videoHeight);
		thumbnailView.setLayoutParams(thumbParams);
	}

	private void playVideo(final PostDetailsResponse post, final String videoUrl, final View v) {
		// Posts without positive dimensions never play, so tapping their thumbnail does nothing.
		if (post.getVideoWidth() <= 0 || post.getVideoHeight() <= 0) return;
		playerView.setVisibility(View.VISIBLE);
		thumbnailView.setVisibility(View.GONE);
		playerView.setPlayer(player);
		MediaItem factory = MediaItem.fromUri(videoUrl);
		player.setMediaItem(factory);
		player.prepare();
		player.play();
		// The listener is added once per view; onDestroyView removes it and clears the field so
		// the next view adds a fresh one.
		if (playerListener == null) {
			playerListener = new PlayerListener(this);
			player.addListener(playerListener);
		}
	}

	public static PostDetailFragment newInstance(final String communityUrl, final String postId) {
		final PostDetailFragment postDetailFragment = new PostDetailFragment();
		final Bundle args = new Bundle();
		args.putString("post_id", postId);
		args.putString("community_url", communityUrl);
		postDetailFragment.setArguments(args);
		return postDetailFragment;
	}

	private void scheduleLayoutAdjust(final Post post) {
		// Deferred to the container's message queue on the UI thread rather than run during
		// binding.
		container.post(() -> adjustVideoLayout(post));
	}

	private void bindPost(final View root, final PostDetailsResponse post) {
		// The details arrive asynchronously, so binding stops if the fragment has detached or
		// onDestroyView has already cleared the views.
		if (getContext() == null || thumbnailView == null || playerView == null) {
			return;
		}

		// Thumbnail and video sit side by side in a per-post directory under the community base
		// URL.
		final String postThumbUrl = communityUrl + "/" + post.getId() + "/thumb.png";
		final String videoUrl = communityUrl + "/" + post.getId() + "/video.mp4";

		Glide.with(getContext()).load(postThumbUrl).override(Integer.MIN_VALUE).into(thumbnailView);
		thumbnailView.setOnClickListener(v -> playVideo(post, videoUrl, v));
		scheduleLayoutAdjust(post);
		final TextView likesText = root.findViewById(IdResources.text_likes);
		final TextView savesText = root.findViewById(IdResources.text_saves);
		final TextView downloadsText = root.findViewById(IdResources.text_downloads);
		final TextView sharesText = root.findViewById(IdResources.text_shares);

		likesText.setText(String.valueOf(post.getLikes().size()));
		savesText.setText(String.valueOf(post.getSaves().size()));
		downloadsText.setText(String.valueOf(post.getDownloads().size()));
		sharesText.setText(String.valueOf(post.getShares().size()));

		// Newest interactions first
		final List<Interaction> allInteractions = new ArrayList<>();
		allInteractions.addAll(post.getLikes());
		allInteractions.addAll(post.getSaves());
		allInteractions.addAll(post.getShares());
		allInteractions.addAll(post.getDownloads());
		// Comparing i2 to i1 reverses the order, and because List.sort is stable, entries with
		// equal times keep the order likes, saves, shares, downloads.
		allInteractions.sort((i1, i2) -> i2.getCreatedOn().compareTo(i1.getCreatedOn()));
		final InteractionAdapter interactionAdapter = new InteractionAdapter(allInteractions, this);
		recyclerView.setAdapter(interactionAdapter);
	}

	@Override
	public void onInteractionClick(final Interaction interaction) {
		// Rebuilds a profile from the fields the interaction carries and opens it as a child
		// dialog over this one.
		final Profile profile = new Profile(interaction.getName(), interaction.getAvatar(), interaction.getId(),
		interaction.getxProfile(), interaction.getInstagramProfile(), interaction.getLinkedinProfile(),
		interaction.getTiktokProfile());
		final UserProfileFragment profileFragment = UserProfileFragment.newInstance(profile, true);
		profileFragment.show(getChildFragmentManager(), "UserProfileFragment");
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// The host must be a CommunityActivity. The player is shared with it, so anything done to
		// it here affects the activity's player too.
		player = ((CommunityActivity) context).getPlayer();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both fields stay null.
		if (getArguments() != null) {
			postId = getArguments().getString("post_id");
			communityUrl = getArguments().getString("community_url");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(LayoutResources.fragment_post_detail, container, false);
		this.container = root.findViewById(IdResources.video_container);
		thumbnailView = root.findViewById(IdResources.image_thumbnail);
		playerView = root.findViewById(IdResources.player_view);
		recyclerView = root.findViewById(IdResources.recycler_interactions);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		final ApiService apiService = ApiClient.getApiService();
		// Only a 2xx response with a body is bound; other responses are dropped silently, and
		// transport failures are only logged.
		apiService.getPostDetails(postId).enqueue(new Callback() {
			@Override
			public void onResponse(final Call call, final retrofit2.Response response) {
				if (response.isSuccessful()) {
					final PostDetailsResponse post = (PostDetailsResponse) response.body();
					if (post == null) return;
					bindPost(root, post);
				}
			}

			@Override
			public void onFailure(final Call call, final Throwable t) {
				Logger.error("PostDetailFragment", "Failed to fetch post details:" + t.getMessage());
			}
		});
		return root;
	}

	@Override
	public void onDestroyView() {
		// Clearing these makes late callbacks stop at the guard in bindPost.
		thumbnailView = null;
		playerView = null;
		if (player != null) {
			if (playerListener != null) {
				player.removeListener(playerListener);
				playerListener = null;
			}
			// Stopping and clearing happen even if playback never started in this fragment.
			player.stop();
			player.clearMediaItems();
		}
		super.onDestroyView();
	}
}
