/*
 * Binds RedPacketDetailActivity's list, empty layout and empty-state text view from a root view.
 * Clicks on that text view reach onDetailClick through a debouncing listener. Only the clicked
 * view is kept in a field, so that unbind can remove its listener. unbind then clears every bound
 * field and throws if it is called a second time.
 */
package com.cytavel.userbundle.business.redpacket.detail;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.rentcar.R;

public class RedPacketDetailActivity_ViewBinding implements Unbinder {
	private RedPacketDetailActivity target;

	private View detailEmptyView;

	public RedPacketDetailActivity_ViewBinding(RedPacketDetailActivity target) {
		// The one-argument form uses the window's decor view as the root, so it needs the content
		// view to be set already.
		this(target, target.getWindow().getDecorView());
	}

	public RedPacketDetailActivity_ViewBinding(final RedPacketDetailActivity target, View source) {
		this.target = target;

		View view;
		target.detailListView = Utils.findRequiredViewAsType(source, R.id.redpacket_detail_lv, "field 'detailListView'", PullListView.class);
		target.emptyLltView = Utils.findRequiredViewAsType(source, R.id.detail_empty_llt, "field 'emptyLltView'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.detail_empty_tv, "method 'onDetailClick'");
		detailEmptyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onDetailClick();
			}
		});
	}

	@Override
	public void unbind() {
		RedPacketDetailActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.detailListView = null;
		target.emptyLltView = null;

		detailEmptyView.setOnClickListener(null);
		detailEmptyView = null;
	}
}
