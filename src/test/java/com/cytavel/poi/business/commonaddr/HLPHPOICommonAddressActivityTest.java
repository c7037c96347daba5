package com.cytavel.poi.business.commonaddr;

import static backend.BackendClient.await;
import static backend.BackendClient.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.poi.business.commonaddr.vm.CommonAddressViewModel;
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity;
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity;
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.servicepoi.PoiService;
import com.cytavel.servicepoi.model.HLPHPOIAddress;
import com.cytavel.servicepoi.model.HLPHPOICommonAddress;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The common-address screen as the POI service opens it (router path /poi_common_address): an
 * unset home asks the search page for an address; the place searched and picked there becomes
 * home, its more button opens the edit sheet at the bottom of the page, and tapping home hands it
 * back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HLPHPOICommonAddressActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        BackendClient.signIn(app, backend, "13800000031");
    }

    private static HomeCompanyAddressItem home(HLPHPOICommonAddressActivity screen) {
        List<CommonAddressRvEntity> rows = screen.getViewModel().getUiState().getValue().getCommonAddressList();
        for (CommonAddressRvEntity row : rows) {
            if (row instanceof HomeCompanyAddressItem && ((HomeCompanyAddressItem) row).getCommonAddressType() == 1) {
                return (HomeCompanyAddressItem) row;
            }
        }
        return null;
    }

    private void tapRow(Activity screen, int listId, int position, int viewId) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", row);
        View target = viewId == 0 ? row.itemView : row.itemView.findViewById(viewId);
        target.performClick();
    }

    /** The page's cloud-sync switch (row 0) as now bound, or null while the list is laid out anew. */
    private static SwitchButton syncSwitch(Activity screen) {
        RecyclerView.ViewHolder row = ((RecyclerView) screen.findViewById(R.id.rv_common_address)).findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView.findViewById(R.id.sw_cloud_sync);
    }

    /** Turns the switch off, then answers the question that appears with the view given. */
    private static void turnOffAndAnswer(Activity screen, int answer) throws InterruptedException {
        tap(syncSwitch(screen));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("建议开启云端功能", ((TextView) question.findViewById(R.id.tvMainTitle)).getText().toString());
        question.findViewById(answer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(question.isShowing());
    }

    @Test
    public void cloudSyncSwitchShowsTheStateHeldAfterEachAnswer() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceRouter.getService(PoiService.class, "HLPHPOIBusinessServiceImpl").getPoiMethodService().open(caller, 9, Collections.emptyMap());
        HLPHPOICommonAddressActivity screen = Robolectric.buildActivity(HLPHPOICommonAddressActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CommonAddressViewModel model = screen.getViewModel();
        await(() -> syncSwitch(screen) != null);
        if (!syncSwitch(screen).isChecked()) {
            tap(syncSwitch(screen));
            await(model::isCloudSyncActive$rentcar);
        }
        // "开启云同步" (turn on) and the close mark keep sync on: the switch is drawn on again
        for (int keep : new int[] {R.id.btNegative, R.id.close_root}) {
            turnOffAndAnswer(screen, keep);
            await(() -> syncSwitch(screen) != null && syncSwitch(screen).isChecked());
            assertTrue(model.isCloudSyncActive$rentcar());
            assertTrue(syncSwitch(screen).isChecked());
        }
        // back closes the question as the close mark does
        tap(syncSwitch(screen));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        await(() -> syncSwitch(screen) != null && syncSwitch(screen).isChecked());
        assertTrue(model.isCloudSyncActive$rentcar());
        assertTrue(syncSwitch(screen).isChecked());
        // "不开启" (leave off) turns sync off, as drawn
        turnOffAndAnswer(screen, R.id.btPositive);
        await(() -> !model.isCloudSyncActive$rentcar());
        assertFalse(model.isCloudSyncActive$rentcar());
        assertFalse(syncSwitch(screen).isChecked());
    }

    @Test
    public void homeIsSetFromTheSearchPageAndHandedBack() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PoiService service = ServiceRouter.getService(PoiService.class, "HLPHPOIBusinessServiceImpl");
        service.getPoiMethodService().open(caller, 9, Collections.emptyMap());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HLPHPOICommonAddressActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cytavel://cytavel.com/poi_common_address?businessType=9&roleType=0", opened.getData().toString());

        HLPHPOICommonAddressActivity screen = Robolectric.buildActivity(HLPHPOICommonAddressActivity.class, opened).setup().get();
        await(() -> home(screen) != null);
        HomeCompanyAddressItem unset = home(screen);
        assertEquals(screen.getString(R.string.poi_set_home_address), unset.getAddress());

        // an unset home opens the search page for the home address (request code 1)
        int homeRow = screen.getViewModel().getUiState().getValue().getCommonAddressList().indexOf(unset);
        tapRow(screen, R.id.rv_common_address, homeRow, R.id.cl_common_address_bar);
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(HLPHPOISearchMainActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(1, search.requestCode);

        // the search page lists the server's places for the keyword; the one tapped is its result
        HLPHPOISearchMainActivity searchPage = Robolectric.buildActivity(HLPHPOISearchMainActivity.class, search.intent).setup().get();
        ((EditText) searchPage.findViewById(R.id.et_search_keyword)).setText("人民广场");
        RecyclerView places = searchPage.findViewById(R.id.rvPoiList);
        await(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 1 && places.findViewHolderForAdapterPosition(0) != null);
        // the place's row: its name beside its icon, its address under its name
        View place = places.findViewHolderForAdapterPosition(0).itemView;
        TextView name = place.findViewById(R.id.tvAddress);
        int[] iconAt = new int[2];
        int[] nameAt = new int[2];
        int[] addressAt = new int[2];
        place.findViewById(R.id.ivIcon).getLocationInWindow(iconAt);
        name.getLocationInWindow(nameAt);
        place.findViewById(R.id.tvDesAddress).getLocationInWindow(addressAt);
        assertEquals("人民广场", name.getText().toString());
        assertTrue(iconAt[0] + place.findViewById(R.id.ivIcon).getWidth() <= nameAt[0]);
        assertEquals(nameAt[0], addressAt[0]);
        assertTrue(nameAt[1] + name.getHeight() <= addressAt[1]);
        tapRow(searchPage, R.id.rvPoiList, 0, 0);
        await(searchPage::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(searchPage).getResultCode());
        HLPHPOIAddress picked = (HLPHPOIAddress) shadowOf(searchPage).getResultIntent().getSerializableExtra("HP_POI_RESULT");
        assertEquals("人民广场", picked.getShortAddr());

        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searchPage).getResultIntent());
        await(() -> "人民广场".equals(home(screen).getAddress()));
        assertEquals("人民广场", home(screen).getAddress());

        // the set home's more button opens the edit sheet: full width at the bottom, over the dimmed page
        tapRow(screen, R.id.rv_common_address, homeRow, R.id.fm_more_action);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        WindowManager.LayoutParams window = sheet.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, window.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, window.height);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        sheet.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());

        // tapping the set home hands it back to the caller
        tapRow(screen, R.id.rv_common_address, homeRow, R.id.cl_common_address_bar);
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HLPHPOICommonAddress result = (HLPHPOICommonAddress) shadowOf(screen).getResultIntent()
                .getSerializableExtra("intent_response_common_addr_result");
        assertEquals("人民广场", result.getShortAddr());
        assertTrue(result.getPoiId(), "B00156EHIA".equals(result.getPoiId()));
    }
}
