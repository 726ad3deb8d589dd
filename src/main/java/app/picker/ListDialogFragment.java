/*
 * Fragment that shows the host's items as rows and passes row actions back through a
 * ParamListener. onCreate creates the item list and adapter, and onCreateView binds the views and
 * calls refreshList. refreshList copies the listener's getItems() into params, and ParamAdapter
 * maps row positions onto params. Tapping a row calls onOpen. A row's more button opens a shared
 * popup whose actions (duplicate, rename, delete) act on selectedItem. Rename goes through a text
 * dialog before onRename is called.
 */
package app.picker;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media2.EdgeToEdgeHelper;
import app.ui2.ColorIds;
import app.ui2.LayoutIds;
import app.ui2.StringIds2;
import app.ui2.ViewIds2;

import dialogs.AlertBuilder;
import logging.Logger;
import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list from the listener's getItems() in one of two modes. Collapsed is a single column
 * with an add-new entry and at most 3 items. Expanded is a two-column grid of every item with no
 * add-new entry.
 */
public class ListDialogFragment extends Fragment {

    private static final String LOG_TAG = "FragListDialog";

    /**
     * Created in onCreate and kept when the view is recreated; refreshList does nothing while it
     * is still null.
     */
    private ParamAdapter adapter;

    /**
     * Bound in onCreateView. refreshList shows it only while the list is collapsed and holds more
     * than 3 items.
     */
    private TextView expandButton;

    /**
     * Supplied by the host through setListener. Every callback receives the row's paramPair, and
     * onOpen receives null for the add-new row.
     */
    public interface ParamListener {

        void onOpen(Pair item);

        void onDelete(Pair item);

        List getItems();

        void onDuplicate(Pair item);

        void onRename(Pair item, String title);
    }

    /**
     * One row of the list; getItems() must return these, because bindItem casts each entry to
     * ParamItem.
     */
    public static class ParamItem {

        public int id;
        public Pair paramPair;
        public String title;
        public String subtitle;
        public String imageUrl;
    }

    /**
     * Copy of the listener's items that refreshList clears and refills; the adapter reads it by
     * index.
     */
    private List params;

    /**
     * Row whose more button was tapped last. It stays set after the popup closes so the rename
     * dialog's confirm can still use it.
     */
    private ParamItem selectedItem;

    /**
     * Set to true by the expand button and reset only in onCreate, so grid mode lasts for the rest
     * of this fragment instance.
     */
    private boolean expanded = false;

    /**
     * When true, no add-new row is shown and adapter positions map straight onto params.
     */
    private boolean hideAddItem = false;

    /**
     * Built on first use in showPopup and reused for every later row.
     */
    private PopupWindow popup;

    private ParamListener listener;

    public ListDialogFragment() {

    }


    public void setListener(ParamListener listener) {

        this.listener = listener;
    }

    /**
     * Needs onCreate to have run for adapter and params, and onCreateView for expandButton. It is
     * a no-op without a listener.
     */
    public void refreshList() {

        if (listener !=null & adapter!=null) {

            List refreshedList = listener.getItems();

            this.params.clear();

            if (refreshedList!=null) {

                // Example: 5 items while collapsed shows the button, and getItemCount caps the
                // rows at add-new plus 3 items.
                if (refreshedList.size() > 3 && !expanded) {

                    expandButton.setVisibility(View.VISIBLE);
                }
                else {

                    expandButton.setVisibility(View.GONE);
                }

                this.params.addAll(refreshedList);
            }

            // Also runs when getItems() returns null, leaving an empty list, so only the add-new
            // row is shown.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        expanded = false;

        params = new ArrayList<ParamItem>();

        adapter = new ParamAdapter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's own click listener below handles taps outside
        // the rows.
        View view = inflater.inflate(LayoutIds.listDialog, null);
        RecyclerView rvParamList = (RecyclerView) view.findViewById(ViewIds2.paramList);

        Logger.debug(LOG_TAG, "draftParamList.size:" + this.params.size());

        // Starts in the collapsed single-column layout; the expand button swaps in a grid.
        rvParamList.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        rvParamList.setAdapter(adapter);

        EdgeToEdgeHelper.INSTANCE.applyInsets(rvParamList);

        EdgeToEdgeHelper.INSTANCE.applyScrollInsets(rvParamList);

        expandButton = (TextView) view.findViewById(ViewIds2.expandButton);

        // Switches to grid mode: it fills the parent, uses two columns, darkens the background,
        // and rebinds so positions lose the add-new offset.
        expandButton.setOnClickListener((v)->{

            expanded=true;
            // This local params holds the RecyclerView's layout parameters, not the item list
            // field of the same name.
            ViewGroup.LayoutParams params = rvParamList.getLayoutParams();
            params.width=ViewGroup.LayoutParams.MATCH_PARENT;
            params.height=ViewGroup.LayoutParams.MATCH_PARENT;

            rvParamList.setLayoutParams(params);
            rvParamList.setLayoutManager(new GridLayoutManager(this.getContext(),2));
            view.setBackgroundColor(0xFF3F3F3F);

            adapter.notifyDataSetChanged();
        });


        // Tapping the background outside the rows acts like the back button.
        view.setOnClickListener((v)-> {

            Logger.debug(LOG_TAG, "view.onClick()");
            if (this.getActivity()!=null)
                this.getActivity().onBackPressed();
        });

        // Runs last so that expandButton is already bound when refreshList sets its visibility.
        refreshList();
        return view;
    }


    private class ParamAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

            ParamViewHolder holder = (ParamViewHolder) viewHolder;

            bindItem(holder, position);

        }

        /**
         * Chooses between the add-new row and an item row, then moves the position back by one for
         * item rows while collapsed.
         */
        public void bindItem(ParamViewHolder holder, final int position) {

            ParamItem item = null;
            // the first slot is the add-new entry unless the list is expanded
            if (!expanded && !hideAddItem && position==0){

                holder.titleView.setText(StringIds2.addNew);

                ViewGroup parent = (ViewGroup) holder.image.getParent();
                // A null tag makes textClickListener call onOpen(null).
                parent.setTag(null);
                parent.setOnClickListener(getTextClickListener());
                holder.image.setImageDrawable(ListDialogFragment.this.getContext().getResources().getDrawable(app.ui2.ViewIds.ICON_TWO));

                holder.moreButton.setVisibility(View.INVISIBLE);

                return;
            }

            // Example: collapsed with the add-new row, position 2 maps to params index 1;
            // expanded, position 2 maps to index 2.
            int itemPos = 0;
            if (expanded || hideAddItem) {

                itemPos = position;
            }
            else {

                itemPos = position - 1;
            }

            holder.moreButton.setVisibility(View.VISIBLE);

            item = (ParamItem) params.get(itemPos);

            if (item != null) {

                ViewGroup parent = (ViewGroup) holder.image.getParent();
                // The click listener sits on the image's parent and reads the item back from this
                // tag.
                parent.setTag(item);
                parent.setOnClickListener(getTextClickListener());

                holder.titleView.setText(item.title);
                holder.subtitleView.setText(item.subtitle);

                // Clears the previous image of a recycled holder before any new load, so items
                // without imageUrl show no stale picture.
                holder.image.setImageBitmap(null);
                if (item.imageUrl!=null) {

                    ImageLoader.loadUri(ListDialogFragment.this.getContext(),Uri.parse(item.imageUrl), holder.image,null,500,500,0);
                }

                // moreClickListener reads the item back from this tag to set selectedItem.
                holder.moreButton.setTag(item);

                holder.moreButton.setOnClickListener(getMoreClickListener());

            }
        }

        @NonNull
        @Override
        public ParamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.listItem, parent, false);

                return new ParamViewHolder(view);
        }

        /**
         * Example: 0 items collapsed gives 1 row (add-new only); 7 items collapsed gives min(8, 4)
         * = 4; 7 items expanded gives 7.
         */
        @Override
        public int getItemCount() {

            //+1 for add button
            if (expanded){
                return params.size();
            }
            return Math.min(params.size() + (hideAddItem ? 0 : 1), 4);
        }
    }

    private static class ParamViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView titleView;
        TextView subtitleView;
        ImageButton moreButton;

        public ParamViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(ViewIds2.itemImage);
            titleView = (TextView) itemView.findViewById(ViewIds2.itemTitle);
            subtitleView = (TextView) itemView.findViewById(ViewIds2.itemSubtitle);
            moreButton = (ImageButton) itemView.findViewById(ViewIds2.itemMore);
        }
    }

    private View.OnClickListener getTextClickListener() {

        return textClickListener;
    }

    private View.OnClickListener getMoreClickListener() {

        return moreClickListener;
    }


    /**
     * Shared by every row. Item rows pass their pair to onOpen, and the add-new row passes null.
     */
    private final View.OnClickListener textClickListener = view -> {

        Logger.debug(LOG_TAG, "onTextClickListener()");

        if (listener!=null) {

            // The add-new row carries no ParamItem tag, so it falls to the else branch.
            if (view.getTag() instanceof ParamItem) {

                ParamItem item = (ParamItem) view.getTag();

                listener.onOpen(item.paramPair);
            }
            else {

                Logger.debug(LOG_TAG, "createNew()");
                listener.onOpen(null);
            }
        }
    };

    /**
     * Ignores views without a ParamItem tag, so the popup opens only for item rows.
     */
    private final View.OnClickListener moreClickListener = view -> {

        Logger.debug(LOG_TAG, "onMoreClickListener()");

        if(view.getTag() instanceof ParamItem){

            selectedItem =(ParamItem) view.getTag();

            showPopup(view);
        }

    };

    /**
     * The popup and its button wiring are made once; later calls only reposition and show it.
     */
    private void showPopup(View view) {

        if (popup==null){

            View popupView = LayoutInflater.from(getContext()).inflate(app.ui2.LayoutIds.listPopup, null);

            // Focusable, so it takes touch events while shown.
            popup = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

            popup.setFocusable(true);
            popup.setTouchable(true);
            popup.setOutsideTouchable(false);

            TextView selectButton = popupView.findViewById(ViewIds2.actionSelect);
            TextView editButton = popupView.findViewById(ViewIds2.actionRename);
            // The view kept as deleteButton is actionEdit, which popupClickListener maps to
            // onDelete.
            TextView deleteButton = popupView.findViewById(ViewIds2.actionEdit);


            selectButton.setOnClickListener(popupClickListener);
            editButton.setOnClickListener(popupClickListener);
            deleteButton.setOnClickListener(popupClickListener);
        }


        int[] screenPos = new int[2];

        // Get the View's(the one that was clicked in the Fragment) location in the window
        view.getLocationInWindow(screenPos);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Example: with a height of 2000 px, a view at y = 1700 is past 1550, so the popup is
        // shown 450 px higher than its anchor.
        int height = displayMetrics.heightPixels;

        //too close to the bottom of the screen
        if (screenPos[1] > (height - 450) ) {

            popup.showAsDropDown(view, 0, -450);
        }
        else {
            popup.showAsDropDown(view,0,0);
        }
    }



    /**
     * Maps the tapped popup entry to its action on selectedItem: actionSelect to onDuplicate,
     * actionRename to the rename dialog, actionEdit to onDelete.
     */
    private final View.OnClickListener popupClickListener = view -> {

        Logger.debug(LOG_TAG, "");

        //selected
        if (view.getId() == ViewIds2.actionSelect) {

            if (listener != null) {
                if (selectedItem != null) {

                    listener.onDuplicate(selectedItem.paramPair);
                }
            }
        }
        else if (view.getId() == ViewIds2.actionRename) {

            if (selectedItem != null) {

                showEditDialog(selectedItem.title);
            }
        }
        else if (view.getId() == ViewIds2.actionEdit) {

            if (listener != null) {
                if (selectedItem != null) {

                    listener.onDelete(selectedItem.paramPair);
                }
            }
        }

        // Runs after every entry, so the popup closes whichever action was taken.
        popup.dismiss();
    };

    /**
     * Empty text is ignored, so a row can't be renamed to an empty title.
     */
    private void onEditConfirm(EditText editText, DialogInterface dialogInterface, int i) {

        String text = editText.getText().toString();
        if (selectedItem!=null && text.length()>0) {

            if (listener != null) {

                listener.onRename(selectedItem.paramPair, text);
            }
        }
    }

    /**
     * Opens a single-line text field prefilled with the current title; only OK goes on to
     * onEditConfirm.
     */
    private void showEditDialog(String titleText) {

        AlertBuilder builder = new AlertBuilder(this.requireContext(),ColorIds.DIALOG_THEME);

        EditText input = new EditText(this.getContext());

        input.setMaxLines(1);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(titleText);

        builder.setView(input);

        builder.setTitleRes(StringIds2.renameTitle);

        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {

            onEditConfirm(input,dialogInterface, i);
        });

        builder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {

            dialogInterface.cancel();
        });

        builder.showDialog();
    }

}
