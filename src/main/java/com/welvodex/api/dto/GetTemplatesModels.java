package com.welvodex.api.dto;

import com.welvodex.model.Template;

import java.util.List;

public class GetTemplatesModels {
    /**
     * Gson matches the keys data, success and templates by field name.
     */
    public static class TemplatesResponse {
        public TemplatesData data;
        public boolean success;

        public static class TemplatesData {
            public List<Template> templates;
        }
    }
}
