/*
 * Declares an empty singleton object with no members or state.
 */
package com.cytavel.rewardad.ext

object Placeholder
