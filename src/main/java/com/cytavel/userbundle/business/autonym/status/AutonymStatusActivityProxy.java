/*
 * Forwards its launch to AutonymStatusActivity, passing on the launching intent's data URI when
 * there is one, and then finishes itself so it does not stay on the back stack.
 */
package com.cytavel.userbundle.business.autonym.status;

import android.content.Intent;
import android.net.Uri;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;

public class AutonymStatusActivityProxy extends BaseBackActivity{


    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void init() {
        super.init();
        Uri uri = getIntent().getData();
        Intent intent = new Intent(this,AutonymStatusActivity.class);
        // Without a data URI the target is started with a plain intent.
        if(uri!=null){
            intent.setData(uri);
        }
        startActivity(intent);
        finish();
    }
}
