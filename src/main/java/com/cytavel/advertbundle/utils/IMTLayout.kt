package com.cytavel.advertbundle.utils

/**
 * The type of the helpers that give a view its rounded corners, shadow and clip (RoundCornerLayout).
 */
interface IMTLayout
