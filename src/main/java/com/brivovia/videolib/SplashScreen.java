package com.brivovia.videolib;

import app.ui2.SplashActivity;

/**
 * Permission gate: asks for the capture permissions, then opens the class named in the
 * "SplashScreen" extra with the same intent.
 */
public class SplashScreen extends SplashActivity {
}
