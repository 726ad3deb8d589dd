/*
 * Creates a new ConfigProcessor on every get() call from the repository and dispatcher objects
 * fetched through the held fields and cast.
 */
package app.di;

import session.Repository;

public final class ServiceFactory implements vk.b_2 {

    private final jr.a_2 dispatcherProvider;

    private final jr.a_2 repositoryProvider;

    /**
     * The repository comes first here and in create and newInstance, although the dispatcher field
     * is declared first.
     */
    public ServiceFactory(
            jr.a_2 repositoryProvider,
            jr.a_2 dispatcherProvider) {
        this.repositoryProvider = repositoryProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static ServiceFactory create(
            jr.a_2 repositoryProvider,
            jr.a_2 dispatcherProvider) {
        return new ServiceFactory(repositoryProvider, dispatcherProvider);
    }

    public static ConfigProcessor newInstance(Repository repository, pr.i_2 dispatchers) {
        return new ConfigProcessor(repository, dispatchers);
    }

    @Override
    public ConfigProcessor get() {
        return newInstance(
                (Repository) repositoryProvider.get(), (pr.i_2) dispatcherProvider.get());
    }
}
