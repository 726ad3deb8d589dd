/*
 * Stand-in for androidx.navigation:navigation-ui (not served by the registries this project reaches):
 * the top-level destinations of an app bar, as app.generator.AiBaseActivity builds them.
 */
package androidx.navigation.ui;

import androidx.navigation.NavGraph;

import java.util.HashSet;
import java.util.Set;

public final class AppBarConfiguration {
    private final Set<Integer> topLevelDestinations;

    private AppBarConfiguration(Set<Integer> topLevelDestinations) {
        this.topLevelDestinations = topLevelDestinations;
    }

    public Set<Integer> getTopLevelDestinations() {
        return topLevelDestinations;
    }

    public static final class Builder {
        private final Set<Integer> ids = new HashSet<>();

        /** The graph's start destination is the only top-level destination. */
        public Builder(NavGraph graph) {
            ids.add(graph.getStartDestinationId());
        }

        public AppBarConfiguration build() {
            return new AppBarConfiguration(ids);
        }
    }
}
