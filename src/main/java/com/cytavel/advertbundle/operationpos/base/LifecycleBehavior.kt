/*
 * Marker interface with no members, used as a lifecycle behavior type.
 */
package com.cytavel.advertbundle.operationpos.base

interface LifecycleBehavior
