/*
 * An empty abstract base type with no fields or methods.
 */
package com.amap.api.col.core;

public abstract class BaseRequest2 {

}
