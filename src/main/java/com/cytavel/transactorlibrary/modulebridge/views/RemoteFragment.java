package com.cytavel.transactorlibrary.modulebridge.views;

import androidx.fragment.app.Fragment;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

/**
 * A fragment that a module shows for an action.
 */
public class RemoteFragment implements IRemoteContext {
    private final String action;
    private final Fragment targetFragment;

    public RemoteFragment(String action, Fragment targetFragment) {
        this.action = action;
        this.targetFragment = targetFragment;
    }

    @Override
    public String getAction() {
        return action;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }
}
