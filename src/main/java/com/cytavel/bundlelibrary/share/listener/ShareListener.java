package com.cytavel.bundlelibrary.share.listener;

/** Listener a caller hands to a share; the share reports to it when it has one. */
public interface ShareListener {
}
