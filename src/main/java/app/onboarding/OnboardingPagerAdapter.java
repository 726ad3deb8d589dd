/*
 * Drives an onboarding pager with five fixed pages: a video, three images and a finish page. Each
 * page's DesignItem carries its view type, which getItemViewType returns. onCreateViewHolder picks
 * the layout and holder class from that type, and onBindViewHolder casts the holder back by the
 * same type. The screen size taken at construction goes to image holders, and the listener goes to
 * the finish holder. Video holders are released when recycled and, for those still attached, when
 * the adapter is detached from its RecyclerView.
 */
package app.onboarding;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import onboardingres.OnboardingLayoutIds;
import onboardingres.OnboardingStrings;

import viewholders.ImageViewHolder;
import viewholders.PaywallViewHolder;
import viewholders.VideoViewHolder;

import onboardingdata.DesignItem;
import logging.Logger;

/**
 * Adapter for onboarding pages
 */
public class OnboardingPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final List pages;
    /**
     * Null when the activity does not implement OnboardingListener; it is passed to the finish
     * page holder as is.
     */
    private final OnboardingListener listener;
    /**
     * Display size in pixels, read once in the constructor; the fields are final, so a later size
     * change is not seen by this adapter.
     */
    private final int width;
    private final int height;

    /**
     * Listener for onboarding completion
     */
    public interface OnboardingListener
    {
        void onOnboardingFinished();
    }

    // Page type constants
    public static final int PAGE_TYPE_VIDEO = 0;
    public static final int PAGE_TYPE_IMAGE = 1;
    public static final int PAGE_TYPE_FINISH = 2;

    /**
     * Creates a new OnboardingPagerAdapter
     *
     * @param context The activity, used as listener when it implements OnboardingListener
     */
    public OnboardingPagerAdapter(Activity context)
    {
        this.listener = context instanceof OnboardingListener ? (OnboardingListener) context : null;
        
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        this.width = dm.widthPixels;
        this.height = dm.heightPixels;

        // Initialize pages with appropriate data
        pages = new ArrayList();

        pages.add(new DesignItem(PAGE_TYPE_VIDEO, "onboarding/demo_video.mp4", context.getString(OnboardingStrings.videoPageText)));
        pages.add(new DesignItem(PAGE_TYPE_IMAGE, "onboarding/demo_image_1.jpg", context.getString(OnboardingStrings.imagePage1Text)));
        pages.add(new DesignItem(PAGE_TYPE_IMAGE, "onboarding/demo_image_2.jpg", context.getString(OnboardingStrings.imagePage2Text)));
        pages.add(new DesignItem(PAGE_TYPE_IMAGE, "onboarding/demo_image_3.jpg", context.getString(OnboardingStrings.imagePage3Text)));
        // The finish page leaves path and text empty; its binding, bindPaywall, takes no page
        // data.
        pages.add(new DesignItem(PAGE_TYPE_FINISH, "", ""));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        DesignItem pageData = (DesignItem) pages.get(position);
        
        // Switching on the holder's type rather than the page's matches the holder class chosen in
        // onCreateViewHolder; a type with no case binds nothing.
        switch (holder.getItemViewType())
        {
            case PAGE_TYPE_VIDEO:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                videoViewHolder.bind(pageData);
                break;

            case PAGE_TYPE_IMAGE:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.bind(pageData);
                break;

            case PAGE_TYPE_FINISH:
                PaywallViewHolder paywallViewHolder = (PaywallViewHolder) holder;
                paywallViewHolder.bindPaywall();
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Logger.log("OnboardingPagerAdapter", "onCreateViewHolder: " + viewType);
        
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        
        if (viewType == PAGE_TYPE_VIDEO)
        {
            View view = inflater.inflate(OnboardingLayoutIds.videoPage, parent, false);
            return new VideoViewHolder(view);
        }
        else if (viewType == PAGE_TYPE_IMAGE)
        {
            View view = inflater.inflate(OnboardingLayoutIds.imagePage, parent, false);
            return new ImageViewHolder(view, width, height);
        }
        else // PAGE_TYPE_FINISH
        {
            // Any type other than video or image, not only PAGE_TYPE_FINISH, gets the finish
            // layout.
            View view = inflater.inflate(OnboardingLayoutIds.finishPage, parent, false);
            return new PaywallViewHolder(view, listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView holder)
    {
        // Only child views currently attached are visited; holders already recycled were released
        // in onViewRecycled.
        for (int i = 0; i < holder.getChildCount(); i++)
        {
            RecyclerView.ViewHolder childHolder = holder.getChildViewHolder(holder.getChildAt(i));

            if (childHolder instanceof VideoViewHolder)
            {
                ((VideoViewHolder) childHolder).release();
            }
        }

        super.onDetachedFromRecyclerView(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // Release video page holders
        if (holder instanceof VideoViewHolder) 
        {
            ((VideoViewHolder) holder).release();
        }
        
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
    
    @Override
    public int getItemViewType(int position)
    {
        return ((DesignItem) pages.get(position)).getViewType();
    }
}
