/*
 * Empty marker interface with no members, so implementing it adds no behavior.
 */
package com.cytavel.userbundle.business.userprotocol

interface ProtocolMarker
