package com.brivovia.videocollage;

/**
 * Registered as the obtatix screen; all behavior comes from its base class.
 */
public class ObtatixActivity extends app.generator.ObtatixActivity
{

}
