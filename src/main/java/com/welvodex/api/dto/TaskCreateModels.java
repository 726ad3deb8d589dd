/*
 * Gson shapes for creating a task: a request carrying the prompt, the uploaded file key and the
 * category, and a response with a success flag, an error string and data holding the new task id
 * and its status.
 */
package com.welvodex.api.dto;

import com.google.gson.annotations.SerializedName;

public class TaskCreateModels {
    /**
     * Serialized with the keys prompt, file_key and category; a null value is dropped from the
     * JSON under Gson's default settings.
     */
    public static class TaskCreateRequest {

        @SerializedName("prompt")
        public String prompt;

        @SerializedName("file_key")
        public String fileKey;

        @SerializedName("category")
        public String category;

        public TaskCreateRequest(String prompt, String fileKey, String category) {
            this.prompt = prompt;
            this.fileKey = fileKey;
            this.category = category;
        }
    }

    /**
     * On success the caller reads data; error is a separate field next to the success flag, and
     * either may be absent, leaving null.
     */
    public static class TaskCreateResponse {

        @SerializedName("data")
        public Data data;

        @SerializedName("error")
        public String error;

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
