package com.brivovia.videolib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.aldalio.community.network.ApiClient;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.feed.DraftPostsFragment;
import app.feed.FavoritePostsFragment;
import app.feed.LatestPostsFragment;
import app.feed.MyPostsFragment;
import app.feed.PopularPostsFragment;
import app.feed.TemplatePostsFragment;
import app.login.LoginManager;
import app.login.UserSessionStore;
import app.media.VideoDownloader;

import feed.PostAdapter;

import logging.Logger;

import res.IdResources;
import res.LayoutResources;
import res.StringRes;

/**
 * The community screen (ClassRegistry.communityActivityClass), opened from Home for a result.
 * It hosts the six feed tabs and lends them one ExoPlayer, the video downloader, a background
 * executor, the media base URL and the login manager. A draft taken from a post goes back to
 * Home as the result's data URI.
 */
public class CommunityActivity extends AppCompatActivity implements LoginManager.LoginManagerProvider {

    private static final int[] TAB_TITLES = {
            StringRes.tabLatest, StringRes.tabPopular, StringRes.tabMyPosts,
            StringRes.tabTemplates, StringRes.tabDrafts, StringRes.tabFavorites};

    private ExoPlayer player;
    private ExecutorService executorService;
    private VideoDownloader videoDownloader;
    private LoginManager loginManager;
    private String mediaBaseUrl;
    /**
     * The row that last started the shared player; its adapter gets the player's events.
     */
    private PostAdapter playingAdapter;
    private int playingIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything the tabs take in onAttach exists before super.onCreate restores them.
        UserSessionStore sessionStore = UserSessionStore.getInstance(this);
        if (ApiClient.getApiService() == null) ApiClient.init(this, sessionStore);
        executorService = Executors.newSingleThreadExecutor();
        videoDownloader = new VideoDownloader(this, executorService);
        mediaBaseUrl = getString(StringRes.server_url);
        loginManager = new LoginManager(this);
        player = new ExoPlayer.Builder(this).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playingAdapter != null) playingAdapter.onPlaybackStateChanged(playbackState, playingIndex);
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                if (playingAdapter != null) playingAdapter.onPlayerError(error, playingIndex);
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activityCommunity);
        setTitle(StringRes.communityTitle);

        ViewPager2 pager = findViewById(IdResources.communityPager);
        TabLayout tabs = findViewById(IdResources.communityTabs);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 1: return new PopularPostsFragment();
                    case 2: return new MyPostsFragment();
                    case 3: return new TemplatePostsFragment();
                    case 4: return new DraftPostsFragment();
                    case 5: return new FavoritePostsFragment();
                    default: return new LatestPostsFragment();
                }
            }

            @Override
            public int getItemCount() {
                return TAB_TITLES.length;
            }
        });
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(TAB_TITLES[position])).attach();
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    public VideoDownloader getVideoDownloader() {
        return videoDownloader;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public String getMediaBaseUrl() {
        return mediaBaseUrl;
    }

    @NonNull
    @Override
    public LoginManager getLoginManager() {
        return loginManager;
    }

    /**
     * Called by a feed row once it has moved the shared player to itself.
     */
    public void onVideoStarted(PostAdapter adapter, int index) {
        playingAdapter = adapter;
        playingIndex = index;
    }

    /**
     * Hands the downloaded draft.json to Home, which opens it in the video-collage editor.
     */
    public void openDraft(File draftFile) {
        Logger.debug("CommunityActivity", "openDraft: " + draftFile);
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(draftFile)));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1231 is the sign-in result started by LoginManager.
        if (requestCode == 1231) {
            loginManager.handleSignInResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        player.release();
        executorService.shutdown();
        super.onDestroy();
    }
}
