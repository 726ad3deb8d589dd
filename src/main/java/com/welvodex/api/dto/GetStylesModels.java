/*
 * Gson shape for a styles response, with keys data, success and styles matched by field name since
 * no SerializedName is given.
 */
package com.welvodex.api.dto;

import com.welvodex.model.Style;

import java.util.List;

public class GetStylesModels {
    public static class StylesResponse {
        public StylesData data;
        public boolean success;

        public static class StylesData {
            public List<Style> styles;
        }
    }
}
