package com.minotec.cordova.reporter;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minotec.adapter.ListViewJobAwokeMessageAdapter;
import com.minotec.bean.JobAwokeMessage;
import com.minotec.bean.JobAwokeMessageList;
import com.minotec.service.JobAwokeService;
import com.minotec.util.DataAccessUtil;
import com.minotec.util.NetWorkUtil;
import com.minotec.util.StringUtils;
import com.minotec.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JobAwoke extends Activity {

	private List<JobAwokeMessage> jobAwokeData = new ArrayList<JobAwokeMessage>();
	private ListViewJobAwokeMessageAdapter jobAwokeMessageAdapter;
	private JobAwokeService manager;
	private Handler lvJobAwokeHandler;
	private View jobAwoke_footer;
	private TextView jobAwoke_foot_more;
	private ProgressBar jobAwoke_foot_progress;
	private int curJobAwokeCatalog = 0;// 0未读，1已读
	private int JobAwokeSumData;

	private PullToRefreshListView lvInfo;

	private TextView jobAwokeReadedBt = null;
	private TextView jobAwokeNonReadBt = null;
	private SharedPreferences sharedPrefs;
	
	private int fresh_result = 0;
	private boolean net_status = true;

	@Override
	protected void onResume() {
		long currentTime = System.currentTimeMillis();
		
		long priorUpdateTime = sharedPrefs.getLong("jobawoke_update_time", 0);
	
		// 距上次更新超过一小时则刷新
		if (currentTime - priorUpdateTime >= 3600000) {
			this.loadLvJobAwokeData(curJobAwokeCatalog, 0, lvJobAwokeHandler, 2);
		}
		super.onResume();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.job_awoke);
		manager = new JobAwokeService(this);
		
		sharedPrefs = this.getSharedPreferences("yjk_data", MODE_PRIVATE);
		
		// 初始化界面显示控件
		initFrameListView();
		initFrameBt();
		job_awoke_num = (TextView) this.getParent().findViewById(R.id.job_awoke_num);
	}

	/**
	 * 初始化全部显示控件
	 */
	private void initFrameListView() {
		this.initJobAwokeListView();// 初始化提醒列表
		this.initFrameListViewData();// 初始化提醒列表显示方式
	}

	/**
	 * 初始化全部按钮事件
	 */
	private void initFrameBt() {
		jobAwokeNonReadBt = (TextView) findViewById(R.id.frame_btn_non_read);
		jobAwokeReadedBt = (TextView) findViewById(R.id.frame_btn_readed);

		// 最初始默认按钮
		jobAwokeNonReadBt.setEnabled(false);
		// 添加事件
	
		jobAwokeNonReadBt.setOnClickListener(frameJobAwokeBtnClick(jobAwokeNonReadBt, 0));
		jobAwokeReadedBt.setOnClickListener(frameJobAwokeBtnClick(jobAwokeReadedBt, 1));
	}

	/**
	 * 初始化显示提醒列表
	 * 
	 */
	private void initFrameListViewData() {
		lvJobAwokeHandler = this.getLvHandler(lvInfo, jobAwokeMessageAdapter, jobAwoke_foot_more, jobAwoke_foot_progress,
				10);

		if (jobAwokeData.isEmpty()) {
			loadLvJobAwokeData(curJobAwokeCatalog, 0, lvJobAwokeHandler, 1);
		}
	}

	/**
	 * 初始化点击切换按钮
	 * 
	 * @param btn
	 * @param catalog
	 * @return
	 */
	private View.OnClickListener frameJobAwokeBtnClick(final TextView btn, final int catalog) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (btn == jobAwokeNonReadBt) {
					jobAwokeNonReadBt.setBackgroundResource(R.color.frame_button_text_select);
					jobAwokeReadedBt.setBackgroundResource(R.color.frame_button_text_nor);

					jobAwokeNonReadBt.setEnabled(false);
				} else {
					jobAwokeReadedBt.setBackgroundResource(R.color.frame_button_text_select);
					jobAwokeNonReadBt.setBackgroundResource(R.color.frame_button_text_nor);

					jobAwokeNonReadBt.setEnabled(true);
				}
				curJobAwokeCatalog = catalog;
				loadLvJobAwokeData(curJobAwokeCatalog, 0, lvJobAwokeHandler, 4);

			}
		};
	}

	/**
	 * 初始化提醒列表
	 */
	private void initJobAwokeListView() {
		// 初始化提醒列表数据
		jobAwokeMessageAdapter = new ListViewJobAwokeMessageAdapter(this, jobAwokeData, R.layout.question_listitem);

		jobAwoke_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		jobAwoke_foot_more = (TextView) jobAwoke_footer.findViewById(R.id.listview_foot_more);
		jobAwoke_foot_progress = (ProgressBar) jobAwoke_footer.findViewById(R.id.listview_foot_progress);

		lvInfo = (PullToRefreshListView) findViewById(R.id.frame_listview_job_awoke);		
		lvInfo.addFooterView(jobAwoke_footer);// 添加底部视图
															// 必须在setAdapter前
		lvInfo.setAdapter(jobAwokeMessageAdapter);
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == jobAwoke_footer) {
					return;
				}
				JobAwokeMessage post = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					post = (JobAwokeMessage) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.job_awoke_content);
					post = (JobAwokeMessage) tv.getTag();
				}
				if (post == null)
					return;

				Intent i = new Intent(JobAwoke.this, JobAwokeDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("job_awoke_detail", post);
				i.putExtras(bundle);
				startActivity(i);

			}
		});
		lvInfo.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvInfo.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (jobAwokeData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(jobAwoke_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				int lvDataState = StringUtils.toInt(lvInfo.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvInfo.setTag(2);
					jobAwoke_foot_more.setText(R.string.load_ing);
					jobAwoke_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = JobAwokeSumData / 10;
					loadLvJobAwokeData(curJobAwokeCatalog, pageIndex, lvJobAwokeHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvInfo.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvInfo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvJobAwokeData(curJobAwokeCatalog, 0, lvJobAwokeHandler,
						2);
			}
		});

	}

	/**
	 * 获取listview的初始化Handler
	 * 
	 * @param lv
	 * @param adapter
	 * @param more
	 * @param progress
	 * @param pageSize
	 * @return
	 */
	private Handler getLvHandler(final PullToRefreshListView lv, final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
									

					JobAwoke.this.handleLvData(msg.what, msg.obj, msg.arg2,
							msg.arg1);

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
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(JobAwoke.this);
				}
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(View.GONE);
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}

	/**
	 * 处理列表数据变化
	 * 
	 * @param actiontype
	 */

	private void handleLvData(int what, Object obj, int objtype, int actiontype) {
		switch (actiontype) {
		case 1:
		case 2:
		case 4:
			int newdata = 0;// 新加载数据-只有刷新动作才会使用到
			switch (objtype) {
			case 3:
				JobAwokeMessageList plist = (JobAwokeMessageList) obj;
				Log.e("plist.size()", plist.getJobAwokeCount() + "");

				// 数据数量
				JobAwokeSumData = what;
				if (actiontype == 2) {
					if (jobAwokeData.size() > 0) {
						for (JobAwokeMessage message1 : plist.getMessagelist()) {
							boolean b = false;
							
							if (!b) newdata++;
							
						}
					}
				}
				// 首先不管是什么操作，先清空一遍listview
				jobAwokeData.clear();
				// 将获取的最新数据添加到实体集合中
				jobAwokeData.addAll(plist.getMessagelist());
				
				break;
			}
			if(actiontype == 2){
				if(!net_status)
					Toast.makeText(JobAwoke.this,"网络不给力",Toast.LENGTH_SHORT).show();
				else if(fresh_result < 0){	
					Toast.makeText(JobAwoke.this,"更新失败",Toast.LENGTH_SHORT).show();
				}	
			}
			
			break;
		case 3:
			// 上滚加载更多
			switch (objtype) {
			case 3:
				JobAwokeMessageList plist = (JobAwokeMessageList) obj;
				// 数据数量
				JobAwokeSumData += what;

				if (jobAwokeData.size() > 0) {
					for (JobAwokeMessage post1 : plist.getMessagelist()) {
						boolean b = false;
						if (!b)	jobAwokeData.add(post1);
					}
				} else {
					jobAwokeData.addAll(plist.getMessagelist());
				}
				break;
			}
			break;
		}
	}

	/**
	 * 线程加载提醒列表数据
	 * 
	 * @param catalog 分类
	 * @param pageIndex 列表当前页数
	 * @param handler 处理器
	 * @param action 区分动作
	 */
	private void loadLvJobAwokeData(final int catalog, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				int result = 0;
				Message msg = new Message();			 
				boolean isRefresh = false;
				if (action == 2 || action == 3)
					isRefresh = true;
				try {					
					
					if(isRefresh){
						net_status = NetWorkUtil.checkNetWork(JobAwoke.this);
						if(net_status){
							fresh_result = DataAccessUtil.saveJobAwoke("http://reporter.example/servlet/JobAwokeForMobileServlet", 
								manager, JobAwoke.this);
							sharedPrefs.edit().putLong("jobawoke_update_time", System.currentTimeMillis()).commit();
						}
					}
					JobAwokeMessageList list = manager.getJobAwokeMessage(catalog, pageIndex, 10);
					result = manager.countNonRead();
					Log.e("list.size()", list.getJobAwokeCount() + "");

					msg.what = list.getJobAwokeCount();
					msg.obj = list;				
					
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = new AppException(e);
				}
				msg.arg1 = action;// 告知handler当前动作为加载数据
				msg.arg2 = 3;// 告知handler当前在取任务列表
				if (curJobAwokeCatalog == catalog) {
					handler.sendMessage(msg);
				}
				Message msg2 = new Message( );
				msg2.what = result;
				jobAwokeNumHandler.sendMessage(msg2);
			}
		}.start();
	}

	private Handler jobAwokeNumHandler = new Handler() {
		public void handleMessage(Message msg) {
			int result = msg.what;
			if (result > 0) {
				job_awoke_num.setVisibility(View.VISIBLE);
				job_awoke_num.setText(String.valueOf(result));
			} else {
				job_awoke_num.setVisibility(View.GONE);

			}

		}
	};

	private void countNonRead() {
		Log.e("countNonRead", "countNonRead");
		new Thread() {
			public void run() {

				Message msg = new Message();
				int result = manager.countNonRead();
				Log.e("result=============", String.valueOf(result));
				msg.what = result;
				jobAwokeNumHandler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * 中间消息通知
	 */
	private TextView job_awoke_num;
}
