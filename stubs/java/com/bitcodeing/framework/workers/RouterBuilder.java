// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.workers;

import android.content.Context;

/**
 * A URL from a base-address string resource and a route
 * string resource formatted with the given arguments.
 */
public class RouterBuilder {

    private final Context context;
    private final int baseUrl;

    public RouterBuilder(Context context, int baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    public String build(int route, Object... args) {
        return context.getString(baseUrl) + context.getString(route, args);
    }
}
