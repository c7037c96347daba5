package com.cytavel.bundlelibrary.util;

import androidx.fragment.app.Fragment;

/** Told when FragmentUtils has shown a fragment. */
public interface FragmentCallback {
    void onFragmentShown(Fragment targetFragment);
}
