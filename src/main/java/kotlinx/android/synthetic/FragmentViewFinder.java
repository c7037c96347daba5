// Part of the accessors that replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Looks a view up in a fragment's root view, like the old synthetic fragment accessors did: the
 * result is null when the fragment has no view yet (or any more) or when the id is not found.
 * Declared in Java so that Kotlin callers see a platform type, which both plain and safe calls
 * accept, as they did with the old accessors.
 */
public final class FragmentViewFinder {

    private FragmentViewFinder() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        if (root == null) {
            return null;
        }
        return root.findViewById(id);
    }
}
