/*
 * Keeps one lazily created NotificationCount, loaded from a JSON file in external storage, and
 * hands the same mutable object to every caller; edits made through getCount reach the file only
 * when save is called.
 */
package shop.resource;

import com.aldalio.onlineshop.model.NotificationCount;

import app.media2.FileUtils;

import java.io.File;

public class NotificationCountStore {
    private static final File notificationFile = FileUtils.getExternalFile("OnlineShop/", "resource_notification.json", false);

    private static NotificationCountStore instance = null;

    private final NotificationCount count;

    private NotificationCountStore() {
        // Loading happens once per instance; a missing file yields a fresh NotificationCount, and
        // a parse failure is logged rather than thrown.
        count = ResourceIndexParser.readNotificationCount(notificationFile);
    }

    public static NotificationCountStore getInstance() {
        if (instance == null) {
            instance = new NotificationCountStore();
        }
        return instance;
    }

    public NotificationCount getCount() {
        return count;
    }

    public void save() {
        ResourceIndexParser.writeNotificationCount(count, notificationFile);
    }
}
