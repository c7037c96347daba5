/*
 * Marker interface with no members, used as the expand behavior type.
 */
package com.cytavel.advertbundle.operationpos.base

interface ExpandBehavior
