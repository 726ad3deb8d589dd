/*
 * Holds a fetch timeout and a minimum fetch interval, both fixed at construction and built through
 * the nested Builder, which copies its current values into a new instance on build().
 */
package remoteconfig;

import com.google.firebase.remoteconfig.internal.m_2;

public class RemoteConfigSettings {
    private final long fetchTimeout;
    private final long minimumFetchInterval;

    private RemoteConfigSettings(Builder builder) {
        this.fetchTimeout = builder.fetchTimeout;
        this.minimumFetchInterval = builder.minimumFetchInterval;
    }

    public long getFetchTimeout() {
        return this.fetchTimeout;
    }

    public long getMinimumFetchInterval() {
        return this.minimumFetchInterval;
    }

    public static class Builder {
        /**
         * The Builder has no setter for this field, so every instance built here has a fetch
         * timeout of 60.
         */
        private long fetchTimeout = 60;
        private long minimumFetchInterval = m_2.j;

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }

        public Builder setMinimumFetchInterval(long interval) {
            // A negative interval throws IllegalArgumentException and leaves the previous value in
            // place. Zero is accepted.
            if (interval < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                        + interval + " is an invalid argument");
            }
            this.minimumFetchInterval = interval;
            return this;
        }
    }
}
