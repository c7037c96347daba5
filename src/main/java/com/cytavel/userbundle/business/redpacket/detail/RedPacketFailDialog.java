package com.cytavel.userbundle.business.redpacket.detail;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.rentcar.R;

/**
 * Why an award of the red packet records expired, with the rules' page when the server gives one.
 */
public class RedPacketFailDialog extends Dialog {

    public RedPacketFailDialog(Context context, String failReason, final String ruleUrl) {
        super(context);
        setContentView(R.layout.user_dialog_redpacket_fail);
        ((TextView) findViewById(R.id.redpacket_fail_reason_tv)).setText(failReason);
        View rules = findViewById(R.id.redpacket_fail_rule_tv);
        rules.setVisibility(TextUtils.isEmpty(ruleUrl) ? View.GONE : View.VISIBLE);
        rules.setOnClickListener(v -> {
            WebStarter.with(getContext()).url(ruleUrl).start();
            dismiss();
        });
        findViewById(R.id.redpacket_fail_ok_tv).setOnClickListener(v -> dismiss());
    }
}
