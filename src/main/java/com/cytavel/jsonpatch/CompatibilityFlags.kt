package com.cytavel.jsonpatch

/** The served zjsonpatch's patch readings, under the name CTIViewModel imports. */
typealias CompatibilityFlags = com.flipkart.zjsonpatch.CompatibilityFlags
