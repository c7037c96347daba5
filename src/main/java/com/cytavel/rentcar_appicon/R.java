package com.cytavel.rentcar_appicon;

/**
 * 此类只是为了给AppIcon实现一个空的壳。<br/>
 * AppIcon只有Drawable，没有业务代码。<br/>
 */
public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }
        
    }

}
