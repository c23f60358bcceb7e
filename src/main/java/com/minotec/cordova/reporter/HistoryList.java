/*
 * Shows the stored briefings in a pull-to-refresh list with a load-more footer, syncing with the
 * server on pull-down, on load-more and on resume when the last sync is an hour old. Every load
 * goes through loadLvHistoryData: a new thread that may sync through DataAccessUtil.saveBriefings,
 * reads all briefings for cop_id from the database and posts them to the handler built by
 * getLvHandler. That handler runs on the main thread, merges the rows through handleLvData by the
 * action code in arg1, and updates the footer text and the list's tag. The scroll listener reads
 * that tag (1 may load more, 2 loading, 3 all loaded, 4 empty) and starts a load only on 1.
 */
package com.minotec.cordova.reporter;

import android.app.Activity;
import android.app.TabActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minotec.adapter.HistoryListAdapter;
import com.minotec.service.BriefingService;
import com.minotec.util.Briefing;
import com.minotec.util.DataAccessUtil;
import com.minotec.util.NetWorkUtil;
import com.minotec.util.StringUtils;
import com.minotec.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryList extends Activity {

	private PullToRefreshListView lvInfo;
	private BriefingService manager;
	private HistoryListAdapter historyAdapter;
	private List<Briefing> historyData = new ArrayList<Briefing>();
	/**
	 * Stays 0 here; a finished load is delivered only if the catalog it started with still equals
	 * this value.
	 */
	private int curHistoryCatalog = 0;
	private View history_footer;
	private TextView history_foot_more;
	private ProgressBar history_foot_progress;
	private Handler lvHistoryHandler;
	/**
	 * Running count of loaded rows: reset on actions 1, 2 and 4, increased on 3, and divided by 10
	 * to get the load-more pageIndex.
	 */
	private int historySumData;

	/**
	 * Written by the loader thread with the sync result and read on the main thread after a
	 * refresh; a negative value triggers the failure toast.
	 */
	private int fresh_result = 0;
	/**
	 * Set by the loader thread from the network check, only on actions 2 and 3.
	 */
	private boolean net_status = true;
	private long copId;
	private SharedPreferences sharedPrefs;
	@Override
	protected void onResume() {
		// 计算当前时间和上次下载时间的差值，并与3600000进行比较
		// 如果多于3600000，刷新，否则取数据库数据展示
		// 避免过于频繁的刷新列表，也能保证列表数据至少一个小时刷新一次
		long currentTime = System.currentTimeMillis();
		// 默认给0，是为了初始化更新信息
		long priorUpdateTime = sharedPrefs.getLong("history_update_time", 0);
		
		// Example: a sync 90 minutes ago gives 5,400,000 ms, which is at least 3,600,000, so a
		// refresh (action 2) runs; 30 minutes ago keeps what onCreate loaded. The default 0 makes
		// the first resume always sync.
		if (currentTime - priorUpdateTime >= 3600000) {
			loadLvHistoryData(curHistoryCatalog, 0, lvHistoryHandler, 2);
		}
		
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_list1);
		manager = new BriefingService(this);
		sharedPrefs = getSharedPreferences("yjk_data",MODE_PRIVATE);
		copId = sharedPrefs.getLong("cop_id", 0);
		initFrameListView();
	}

	private void initFrameListView() {
		// 实现初始化方法
		initHistoryListView();
		// The adapter and footer views must exist before getLvHandler captures them, so the list
		// view is built first.
		initFrameListViewData();
	}

	private void initFrameListViewData() {
		lvHistoryHandler = getLvHandler(lvInfo, historyAdapter,
				history_foot_more, history_foot_progress, 10);
		// True on first creation since historyData starts empty; action 1 reads only the database,
		// without contacting the server.
		if (historyData.isEmpty()) {
			loadLvHistoryData(curHistoryCatalog, 0, lvHistoryHandler, 1);
		}
	}

	private void initHistoryListView() {
		// 创建adapter
		historyAdapter = new HistoryListAdapter(this, historyData,
				R.layout.history_list);
		// 设置布局
		history_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		history_foot_more = (TextView) history_footer
				.findViewById(R.id.listview_foot_more);
		history_foot_progress = (ProgressBar) history_footer
				.findViewById(R.id.listview_foot_progress);
		// 加入列表
		lvInfo = (PullToRefreshListView) findViewById(R.id.history_list_v);
		lvInfo.addFooterView(history_footer);
		lvInfo.setAdapter(historyAdapter);
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer row hold no briefing and are ignored.
				if (position == 0 || view == history_footer)
					return;

				Briefing post = null;
				// The Briefing is taken from the tag of the history_text view, either the clicked
				// view itself or a child of it; rows with no tag are ignored.
				if (view instanceof TextView) {
					post = (Briefing) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.history_text);
					post = (Briefing) tv.getTag();
				}
				if (post == null)
					return;

				sharedPrefs.edit().putString("briefing_id",post.getBriefId()+"").commit();
				LinearLayout jb=(LinearLayout)((TabActivity)HistoryList.this.getParent()).findViewById(R.id.main_layout_jb);
				Log.e("RadioButton",jb.toString());
				jb.performClick();
			}
		});
		lvInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvInfo.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (historyData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// Any exception here leaves scrollEnd false, so no load starts.
				try {
					if (view.getPositionForView(history_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				int lvDataState = StringUtils.toInt(lvInfo.getTag());
				// 1:可加载更多；2:加载中
				if (scrollEnd && lvDataState == 1) {
					// Setting the tag to 2 before loading stops further scroll events from
					// starting a second load until the handler sets the tag again.
					lvInfo.setTag(2);
					history_foot_more.setText(R.string.load_ing);
					history_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = historySumData / 10;
					loadLvHistoryData(curHistoryCatalog, pageIndex,
							lvHistoryHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvInfo.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		// 为DropDownListView添加下拉刷新监听器
		lvInfo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				history_foot_more.setText(R.string.load_ing);
				loadLvHistoryData(curHistoryCatalog, 0, lvHistoryHandler,
						2);
			}
		});
	}

	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// A non-negative what is the row count of a successful read, so even zero rows
				// land here and then reach the empty check below.
				if (msg.what >= 0) {
					// listview数据处理
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
					// 数据已全部加载: getBriefings reads every stored briefing at once
					lv.setTag(3);
					adapter.notifyDataSetChanged();
					more.setText(R.string.load_full);
				} else if (msg.what == -1) {
					// 有问题--重试加载
					lv.setTag(1);
					more.setText(R.string.load_error);
					Toast.makeText(HistoryList.this, "更新失败", Toast.LENGTH_SHORT).show();
				}
				
				if (adapter.getCount() == 0) {
					// 没有数据--重试加载
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(View.GONE);
				// 2:刷新；4:切换分类
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}

	/**
	 * listview数据处理
	 * 
	 * @param what
	 *            简报数量
	 * @param obj
	 *            简报列表
	 * @param objtype
	 *            数据类型：3:简报
	 * @param actiontype
	 *            操作类型：1:初始化加载；2:刷新；3:加载更多；4:切换分类
	 */
	@SuppressWarnings("unchecked")
	private void handleLvData(int what, Object obj, int objtype, int actiontype) {
		switch (actiontype) {
		case 1:
		case 2:
		case 4:
			int newdata = 0;// 新加载数据-只有刷新动作才会使用到
			switch (objtype) {
				case 3:
					List<Briefing> plist = (List<Briefing>) obj;
					
					historySumData = what;
					if (actiontype == 2&&historyData.size()>0) {
						for (Briefing briefing : plist) {
							boolean b = false;
							if (!b)
								newdata++;
						}
					}
					// Actions 1, 2 and 4 replace the whole list, and historySumData resets to the
					// new count.
					historyData.clear();// 先清除原有数据
					historyData.addAll(plist);
					break;
			}
			// For a refresh, the no-network and failed-sync toasts come after the list has already
			// been replaced with what the database returned.
			if (actiontype == 2) {
				if (!net_status) {
					Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
					break;
				}
				if (fresh_result < 0) {
					Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
			
		case 3:
			switch (objtype) {
				case 3:
					List<Briefing> plist = (List<Briefing>) obj;
					// Load-more appends the rows not listed yet (getBriefings reads every stored
					// briefing) and adds their count to the running total used for pageIndex.
					historySumData += what;
					// Matches by briefing id: with ids 1 and 2 shown and 1, 2, 3 loaded, only 3 is
					// appended, while historySumData still grows by 3.
					if (historyData.size() > 0) {
						for (Briefing post1 : plist) {
							boolean b = false;
							for (Briefing post2 : historyData) {
								if (post1.getBriefId() == post2.getBriefId()) {
									b = true;
									break;
								}
							}
							if (!b)
								historyData.add(post1);
						}
					} else {
						historyData.addAll(plist);
					}
					
					break;
			}
			break;
		}
	}

	/**
	 * 加载列表数据，刷新或加载更多时先与服务器同步
	 */
	private void loadLvHistoryData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Only refresh and load-more contact the server; the initial load (action 1) reads
				// only the local database.
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					if (isRefresh) {
						net_status = NetWorkUtil.checkNetWork(HistoryList.this);
						if (net_status) {
							// 首先读取服务器的简报信息，并更新系统数据库。
							fresh_result = DataAccessUtil.saveBriefings(copId,
									"http://reports.example/servlet/YyjbServlet",
									manager, "1");
							// 更新完成后，设置为当前时间
							sharedPrefs.edit().putLong("history_update_time",
									System.currentTimeMillis()).commit();
							
						}
					} 
					//读取数据库，显示内容
					List<Briefing> list = manager.getBriefings(copId);
					Log.e("historylist.size",list.size()+"");
					msg.what = list.size();
					msg.obj = list;
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the check, sync or read is posted as what -1 with the
					// exception; the handler shows a load error and sets tag 1 so load-more can
					// retry.
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				// arg2 3 marks the payload as briefings, matching objtype 3 in handleLvData.
				msg.arg2 = 3;
				// Results from a load started under a different catalog are dropped.
				if (curHistoryCatalog == catalog)
					handler.sendMessage(msg);
			}
		}.start();
	}
}
