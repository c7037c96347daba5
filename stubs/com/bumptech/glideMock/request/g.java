// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.request;

import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.request.a.i;

/**
 * Told when a load fails or succeeds (RequestListener, under the name the app uses); returning
 * true means the listener has handled it and the target is not given the result.
 */
public interface g<R> {
    boolean onLoadFailed(GlideException e, Object model, i<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, i<R> target, DataSource dataSource, boolean isFirstResource);
}
