/*
 * Declares a marker interface with no members, which LocationServiceImpl implements.
 */
package com.cytavel.map.location.service.b

interface LocationService
