/*
 * Builds a new ConfigPair on every get() call from the objects the two held fields return, each
 * cast to ConfigSource, so a wrong type fails there; create and newInstance are plain constructor
 * wrappers with no caching.
 */
package app.di;

public final class ConfigPairFactory implements vk.b_2 {

    private final jr.a_2 configProvider;

    private final jr.a_2 fallbackProvider;

    public ConfigPairFactory(jr.a_2 configProvider, jr.a_2 fallbackProvider) {
        this.configProvider = configProvider;
        this.fallbackProvider = fallbackProvider;
    }

    public static ConfigPairFactory create(jr.a_2 configProvider, jr.a_2 fallbackProvider) {
        return new ConfigPairFactory(configProvider, fallbackProvider);
    }

    public static ConfigPair newInstance(ConfigSource config, ConfigSource fallback) {
        return new ConfigPair(config, fallback);
    }

    @Override
    public ConfigPair get() {
        return newInstance(
                (ConfigSource) configProvider.get(), (ConfigSource) fallbackProvider.get());
    }
}
