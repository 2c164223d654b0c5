/*
 * Keeps the Context given at construction and returns it unchanged to whatever the repository is
 * injected into.
 */
package ui;

import android.content.Context;

/**
 * Holds the application context for the parts that are injected with it.
 */
public class ContextRepository {
    private final Context context;

    public ContextRepository(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
