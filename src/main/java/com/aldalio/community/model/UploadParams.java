package com.aldalio.community.model;

import java.io.Serializable;

/**
 * What the export screen hands to the upload dialog.
 */
public class UploadParams implements Serializable {
    public String draftPath;
    public String videoPath;
    public boolean isFeedbackMode;
    public int videoWidth;
    public int videoHeight;
    public int videoDuration;
    public long videoSize;
}
