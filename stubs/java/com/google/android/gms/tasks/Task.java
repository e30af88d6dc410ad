// Stand-in for Google Play services (a sign-in service, not rebuilt): a task that is already
// finished, with a result or an error; listeners hear of it on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception error;

    public Task(TResult result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (error != null && exceptionType.isInstance(error)) throw exceptionType.cast(error);
        if (error != null) throw new IllegalStateException(error);
        return result;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
