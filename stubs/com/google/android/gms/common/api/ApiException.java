// Stand-in for Google Play services' ApiException: the message is "<status code>: <reason>".
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) { super(message); }
}
