package com.cytavel.atlas.application.task;

import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.startup.task.Task;

/**
 * Opens the user database and loads the signed-in user's record, before the tasks that read it
 * (PayTask's token getters, UriRouterTask under the V2 engine).
 */
public class DatabaseTask extends Task {

    private final String envTag;

    public DatabaseTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        UserDbHelper.getInstance().getJson();
    }
}
