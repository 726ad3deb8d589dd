/*
 * Creates a new Pipeline on every get() call from five held objects, fetching each through its
 * get() and casting it to the type newInstance takes. A wrong type fails with ClassCastException
 * at that call, not when the factory is built.
 */
package app.di;

import env.Environment;
import session.ConfigStore;
import session.Repository;

public final class ProcessorFactory implements vk.b_2 {

    private final jr.a_2 settingsProvider;

    private final jr.a_2 environmentProvider;

    private final jr.a_2 storeProvider;

    private final jr.a_2 repositoryProvider;

    private final jr.a_2 invokerProvider;

    /**
     * Arguments come in the order store, environment, repository, invoker, settings, which
     * newInstance and the Pipeline constructor also take; the fields start with settings, so match
     * them by name when editing.
     */
    public ProcessorFactory(
            jr.a_2 storeProvider,
            jr.a_2 environmentProvider,
            jr.a_2 repositoryProvider,
            jr.a_2 invokerProvider,
            jr.a_2 settingsProvider) {
        this.storeProvider = storeProvider;
        this.environmentProvider = environmentProvider;
        this.repositoryProvider = repositoryProvider;
        this.invokerProvider = invokerProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ProcessorFactory create(
            jr.a_2 storeProvider,
            jr.a_2 environmentProvider,
            jr.a_2 repositoryProvider,
            jr.a_2 invokerProvider,
            jr.a_2 settingsProvider) {
        return new ProcessorFactory(
                storeProvider,
                environmentProvider,
                repositoryProvider,
                invokerProvider,
                settingsProvider);
    }

    public static Pipeline newInstance(
            ConfigStore store,
            Environment environment,
            Repository repository,
            Invoker invoker,
            ConfigValues settings) {
        return new Pipeline(store, environment, repository, invoker, settings);
    }

    @Override
    public Pipeline get() {
        // All five objects are fetched again on each call.
        return newInstance(
                (ConfigStore) storeProvider.get(),
                (Environment) environmentProvider.get(),
                (Repository) repositoryProvider.get(),
                (Invoker) invokerProvider.get(),
                (ConfigValues) settingsProvider.get());
    }
}
