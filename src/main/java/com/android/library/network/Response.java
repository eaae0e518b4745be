package com.android.library.network;

/**
 * The answer to a request, handed to a ResponseCallback.
 */
public class Response {
}
