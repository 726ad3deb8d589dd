/*
 * Shows a list of Interaction items as RecyclerView rows with name, type and creation time, and
 * reports row taps to an optional listener. onCreateViewHolder inflates a row and caches its three
 * text views in an InteractionViewHolder. onBindViewHolder hands that holder to bindInteraction,
 * which fills the texts and attaches a click handler that looks the item up again at tap time.
 */
package feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.community.network.model.Interaction;

import res.IdResources;
import res.LayoutResources;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class InteractionAdapter extends RecyclerView.Adapter {

  public interface OnInteractionClickListener {
    void onInteractionClick(Interaction interaction);
  }

  /**
   * Kept by reference, not copied, so changes to the caller's list are seen by getItemCount and by
   * later clicks, as long as the adapter is notified.
   */
  private final List items;
  private final InteractionAdapter.OnInteractionClickListener clickListener;

  public InteractionAdapter(List items, OnInteractionClickListener interactionClickListener) {
    this.items = items;
    this.clickListener = interactionClickListener;
  }

  static class InteractionViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private TextView typeView;
    private TextView dateView;

    public InteractionViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(IdResources.interactionName);
      typeView = itemView.findViewById(IdResources.interactionType);
      dateView = itemView.findViewById(IdResources.interactionDate);
    }

    public void bind(Interaction interaction) {
      nameView.setText(interaction.getName());
      typeView.setText(interaction.getType());
      // The pattern prints year-month-day and then 24-hour time, so 2:07 in the afternoon shows as
      // 14:07. A new formatter is built on every bind, using the device's default locale.
      dateView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
              .format(interaction.getCreatedOn()));
    }
  }

  /**
   * position is read from the holder at click time, not captured when the row was bound. A null
   * click listener makes taps do nothing.
   */
  private void onItemClick(int position, View view) {
    // getAdapterPosition returns NO_POSITION for a row that is being removed, so a tap during that
    // window is ignored and does not index the list with -1.
    if (position != RecyclerView.NO_POSITION && clickListener != null) {
      clickListener.onInteractionClick((Interaction) items.get(position));
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    InteractionViewHolder itemHolder = (InteractionViewHolder) holder;
    bindInteraction(itemHolder, position);
  }

  public void bindInteraction(InteractionViewHolder itemHolder, int position) {
    // The click handler is set again on every bind because a holder is reused for different
    // positions.
    itemHolder.bind((Interaction) items.get(position));
    // Set click listener
    itemHolder.itemView.setOnClickListener(v -> onItemClick(itemHolder.getAdapterPosition(), v));
  }

  @Override
  public InteractionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row to the parent itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.interactionItem, parent, false);
    return new InteractionViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
