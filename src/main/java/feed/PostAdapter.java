/*
 * Renders a feed of Post items with a sized thumbnail, an avatar and action buttons, and plays at
 * most one post's video at a time in the single ExoPlayer taken from the host activity.
 * currentlyPlayingPosition and currentHolder record which row owns that player. onVideoClick sets
 * them, and onPlaybackStateChanged, onPlayerError and releasePlayer reset them for the matching
 * index. Button taps become listener.onAction calls that carry a numeric action code.
 */
package feed;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.aldalio.community.network.model.Post;
import com.aldalio.community.network.model.Profile;

import logging.Logger;

import res.ColorResources;
import com.brivovia.videolib.CommunityActivity;
import res.IdResources;
import res.LayoutResources;
import res.PostIconResources;

import app.media2.MediaStoreUtils;

import java.util.List;
import java.util.Locale;

import androidx.media3.common.MediaItem;

import app.media.VideoDownloader;

import playerui.PlayerViewIds;

public class PostAdapter extends RecyclerView.Adapter {
  /**
   * Action codes used by this adapter: 1 like, 2 save, 3 user button, 4 share, 5 video ready, 6
   * publish, 7 delete. countView is only non-null for like and save.
   */
  public interface PostActionListener {
    void onAction(View view, View countView, Post post, int action);
    void onUserClick(Profile profile);
    void onDelete(Post post);
  }

  private final CommunityActivity host;
  private final PostActionListener listener;
  private final String baseUrl;
  private final String currentUserId;
  private final List posts;
  private final VideoDownloader reactionStore;
  private final ExoPlayer player;
  /**
   * -1 means no row owns the player. Any other value is the adapter position that was passed to
   * host.onVideoStarted.
   */
  private int currentlyPlayingPosition = -1;
  /**
   * Set only in onVideoClick and never cleared here. The callbacks touch it only when it is
   * non-null.
   */
  private PostViewHolder currentHolder;

  public static class PostViewHolder extends RecyclerView.ViewHolder {
    ConstraintLayout container;
    ImageView thumbnail;
    TextView titleText;
    ShapeableImageView avatar;
    PlayerView playerView;
    ImageView userButton;
    ImageView saveButton;
    ImageView likeButton;
    ImageView publishButton;
    ImageView shareButton;
    TextView saveCountText;
    TextView likeCountText;
    ImageView commentButton;
    TextView viewCountText;
    ImageView deleteButton;

    public PostViewHolder(View itemView) {
      super(itemView);
      container = itemView.findViewById(IdResources.postContainer);
      thumbnail = itemView.findViewById(IdResources.postThumbnail);
      titleText = itemView.findViewById(IdResources.postTitle);
      avatar = itemView.findViewById(IdResources.postAvatar);
      playerView = itemView.findViewById(IdResources.postPlayerView);
      userButton = itemView.findViewById(IdResources.postUserButton);
      saveButton = itemView.findViewById(IdResources.postSaveButton);
      likeButton = itemView.findViewById(IdResources.postLikeButton);
      publishButton = itemView.findViewById(IdResources.postPublishButton);
      shareButton = itemView.findViewById(IdResources.postShareButton);
      saveCountText = itemView.findViewById(IdResources.postSaveCount);
      likeCountText = itemView.findViewById(IdResources.postLikeCount);
      commentButton = itemView.findViewById(IdResources.postCommentButton);
      viewCountText = itemView.findViewById(IdResources.postViewCount);
      deleteButton = itemView.findViewById(IdResources.postDeleteButton);
    }
  }

  public PostAdapter(CommunityActivity host,
      String currentUserId,
      List posts,
      PostActionListener listener) {
    this.host = host;
    this.currentUserId = currentUserId;
    // baseUrl, player and reactionStore are read from the host once and kept for the adapter's
    // lifetime.
    this.baseUrl = host.getMediaBaseUrl();
    this.player = host.getPlayer();
    this.reactionStore = host.getVideoDownloader();
    this.listener = listener;
    this.posts = posts;
  }

  public void onPlaybackStateChanged(int playbackState, int index) {
    Logger.debug("PostAdapter", "onPlaybackStateChanged: " + playbackState + ", " + index +
            " currentlyPlayingPosition:" + currentlyPlayingPosition + " currentHolder!=null? " +
            (currentHolder != null));
    // Callbacks for any index other than the current one are ignored, so an event from a video
    // that was replaced cannot change the new row.
    if (index != currentlyPlayingPosition) {
      return;
    }

    // ENDED and IDLE detach the player and show the thumbnail again. READY shows the PlayerView.
    // Other states, such as buffering, change nothing.
    if (playbackState == ExoPlayer.STATE_ENDED || playbackState == ExoPlayer.STATE_IDLE) {
      if (currentHolder != null) {
        currentHolder.playerView.setPlayer( null);
        currentHolder.playerView.setVisibility( View.GONE);
        currentHolder.thumbnail.setVisibility( View.VISIBLE);
      }
      currentlyPlayingPosition = -1;
    } else if (playbackState == ExoPlayer.STATE_READY) {
      if (currentHolder != null) {
        currentHolder.thumbnail.setVisibility( View.GONE);
        currentHolder.playerView.setVisibility( View.VISIBLE);

        // This bounds check keeps posts.get from failing if the list shrank after playback
        // started. For example, with index 3 current and READY, this reports onAction(playerView,
        // null, posts.get(3), 5).
        if (currentlyPlayingPosition < posts.size() && currentlyPlayingPosition >= 0) {
          Post post = (Post) posts.get(currentlyPlayingPosition);
          listener.onAction(currentHolder.playerView, null, post, 5);
        }
      }
    }
  }

  public void onPlayerError(PlaybackException error, int index) {
    Logger.debug("PostAdapter", "onPlayerError: " + error.getMessage() + ", " + index +
            " currentlyPlayingPosition:" + currentlyPlayingPosition);
    // Unlike ENDED and IDLE, an error hides the PlayerView but leaves the player attached to it.
    if (index == currentlyPlayingPosition) {
      if (currentHolder != null) {
        currentHolder.playerView.setVisibility( View.GONE);
        currentHolder.thumbnail.setVisibility( View.VISIBLE);
      }
      currentlyPlayingPosition = -1;
    }
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    releasePlayer((PostViewHolder) holder);
  }

  public void releasePlayer(PostViewHolder holder) {
    super.onViewRecycled(holder);
    // A recycled holder may report NO_POSITION (-1). When nothing is playing, that equals
    // currentlyPlayingPosition, so the branch runs and stops an already idle player.
    if (holder.getBindingAdapterPosition() == currentlyPlayingPosition) {
      player.clearMediaItems();
      player.stop();
      currentlyPlayingPosition = -1;
    }
    // The player is detached from every recycled holder, so a reused view never shows another
    // row's video.
    holder.playerView.setPlayer(null);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    PostViewHolder itemHolder = (PostViewHolder) holder;
    bindPost(itemHolder, position);
  }

  public void bindPost(PostViewHolder holder, int position) {
    Post post = (Post) posts.get(position);

    bindThumbnailSize(holder, post);

    // For a post with id 42, the thumbnail path is baseUrl + "/42/thumb.png". The avatar uses the
    // "/avatars/" folder with the post's avatar name.
    String thumbnailUrl = baseUrl + "/" + post.getId() + "/thumb.png";
    String avatarUrl = baseUrl + "/avatars/" + post.getAvatar();

    // A video already stored on the device is preferred. Only when none is found does the row fall
    // back to the remote "/<id>/video.mp4" path.
    Uri uri = MediaStoreUtils.findVideoUri(post.getId());
    if (uri == null) {
      String videoUrl = baseUrl + "/" + post.getId() + "/video.mp4";
      uri = Uri.parse(videoUrl);
    }

    // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so images load at their full size instead
    // of the view size.
    Glide.with(holder.itemView.getContext())
        .load(thumbnailUrl)
        .override(Integer.MIN_VALUE)
        .into(holder.thumbnail);

    Glide.with(holder.itemView.getContext())
        .load(avatarUrl)
        .override(Integer.MIN_VALUE)
        .into(holder.avatar);

    holder.titleText.setVisibility(View.GONE);
    // Set click listener
    holder.userButton.setOnClickListener(v -> onUserButtonClick(post, v));
    bindActions(holder, post);
    holder.avatar.setOnLongClickListener(v -> onPostLongClick(post, v));
    holder.avatar.setOnClickListener(v -> onAvatarClick(post, v));
    // The lambdas need an effectively final copy, because uri may have been reassigned above.
    final Uri finalUri = uri;
    holder.thumbnail.setOnClickListener(v -> onVideoClick(holder, finalUri, v));
    holder.playerView.setOnClickListener(v -> onVideoClick(holder, finalUri, v));
    ProgressBar bar = holder.playerView.findViewById(PlayerViewIds.bufferingProgress);
    // The buffering spinner is tinted only when the PlayerView layout contains it.
    if (bar != null) {
      bar.setIndeterminateTintList(
            ColorStateList.valueOf(ContextCompat.getColor(
                    this.host, ColorResources.progressTint)));
    }
    // The playing row keeps its current visibility, so rebinding it does not hide a running video.
    // Every other row is reset to its thumbnail.
    if (position != currentlyPlayingPosition) {
      holder.playerView.setVisibility( View.GONE);
      holder.thumbnail.setVisibility( View.VISIBLE);
    }
  }

  @Override
  public PostAdapter.PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.postItem, parent, false);
    return new PostViewHolder(view);
  }

  private void bindActions(PostViewHolder holder, Post post) {
    // The button starts hidden because holders are reused. It is shown only when the post's userId
    // equals currentUserId. A null userId never matches.
    holder.deleteButton.setVisibility(View.GONE);
    if (post.getUserId() != null && post.getUserId().equals(currentUserId)) {
      holder.deleteButton.setVisibility(View.VISIBLE);
      holder.deleteButton.setOnClickListener(v -> onDeleteClick(post, v));
    }
    // Status 2 shows only the publish button and hides every other action and count.
    if (post.getStatus() == 2) {
      // Posts with status 2 only offer the publish action
      holder.publishButton.setVisibility(View.VISIBLE);
      holder.saveButton.setVisibility(View.GONE);
      holder.likeButton.setVisibility(View.GONE);
      holder.shareButton.setVisibility(View.GONE);
      holder.likeCountText.setVisibility(View.GONE);
      holder.saveCountText.setVisibility(View.GONE);
      holder.commentButton.setVisibility(View.GONE);
      holder.viewCountText.setVisibility(View.GONE);
      holder.publishButton.setOnClickListener(v -> onPublishClick(post, v));
    } else {
      // For regular posts, with all actions
      holder.publishButton.setVisibility(View.GONE);
      holder.saveButton.setVisibility(View.VISIBLE);
      holder.likeButton.setVisibility(View.VISIBLE);
      holder.shareButton.setVisibility(View.VISIBLE);
      holder.likeCountText.setVisibility(View.VISIBLE);
      holder.saveCountText.setVisibility(View.VISIBLE);
      holder.commentButton.setVisibility(View.VISIBLE);
      holder.viewCountText.setVisibility(View.VISIBLE);
      holder.saveButton.setOnClickListener(v -> onSaveClick(holder, post, v));
      holder.likeButton.setOnClickListener(v -> onLikeClick(holder, post, v));
      holder.shareButton.setOnClickListener(v -> onShareClick(post, v));

      // Icon state comes from reactionStore, but the counts shown come from the Post object.
      boolean downloaded = reactionStore.isDownloaded(post.getId());
      boolean isLiked = reactionStore.isLiked(post.getId());

      holder.saveButton.setImageResource(
              downloaded ? PostIconResources.saveActive : PostIconResources.saveInactive);
      holder.likeButton.setImageResource(
              isLiked ? PostIconResources.likeActive : PostIconResources.likeInactive);
      holder.saveCountText.setText(String.valueOf(post.getSaveCount()));
      holder.likeCountText.setText(String.valueOf(post.getLikeCount()));
      holder.viewCountText.setText(String.valueOf(post.getViewCount()));
    }
  }

  private void onShareClick(Post post, View w) {
    listener.onAction(w, null,  post, 4);
  }

  private void onLikeClick(PostViewHolder holder, Post post, View w) {
    listener.onAction(w, holder.likeCountText, post, 1);
  }

  private void onSaveClick(PostViewHolder holder, Post post, View w) {
    listener.onAction(w, holder.saveCountText, post, 2);
  }

  private void onPublishClick(Post post, View w) {
    listener.onAction(w, null, post, 6);
  }

  private void onDeleteClick(Post post, View w) {
    listener.onAction(w, null,  post, 7);
  }

  private void onVideoClick(PostViewHolder holder, Uri uri, View view) {
    // The position is read at click time, so it stays correct after items move.
    int position = holder.getBindingAdapterPosition();
    Logger.debug("PostAdapter", "imageView clicked: " + position +  " currentlyPlayingPosition:" + currentlyPlayingPosition);
    // Tapping a different row switches the video. Tapping the playing row only toggles pause and
    // play.
    if (currentlyPlayingPosition != position) {
      if (currentlyPlayingPosition != -1) {
        // The previous position is handed to notifyItemChanged() before currentlyPlayingPosition
        // moves on.
        notifyItemChanged(currentlyPlayingPosition);
      }
      currentlyPlayingPosition = position;
      if (currentHolder != null) {
        currentHolder.playerView.setVisibility(View.GONE);
        currentHolder.playerView.setPlayer(null);
      }
      holder.playerView.setVisibility(View.VISIBLE);
      // Stopping and clearing first keeps the previous media from playing inside the newly
      // attached view.
      player.stop();
      player.clearMediaItems();
      holder.playerView.setPlayer(player);
      currentHolder = holder;
      MediaItem mediaSource = MediaItem.fromUri(uri);
      player.setMediaItem(mediaSource);
      player.prepare();
      player.play();
      this.host.onVideoStarted(this, currentlyPlayingPosition);
    } else {
      if (player.isPlaying()) {
        player.pause();
      } else {
        player.play();
      }
    }
  }

  private void onAvatarClick(Post post, View w) {
    Logger.debug("PostAdapter", "userProfileImage clicked");
    // The profile is built only from fields already on the post.
    Profile profile = new Profile(post.getName(), post.getAvatar(),
            post.getUserId(), post.getxProfile(), post.getInstagramProfile(),
            post.getLinkedinProfile(), post.getTiktokProfile());
    listener.onUserClick(profile);
  }

  private boolean onPostLongClick(Post post, View w) {
    listener.onDelete(post);
    // Returning true consumes the long press, so the avatar's normal click does not also fire.
    return true;
  }

  private void onUserButtonClick(Post post, View view) {
    listener.onAction(view, null, post, 3);
  }

  private void bindThumbnailSize(PostViewHolder holder, Post post) {
    // The sizing runs later through container.post, on the UI thread, and overwrites the
    // container's layout params.
    holder.container.post(() -> {
      int screenWidth = holder.itemView.getContext().getResources().getDisplayMetrics().widthPixels;
      // For a 1000-pixel screen, thumbnails are limited to 900 pixels in each direction.
      int maxThumbWidth = (int) (screenWidth * 0.9);
      int width = post.getVideoWidth();
      int height = post.getVideoHeight();
      // Fallback if width/height is 0
      if (width == 0 || height == 0) {
        // A missing size is treated as square.
        width = 1080;
        height = 1080;
      }

      ConstraintLayout.LayoutParams containerParams =
              (ConstraintLayout.LayoutParams) holder.container.getLayoutParams();

      if (width > height) {
        // Landscape: width is max thumb width, height is scaled down
        int h = (maxThumbWidth * height) / width;
        containerParams.width = maxThumbWidth;
        containerParams.height = h;
      } else {
        // Portrait or square: height is capped at the max thumb width, width scaled
        int w = Math.min((maxThumbWidth * width) / height, maxThumbWidth);
        int h = (w * height) / width;
        containerParams.width = w;
        containerParams.height = Math.min(h, maxThumbWidth);
      }

      // Lock container to center
      int leftOver = screenWidth - containerParams.width;
      // Half of the unused width goes to each side. With width 506 on a 1000-pixel screen, each
      // margin is 247.
      containerParams.leftMargin = leftOver / 2;
      containerParams.rightMargin = leftOver / 2;

      holder.container.setLayoutParams(containerParams);

      // Apply aspect ratio to the thumbnail, constrained by container
      ConstraintLayout.LayoutParams thumbParams =
              (ConstraintLayout.LayoutParams) holder.thumbnail.getLayoutParams();
      // The "H," prefix tells ConstraintLayout to derive the height from the width using the
      // video's own ratio, for example "H,1920:1080".
      thumbParams.dimensionRatio = String.format(Locale.US, "H,%d:%d", width, height);
      holder.thumbnail.setLayoutParams(thumbParams);
    });
  }

  @Override
  public int getItemCount() {
    return posts.size();
  }
}
