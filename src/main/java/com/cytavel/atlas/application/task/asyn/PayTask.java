/*
 * Initializes the payment module with a token provider once DatabaseTask has run. The provider
 * reads the ticket and token from the stored user info on each call instead of keeping copies, so
 * updates to the user database are seen by the next request.
 */
package com.cytavel.atlas.application.task.asyn;

import com.dalbelio.module.pay.CKPayment;
import com.dalbelio.module.pay.intf.IToken;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class PayTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependString = new ArrayList<>();
        // DatabaseTask must finish first because both token getters read through UserDbHelper.
        dependString.add(DatabaseTask.class);
        return dependString;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        initPay();
    }

    private void initPay() {
        CKPayment.getInstance().init(new IToken() {
            @Override
            public String getTicket() {
                return UserDbHelper.getInstance().getUserInfo().getTicket();
            }

            @Override
            public String getToken() {
                return UserDbHelper.getInstance().getUserInfo().getToken();
            }
        });
    }
}
