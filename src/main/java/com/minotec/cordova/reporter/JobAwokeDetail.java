package com.minotec.cordova.reporter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotec.bean.JobAwokeMessage;
import com.minotec.service.JobAwokeService;
import com.minotec.util.DataAccessUtil;

public class JobAwokeDetail extends Activity {
	private TextView job_awoke_datasource;
	private TextView job_awoke_update_time;
	private TextView job_awoke_create_time;
	private TextView job_awoke_process_status;
	private TextView job_awoke_detail_content;
	private JobAwokeMessage message;
	private ImageView returnBt;
	private ProgressDialog proDialog;
	private Handler showDetail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(proDialog != null){
				proDialog.dismiss();
			}
			show_detail(message);

		}
	};
	private JobAwokeService manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.job_awoke_detail);
		
		manager = new JobAwokeService(this);
		init();
	}

	private void init() {
		job_awoke_datasource = (TextView) findViewById(R.id.job_awoke_datasource);
		job_awoke_update_time = (TextView) findViewById(R.id.job_awoke_update_time);
		job_awoke_create_time = (TextView) findViewById(R.id.job_awoke_create_time);
		job_awoke_process_status = (TextView) findViewById(R.id.job_awoke_process_status);
		job_awoke_detail_content = (TextView) findViewById(R.id.job_awoke_detail_content);
		JobAwokeMessage message = (JobAwokeMessage) this.getIntent().getSerializableExtra("job_awoke_detail");
		if (message != null) {
			show_detail(message);
		} else {
			proDialog = ProgressDialog.show(this, "数据获取中。。", "数据获取中。。。请稍后", true, true);
			new Thread() {
				public void run() {
					String system_code = getIntent().getStringExtra(
							"system_code");
					long messageId = getIntent()
							.getLongExtra("message_id", 0);
					int messageType = getIntent().getIntExtra(
							"message_type", 0);
					 DataAccessUtil.saveJobAwoke("http://reporter.example/servlet/JobAwokeForMobileServlet", 
								manager, JobAwokeDetail.this);
					Log.e("system_code", system_code);
					Log.e("messageId", messageId + "");
					Log.e("messageType", messageType + "");

					JobAwokeDetail.this.message = manager.getJobAwokeMessage(system_code,
							messageId, messageType);
					JobAwokeDetail.this.showDetail.sendMessage(new Message());
				}
			}.start();
		}

		returnBt = (ImageView) findViewById(R.id.return_bt);
		returnBt.setVisibility(View.VISIBLE);
		returnBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JobAwokeDetail.this.finish();

			}
		});

	}

	private void show_detail(JobAwokeMessage message) {
		if (message != null) {
			if ("wlt".equals(message.getSystem_code())) {
				job_awoke_datasource.setText("数据来源：网聆通");
			} else if ("swe".equals(message.getSystem_code())) {
				job_awoke_datasource.setText("数据来源：企业官网");
			} else if ("pt".equals(message.getSystem_code())) {
				job_awoke_datasource.setText("数据来源：3G官网");
			}

			if (message.getMessageStatus() == 0) {
				job_awoke_create_time.setText("创建时间："
						+ message.getCreateTime());
			} else {
				job_awoke_create_time.setText("创建时间："
						+ message.getCreateTime());
				job_awoke_update_time.setText("处理时间："
						+ message.getUpdateTime());
				job_awoke_process_status.setText("处理状态：未处理");
				if (message.getMessageStatus() == 1) {
					if ("wlt".equals(message.getSystem_code())) {
						job_awoke_process_status.setText("处理状态：已查看");
					} else {
						job_awoke_process_status.setText("处理状态：审核通过");
					}

				} else {
					if ("wlt".equals(message.getSystem_code())) {
						job_awoke_process_status.setText("处理状态：已查看");
					} else {
						job_awoke_process_status.setText("处理状态：审核不通过");
					}
				}
			}

			String messageContent = message.getMessageContent();

			job_awoke_datasource.setVisibility(View.VISIBLE);
			job_awoke_create_time.setVisibility(View.VISIBLE);
			job_awoke_update_time.setVisibility(View.VISIBLE);
			job_awoke_process_status.setVisibility(View.VISIBLE);
			job_awoke_detail_content.setVisibility(View.VISIBLE);
			job_awoke_detail_content.setText(Html.fromHtml(messageContent));
		} else {
			job_awoke_datasource.setText("该留言数据不存在");
			job_awoke_datasource.setVisibility(View.VISIBLE);
		}
	}
}
