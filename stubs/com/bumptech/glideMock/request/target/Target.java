// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.request.target;

import com.bumptech.glideMock.request.a.i;

/** What a load delivers into. */
public interface Target<R> extends i<R> {
}
