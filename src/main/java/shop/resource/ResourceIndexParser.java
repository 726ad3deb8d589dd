/*
 * Turns a downloaded index JSON into ordered categories of resource groups, and reads and writes
 * the notification counter as JSON through Gson. parseCategories builds a ResourceGroup for each
 * item and ranks visible groups by the popular list. It then groups visible groups by category and
 * orders the categories by the categories table. Parsing and I/O failures are caught, logged to
 * CrashReporter and swallowed.
 */
package shop.resource;

import com.google.gson.Gson;
import com.aldalio.onlineshop.model.Category;
import com.aldalio.onlineshop.model.NotificationCount;
import com.aldalio.onlineshop.model.ResourceGroup;

import app.media2.FileUtils;

import crashlog.CrashReporter;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ResourceIndexParser {

    /**
     * Returns a raw List of Category objects; on failure it returns whatever categories had been
     * added before the error, usually none.
     */
    public static List parseCategories(File file, String resourceType) {
        List categoryList = new ArrayList<>();
        try {
            String content = FileUtils.readText(file);
            JSONObject root = new JSONObject(content);

            JSONArray items = root.getJSONArray("items");
            Map<Integer, ResourceGroup> resourceGroupMap = new HashMap<>();

            // Each item must carry name, id, path, count, thumb, visible and version; one missing
            // or mistyped field throws and discards the whole index, not just that item.
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                ResourceGroup group = new ResourceGroup();
                group.setResourceType(resourceType);

                group.setName(item.getString("name"));
                group.setId(item.getInt("id"));
                group.setPath(item.getString("path"));
                group.setCount(item.getInt("count"));
                group.setThumb(item.getString("thumb"));
                group.setVisible(item.getBoolean("visible"));
                group.setVersion(item.getInt("version"));
                // listOrder keeps the item's position in the file, separate from the popularity
                // order set below.
                group.setListOrder(i);

                if (item.has("category")) {
                    group.setCategory(item.getString("category"));
                } else {
                    // Items without a category fall into a category named after the resource type.
                    group.setCategory(resourceType);
                }

                if (item.has("tags")) {
                    JSONArray tagArray = item.getJSONArray("tags");
                    ArrayList<String> tags = new ArrayList<>();
                    for (int j = 0; j < tagArray.length(); j++) {
                        tags.add(tagArray.getString(j));
                    }
                    group.setTags(tags);
                }
                group.setStatus(0);
                // Keyed by id, so a later item with a duplicate id replaces the earlier one.
                resourceGroupMap.put(group.getId(), group);
            }

            // A visible group listed in popular takes its index in that array as its order, and a
            // repeated id ends with its last position. Ids with no matching item are ignored, and
            // unlisted groups keep the order ResourceGroup starts with.
            if (root.has("popular")) {
                JSONArray popularArray = root.getJSONArray("popular");
                for (int i = 0; i < popularArray.length(); i++) {
                    int itemCode = popularArray.getInt(i);
                    if (resourceGroupMap.containsKey(itemCode)) {
                        ResourceGroup resourceGroup = resourceGroupMap.get(itemCode);
                        if (resourceGroup != null && resourceGroup.isVisible()) {
                            resourceGroup.setOrder(i);
                        }
                    }
                }
            }

            Map<String, Integer> categorySort = new HashMap<>();
            if (root.has("categories")) {
                JSONArray categories = root.getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject cat = categories.getJSONObject(i);
                    categorySort.put(cat.getString("name"), cat.getInt("order"));
                }
            }

            // HashMap iteration order is arbitrary, so the final ordering rests entirely on the
            // explicit sorts below.
            Map<String, List<ResourceGroup>> categoryMap = new HashMap<>();

            for (ResourceGroup group : resourceGroupMap.values()) {
                if (!group.isVisible()) continue;

                String cat = group.getCategory();
                if (!categoryMap.containsKey(cat)) {
                    categoryMap.put(cat, new ArrayList<>());
                }
                categoryMap.get(cat).add(group);
            }

            for (Map.Entry<String, List<ResourceGroup>> entry : categoryMap.entrySet()) {
                String catName = entry.getKey();
                List<ResourceGroup> groups = entry.getValue();
                // The sort is stable, but its input comes in HashMap order, so groups with equal
                // order have no defined relative order.
                groups.sort(Comparator.comparingInt(ResourceGroup::getOrder));

                Category category = new Category(catName);
                category.setResourceGroups(groups);
                // Categories missing from the table get Integer.MAX_VALUE and sort after all
                // listed ones. Example: a table {A:2, B:1} plus an unlisted C gives B, A, C.
                category.setOrder(categorySort.getOrDefault(catName, Integer.MAX_VALUE));
                categoryList.add(category);
            }

            categoryList.sort(Comparator.comparingInt(Category::getOrder));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
        return categoryList;
    }

    /**
     * Returns a fresh NotificationCount when the file is absent; otherwise Gson builds one from
     * the file's JSON, and on a read or parse error the fresh object is returned instead.
     */
    public static NotificationCount readNotificationCount(File file) {
        NotificationCount notificationCount = new NotificationCount();
        if (file.exists()) {
            try {
                String json = FileUtils.readText(file);
                Logger.print("OnlineApiWorker", "readNotificationCount: " + json);
                Gson gson = new Gson();
                notificationCount = gson.fromJson(json, NotificationCount.class);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.logException(e);
            }
        }

        return notificationCount;
    }

    /**
     * Overwrites the file with the whole object serialized by Gson; failures are only logged, so
     * the caller cannot tell whether the save succeeded.
     */
    public static void writeNotificationCount(NotificationCount notificationCount, File file) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(notificationCount);
            Logger.print("OnlineApiWorker", "writeNotificationCount: " + json);
            FileUtils.writeText(file, json);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }
}
