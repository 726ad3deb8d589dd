/*
 * Initializes four storage-related singletons from a context in a fixed order; AiBaseActivity
 * later reads WelvodexDatabase through getInstance.
 */
package app.generator;

import android.content.Context;

import com.welvodex.api.AiHosts;
import com.welvodex.db.WelvodexDatabase;
import com.welvodex.manager.StyleManager;
import com.welvodex.manager.TemplateManager;

public abstract class AppInitializer {

    public static void initStorage(Context context) {
        AiHosts.init(context);
        WelvodexDatabase.init(context);
        StyleManager.init(context);
        TemplateManager.init(context);
    }
}
