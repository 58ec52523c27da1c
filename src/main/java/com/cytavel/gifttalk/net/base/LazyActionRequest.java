/*
 * Waits a fixed 1000 ms before each network load, then calls the subclass's lazyDataFromNetwork.
 * loadDataFromNetwork is final, so subclasses cannot skip the wait.
 */
package com.cytavel.gifttalk.net.base;

public abstract class LazyActionRequest<T> extends ActionRequest<T> {

    public static final int DEFAULT_LAZY_TIMEOUT = 1000;

    public LazyActionRequest() {
        super();
    }

    public LazyActionRequest(Class<T> clazz) {
        super(clazz);
    }

    public abstract T lazyDataFromNetwork() throws Exception;

    @Override
    public final T loadDataFromNetwork() throws Exception {
        try {
            Thread.sleep(getTimeout());
        } catch (InterruptedException e) {
            // If the thread is interrupted during the wait, the load is not run and null is
            // returned.
            return null;
        }

        return lazyDataFromNetwork();
    }

    private long getTimeout() {
        return DEFAULT_LAZY_TIMEOUT;
    }

}
