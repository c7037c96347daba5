// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.request;

import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.request.target.Target;

/**
 * Told when a load fails or succeeds; returning true means the listener has handled it and the
 * target is not given the result.
 */
public interface RequestListener<R> {
    boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
