package com.cytavel.publicbundle.sp

/** The preferences helper under the name some callers use. */
typealias SPHandle = SharedPrefsHelper
