/*
 * Adds nothing to LightCell, and it extends the raw type, so its view type is plain View.
 */
package com.cytavel.platform.butcherknife.cell;

import androidx.fragment.app.Fragment;

import com.cytavel.platform.butcherknife.framework.CellHost;

public abstract class LightDataCell
        extends LightCell {

    public LightDataCell(Fragment fragment, CellHost host) {
        super(fragment, host);
    }
}
