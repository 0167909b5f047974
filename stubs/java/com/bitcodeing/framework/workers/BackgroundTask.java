// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.workers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.managers.SecurityManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs doInBackground off the main thread and hands its
 * result, or the exception it threw, to the callback on the main thread.
 */
public abstract class BackgroundTask<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BackgroundTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;
    private final BackgroundTaskCallBack<T> callBack;
    private volatile boolean cancelled;

    public BackgroundTask(Context ctx, BackgroundTaskCallBack<T> callBack) {
        this.context = ctx;
        this.callBack = callBack;
    }

    protected abstract T doInBackground() throws Exception;

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = doInBackground();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) callBack.runOnUIThread(result);
                        }
                    });
                } catch (final Exception error) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) callBack.runOnUIThread(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * The callback hears nothing more of this task. The request itself is not interrupted.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }

    protected Context getContext() {
        return context;
    }

    protected RouterBuilder getRouterBuilder(int baseUrl) {
        return new RouterBuilder(context, baseUrl);
    }

    protected NetworkManager getNetworkManager() {
        return new NetworkManager();
    }

    protected SecurityManager getSecurityManager() {
        return new SecurityManager(context);
    }
}
