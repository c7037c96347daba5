/*
 * Declares an empty package-private interface with no members.
 */
package com.amap.api.col.core;

interface LiteMarker {}
