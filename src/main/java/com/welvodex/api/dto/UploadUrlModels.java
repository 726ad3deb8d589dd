/*
 * Gson bodies for getting an upload address: the request carries the file's type and name under
 * the keys file_type and filename, and the response returns the address and the key for that file.
 */
package com.welvodex.api.dto;

import com.google.gson.annotations.SerializedName;

public class UploadUrlModels {

    public static class UploadUrlRequest {

        @SerializedName("file_type")
        public String fileType;

        @SerializedName("filename")
        public String filename;

        /**
         * Both values are stored as given, with no check for null or empty strings.
         */
        public UploadUrlRequest(String fileType, String filename) {
            this.fileType = fileType;
            this.filename = filename;
        }
    }

    /**
     * data.upload_url takes the file as a raw PUT; data.file_key names it in task/create.
     */
    public static class UploadUrlResponse {

        @SerializedName("data")
        public Data data;

        @SerializedName("success")
        public boolean success;

        public static class Data {

            @SerializedName("upload_url")
            public String uploadUrl;

            @SerializedName("file_key")
            public String fileKey;
        }
    }
}
