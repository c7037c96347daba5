/*
 * Declares an empty abstract base class with no members.
 */
package com.cytavel.rewardad.configs.module

abstract class BaseModule
