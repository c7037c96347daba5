package com.cytavel.library.lego.helper.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.library.lego.LegoLayoutPage;
import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.engine.Lego;
import com.cytavel.library.lego.helper.grid.helper.GridDimens;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The banner card as the lego engine makes it for a banner module (module type 4). */
@RunWith(RobolectricTestRunner.class)
public class AdBannerCardTest {

    @Test
    public void edgeInsetsFromTheBannerConfigBecomeTheBannerMargins() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ModuleEntity module = new ModuleEntity();
        module.setModuleType(4);
        LegoLayoutPage card = (LegoLayoutPage) new Lego.Builder.CardFactory().provide(module);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        card.onAttachPage(parent);

        Map<String, Object> config = new HashMap<>();
        config.put("bannerID", "home_banner");
        config.put("edgeInsetsMake", "12,12,12,12");
        Map<String, Object> data = new HashMap<>();
        data.put("bannerConfig", config);
        card.onDataRefresh(data, LegoDataSource.NET_DATA_SOURCE);

        RecyclerView.ViewHolder holder = card.onCreateViewHolder(0);
        card.onBindViewHolder(holder, 0, 0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                holder.itemView.findViewById(R.id.bannerView).getLayoutParams();
        int margin = GridDimens.scaleInt(12, activity);
        assertEquals(margin, params.topMargin);
        assertEquals(margin, params.bottomMargin);
        assertEquals(margin, params.leftMargin);
        assertEquals(margin, params.rightMargin);
    }
}
