// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Something that tells cache entries apart by what it adds to a digest. */
public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDiskCacheKey(MessageDigest messageDigest);
}
