/*
 * Shows a full-screen card back that the user taps to open a collectible card, spinning it in 3D
 * until the server answers. A tap goes to the presenter's openCard, which hides the text and close
 * button through hideContent (starting the first quarter turn) and later reports the outcome
 * through setStatus. The end of each rotation segment calls flipCard, which chooses the next
 * segment. At the end of every full turn it reads the shared status and either keeps spinning,
 * hands over to openAllCards, or brings the content back for a retry.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo.Status;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter.CollectCardPresenter;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter.CollectCardPresenterImpl;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.view.Rotate3dAnimation;
import com.cytavel.advertbundle.utils.UbtTracker;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.rentcar.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;

import java.util.HashMap;

public class CollectCardActivity extends BaseActivity implements CollectCardPresenter.CollectCardUi{

    private CollectCardPresenter presenter;
    private ImageView cardImage;
    private TextView msgView;
    private TextView titleView;
    private ImageView closeButton;
    private RelativeLayout mainLayout;
    private String activityId;
    private String bikeNo;
    /**
     * Latest open-card state pushed by the presenter; read by the tap guard and by flipCard at
     * each full turn. It stays null until the first setStatus call.
     */
    private Status status;

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.ad_activity_collect_card;
    }

    @Override
    protected void init() {
        super.init();
        initViews();
        // Both extras may be absent; the presenter ignores taps when the bike number is empty.
        bikeNo = getIntent().getStringExtra("bikeNo");
        activityId = getIntent().getStringExtra("activityId");
        this.presenter = new CollectCardPresenterImpl(this, bikeNo,activityId, this);
        setPresenter(this.presenter);

        UbtTracker.trackPageView("营销", "APP_集卡卡背弹窗", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews(){
        mainLayout = findViewById(R.id.collect_card_main);
        cardImage = findViewById(R.id.collect_card_img);
        cardImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Blocks taps while a request is running or after success; after STATUS_OPEN_FAIL,
                // or before any status is set, a tap starts a fresh attempt.
                if (status != Status.STATUS_OPENING && status != Status.STATUS_OPEN_SUCCESS){
                    presenter.openCard();
                }
            }
        });
        msgView = findViewById(R.id.collect_card_msg);
        titleView = findViewById(R.id.collect_card_title);
        closeButton = findViewById(R.id.collect_card_close);
        closeButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Logs the close with the activity id before finishing, and finishing also sets
                // the activity result.
                HashMap<String, String> params = new HashMap<>();
                params.put("additionType", "活动id");
                params.put("additionValue", activityId);
                UbtTracker.trackClick("营销", "APP_集卡卡背弹窗", "APP_集卡卡背弹窗_关闭",params);

                finish();
            }
        });

        // Stretches the window over the whole screen, anchored at the top, with decor padding
        // removed so the layout reaches the edges.
        final Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);
    }

    @Override
    public void hideContent() {
        titleView.setVisibility(View.GONE);
        msgView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        // First quarter turn, 0 to -89 degrees in 300 ms; its end calls flipCard(0, ...), which
        // drives the rest of the spin.
        animateRotation(0, -89, 0, 300);
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Runs one rotation segment about the card's centre. When it ends, it passes the segment's
     * start angle and the animation's depth to flipCard, so the next segment continues at the same
     * depth. The start angle is all flipCard uses to know where in the turn the card is.
     */
    private void animateRotation(final float fromDegrees, final float toDegrees,final float controlOffset, long duration){
        // The centre comes from the card's size at call time; before layout both values are 0.
        final float centerX = cardImage.getWidth() / 2.0f;
        final float centerY = cardImage.getHeight() / 2.0f;
        final Rotate3dAnimation rotation = new Rotate3dAnimation
                (fromDegrees, toDegrees, centerX, centerY, controlOffset);
        rotation.setDuration(duration);
        rotation.setInterpolator(new LinearInterpolator());
        // Keeps the final angle after the segment ends so the card does not snap back between
        // segments.
        rotation.setFillAfter(true);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flipCard(fromDegrees, rotation.getDepthZ());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        cardImage.startAnimation(rotation);
    }

    @Override
    public void hideCardLayout() {
        // Starts the fade-out and hides the layout at once, ahead of openAllCards launching the
        // next screen.
        Animation animation = AnimationUtils.loadAnimation(this, com.cytavel.hellobikeatlas.R.anim.bl_alpha_out);
        mainLayout.startAnimation(animation);
        mainLayout.setVisibility(View.GONE);
    }

    public void showContent() {
        titleView.setVisibility(View.VISIBLE);
        msgView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        // Drops the kept rotation so the card returns to its unrotated pose.
        cardImage.clearAnimation();
    }

    /**
     * The close button, openAllCards and a 101 result all end here. The caller therefore always
     * gets RESULT_OK, the bike number, and the isElectricBike flag echoed from the launching
     * intent (false if absent).
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("isElectricBike",getIntent().getBooleanExtra("isElectricBike",false));
        intent.putExtra("bikeNo",bikeNo);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Picks the next segment from the one that just ended. Start 0 leads to -90..-269 over 600 ms,
     * and -90 leads to -270..-359 over 300 ms. Start -270 closes a full turn of 1200 ms, and there
     * the status decides what happens. Any other start angle stops the chain. Exact float
     * comparison holds because only these literal start values are passed in.
     */
    private void flipCard(final float fromDegrees, final float depthZ) {
        long duration;
        float from;
        float to;
        if (fromDegrees == 0) {
            //翻到背面
            cardImage.setImageResource(R.drawable.ad_collect_card);
            from = -90;
            to = -269;
            duration = 600;
        } else if (fromDegrees == -90) {
            //翻到正面
            cardImage.setImageResource(R.drawable.ad_collect_card);
            from = -270;
            to = -359;
            duration = 300;
        } else if (fromDegrees == -270) {
            //转完一圈，按开卡结果决定后续
            switch (status){
                // Success hands over to openAllCards, and no further segment starts.
                case STATUS_OPEN_SUCCESS:
                    cardImage.setImageResource(R.drawable.ad_collect_card);
                    presenter.openAllCards();
                    return;
                // Failure stops the spin and shows the text and close button again, so a new tap
                // can retry.
                case STATUS_OPEN_FAIL:
                    cardImage.setImageResource(R.drawable.ad_collect_card);
                    showContent();
                    return;
                // Any other status, such as STATUS_OPENING, restarts the cycle at 0 so the card
                // keeps spinning. A result is therefore acted on only at the end of a full turn.
                default:
                    //仍在等待开卡结果，继续旋转
                    cardImage.setImageResource(R.drawable.ad_collect_card);
                    from = 0;
                    to = -89;
                    duration = 300;
                    break;
            }
        } else {
            return;
        }
        animateRotation(from,to,depthZ,duration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }
}
