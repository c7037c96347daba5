/*
 * Declares an empty internal singleton object with no members.
 */
package com.cytavel.middle.securitycenter.net

internal object SecurityCenterNetHolder
