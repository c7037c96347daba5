/*
 * Declares a class with no members, state or behaviour.
 */
package com.cytavel.networking.http.core

class EmptyHolder
