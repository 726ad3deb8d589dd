/*
 * Builds the list of design groups shown to the user, from designs whose handler is one of two
 * collage handler names. Groups come in a fixed order: "Popular", then "Latest" (up to ten of the
 * newest), then one group per category in category order, and any group with no designs is left
 * out. hasNewerDesigns decides whether a fetched list differs from a stored one, first by size and
 * then by the largest updatedOn string.
 */
package app.design.group;

import com.aldalio.designs.model.Category;
import com.aldalio.designs.model.Design;
import com.aldalio.designs.model.DesignGroup;

import logging.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;


public abstract class DesignGroupUtils {

    /**
     * Only designs with one of these handler values survive the filter in buildGroups.
     */
    private static final List collageHandlers = Arrays.asList("VIDEO_COLLAGE", "IMAGE_AI");

    public static List buildGroups(List categories, List designs) {

        // Only designs opened by the collage handlers are grouped
        List dfs = (List) ((List<Design>) designs).stream()
                .filter(design -> collageHandlers.contains(design.getHandler()))
                .collect(Collectors.toList());

        List groups = new ArrayList<>();
        List populars = popularDesigns(dfs);
        if (!populars.isEmpty()) {
            DesignGroup group0 = new DesignGroup("Popular", populars);
            groups.add(group0);
        }
        List lates = latestDesigns(dfs);
        if (!lates.isEmpty()) {
            DesignGroup group1 = new DesignGroup("Latest", lates);
            groups.add(group1);
        }
        // Buckets the filtered designs by category id. A design whose id matches no given category
        // appears in no category group, though it can still be in Popular or Latest.
        Map valueMap = new HashMap();
        for (Design design : (List<Design>) dfs) {
            int categoryId = design.getCategoryId();
            if (!valueMap.containsKey(categoryId)) valueMap.put(categoryId, new ArrayList());
            ((List) valueMap.get(categoryId)).add(design);
        }
        // Sorts a copy, so the caller's category list keeps its order.
        List<Category> cats = new ArrayList<>(categories);
        cats.sort(Comparator.comparingInt(Category::getOrder));
        for (Category category : cats) {
            List<Design> children = (List<Design>) valueMap.get(category.getId());
            if (children != null && !children.isEmpty()) {
                // Each category's designs are sorted by their own order field.
                children.sort(Comparator.comparingInt(Design::getOrder));
                DesignGroup group2 = new DesignGroup(category.getName(), children);
                groups.add(group2);
            }
        }
        return groups;
    }

    private static List latestDesigns(List listCollageDesign) {
        List<Design> lf = new ArrayList<>();
        lf.addAll(listCollageDesign);
        // Newest first
        lf.sort((prev, next) -> {
            try {
                // A formatter is built for every comparison. A null date, or a string that fails
                // to parse, makes the pair compare as equal.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date d1 = df.parse(prev.getCreatedOn());
                Date d2 = df.parse(next.getCreatedOn());
                if (d1 != null && d2 != null) {
                    // Compares in reverse, so the later date sorts first.
                    return d2.compareTo(d1);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        });
        // A view of at most the first ten designs; with three designs, all three are kept.
        return lf.subList(0, Math.min(10, lf.size()));
    }

    private static List popularDesigns(List listCollageDesign) {
        List<Design> result = new ArrayList<>();
        for (Design design : (List<Design>) listCollageDesign) {
            if (design.isPopular()) result.add(design);
        }
        // Popular designs keep their order field, not their dates.
        result.sort(Comparator.comparingInt(Design::getOrder));
        return result;
    }

    public static boolean hasNewerDesigns(List designs0, List designs1) {
        // An empty new list never counts as newer, while any difference in size always does.
        if (designs1.isEmpty()) return false;
        if (designs0.size() != designs1.size()) return true;
        try {
            // The dates are compared as strings, not parsed. For example, equal sizes with equal
            // maximum strings give false.
            String lastUpdated0 = ((List<Design>) designs0).stream()
                    .map(Design::getUpdatedOn)
                    .max(String::compareTo)
                    .orElse("");
            String lastUpdated1 = ((List<Design>) designs1).stream()
                    .map(Design::getUpdatedOn)
                    .max(String::compareTo)
                    .orElse("");
            Logger.log("DesignUtils", "Last updated comparison, existing: " + lastUpdated0 + ", new: " + lastUpdated1);
            return lastUpdated1.compareTo(lastUpdated0) > 0;
        } catch (Exception e) {
            // Any failure while comparing gives false.
            e.printStackTrace();
        }
        return false;
    }
}
