/*
 * Recognises the web pages that act as tab entries and prepares their WebView. isRealmTabUrl
 * accepts only https URLs on one host under two path prefixes whose hash route is empty, "/" or a
 * listed tab route. For such pages, prepareWebView injects a script that sends non-tab routes to a
 * separate web page, then clears the WebView history.
 */
package com.cytavel.rent.homepage.realm

import android.net.Uri
import android.webkit.WebView

internal object RealmTabGuard {
    /**
     * Must stay in step with the entries array inside the script, which keeps its own copy of
     * these routes.
     */
    private val tabRoutes = setOf(
        "/home",
        "/list",
        "/pages/index/index",
        "/pages/orderList/index"
    )

    // Injected into tab pages: any route change away from a tab entry is handed to a separate web page.
    private val embedScript = """
(function() {
    if (window.__rentRealmTabEmbedded) return;
    window.__rentRealmTabEmbedded = true;
    // Native hiding is disabled while H5 tests bottom-tab compatibility.
    // var style = document.createElement('style');
    // style.textContent = '#diyTabBar { display: none !important; }';
    // document.head.appendChild(style);
    var entries = ['/home', '/list', '/pages/index/index', '/pages/orderList/index'];
    var opening = false;
    function routeChanged() {
        var route = location.hash.split('?')[0].slice(1);
        if (!route || route === '/' || entries.indexOf(route) >= 0) {
            opening = false;
            return;
        }
        if (opening) return;
        opening = true;
        var target = location.href;
        // Native restores the entry after delegating; history.back alone does not
        // restore NH5's Taro page stack reliably after pushState.
        location.href = 'carhire://carhire.example/openWeb?webUrl=' + encodeURIComponent(target);
    }
    addEventListener('hashchange', routeChanged);
    addEventListener('popstate', routeChanged);
    ['pushState', 'replaceState'].forEach(function(method) {
        var original = history[method];
        history[method] = function() {
            var result = original.apply(this, arguments);
            routeChanged();
            return result;
        };
    });
})();
""".trimIndent()

    /**
     * A null url or a non-tab url leaves the WebView untouched; clearing history afterwards stops
     * Back from returning to pages visited before the tab entry.
     */
    fun prepareWebView(web: WebView, url: String?) {
        if (url?.let { isRealmTabUrl(it) } == true) {
            web.evaluateJavascript(embedScript, null)
            web.clearHistory()
        }
    }

    fun isRealmTabUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val path = uri.path.orEmpty()
        if (uri.scheme != "https" || uri.host != "m.ridehub.example" ||
            (!path.startsWith("/AppRentCarH5/") && !path.startsWith("/AppRentCarNH5/"))
        ) return false
        // The route is the hash fragment before any query: "#/list?x=1" gives "/list", which
        // matches, while "#/detail" gives "/detail" and the method returns false.
        val route = uri.fragment.orEmpty().substringBefore('?')
        return route.isEmpty() || route == "/" || route in tabRoutes
    }
}
