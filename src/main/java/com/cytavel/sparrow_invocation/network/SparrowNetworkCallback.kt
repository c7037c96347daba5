package com.cytavel.sparrow_invocation.network

/** A Flutter page's handle on a request it made (the answer itself goes through the service entity's callback). */
interface SparrowNetworkCallback
