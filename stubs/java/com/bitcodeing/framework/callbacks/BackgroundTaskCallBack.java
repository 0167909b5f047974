// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.callbacks;

/**
 * The result of a BackgroundTask, handed over on the main thread.
 */
public interface BackgroundTaskCallBack<T> {
    void runOnUIThread(T result);

    void runOnUIThread(Exception error);
}
