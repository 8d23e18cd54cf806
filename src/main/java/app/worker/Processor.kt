/*
 * Declares suspending work for handling one notification or running a general processing pass.
 */
package app.worker

import app.notification.Notifications.Notification

interface Processor {
    suspend fun processNotification(notification: Notification, id: Int = 0)
    suspend fun process()
}
