/*
 * An empty class whose only role here is to implement ServiceHolderMarker.
 */
package com.cytavel.userbundle.remote.service.user

import com.cytavel.user.service.services.holder.ServiceHolderMarker

class RemoteUserService : ServiceHolderMarker{
}
