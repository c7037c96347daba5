/*
 * Deprecated interface declaring no methods, so it serves only as a type.
 */
package com.cytavel.user.service.services.legacy;

@Deprecated
public interface LegacyService {
}
