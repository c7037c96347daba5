package com.cytavel.bundlelibrary.business.presenter.common;

/** A view that can close itself. */
public interface FinishView {
    void finish();
}
