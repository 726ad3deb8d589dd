package app.media2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import java.util.WeakHashMap
import kotlin.random.Random

/**
 * Each entrance sets a start state, animates to rest, then starts an endless idle loop. One
 * loop is kept per view; it stops while the view is detached and is replaced on a new entrance. view.animate() returns the same
 * animator for a view, so a step that sets no interpolator keeps the last one used.
 */
object ImageAnimator {
    private val loops = WeakHashMap<View, Animator>()

    private val loopStopper = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            loops[v]?.let { if (!it.isStarted) it.start() }
        }

        override fun onViewDetachedFromWindow(v: View) {
            loops[v]?.cancel()
        }
    }

    private fun runLoop(imageView: ImageView, loop: Animator) {
        loops.remove(imageView)?.cancel()
        loops[imageView] = loop
        imageView.removeOnAttachStateChangeListener(loopStopper)
        imageView.addOnAttachStateChangeListener(loopStopper)
        if (imageView.isAttachedToWindow) loop.start()
    }

    /**
     * Animation types
     */
    enum class AnimationType {
        SCALE_FADE_IN,        // Zoom in with fade
        SLIDE_DOWN_BOUNCE,    // Fall from top with bounce
        FLIP_3D,              // 3D flip reveal
        PULSE_GLOW,           // Pulse with glow effect
        EPIC_ENTRANCE,        // Combination of multiple effects
        ROTATE_SCALE,         // Rotate while scaling in
        ZOOM_BURST,           // Zoom burst with overshoot
        ELASTIC_BOUNCE        // Elastic bounce from side
    }

    /**
     * Animate image view with specified animation type
     */
    fun animateWithType(imageView: ImageView, type: AnimationType) {
        // The when covers every AnimationType, so a new type needs its own branch here.
        loops.remove(imageView)?.cancel()
        when (type) {
            AnimationType.SCALE_FADE_IN -> animateScaleFadeIn(imageView)
            AnimationType.SLIDE_DOWN_BOUNCE -> animateSlideDownBounce(imageView)
            AnimationType.FLIP_3D -> animateFlip3D(imageView)
            AnimationType.PULSE_GLOW -> animatePulseGlow(imageView)
            AnimationType.EPIC_ENTRANCE -> animateEpicEntrance(imageView)
            AnimationType.ROTATE_SCALE -> animateRotateScale(imageView)
            AnimationType.ZOOM_BURST -> animateZoomBurst(imageView)
            AnimationType.ELASTIC_BOUNCE -> animateElasticBounce(imageView)
        }
    }

    /**
     * Animate with random animation type
     */
    fun animateRandom(imageView: ImageView) {
        val types = AnimationType.values()
        // Uniform pick, so each of the eight types has a 1/8 chance.
        val randomType = types[Random.nextInt(types.size)]
        animateWithType(imageView, randomType)
    }

    /**
     * 1. Scale Fade In - Zoom in with fade effect
     */
    private fun animateScaleFadeIn(imageView: ImageView) {
        // Start invisible and small
        imageView.alpha = 0f
        imageView.scaleX = 0.5f
        imageView.scaleY = 0.5f

        // Animate to visible and full size
        imageView.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(800)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                // After entrance, start floating animation
                floatVertically(imageView)
            }
            .start()
    }

    /**
     * 2. Slide Down Bounce - Fall from top with bounce
     */
    private fun animateSlideDownBounce(imageView: ImageView) {
        // Start above screen and invisible
        imageView.translationY = -500f
        // The view starts 500 px above its resting place; translationY is in pixels.
        imageView.alpha = 0f

        // Animate falling with bounce
        imageView.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(1000)
            .setInterpolator(BounceInterpolator())
            .withEndAction {
                // After bounce, start scale pulse
                pulseScale(imageView)
            }
            .start()
    }

    /**
     * 3. 3D Flip - 3D flip reveal effect
     */
    private fun animateFlip3D(imageView: ImageView) {
        // Rotate to 90 degrees (hidden)
        imageView.animate()
            .rotationY(90f)
            .setDuration(400)
            .withEndAction {
                // Now at 90 degrees, rotate back to 0
                flipBack(imageView)
            }
            .start()
    }

    private fun flipBack(imageView: ImageView) {
        // At 90 degrees the view is edge-on, so this jump is invisible and the second half comes
        // in from the other side.
        imageView.rotationY = -90f
        imageView.animate()
            .rotationY(0f)
            .setDuration(400)
            .setInterpolator(OvershootInterpolator())
            .withEndAction {
                // After flip, start pulse alpha
                pulseAlpha(imageView)
            }
            .start()
    }

    /**
     * 4. Pulse Glow - Pulse with glow effect
     */
    private fun animatePulseGlow(imageView: ImageView) {
        // Start small and transparent
        imageView.alpha = 0f
        // The fade-in sets no interpolator and reuses whatever this view's animator used last.
        imageView.scaleX = 0.8f
        imageView.scaleY = 0.8f

        // Fade in and scale up
        imageView.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(600)
            .withEndAction {
                // Start pulsing glow
                startGlowPulse(imageView)
            }
            .start()
    }

    /**
     * 5. Epic Entrance - Combination of multiple effects
     */
    private fun animateEpicEntrance(imageView: ImageView) {
        // Start above, small, rotated and invisible
        imageView.translationY = -300f
        imageView.alpha = 0f
        imageView.scaleX = 0.3f
        imageView.scaleY = 0.3f
        // It spins a half turn into place while growing to 1.1x, then settles back to 1x with a
        // bounce.
        imageView.rotation = -180f

        // Complex animation sequence
        imageView.animate()
            .translationY(0f)
            .alpha(1f)
            .scaleX(1.1f)
            .scaleY(1.1f)
            .rotation(0f)
            .setDuration(1000)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                // Settle to final size with bounce
                imageView.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .setInterpolator(BounceInterpolator())
                    .withEndAction {
                        // Start final floating
                        floatVertically(imageView)
                    }
                    .start()
            }
            .start()
    }

    /**
     * 6. Rotate Scale - Rotate while scaling in
     */
    private fun animateRotateScale(imageView: ImageView) {
        // Start invisible, small, and rotated
        imageView.alpha = 0f
        imageView.scaleX = 0f
        imageView.scaleY = 0f
        // 360 looks the same as 0, so the view makes one full turn while it grows from nothing.
        imageView.rotation = 360f

        // Rotate to 0 while scaling up
        imageView.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .rotation(0f)
            .setDuration(1200)
            .setInterpolator(OvershootInterpolator())
            .withEndAction {
                // Start scale pulse
                pulseScale(imageView)
            }
            .start()
    }

    /**
     * 7. Zoom Burst - Zoom burst with overshoot
     */
    private fun animateZoomBurst(imageView: ImageView) {
        // Start large and invisible
        imageView.alpha = 0f
        // The view starts at three times its size. The 150 ms step to 1.1x sets no interpolator,
        // so it keeps AccelerateDecelerate from the burst.
        imageView.scaleX = 3f
        imageView.scaleY = 3f

        // Burst in
        imageView.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(800)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                // Overshoot bounce
                imageView.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(150)
                    .withEndAction {
                        // This is the last step: it bounces back from 1.1x to rest before the
                        // alpha loop starts.
                        imageView.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(150)
                            .setInterpolator(BounceInterpolator())
                            .withEndAction {
                                // Start continuous pulse
                                pulseAlpha(imageView)
                            }
                            .start()
                    }
                    .start()
            }
            .start()
    }

    /**
     * 8. Elastic Bounce - Elastic bounce from side
     */
    private fun animateElasticBounce(imageView: ImageView) {
        // Start off-screen left and invisible
        imageView.alpha = 0f
        // The view starts 200 px left of its resting place and overshoots harder with tension 2.
        imageView.translationX = -200f
        imageView.scaleX = 0.5f
        imageView.scaleY = 0.5f

        // Elastic entrance
        imageView.animate()
            .alpha(1f)
            .translationX(0f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(1000)
            .setInterpolator(OvershootInterpolator(2f))
            .withEndAction {
                // Start idle float
                floatVertically(imageView)
            }
            .start()
    }

    /**
     * Helper: Gentle vertical float
     */
    private fun floatVertically(imageView: ImageView) {
        // The view drifts 8 px up and back; with REVERSE each 2000 ms leg makes a 4 s cycle.
        val float = ObjectAnimator.ofFloat(
            imageView,
            "translationY",
            0f,
            -8f
        ).apply {
            duration = 2000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        runLoop(imageView, float)
    }

    /**
     * Helper: Alpha pulsing animation
     */
    private fun pulseAlpha(imageView: ImageView) {
        // Alpha only dips to 0.9, which keeps the view nearly opaque.
        val pulse = ObjectAnimator.ofFloat(
            imageView,
            "alpha",
            0.9f,
            1f
        ).apply {
            duration = 2000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        runLoop(imageView, pulse)
    }

    /**
     * Helper: Scale pulsing animation
     */
    private fun pulseScale(imageView: ImageView) {
        // This is a 2% swell with 2500 ms per direction. Both axes share one set, so they stay in
        // step.
        val scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.02f).apply {
            duration = 2500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
        val scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.02f).apply {
            duration = 2500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }

        // An interpolator on the set is applied to every child animator.
        val set = android.animation.AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            interpolator = AccelerateDecelerateInterpolator()
        }
        runLoop(imageView, set)
    }

    /**
     * Helper: Glow pulse effect (scale + alpha)
     */
    private fun startGlowPulse(imageView: ImageView) {
        // This loop is stronger than pulseScale: 5% scale and an alpha dip to 0.8, at 1500 ms per
        // direction.
        val scaleUpX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.05f).apply {
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
        val scaleUpY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.05f).apply {
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
        val alphaUp = ObjectAnimator.ofFloat(imageView, "alpha", 0.8f, 1f).apply {
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }

        val set = android.animation.AnimatorSet().apply {
            playTogether(scaleUpX, scaleUpY, alphaUp)
            interpolator = AccelerateDecelerateInterpolator()
        }
        runLoop(imageView, set)
    }
}
