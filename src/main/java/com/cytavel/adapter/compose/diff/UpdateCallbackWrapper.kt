/*
 * Holds the single ListUpdateCallback that CallbackForwarder forwards list updates to.
 */
package com.cytavel.adapter.compose.diff

import androidx.recyclerview.widget.ListUpdateCallback

internal class UpdateCallbackWrapper(val callBack: ListUpdateCallback)
