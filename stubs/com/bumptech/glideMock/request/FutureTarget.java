// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.request;

import java.util.concurrent.ExecutionException;

/** A load's result for a caller off the main thread to wait for. */
public interface FutureTarget<R> {
    R get() throws InterruptedException, ExecutionException;
}
