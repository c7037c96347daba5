package com.cytavel.platform.butcherknife.framework;

/**
 * cell的宿主
 */
public interface CellHost {

}
