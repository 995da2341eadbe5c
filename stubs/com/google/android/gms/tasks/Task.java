/* Stand-in for Google Play services' Task (sign-in service, not rebuilt): a finished result or failure. */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T mResult;
    private final Exception mException;

    public Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (mException == null) {
            return mResult;
        }
        if (exceptionType.isInstance(mException)) {
            throw exceptionType.cast(mException);
        }
        throw new IllegalStateException(mException);
    }
}
