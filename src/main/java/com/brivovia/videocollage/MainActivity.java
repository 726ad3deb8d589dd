/*
 * Launcher screen with no UI of its own: it opens the home screen when onboarding is done or
 * premium is active, and onboarding otherwise, then finishes itself with a fade.
 */
package com.brivovia.videocollage;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.base.Prefs;
import logging.Logger;
import premium.PremiumManager;

import com.brivovia.videolib.OnboardingActivity;

public class MainActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			Prefs prefs = Prefs.peekInstance();
			boolean onboarding = prefs.getBoolean("extra_onboarding_completed", false);
			boolean hasPremium = PremiumManager.isPremium();
			
			Class cls = (onboarding || hasPremium) ? HomeActivity.class : OnboardingActivity.class;
			Logger.log("MainActivity", "MainActivity started:" + cls);
			
			Intent i = new Intent(this, cls);
			startActivity(i);
			finish();
			overridePendingTransition(android.R.anim.fade_in, 
				android.R.anim.fade_out);
		}
		catch (Exception e)
		{
			// Any failure along the way, such as reading prefs, falls back to the home screen.
			e.printStackTrace();
			Intent i = new Intent(this, HomeActivity.class);
			startActivity(i);
			finish();
		}
	}
}
