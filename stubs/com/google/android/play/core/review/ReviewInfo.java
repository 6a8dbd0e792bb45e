// Stand-in for Play Core's ReviewInfo: this machine has no Play Store, so it carries nothing.
package com.google.android.play.core.review;

public class ReviewInfo {
}
