/*
 * An empty class, with no state, fields or methods.
 */
package com.priradex.ane.fun;

public class InputWindow {
}
