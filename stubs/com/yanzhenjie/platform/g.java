// Stand-in for the platform permission library's settings callback (com.yanzhenjie.platform, not
// served; obfuscated name g): told when the user comes back from the app's permission settings.
package com.yanzhenjie.platform;

public interface g {
    void a();
}
