/*
 * Implements CaptchaService without adding any members of its own.
 */
package com.cytavel.userbundle.remote.service.captcha;

import com.cytavel.user.service.services.dialog.CaptchaService;

public class EmptyServiceImpl implements CaptchaService {
}
