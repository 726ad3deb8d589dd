package com.obtatix.api.dto;

import com.google.gson.annotations.SerializedName;

public class TaskCreateModels {
    /**
     * Serialized with the keys photo_key and style_id; a null value is dropped from the JSON under
     * Gson's default settings.
     */
    public static class TaskCreateRequest {

        @SerializedName("photo_key")
        public String photoKey;

        @SerializedName("style_id")
        public String styleId;

        public TaskCreateRequest(String photoKey, String styleId) {
            this.photoKey = photoKey;
            this.styleId = styleId;
        }
    }

    public static class TaskCreateResponse {

        @SerializedName("data")
        public Data data;

        @SerializedName("error")
        public String error;

        /**
         * A response without success reads as false, while a missing data or error stays null.
         */
        @SerializedName("success")
        public boolean success;

        public static class Data {

            @SerializedName("status")
            public String status;

            @SerializedName("task_id")
            public String taskId;
        }
    }
}
