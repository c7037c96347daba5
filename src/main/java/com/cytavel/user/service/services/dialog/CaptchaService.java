/*
 * Interface declaring no methods, so it serves only as a type.
 */
package com.cytavel.user.service.services.dialog;

public interface CaptchaService {
}
