/*
 * Marker interface with no members, used as the update behavior type.
 */
package com.cytavel.advertbundle.operationpos.base

interface OperationPosObserver
