// Stand-in for Google's User Messaging Platform (UMP) error: nothing in the stand-in fails.
package com.google.android.ump;

public class FormError {
}
