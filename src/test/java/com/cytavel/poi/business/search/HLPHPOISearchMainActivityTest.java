package com.cytavel.poi.business.search;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.poi.business.search.model.HLPHPOISearchArg;
import com.cytavel.rentcar.R;
import com.cytavel.servicepoi.model.HLPHPOIAddress;
import com.cytavel.servicepoi.model.HLPHPOISearchParams;
import com.cytavel.servicepoi.model.HLPHPOISearchResult;
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance;
import com.cytavel.servicepoi.model.IHLPHPOIDataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.Continuation;

/**
 * The POI search page as its callers open it (an intent with its search argument): a caller that
 * registers its own data source under the argument's key has the page's searches answered by it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HLPHPOISearchMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HLPHPOIServiceSingleInstance.INSTANCE.getDataSourceMap().clear();
    }

    @Test
    public void theCallersOwnDataSourceAnswersTheSearch() throws Exception {
        HLPHPOIAddress place = new HLPHPOIAddress();
        place.setShortAddr("自有站点");
        AtomicReference<HLPHPOISearchParams> asked = new AtomicReference<>();
        HLPHPOIServiceSingleInstance.INSTANCE.getDataSourceMap().put("own", new IHLPHPOIDataSource() {
            @Override
            public Object getPoiResult(HLPHPOISearchParams params, Continuation<? super HiResponse<HLPHPOISearchResult>> done) {
                asked.set(params);
                return new HiResponse<>(0, "", new HLPHPOISearchResult(null, Collections.singletonList(place), null));
            }
        });
        HLPHPOIAddress start = new HLPHPOIAddress();
        HLPHPOISearchArg arg = new HLPHPOISearchArg(9, 2, 0);
        arg.setDataSourceKey("own");
        arg.setStartPoiAddress(start);
        arg.setShowCommonAddress(false);
        HLPHPOISearchMainActivity page = Robolectric.buildActivity(HLPHPOISearchMainActivity.class,
                new Intent(app, HLPHPOISearchMainActivity.class).putExtra("search_arg", arg)).setup().get();

        ((EditText) page.findViewById(R.id.et_search_keyword)).setText("自有");
        RecyclerView places = page.findViewById(R.id.rvPoiList);
        await(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 1 && places.findViewHolderForAdapterPosition(0) != null);
        assertNotNull("the source's place is listed", places.findViewHolderForAdapterPosition(0));
        TextView name = places.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAddress);
        assertEquals("自有站点", name.getText().toString());
        assertEquals("自有", asked.get().getKeyword());
        assertSame(start, asked.get().getStartPoiAddress());
    }
}
