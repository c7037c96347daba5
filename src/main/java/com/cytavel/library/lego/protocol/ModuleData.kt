/*
 * A marker interface with no members, used for the data passed to attachData.
 */
package com.cytavel.library.lego.protocol

interface ModuleData
