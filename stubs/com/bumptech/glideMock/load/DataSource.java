// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load;

/** Where a loaded resource came from. */
public enum DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE
}
