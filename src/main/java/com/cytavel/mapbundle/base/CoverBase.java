package com.cytavel.mapbundle.base;

/**
 * Empty base type that declares no state or behaviour of its own.
 */
public class CoverBase {
}
