package com.bitcodeing.framework.callbacks;

/**
 * Stand-in for the app's base framework (not served by any registry): the result of a
 * BackgroundTask, handed over on the main thread.
 */
public interface BackgroundTaskCallBack<T> {
    void runOnUIThread(T result);

    void runOnUIThread(Exception error);
}
