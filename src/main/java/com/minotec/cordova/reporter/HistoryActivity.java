/*
 * Shows the stored briefings for the current cop_id as tappable rows and lets the user sync them
 * again from the server. onCreate creates the BriefingService and calls init to wire the two
 * buttons, and onResume redraws the rows from the local database through displayData. The sync
 * button opens a progress dialog and starts HistoryHandler on a worker thread. That thread calls
 * DataAccessUtil.saveBriefings and posts the int result to historyHandler, which runs on the main
 * thread, re-reads the database on result 0 or shows a failure toast otherwise, and dismisses the
 * dialog in both cases.
 */
package com.minotec.cordova.reporter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minotec.service.BriefingService;
import com.minotec.util.Briefing;
import com.minotec.util.DataAccessUtil;
import com.minotec.util.ToastFactory;

import java.util.List;

public class HistoryActivity  extends Activity {
	private LinearLayout history_message;
	private LinearLayout history_sychronize_button;
	private LinearLayout history_cancel_button;
	/**
	 * Created in onCreate before init, then shared by onResume, the result handler and the sync
	 * thread.
	 */
	private BriefingService manager;
	/**
	 * Read once in init from the yjk_data preferences with 0 as default; the sync thread and the
	 * result handler both use this stored value.
	 */
	private long copId;
	private SharedPreferences sharedPrefs;
	
	/**
	 * Null until the first sync click, which is why the handler checks it before dismissing.
	 */
	private ProgressDialog proDialog;
	private List<Briefing> list = null;
	@Override
	protected void onResume() {
		super.onResume();
		// Reads cop_id again on every resume, so the rows follow the current preference rather
		// than the value stored by init.
		long copId = sharedPrefs.getLong("cop_id", 0);
		List<Briefing> list = manager.getBriefings(copId);
		displayData(list);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history);
		manager = new BriefingService(this);
		// init looks views up by id, so it must run after setContentView.
		init();
		// 添加Activity到堆栈
		ReportApplication.getInstance().addActivity(this);
		
	}

	public void init() {
		sharedPrefs = getSharedPreferences("yjk_data",MODE_PRIVATE);
		copId = sharedPrefs.getLong("cop_id", 0);
		history_message = (LinearLayout) findViewById(R.id.history_message);
		history_sychronize_button=(LinearLayout) findViewById(R.id.history_sychronize_button);
		history_cancel_button=(LinearLayout)findViewById(R.id.history_cancel_button);
		
		history_sychronize_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The last two arguments make the dialog indeterminate and cancelable, so the user
				// can close it while the thread keeps running.
				proDialog=ProgressDialog.show(HistoryActivity.this,"数据获取中。。","历史数据获取中。。。请稍后",true,true);
				//首先读取服务器的简报信息，并更新系统数据库。
				Thread historyThread=new Thread(new HistoryHandler());
				historyThread.start();
			}

			
		});

		history_cancel_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//清除当前显示的历史列表
				history_message.removeAllViews();
			}
		});
	}
	
	/*
	 * 接收同步线程的结果，在主线程中更新历史数据的显示
	 * 
	 * */
	private Handler historyHandler=new Handler(){
		public void handleMessage(Message msg){
			//接受消息，调用主线程的Ui绘图方法，更新历史数据的显示结构
			int result=msg.getData().getInt("result");
			// saveBriefings reports success as 0; any other value is a failure and leaves the rows
			// on screen untouched.
			if (result == 0) {
				//读取数据库，显示内容
				list = manager.getBriefings(copId);
				displayData(list);
				if(proDialog!=null){
					proDialog.dismiss();
				}
			} else {
				if(proDialog!=null){
					proDialog.dismiss();
				}
				Toast tt=ToastFactory.getToast(HistoryActivity.this, "数据同步失败!");
				tt.show();
			}
		}
	};
	
	public void displayData(List<Briefing> list) {
		// Returning before removeAllViews means an empty or null read keeps whatever rows are
		// already shown.
		if (list == null || list.isEmpty()) {
			return;
		}
		history_message.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			Briefing briefing = list.get(i);
						
			RelativeLayout history = new RelativeLayout(this);
			history.setClickable(true);
			// The row's view id carries the briefing id, cast from long to int, and the click
			// listener reads it back with v.getId().
			history.setId((int) briefing.getBriefId());
			
			history.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Stores the tapped id, then simulates a tap on the parent tab host's
					// main_layout_jb view to switch tabs; this needs the activity's parent to be a
					// TabActivity.
					sharedPrefs.edit().putInt("briefing_id", v.getId()).commit();
					LinearLayout jb=(LinearLayout)((TabActivity)HistoryActivity.this.getParent()).findViewById(R.id.main_layout_jb);
					jb.performClick();
				}
			});
			history.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView history_time = new TextView(this);
			history_time.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 30));
			history_time.setGravity(Gravity.CENTER_VERTICAL);
			history_time.setPadding(10, 0, 0, 0);
			history_time.setTextColor(Color.BLACK);
			history_time.setText(briefing.getStartReportDt() + " 至  "
					+ briefing.getEndReportDt());
			
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Copies the wrap-content size into margin params to add a 10px right margin, then
			// wraps them in RelativeLayout params that pin the arrow to the right edge, vertically
			// centred.
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
					imageView.getLayoutParams());
			mp.setMargins(0, 0, 10, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			imageView.setImageResource(R.drawable.menu_arrow);

			history.addView(history_time);
			history.addView(imageView, lp);

			history_message.addView(history);
			
			// 添加分隔符
			if (i != list.size() - 1) {
				LinearLayout hr = new LinearLayout(this);
				hr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				hr.setBackgroundResource(R.drawable.hr);
				history_message.addView(hr);
			}
		}
	}

	/*
	 * 内部类，历史信息处理线程
	 * 
	 * 
	 * */
	class HistoryHandler implements Runnable{
		
		public void run(){
			//1.在此线程中向数据库更新历史数据简表
			//2.更新获取失败后，保持原有数据，提示用户同步失败
			int result=DataAccessUtil.saveBriefings(copId, "http://reports.example/servlet/YyjbServlet", manager, "1");
			// The result is posted rather than applied here because views may only be touched on
			// the main thread.
			Message msg=new Message();
			Bundle bundle = new Bundle(); 
			bundle.putInt("result", result);
			msg.setData(bundle); 
			historyHandler.sendMessage(msg);		
		}
	}
}
