/*
 * Empty marker type that serves as the key passed to DialogFactory.createDialog.
 */
package com.cytavel.user.service.services.dialog

interface DialogKey
