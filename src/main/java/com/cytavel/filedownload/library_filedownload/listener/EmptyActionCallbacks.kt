/*
 * Holds a private no-argument function object whose invoke does nothing.
 */
package com.cytavel.filedownload.library_filedownload.listener

class EmptyActionCallbacks {

    private object NoOpAction : () -> Unit {
        override fun invoke() {

        }
    }

}
