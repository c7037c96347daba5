/*
 * Callback contract: onAnnouncement receives each model as it is shown, and onFinish signals an
 * end.
 */
package com.cytavel.library.announcement

import com.cytavel.library.announcement.model.AnnouncementModel

interface AnnouncementListener {
    fun onAnnouncement(model: AnnouncementModel);
    fun onFinish();
}
