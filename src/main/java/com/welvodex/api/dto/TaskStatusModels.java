/*
 * Gson shape of a task status response: a success flag and data holding the task id, its status
 * string, the result key and an error message, each read from its snake_case key.
 */
package com.welvodex.api.dto;

import com.google.gson.annotations.SerializedName;

public class TaskStatusModels {

    public static class TaskStatusResponse {

        @SerializedName("data")
        public Data data;

        @SerializedName("success")
        public boolean success;

        public static class Data {

            @SerializedName("error_message")
            public String errorMessage;

            @SerializedName("result_key")
            public String resultKey;

            @SerializedName("status")
            public String status;

            @SerializedName("task_id")
            public String taskId;
        }
    }
}
