/*
 * Registers the file-download startup action as an ActionService. Its key's package path reads
 * common, not startup, so lookups must copy the string exactly.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.filedownload.library_filedownload.startup.FileDownloadAction;
import com.sankuai.waimai.router.service.ServiceLoader;

public class FileDownloadServiceInit {
    public static void init() {
        ServiceLoader.put(ActionService.class, "com.cytavel.filedownload.library_filedownload.common.FileDownloadAction", FileDownloadAction.class, false);
    }
}
