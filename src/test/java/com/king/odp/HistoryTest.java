package com.king.odp;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.king.odp.dao.CommonSignPrcs;
import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.MainActivity;
import com.king.odp.ui.pull.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.odp.OdpServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Test
	public void listsUsesAgainAndDeletes() throws Exception {
		final OdpServer server = OdpTestSupport.startServer();
		BaseApplication app = OdpTestSupport.autoLogin(OdpTestSupport.SUBSCRIBER);
		CommonSignPrcs.getInstants().updateSign(app, "First words", null);
		CommonSignPrcs.getInstants().updateSign(app, "Second words", null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.rb_setting).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();

		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.signsetting_history_list)).getRefreshableView();
		OdpTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// newest first: row 1 is "First words"; use it again
		ListAdapter adapter = list.getAdapter();
		adapter.getView(1, null, list).findViewById(R.id.btn_use).performClick();
		OdpTestSupport.waitFor(() -> "First words".equals(server.user(OdpTestSupport.SUBSCRIBER).sign));

		// swipe menu of row 0: delete
		adapter.getView(0, null, list).findViewById(R.id.ll_menu).performClick();
		OdpTestSupport.waitFor(() -> server.user(OdpTestSupport.SUBSCRIBER).history.size() == 2);
		assertEquals("First words", server.user(OdpTestSupport.SUBSCRIBER).history.get(1).get("cardContent"));
	}
}
