/*
 * Plays a press effect on a view. It shrinks the view to 75% on both axes over 200 ms, then a
 * listener on the shrink set starts a second set that scales it back to full size over another 200
 * ms. Each call builds new animators.
 */
package app.welvodex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public abstract class ClickAnimations {
	
	public static void animateClick(View view) {
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 0.75f);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 0.75f);
		scaleDownX.setDuration(200);
		scaleDownY.setDuration(200);

		ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
		ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
		scaleUpX.setDuration(200);
		scaleUpY.setDuration(200);

		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.play(scaleDownX).with(scaleDownY);

		AnimatorSet scaleUp = new AnimatorSet();
		scaleUp.play(scaleUpX).with(scaleUpY);

		scaleDown.start();

		// The grow set starts only from the shrink set's end callback, so the two halves run one
		// after the other rather than together.
		scaleDown.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				scaleUp.start();
			}
		});
	}
	
}
