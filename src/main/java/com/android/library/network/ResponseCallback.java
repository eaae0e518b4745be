/*
 * Each of the three calls receives the same Response type, whatever stage it reports.
 */
package com.android.library.network;

/**
 * Told when a request starts, succeeds or fails.
 */
public interface ResponseCallback {

	void onRequestStart(Response response);

	void onRequestSuccess(Response response);

	void onRequestFailure(Response response);
}
