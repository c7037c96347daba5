package com.cytavel.bifrost.services;

import android.content.Intent;

/**
 * Result of a page that the container opened for a result (startHelloH5Url/startHelloH5App with a
 * request code): the request code given, the page's result code and data.
 */
public interface ActivityResultCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
