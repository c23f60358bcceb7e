/*
 * Shows a pull-to-refresh list of work files, read ten at a time from a local WorkFileService
 * store, and opens a detail screen for a tapped item. Loading runs on a background thread. For
 * refreshes and next-page loads it first syncs the store from a server when the network is up,
 * then posts the page count and list to a main-thread Handler. The Handler merges data through
 * handleLvData and keeps the list's tag as a state (1 more, 2 loading, 3 full, 4 empty), which the
 * scroll listener checks before asking for the next page. onCreate must run first, since it builds
 * the prefs, service, views and Handler that the later calls use.
 */
package com.minotec.cordova.reporter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minotec.adapter.WorkListAdapter;
import com.minotec.bean.WorkFileList;
import com.minotec.service.WorkFileService;
import com.minotec.util.DataAccessUtil;
import com.minotec.util.NetWorkUtil;
import com.minotec.util.StringUtils;
import com.minotec.util.WorkFile;
import com.minotec.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 资料查询
 */
public class WorkList extends Activity {

	private WorkFileService manager;
	private SharedPreferences sharedPrefs;
	private long passportId;
	private ProgressBar workFile_foot_progress;
	private TextView workFile_foot_more;
	private PullToRefreshListView lvInfo;
	private View workFile_footer;
	private WorkListAdapter workListAdapter;
	private List<WorkFile> workFileData = new ArrayList<WorkFile>();
	/**
	 * Number of items loaded so far: a full load sets it, each next page adds to it, and dividing
	 * it by 10 gives the next page index.
	 */
	private int workFileSumData;
	private Handler lvWorkFileHandler;
	/**
	 * Compared with the catalog passed to each load, and a result is posted only if they match;
	 * nothing here changes it from 0.
	 */
	private int curWorkFileCatalog = 0;// 消息分类
	/**
	 * Written by the loader thread and read on the main thread after a refresh to choose a failure
	 * toast.
	 */
	private int fresh_result = 0;
	private boolean net_status = true;
	/**
	 * Preferences key holding the time of the last sync that passed the network check.
	 */
	private final String WORK_UPDATE_TIME = "work_update_time";

	@Override
	protected void onResume() {
		long currentTime = System.currentTimeMillis();
		long priorUpdateTime = sharedPrefs.getLong(WORK_UPDATE_TIME, 0);
		// Refreshes with a server sync once at least an hour (3,600,000 ms) has passed since the
		// stored time; the default of 0 makes this true on first run.
		if ((currentTime - priorUpdateTime) >= 1 * 60 * 60 * 1000) {
			loadLvWorkFileData(curWorkFileCatalog, 0, lvWorkFileHandler, 2);
		}
		super.onResume();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_list1);
		manager = new WorkFileService(this);
		sharedPrefs = getSharedPreferences("yjk_data", MODE_PRIVATE);
		passportId = sharedPrefs.getLong("passport_id", 0);
		initFrameListView();
	}

	private void initFrameListView() {
		initWorkFileListView();
		initFrameListViewData();
	}

	private void initFrameListViewData() {
		lvWorkFileHandler = this.getLvHandler(lvInfo, workListAdapter,
				workFile_foot_more, workFile_foot_progress,
				10);
		// Action 1 reads only the local store and makes no network call.
		if (workFileData.isEmpty()) {
			loadLvWorkFileData(curWorkFileCatalog, 0, lvWorkFileHandler, 1);
		}
	}

	private void initWorkFileListView() {
		workListAdapter = new WorkListAdapter(this,
				workFileData,
				R.layout.work_list,
				this.getWindowManager().getDefaultDisplay().getWidth());
		workFile_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		workFile_foot_more = (TextView) workFile_footer
				.findViewById(R.id.listview_foot_more);
		workFile_foot_progress = (ProgressBar) workFile_footer
				.findViewById(R.id.listview_foot_progress);
		lvInfo = (PullToRefreshListView) findViewById(R.id.work_list_v);
		lvInfo.addFooterView(workFile_footer);// 添加底部视图 必须在setAdapter前
		lvInfo.setAdapter(workListAdapter);
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 and the footer carry no file, so taps on them are ignored.
				if (position == 0 || view == workFile_footer)
					return;
				WorkFile post = null;
				// The WorkFile comes from the row's own tag when the row is a TextView, otherwise
				// from the tag on its file-name view.
				if (view instanceof TextView) {
					post = (WorkFile) view.getTag();
				} else {
					TextView t = (TextView) view
							.findViewById(R.id.work_file_name);
					post = (WorkFile) t.getTag();
				}
				if (post == null)
					return;
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				// The whole file is passed as a Serializable extra under the key "file".
				bundle.putSerializable("file", post);
				i.putExtras(bundle);
				i.setClass(WorkList.this, WorkDetailActivity.class);
				startActivity(i);
			}
		});
		lvInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvInfo.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvInfo.onScrollStateChanged(view, scrollState);
				if (workFileData.isEmpty())
					return;
				boolean loadData = false;
				try {
					// A next page loads only when the footer is the last visible row; any
					// exception here counts as no load.
					if (view.getPositionForView(workFile_footer) == view
							.getLastVisiblePosition())
						loadData = true;
				} catch (Exception e) {
					loadData = false;
				}
				int lvDataState = StringUtils.toInt(lvInfo.getTag());

				// 1: 还有更多数据
				if (loadData && lvDataState == 1) {
					// 2: 加载中
					lvInfo.setTag(2);
					workFile_foot_more.setText(R.string.load_ing);
					workFile_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = workFileSumData / 10;
					// Action 3 appends the page and also syncs from the server first.
					loadLvWorkFileData(curWorkFileCatalog, pageIndex,
							lvWorkFileHandler,
							3);
				}
			}
		});
		lvInfo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				workFile_foot_more.setText(R.string.load_ing);
				// Action 2 syncs and then replaces the list with page 0.
				loadLvWorkFileData(curWorkFileCatalog, 0, lvWorkFileHandler,
						2);
			}
		});
	}

	/**
	 * Builds the Handler for loader results: msg.what holds the page count or -1 on error, arg1
	 * the action, arg2 the data kind and obj the list.
	 */
	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
					// A page shorter than pageSize means nothing is left (state 3), while a full
					// page of 10 means more may exist (state 1); a count above pageSize changes
					// neither the tag nor the footer text.
					if (msg.what < pageSize) {
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// On error the state returns to 1, so scrolling to the footer tries again.
					lv.setTag(1);
					more.setText(R.string.load_error);
					Toast.makeText(WorkList.this, "更新失败", Toast.LENGTH_SHORT)
							.show();
				}

				// This runs after either branch, so an empty adapter always ends in state 4,
				// replacing 1 or 3.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// Only refresh actions 2 and 4 close the pull header, and only 2 shows the update
				// time.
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
	 * Called only for counts of zero or more, so obj is a WorkFileList. Actions 1, 2 and 4 replace
	 * the data and reset the running total to what; action 3 appends and adds what to the total.
	 * Any objtype other than 3 changes no data.
	 */
	private void handleLvData(int what, Object obj, int objtype, int actiontype) {
		switch (actiontype) {

		case 1:
		case 2:
		case 4:
			int newdata = 0;// 新加载数据-只有刷新动作才会使用到
			switch (objtype) {
			case 3:
				WorkFileList list = (WorkFileList) obj;
				workFileSumData = what;
				// 刷新时统计新加载的数据
				if (actiontype == 2
						&& workFileData.size() > 0) {
					boolean isRead = false;
					// isRead is reset to false for every item, so newdata ends up equal to the
					// list size.
					for (WorkFile file : list.getMessagelist()) {
						isRead = false;
						if (!isRead)
							newdata++;
					}
				}
				workFileData.clear();// 先清除原有数据
				workFileData.addAll(list.getMessagelist());
				break;
			}
			// These toasts use the net_status and fresh_result values the loader thread left for
			// this refresh.
			if (actiontype == 2) {
				if (net_status != true) {
					Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
				} else if (fresh_result < 0) {
					Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 3:
			switch (objtype) {
			case 3:
				WorkFileList list = (WorkFileList) obj;
				workFileSumData += what;// 累加
				if (workFileData.size() > 0) {
					boolean isRead = false;
					for (WorkFile post1 : list.getMessagelist()) {
						isRead = false;
						if (!isRead)
							workFileData.add(post1);
					}
				} else {
					workFileData.addAll(list.getMessagelist());
				}
				break;
			}
			break;
		}
	}

	private void loadLvWorkFileData(final int catalog,
			final int pageIndex, final Handler handler, final int action) {
		// Runs off the main thread, and results reach the UI only through handler.
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Actions 2 (refresh) and 3 (next page) sync first; actions 1 and 4 read the store
				// only.
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					if (isRefresh) {
						net_status = NetWorkUtil.checkNetWork(WorkList.this);
						if (net_status) {
							fresh_result = DataAccessUtil.saveWorkFile("http://reporter.example/jersey/fileConsult/list", manager, WorkList.this);
							// The time is stored whenever the network check passes, whatever
							// fresh_result holds, and this restarts the one-hour window in
							// onResume.
							sharedPrefs.edit()
									.putLong(WORK_UPDATE_TIME,
											System.currentTimeMillis()).commit();
						}
					}
					// After any sync, reads page pageIndex with size 10 from the local store.
					WorkFileList workFileList = manager.getWorkFiles(pageIndex, 10);
					msg.what = workFileList.getCount();
					msg.obj = workFileList;
				} catch (Exception e) {
					e.printStackTrace();
					// -1 tells the Handler to show the error text and toast.
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				// 3 is the only data kind handleLvData acts on.
				msg.arg2 = 3;
				// Results for a catalog that is no longer current are dropped.
				if (curWorkFileCatalog == catalog) {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
}
