/*
 * A screen that only relays to the presenter: it reads four intent extras in init and passes them
 * to login, and the presenter then opens a link or fails and calls finish. createIntent writes the
 * extras under the same keys that init reads back. start uses the default intent (not the Youzan
 * mall, loginType 2) with a fade-in, and finish adds a matching fade-out.
 */
package com.cytavel.advertbundle.business.lifehouse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavel.advertbundle.business.lifehouse.presenter.LifeHouseContract;
import com.cytavel.advertbundle.business.lifehouse.presenter.LifeHousePresenter;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.hellobikeatlas.R;

public class LifeHouseJumpActivity extends BaseActivity implements LifeHouseContract.LifeHouseView{
    private LifeHouseContract presenter;

    public static Intent createIntent(Context context, boolean isYouzanMall, int loginType, String url, int shouldLogin) {
        Intent intent = new Intent(context, LifeHouseJumpActivity.class);
        // An Application context has no task to start the activity in, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for startActivity from such a context.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("isYouzanMall", isYouzanMall);
        intent.putExtra("loginType", loginType);
        intent.putExtra("redirectUrl", url);
        // shouldLogin is stored under "redirectType", and init reads it back from that key as
        // redirectPosition.
        intent.putExtra("redirectType", shouldLogin);
        return intent;
    }

    public static void start(Context context, String url, int shouldLogin) {
        context.startActivity(LifeHouseJumpActivity.createDefaultIntent(context, url, shouldLogin));
        // overridePendingTransition exists only on Activity, so other contexts start without the
        // fade.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bl_alpha_in, 0);
        }
    }

    public static Intent createDefaultIntent(Context context, String url, int shouldLogin) {
        return LifeHouseJumpActivity.createIntent(context, false, 2, url, shouldLogin);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.bl_alpha_out);
    }

    @Override
    protected int getContentView() {
        return -1;
    }

    @Override
    protected void init() {
        super.init();
        // The presenter must exist before the extras are handed to login at the end of init.
        presenter = new LifeHousePresenter(this, this);
        setPresenter(presenter);

        // A missing extra falls back to 0, false or a null url. This happens, for example, when
        // the activity is started without createIntent.
        int loginType = getIntent().getIntExtra("loginType", 0);
        String url = getIntent().getStringExtra("redirectUrl");
        int redirectPosition = getIntent().getIntExtra("redirectType", 0);
        boolean isYouzanMall = getIntent().getBooleanExtra("isYouzanMall", false);
        presenter.login(isYouzanMall, loginType, url, redirectPosition);
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }
}
