/*
 * Stand-in for androidx.navigation:navigation-ui (not served by the registries this project reaches):
 * the action bar follows the current destination (its label as title, Up shown below the top level).
 */
package androidx.navigation.ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public final class NavigationUI {
    private NavigationUI() {}

    public static void setupActionBarWithNavController(AppCompatActivity activity, NavController navController,
                                                       AppBarConfiguration configuration) {
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            ActionBar bar = activity.getSupportActionBar();
            if (bar == null) return;
            if (destination.getLabel() != null) bar.setTitle(destination.getLabel());
            bar.setDisplayHomeAsUpEnabled(!isTopLevel(destination, configuration));
        });
    }

    public static boolean navigateUp(NavController navController, AppBarConfiguration configuration) {
        NavDestination current = navController.getCurrentDestination();
        // At a top-level destination this stub returns false without calling
        // navController.navigateUp(), unlike the library, which still tries navigateUp there.
        if (current == null || isTopLevel(current, configuration)) return false;
        return navController.navigateUp();
    }

    private static boolean isTopLevel(NavDestination destination, AppBarConfiguration configuration) {
        return configuration.getTopLevelDestinations().contains(destination.getId());
    }
}
