/*
 * Fills each row with a thumbnail, a display name and a creation date for one item. Items of type
 * 0 get an image thumbnail and the name of the style whose id matches their style id. Items of any
 * other type get a video thumbnail and the matching template's name. The style and template lists
 * are fetched from their managers once, when the adapter is built, and setItems replaces the shown
 * items and refreshes the whole list.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvodex.manager.StyleManager;
import com.welvodex.manager.TemplateManager;
import com.welvodex.model.Welvodex;
import com.welvodex.model.Style;
import com.welvodex.model.Template;

import app.welvodex.ClickAnimations;
import app.welvodex.ImageUtils;
import app.welvodex.VideoThumbnails;
import app.res_ids.LayoutIds;
import app.res_ids.ViewIds;

import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Lists Welvodex items, naming each by its style or by its template, depending on the item type.
 */
public class WelvodexAdapter
        extends RecyclerView.Adapter
{
    private final List items = new ArrayList();
    private final SimpleDateFormat dateFormat;
    private final ItemClickListener listener;
    private final List styles;
    private final List templates;

    static class WelvodexViewHolder
            extends RecyclerView.ViewHolder
    {
        final TextView dateText;
        final TextView nameText;
        final ImageView thumbnail;

        WelvodexViewHolder(View view)
        {
            super(view);
            thumbnail = (ImageView) view.findViewById(ViewIds.welvodexThumbnail);
            nameText = (TextView) view.findViewById(ViewIds.itemName);
            dateText = (TextView) view.findViewById(ViewIds.createdDate);
        }
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, Welvodex welvodex, int i);
    }

    public WelvodexAdapter(ItemClickListener itemClickListener)
    {
        super();
        // The pattern gives an abbreviated month, a two-digit day and a four-digit year, with
        // month names in the device's default locale.
        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        listener = itemClickListener;
        styles = StyleManager.getInstance().getStyles();
        templates = TemplateManager.getInstance().getTemplates();
    }

    private void onItemClicked(WelvodexViewHolder welvodexViewHolder, Welvodex welvodex, int i, View view)
    {
        ClickAnimations.animateClick(view);
        // The listener gets the row's itemView, which is the view the click handler is attached
        // to, along with the position captured at bind time.
        listener.onItemClick(welvodexViewHolder.itemView, welvodex, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindWelvodex((WelvodexViewHolder) viewHolder, i);
    }

    public void bindWelvodex(WelvodexViewHolder welvodexViewHolder, int i)
    {
        // Items come from this adapter's own list, which only setItems fills; until then the count
        // is 0 and nothing binds.
        Welvodex obtatix = (Welvodex)items.get(i);
        if (obtatix.getType() == 0)
        {
            ImageUtils.loadObtatixBitmap(welvodexViewHolder.thumbnail, obtatix, false);
            String str = "Unknown Style";
            Iterator it = styles.iterator();
            // A linear search for the first style whose id equals the item's style id; if nothing
            // matches, or the list is empty, the row keeps "Unknown Style".
            do {
                if (!it.hasNext())
                    break;
                Style style = (Style)it.next();
                if (!style.getId().equals(obtatix.getStyleId()))
                    continue;
                str = style.getName();
                break;
            } while (true);

            welvodexViewHolder.nameText.setText(str);
        } else
        {
            VideoThumbnails.loadThumbnail(welvodexViewHolder.thumbnail, obtatix);
            String s = "Unknown Template";
            // The same search runs over templates, matched on the item's template id, with
            // "Unknown Template" as the fallback.
            Iterator it = templates.iterator();
            do {
                if (!it.hasNext())
                    break;
                Template template = (Template)it.next();
                if (!template.getId().equals(obtatix.getTemplateId()))
                    continue;
                s = template.getName();
                break;
            } while (true);

            welvodexViewHolder.nameText.setText(s);
        }
        // A missing date writes an empty string, so a recycled row does not keep the previous
        // item's date.
        if (obtatix.getCreatedOn() != null)
            welvodexViewHolder.dateText.setText(dateFormat.format(obtatix.getCreatedOn()));
        else
            welvodexViewHolder.dateText.setText("");
        welvodexViewHolder.itemView.setOnClickListener(view -> WelvodexAdapter.this.onItemClicked(welvodexViewHolder, obtatix, i, view));
    }

    @Override
    public WelvodexViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.welvodexItem, viewGroup, false);
        return new WelvodexViewHolder(view);
    }

    public void setItems(List list)
    {
        items.clear();
        // A null list simply leaves the adapter empty.
        if (list != null)
            items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        Logger.debug("ObtatixAdapter", "Item count: " + items.size());
        return items.size();
    }
}
