/*
 * Looks up the protobuf ExtensionRegistry class once at class load, holding null when absent.
 */
package com.amap.api.col.core;

final class ExtensionRegistryHolder
{
  static final Class<?> EXTENSION_REGISTRY_CLASS = init();
  
  private static Class<?> init()
  {
    try
    {
      return Class.forName("com.google.protobuf.ExtensionRegistry");
    }
    catch (ClassNotFoundException e) {}
    return null;
  }
}
