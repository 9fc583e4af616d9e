/*
 * Callback with one method that takes a String result, so a lambda can implement it.
 */
package com.dordevex.twit;

public interface ResultCallback {
	void onResult(String result);
}
