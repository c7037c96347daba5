package com.cytavel.map.navigator.widget.naviview;

/**
 * How the route is drawn on the navigation map; the view keeps the engine's own drawing (its
 * passed stretch hidden) while these are the defaults.
 */
public class HLRouteOverlayOptions {
}
