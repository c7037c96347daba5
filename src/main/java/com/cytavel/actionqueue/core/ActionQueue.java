package com.cytavel.actionqueue.core;

import android.content.Context;

import com.cytavel.actionqueue.Prioritized;
import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.sankuai.waimai.router.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the deferred startup actions: every ActionService the router holds that is an
 * AsyncConfigurationAction, in the order of their priority, once per process. init() gives it the
 * application context (DelayActionQueueInitTask at startup); execute() runs it (the home page, once
 * shown).
 */
public class ActionQueue {

    private static Context context;
    private static boolean executed;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public void execute() {
        synchronized (ActionQueue.class) {
            if (executed || context == null) {
                return;
            }
            executed = true;
        }
        List<ActionService> actions = new ArrayList<>(Router.<ActionService, ActionService>getAllServices(ActionService.class));
        Collections.sort(actions, (a, b) -> Integer.compare(priority(a), priority(b)));
        for (ActionService action : actions) {
            if (action instanceof AsyncConfigurationAction) {
                ((AsyncConfigurationAction) action).asyncUpdateConfiguration(context);
            }
        }
    }

    private static int priority(ActionService action) {
        return action instanceof Prioritized ? ((Prioritized) action).priority() : Integer.MAX_VALUE;
    }
}
