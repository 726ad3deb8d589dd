/*
 * Creates a new Coordinator on every get() call from three held objects, each fetched through its
 * get() and cast to the type newInstance expects, so nothing is cached between calls.
 */
package app.di;

import session.ConfigStore;

public final class CoordinatorFactory implements vk.b_2 {

    private final jr.a_2 configStoreProvider;

    private final jr.a_2 settingsProvider;

    private final jr.a_2 dispatchersProvider;

    /**
     * Arguments come in the order dispatchers, config store, settings, which create and
     * newInstance also use, while the fields are declared in a different order, so match them by
     * name when editing.
     */
    public CoordinatorFactory(
            jr.a_2 dispatchersProvider,
            jr.a_2 configStoreProvider,
            jr.a_2 settingsProvider) {
        this.dispatchersProvider = dispatchersProvider;
        this.configStoreProvider = configStoreProvider;
        this.settingsProvider = settingsProvider;
    }

    public static CoordinatorFactory create(
            jr.a_2 dispatchersProvider,
            jr.a_2 configStoreProvider,
            jr.a_2 settingsProvider) {
        return new CoordinatorFactory(dispatchersProvider, configStoreProvider, settingsProvider);
    }

    public static Coordinator newInstance(
            pr.i_2 dispatchers, ConfigStore configStore, q5.h_2 settingsRepository) {
        return new Coordinator(dispatchers, configStore, settingsRepository);
    }

    @Override
    public Coordinator get() {
        return newInstance(
                (pr.i_2) dispatchersProvider.get(),
                (ConfigStore) configStoreProvider.get(),
                (q5.h_2) settingsProvider.get());
    }
}
