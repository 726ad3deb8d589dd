/*
 * Creates a new ContextBoundService on every get() call from the held field's get() result cast to
 * Context; create and createWithContext are plain constructor wrappers.
 */
package app.di;

import android.content.Context;

public final class ContextBoundFactory implements vk.b_2 {

    private final jr.a_2 contextProvider;

    public ContextBoundFactory(jr.a_2 contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextBoundFactory create(jr.a_2 contextProvider) {
        return new ContextBoundFactory(contextProvider);
    }

    public static ContextBoundService createWithContext(Context context) {
        return new ContextBoundService(context);
    }

    @Override
    public ContextBoundService get() {
        return createWithContext((Context) contextProvider.get());
    }
}
