/*
 * Shows templates as cards that fade and slide in each time they are bound, with a lock overlay on
 * every template except the placeholder. Binding goes through TemplateViewHolder.bind, which fills
 * the text, visibility and thumbnail and installs a tap handler. Each tap is debounced per holder
 * and plays a short press animation before the listener is called. The adapter works on the list
 * passed to its constructor, and setTemplates replaces that list's contents in place.
 */
package app.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvodex.api.AiHosts;
import com.welvodex.model.Template;

import app.media2.FileUtils;
import app.res_ids.ColorIds;
import app.res_ids.LayoutIds;
import app.res_ids.ViewIds;

import java.io.File;
import java.util.List;

import imageloader.ImageLoader;

public class TemplateAdapter
        extends RecyclerView.Adapter {
    public interface TemplateClickListener {
        void onTemplateClick(Template template);
    }

    private final List templates;
    private final TemplateClickListener listener;

    public TemplateAdapter(TemplateClickListener listener, List templates) {
        this.listener = listener;
        // The list is kept, not copied, so setTemplates clears and refills the caller's own list,
        // which therefore has to be mutable.
        this.templates = templates;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTemplate((TemplateViewHolder) holder, position);
    }

    public void bindTemplate(TemplateViewHolder holder, int position) {
        Template template = (Template) templates.get(position);
        // The adapter's listener is handed to the holder, which uses it only inside the click
        // handler installed during bind.
        holder.bind(template, listener);
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.templateItem, parent, false);
        return new TemplateViewHolder(itemView);
    }

    public void setTemplates(List templates) {
        this.templates.clear();
        this.templates.addAll(templates);
        // Refreshes the whole list, so every visible card rebinds and replays its entrance
        // animation.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    static class TemplateViewHolder
            extends RecyclerView.ViewHolder {
        private final ImageView thumbnail, badge;
        private final TextView nameText;
        private final TextView descriptionText;
        private final TextView categoryText;
        private final View overlay;

        /**
         * Time in milliseconds of the last accepted tap on this holder; starting at 0 lets the
         * first tap through.
         */
        private long lastClickTime = 0;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.templateThumbnail);
            nameText = itemView.findViewById(ViewIds.templateName);
            descriptionText = itemView.findViewById(ViewIds.templateDescription);
            categoryText = itemView.findViewById(ViewIds.templateCategory);
            overlay = itemView.findViewById(ViewIds.templateOverlay);
            badge = itemView.findViewById(ViewIds.templateBadge);

            // Starts the card hidden and shifted 100 pixels down, the same values the entrance
            // animation begins from.
            resetAnimationState();
        }

        private void playPressAnimation(Runnable onComplete) {
            ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(itemView, "scaleX", 1f, 0.95f);
            ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(itemView, "scaleY", 1f, 0.95f);
            ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(itemView, "scaleX", 0.95f, 1f);
            ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(itemView, "scaleY", 0.95f, 1f);

            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.playTogether(scaleXDown, scaleYDown);
            scaleDown.setDuration(100);

            AnimatorSet scaleUp = new AnimatorSet();
            scaleUp.playTogether(scaleXUp, scaleYUp);
            scaleUp.setDuration(100);

            // The scale-down to 95% runs for 100 ms. When it ends, the scale-up back to full size
            // starts and onComplete runs at the same moment, so the callback fires about 100 ms
            // after the tap while the card springs back.
            scaleDown.start();
            scaleDown.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    scaleUp.start();
                    onComplete.run();
                }
            });
        }

        private void playEntranceAnimation() {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(itemView, "alpha", 0f, 1f);
            ObjectAnimator slideUp = ObjectAnimator.ofFloat(itemView, "translationY", 100f, 0f);

            AnimatorSet entranceAnimation = new AnimatorSet();
            // The fade from transparent to opaque and the slide from 100 pixels below to rest run
            // together over 300 ms, slowing toward the end.
            entranceAnimation.playTogether(fadeIn, slideUp);
            entranceAnimation.setDuration(300);
            entranceAnimation.setInterpolator(new DecelerateInterpolator());
            entranceAnimation.start();
        }

        private boolean isPlaceholderTemplate(Template template) {
            // Compares the id with a fixed string; a null template is never treated as the
            // placeholder.
            return template != null && "tmpl_000".equals(template.getId());
        }

        private void onTemplateTapped(TemplateClickListener listener, Template template, View v) {
            // Prevent rapid clicks
            long currentTime = System.currentTimeMillis();
            // Taps within one second of the last accepted tap are dropped. After a tap accepted at
            // 5000 ms, a tap at 5600 is ignored and one at 6100 passes because 1100 ≥ 1000.
            // Ignored taps do not move lastClickTime.
            if (currentTime - lastClickTime < 1000) return;
            lastClickTime = currentTime;

            // Add click animation before triggering action
            playPressAnimation(() -> {
                if (listener != null) {
                    listener.onTemplateClick(template);
                }
            });
        }

        private void resetAnimationState() {
            itemView.setAlpha(0f);
            itemView.setTranslationY(100f);
        }

        public void bind(Template template, TemplateClickListener listener) {
            // Basic model binding
            nameText.setText(template.getName());
            descriptionText.setText(template.getDescription());

            // Set text colors from color resources
            nameText.setTextColor(itemView.getContext().getResources().getColor(ColorIds.colorDivider, null));
            descriptionText.setTextColor(itemView.getContext().getResources().getColor(ColorIds.colorAccent, null));

            // Only show category if it exists
            if (template.getCategory() != null && !template.getCategory().isEmpty()) {
                categoryText.setText(template.getCategory());
                categoryText.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a missing category takes no space in the card.
                categoryText.setVisibility(View.GONE);
            }

            // Lock overlay & badge shown for every template except the placeholder one
            boolean isLocked = !isPlaceholderTemplate(template);
            overlay.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            badge.setVisibility(isLocked ? View.VISIBLE : View.GONE);

            // Load thumbnail using ImageLoader
            File thumbFile = FileUtils.getExternalFile("/Welvodex/Templates/", template.getThumbPath(), false);
            // Unlike the style thumbnails, this URL is the media host followed directly by the
            // template's thumb path, with no folder added in between.
            String thumbUrl = AiHosts.mediaUrl + template.getThumbPath();

            ImageLoader.loadFile(itemView.getContext(), thumbFile, thumbUrl, thumbnail, null, 500, 500);

            // Setup click listener
            itemView.setOnClickListener(v -> onTemplateTapped(listener, template, v));

            // Play animation on bind
            playEntranceAnimation();
        }
    }
}
