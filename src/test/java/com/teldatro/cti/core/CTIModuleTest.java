package com.teldatro.cti.core;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cytavel.mvi.core.UIAction;
import com.cytavel.mvi.core.UISingleEvent;
import com.cytavel.mvi.core.UIState;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.teldatro.cti.annotation.CTIEventTarget;
import com.teldatro.cti.pagestate.CTIViewModel;
import com.teldatro.cti.receiver.TcpCodeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;
import java.util.Collections;

/**
 * CTI's module, initialised as its ModuleService: the TCP channel's CTI events pass its
 * interceptors to the page they name, whose state the event's full state sets and a JSON patch
 * then changes; an event for another page id leaves the page as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class CTIModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    public static class Codes implements TcpCodeService {
        @Override
        public Collection<Integer> addTcpCodes() {
            return Collections.singletonList(7201);
        }

        @Override
        public Collection<Integer> removeTcpCodes() {
            return Collections.emptyList();
        }
    }

    public static class PageState implements UIState {
        private String title = "";
        private int count;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class PageAction implements UIAction {
    }

    public static class PageEvent implements UISingleEvent {
    }

    @CTIEventTarget(alias = "TripPage")
    public static class TripPageViewModel extends CTIViewModel<PageState, PageAction, PageEvent> {
        public TripPageViewModel(Application application) {
            super(application);
        }

        @Override
        public String bizTypeAbstract() {
            return "hitch";
        }

        @Override
        public PageState initialUiState() {
            return new PageState();
        }

        @Override
        protected void handleAction(PageAction action) {
        }
    }

    private void notice(String body) {
        Intent intent = new Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify");
        intent.addCategory("com.jingyao.easybike");
        intent.setPackage(app.getPackageName());
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "7201");
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body);
        app.sendBroadcast(intent);
    }

    private static String pageChange(String pageId, String params) {
        return "{\"eventType\":\"CTIPageEvent\",\"targetName\":\"TripPage\",\"pageId\":\"" + pageId + "\","
                + "\"functionName\":\"PageChangeFunction\",\"functionParams\":" + params + "}";
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPageChangeOverTheTcpChannelSetsThenPatchesThePageState() throws Exception {
        ServiceLoader.put(TcpCodeService.class, "CTIModuleTest", Codes.class, true);
        Bundle bundle = new Bundle();
        bundle.putString("envTag", "test");
        CTIModule.INSTANCE.initialize(app, bundle);

        TripPageViewModel page = new TripPageViewModel(app);
        page.init(Collections.emptyMap(), false);
        idle();

        notice(pageChange("", "{\"state\":{\"title\":\"to the airport\",\"count\":1},\"formatType\":\"full\"}"));
        await(() -> "to the airport".equals(page.getUiState().getValue().getTitle()));
        assertEquals("to the airport", page.getUiState().getValue().getTitle());

        notice(pageChange("", "{\"state\":[{\"op\":\"replace\",\"path\":\"/count\",\"value\":2}],"
                + "\"formatType\":\"json_patch\"}"));
        await(() -> page.getUiState().getValue().getCount() == 2);
        assertEquals("to the airport", page.getUiState().getValue().getTitle());

        notice(pageChange("another-page", "{\"state\":{\"title\":\"elsewhere\",\"count\":9},\"formatType\":\"full\"}"));
        idle();
        idle();
        assertEquals("to the airport", page.getUiState().getValue().getTitle());
        assertEquals(2, page.getUiState().getValue().getCount());
    }
}
