/*
 * Shows the onboarding pages in a ViewPager2 whose adapter calls back through
 * onOnboardingFinished. That callback stores the completion flag, starts the home activity
 * registered in ClassRegistry and closes this screen.
 */
package com.brivovia.videolib;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.brivovia.videocollage.R;

import app.base.ClassRegistry;
import app.base.Prefs;
import app.onboarding.OnboardingPagerAdapter;

/**
 * First-start pages (video, images, paywall page). Finishing them is remembered under
 * extra_onboarding_completed, which MainActivity reads, and opens Home.
 */
public class OnboardingActivity extends AppCompatActivity
    implements OnboardingPagerAdapter.OnboardingListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding);

		ViewPager2 pager = findViewById(R.id.onboarding_pager);
		pager.setAdapter(new OnboardingPagerAdapter(this));
	}

	@Override
	public void onOnboardingFinished()
	{
		// The flag is written before Home starts, so it is already set when any later launch
		// checks it.
		Prefs.peekInstance().setBoolean("extra_onboarding_completed", true);

		startActivity(new Intent(this, ClassRegistry.homeActivityClass));
		// Finishing removes onboarding from the back stack, so Back from Home does not return
		// here.
		finish();
	}
}
