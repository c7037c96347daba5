// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.request.transition;

/** How a loaded resource replaces what a target showed before. */
public interface Transition<R> {
}
