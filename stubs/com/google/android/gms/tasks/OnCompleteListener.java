// Stand-in for Google Play services' task listener: this machine has no Play services.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
