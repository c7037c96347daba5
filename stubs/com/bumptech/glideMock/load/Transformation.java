// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load;

/** Changes a loaded resource, such as a bitmap's crop or corners. */
public interface Transformation<T> extends Key {
}
