package com.cytavel.ui.util;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;

/**
 * The debounced click listener under the name the ui library's callers use: one click goes through
 * (onNoDoubleClick), the clicks that follow it within NoDoubleClickListener's delay are dropped.
 */
public abstract class DebouncedClickListener extends NoDoubleClickListener {
}
