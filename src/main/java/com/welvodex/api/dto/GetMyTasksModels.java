/*
 * Gson shapes for a task-list response: a success flag plus data that wraps the list of tasks.
 * Each task's fields map to snake_case JSON keys, and the timestamps are plain long values, so a
 * key missing from the JSON leaves 0, while missing strings stay null.
 */
package com.welvodex.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMyTasksModels {

    public static class MyTasksResponse {

        /**
         * These wrapper fields have no SerializedName, so Gson matches them by the names data,
         * success and tasks.
         */
        public MyTasksData data;

        public boolean success;

        public static class MyTasksData {

            public List<MyTask> tasks;
        }
    }

    public static class MyTask {

        @SerializedName("created_at")
        public long createdAt;

        @SerializedName("id")
        public String id;

        @SerializedName("photo_key")
        public String photoKey;

        @SerializedName("result_key")
        public String resultKey;

        @SerializedName("result_path")
        public String resultPath;

        @SerializedName("status")
        public String status;

        @SerializedName("style_id")
        public String styleId;

        @SerializedName("template_id")
        public String templateId;

        @SerializedName("updated_at")
        public long updatedAt;

        /**
         * Prints id, status, photo and result keys and both timestamps; resultPath, styleId and
         * templateId are left out.
         */
        public String toString() {
            return "MyTask{id='" + this.id + "', status='" + this.status + "', photoKey='" + this.photoKey + "', resultKey='" + this.resultKey + "', createdAt=" + this.createdAt + ", updatedAt=" + this.updatedAt + '}';
        }
    }
}
