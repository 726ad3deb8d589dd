/*
 * Shows the designs catalog as a vertical list of groups, and each row holds its own horizontal
 * list of designs. onCreate shows the progress view and asks DesignsDataManager to sync.
 * onDesignsLoaded rebuilds the groups and hides the progress view, while onSyncFailed hides it and
 * shows the error. A tap on a design with the VIDEO_COLLAGE handler starts a CollageRaldaBex, kept
 * in flow, so that media picked through BaseActivity reach it in onMediaPicked.
 */
package app.designs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.designs.model.Design;
import com.aldalio.designs.model.DesignGroup;
import com.brivovia.videocollage.R;

import java.util.ArrayList;
import java.util.List;

import app.activity.BaseActivity;
import app.design.group.DesignGroupUtils;
import designres.AdapterLayouts;
import designres.DesignItemIds;
import logging.Logger;
import model.CollageImageModel;
import raldabex.CollageRaldaBex;
import raldabex.RaldaBex;
import ralrevel.DesignsDataManager;

/**
 * The designs screen: the designs catalog (local copy first, then the server's) shown as groups
 * (Popular, Latest, then each category); a tapped design runs its flow.
 */
public abstract class BaseDesignsActivity extends BaseActivity
        implements DesignAdapter.OnDesignClickListener, DesignsDataManager.DesignsSyncListener {

    /**
     * Cleared and refilled on each load, never appended to, so a second delivery leaves no
     * duplicates; GroupAdapter reads it by position.
     */
    private final List<DesignGroup> groups = new ArrayList<>();
    private GroupAdapter groupAdapter;
    private View progressView;
    private String basePath;
    /**
     * Set only for the VIDEO_COLLAGE handler and replaced on each such tap; while it is null,
     * picked media are dropped.
     */
    private RaldaBex flow;
    /** getInstance and the sync task hold the manager weakly: the screen keeps it while it syncs. */
    private DesignsDataManager designs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdapterLayouts.activityDesigns);

        // Read once here and handed to every DesignAdapter that a group row creates.
        basePath = getString(R.string.designs_base_url);
        progressView = findViewById(DesignItemIds.progressView);
        RecyclerView designsList = findViewById(DesignItemIds.designsList);
        designsList.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new GroupAdapter();
        designsList.setAdapter(groupAdapter);

        progressView.setVisibility(View.VISIBLE);
        designs = DesignsDataManager.getInstance(this);
        // The activity fills both arguments; as the DesignsSyncListener, it gets the outcome in
        // onDesignsLoaded or onSyncFailed.
        designs.syncDesigns(this, this);
    }

    @Override
    public void onDesignsLoaded(List categories, List designs) {
        groups.clear();
        groups.addAll(DesignGroupUtils.buildGroups(categories, designs));
        groupAdapter.notifyDataSetChanged();
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onSyncFailed(String error) {
        progressView.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDesignClick(Design design) {
        Logger.log("DesignsActivity", "Design clicked: " + design.getName() + " handler: " + design.getHandler());
        // Any other handler, null included, starts nothing; equals is called on the constant, so a
        // null handler cannot throw.
        if ("VIDEO_COLLAGE".equals(design.getHandler())) {
            flow = new CollageRaldaBex(this, design);
            flow.start();
        }
    }

    /**
     * The picked media go to the running design flow.
     */
    @Override
    protected void onMediaPicked(List<CollageImageModel> images) {
        if (flow != null) {
            flow.onImagesSelected(images);
        }
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AdapterLayouts.designGroupItem, parent, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            DesignGroup group = groups.get(position);
            holder.title.setText(group.getName());
            // A new DesignAdapter is built on every bind, so a recycled row never keeps the
            // designs of the group it showed before.
            DesignAdapter adapter = new DesignAdapter(basePath, group.getDesigns());
            adapter.setListener(BaseDesignsActivity.this);
            holder.list.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView list;

        GroupViewHolder(View view) {
            super(view);
            title = view.findViewById(DesignItemIds.groupTitle);
            list = view.findViewById(DesignItemIds.groupList);
            // Set once per holder, so each row's inner list scrolls sideways while the outer list
            // scrolls down.
            list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
