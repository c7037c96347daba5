/*
 * Adds contextOf() as a shorthand that just returns the host's getContext().
 */
package com.cytavel.hb.web.client

import android.content.Context

fun WebViewHost.contextOf(): Context = this.getContext()
