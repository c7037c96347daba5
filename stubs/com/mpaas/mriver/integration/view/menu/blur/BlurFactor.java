// Stand-in for com.mpaas.mriver.integration.view.menu.blur.BlurFactor (mPaaS mini-program engine menu), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view.menu.blur;

public class BlurFactor {
    public int width;
    public int height;
    public int sampling = 1;
    public int color;
}
