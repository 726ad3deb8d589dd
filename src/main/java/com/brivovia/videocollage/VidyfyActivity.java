package com.brivovia.videocollage;

/**
 * @see app.generator.VidyfyActivity
 */
public class VidyfyActivity extends app.generator.VidyfyActivity
{

}
