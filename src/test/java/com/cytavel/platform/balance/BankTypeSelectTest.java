package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavel.magiccube.v2.click.NativeCallback;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.AddBankAccountActivity;
import com.cytavel.platform.balance.activity.BankTypeSelectActivity;
import com.cytavel.platform.balance.model.item.BankTypeItem;
import com.cytavel.rentcar.R;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The bank picker as the bank card page's card opens it (pbOpenBankTypeListPage): it lists the banks
 * the server offers (com.alphapay.withdraw.bankTypeList) under their initials, a search keeps the
 * matching banks, and a picked bank goes back to the card as its "bankSelectedChange" event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BankTypeSelectTest {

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
        BackendClient.signIn(app, backend, "13800000075");
        WalletActions.addBank(backend.state(), "CMB", "招商银行", "Z");
        WalletActions.addBank(backend.state(), "ABC", "农业银行", "N");
        WalletActions.addBank(backend.state(), "CCB", "建设银行", "J");
        WalletActions.addBank(backend.state(), "BOC", "中国银行", "Z");
    }

    private static List<String> rows(BaseQuickAdapter<?, ?> adapter) {
        List<String> rows = new ArrayList<>();
        for (Object row : adapter.getData()) {
            BankTypeItem item = (BankTypeItem) row;
            rows.add(item.getBankDetail() == null ? item.getKeyValue() : item.getBankDetail().getBankName());
        }
        return rows;
    }

    @Test
    public void thePickerListsTheServersBanksAndHandsThePickedOneToTheCard() throws Exception {
        AddBankAccountActivity bankPage = Robolectric.buildActivity(AddBankAccountActivity.class,
                new Intent(app, AddBankAccountActivity.class)).setup().get();
        List<String> events = new ArrayList<>();
        Map<String, Object> call = new HashMap<>();
        call.put("method", "pbOpenBankTypeListPage");
        call.put("params", Collections.emptyMap());
        bankPage.handleNativeCallPro(call, new NativeCallback() {
            @Override
            public void onError(int code, String msg, Map<String, ?> data) {
                events.add("error " + code);
            }

            @Override
            public void onCallback(String methodName, Map<String, ?> data) {
                events.add(methodName + " " + data.get("bankName"));
            }

            @Override
            public void onResult(Map<String, ?> data) {
                events.add("result");
            }

            @Override
            public void success(Map<String, ?> data) {
                onResult(data);
            }

            @Override
            public void error(int code, String msg, Map<String, ?> data) {
                onError(code, msg, data);
            }

            @Override
            public void sendEvent(String eventName, Map<String, ?> data) {
                onCallback(eventName, data);
            }
        });
        Intent started = shadowOf(bankPage).getNextStartedActivity();
        BankTypeSelectActivity picker = Robolectric.buildActivity(BankTypeSelectActivity.class, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.band_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        BackendClient.await(() -> adapter.getData().size() == 7);
        assertEquals("[J, 建设银行, N, 农业银行, Z, 招商银行, 中国银行]", rows(adapter).toString());

        ((EditText) picker.findViewById(R.id.search_et)).setText("中国");
        assertEquals("[Z, 中国银行]", rows(adapter).toString());

        View root = picker.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("[bankSelectedChange 中国银行]", events.toString());
        assertTrue(picker.isFinishing());
    }
}
