package com.cytavel.bifrost.provider.filechooser

import androidx.core.content.FileProvider

/**
 * Shares the file chooser's photo files under the app's package name, the authority
 * BifrostFileChooseActivity.getUriForFile names; a provider class of its own, as the manifest's
 * other FileProvider (the version update's) holds another authority.
 */
class BifrostFileProvider : FileProvider()
