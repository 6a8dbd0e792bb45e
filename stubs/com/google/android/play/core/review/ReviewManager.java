// Stand-in for Play Core's in-app review: this machine has no Play Store, so the flow shows
// nothing and, as the real one, never tells whether the user rated.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() { return Task.forResult(new ReviewInfo()); }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) { return Task.forResult(null); }
}
