/*
 * Base check task; every method has an empty body, so calls here do nothing.
 */
package com.cytavel.user.service.services.account.check.task;

public class CheckTask {

    public void start() {
    }

    public void stop() {
    }

    public void reset() {

    }

    public void addListener(CheckListener listener) {

    }

    public void removeListener(CheckListener listener) {

    }
}
