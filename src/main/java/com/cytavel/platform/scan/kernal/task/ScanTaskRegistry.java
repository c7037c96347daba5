/*
 * Static lookup tables shared by the scan flow: handlers by code name and by bike-type id, and
 * tasks by id. All four public methods are synchronized on the class, so lookups and removal do
 * not interleave. Every lookup returns null for an unknown key, and the name and task-id lookups
 * also return null for an empty key. getTask and unregister also record analytics events.
 */
package com.cytavel.platform.scan.kernal.task;

import android.text.TextUtils;

import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.platform.scan.kernal.handler.BaseScanHandler;

import java.util.HashMap;
import java.util.Map;

public class ScanTaskRegistry {
    private static volatile Map<String, BaseScanHandler> handlersByName = new HashMap<>();
    private static volatile Map<Integer, BaseScanHandler> handlersById = new HashMap<>();

    private static volatile Map<String, ScanTask> tasks = new HashMap<>();

    /**
     * The int bike type is boxed to an Integer key.
     */
    public static synchronized BaseScanHandler getHandlerById(int bikeType){
        if(handlersById == null){
            return null;
        }
        if(handlersById.containsKey(bikeType)){
            return handlersById.get(bikeType);
        }
        return null;
    }

    public static synchronized BaseScanHandler getHandlerByName(String name){
        if(TextUtils.isEmpty(name)){
            return null;
        }
        if(handlersByName == null){
            return null;
        }
        if(handlersByName.containsKey(name)){
            return handlersByName.get(name);
        }
        return null;
    }

    public static synchronized ScanTask getTask(String taskId){
        // Logged before the empty check, so even empty-id lookups are recorded.
        logTaskGet(taskId);
        if(TextUtils.isEmpty(taskId)){
            return null;
        }
        if(tasks == null){
            return null;
        }
        if(tasks.containsKey(taskId)){
            return tasks.get(taskId);
        }
        return null;
    }

    public static synchronized void unregister(String taskId){
        if(TextUtils.isEmpty(taskId)){
            return ;
        }
        if(tasks == null){
            return ;
        }
        if(tasks.containsKey(taskId)){
            // The unregister event is recorded only when the id was actually present.
            logTaskUnregister(taskId);
            tasks.remove(taskId);
        }
    }

    private static void logTaskGet(String taskId) {
        HiUbtManager.getInstance().trackEvent(new UbtPointEvent("scan.task.get", "platform")
                .putBusinessInfo("taskId", taskId));
    }

    private static void logTaskUnregister(String taskId) {
        HiUbtManager.getInstance().trackEvent(new UbtPointEvent("scan.task.unRegister", "platform")
                .putBusinessInfo("taskId", taskId));
    }

}
