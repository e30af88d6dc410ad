// Stand-in for Google Play services (a sign-in service, not rebuilt): a task's completion listener.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
