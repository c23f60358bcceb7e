/*
 * Hosts the app's main screen: a TabActivity whose four tabs are switched by a custom bottom bar,
 * with a sliding left menu that embeds the HistoryList activity through a LocalActivityManager.
 * onCreate builds the local manager and the tabs before wiring any views, then starts a background
 * unread count, a periodic sync timer, a connectivity receiver, an update-check thread and the
 * notification ServiceManager. The lifecycle callbacks forward pause, resume and destroy to the
 * local manager and stop the timer and receiver. Back presses go through a two-step counter that
 * writes a shutdown flag to the yjk_data preferences before exiting.
 */
package com.minotec.cordova.reporter;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.minotec.notification.ServiceManager;
import com.minotec.service.BriefingService;
import com.minotec.service.JobAwokeService;
import com.minotec.update.UpdateManage;
import com.minotec.util.ConnectionChangeReciever;
import com.minotec.util.DataAccessUtil;
import com.minotec.util.NetWorkUtil;
import com.minotec.util.ToastFactory;

import java.util.Timer;
import java.util.TimerTask;

public class YjkStartActivity extends TabActivity {

    TabHost tabHost;
    private TextView history_bt, zx_bt;
    private ImageView return_bt;
    /**
     * Runs the periodic sync task; it is cancelled in onDestroy so the schedule does not outlive
     * the activity.
     */
    private final Timer timer = new Timer();
    /**
     * title head
     */
    private TextView header;
    private LinearLayout main_layout_jb, main_layout_job_awoke, main_layout_work, main_layout_more;
    private ImageView jb_tb_v, job_tb_v, work_tb_v, more_tb_v;
    /**
     * Backed by the "yjk_data" file, which is the same name passed to ServiceManager in onCreate.
     */
    private SharedPreferences sharedPrefs;
    private BriefingService manager;

    private JobAwokeService jobAwokeService;

    private TextView job_awoke_num;
    private ConnectionChangeReciever mReciever;
    //按2次返回退出程序
    private int back_bt_clicked_num = 0;
    /**
     * Name of the bottom-bar layout that is currently selected; three of the click handlers
     * compare against it to ignore a repeat click on their own tab.
     */
    private String tagName = "main_layout_jb";

    private ServiceManager serviceManager;

    private SlidingMenu slidingMenu = null;
    private LocalActivityManager locManager = null;
    /**
     * Mirrors the sliding menu's open state through its open and close listeners, so the first
     * tab's handler can close the menu without opening it by mistake.
     */
    private boolean closed = true;

    /**
     * Handles back on key-down and returns true for every back event, including key-up, so back
     * never reaches the framework. The first press only shows a toast and raises the counter to 1,
     * and the counter is not reset anywhere in this class, so any later back press exits.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (back_bt_clicked_num == 0) {
                Toast toast = ToastFactory.getToast(this, "再按一次退出程序!");
                toast.show();
                back_bt_clicked_num++;
            } else if (back_bt_clicked_num == 1) {
                // The shutdown flag is committed before exit so it is stored before the
                // application's exit call runs.
                sharedPrefs.edit().putBoolean("SHUT_DOWN_STATUS", true).commit();
                ReportApplication.getInstance().exit();
            }
        } else {
            res = super.dispatchKeyEvent(event);
        }
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (back_bt_clicked_num == 0) {
                Toast toast = ToastFactory.getToast(this, "再按一次退出程序!");
                toast.show();
                back_bt_clicked_num++;
            } else if (back_bt_clicked_num == 1) {
                sharedPrefs.edit().putBoolean("SHUT_DOWN_STATUS", true).commit();
                ReportApplication.getInstance().exit();
            }
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Left empty so the default behaviour of finishing the activity on back does not run.
     */
    public void onBackPressed() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * at onDestroy methods add some clean code
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(mReciever);
        locManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // HistoryList lives in the local manager, which only passes on what it is dispatched.
        locManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing isFinishing lets the local manager know whether the embedded activity is going
        // away for good.
        locManager.dispatchPause(isFinishing());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main1);

        manager = new BriefingService(this);
        jobAwokeService = new JobAwokeService(this);
        // The flag is reset to false on every start; it becomes true only on the exit path of the
        // back handlers.
        sharedPrefs = getSharedPreferences("yjk_data", MODE_PRIVATE);
        sharedPrefs.edit().putBoolean("SHUT_DOWN_STATUS", false).commit();

        // The local manager must be created and given the saved state before init, because init
        // starts HistoryList through it; true makes it keep only one of its activities resumed at
        // a time.
        locManager = new LocalActivityManager(this, true);
        locManager.dispatchCreate(savedInstanceState);
        // initTab must run before init, since init's click handlers and its final performClick
        // call select tabs on tabHost.
        this.initTab();
        this.init();

        ReportApplication.getInstance().addActivity(this);

        // Counts unread items off the main thread and passes the count to jobAwokeNumHandler in
        // msg.what, which then overrides the badge value init read synchronously.
        new Thread() {
            public void run() {
                Message msg = new Message();
                int result = jobAwokeService.countNonRead();
                Log.e("result=============", String.valueOf(result));
                msg.what = result;
                jobAwokeNumHandler.sendMessage(msg);
            }
        }.start();
        //数据同步, every 5 hours
        timer.schedule(task, 18000000L, 18000000L);

        //广播接收
        registerReciever();
        // Checks for updates on its own thread; see UpdateHandler for why that thread keeps
        // running.
        new Thread(new UpdateHandler()).start();


        serviceManager = new ServiceManager(this, "yjk_data");
        serviceManager.setNotificationIcon(R.drawable.yjk_logo);
        serviceManager.startService();
    }

    private void registerReciever() {
        // Listens for the platform connectivity-change broadcast; the receiver is kept in a field
        // so onDestroy can unregister it.
        IntentFilter it = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mReciever = new ConnectionChangeReciever();
        registerReceiver(mReciever, it);
    }

    private void init() {
        main_layout_jb = (LinearLayout) this.findViewById(R.id.main_layout_jb);
        main_layout_job_awoke = (LinearLayout) this.findViewById(R.id.main_layout_job_awoke);
        main_layout_work = (LinearLayout) this.findViewById(R.id.main_layout_work);
        main_layout_more = (LinearLayout) this.findViewById(R.id.main_layout_more);

        jb_tb_v = (ImageView) this.findViewById(R.id.jb_tb_v);
        job_tb_v = (ImageView) this.findViewById(R.id.job_tb_v);
        work_tb_v = (ImageView) this.findViewById(R.id.work_tb_v);
        more_tb_v = (ImageView) this.findViewById(R.id.more_tb_v);

        header = (TextView) findViewById(R.id.header);

        return_bt = (ImageView) this.findViewById(R.id.return_bt);
        zx_bt = (TextView) findViewById(R.id.zx_bt);
        job_awoke_num = (TextView) findViewById(R.id.job_awoke_num);


        // The left menu's content is the decor view of HistoryList, started with id "1" in the
        // local manager, so that activity's lifecycle follows the dispatch calls in onResume,
        // onPause and onDestroy.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        Intent intent = new Intent(this, HistoryList.class);
        final Window window = locManager.startActivity("1", intent);
        final View leftSlideView = window.getDecorView();
        slidingMenu.setMenu(leftSlideView);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // then note when it opens and closes
        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
                closed = true;
            }
        });
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                closed = false;
            }
        });

        history_bt = (TextView) this.findViewById(R.id.history_bt);
        history_bt.setVisibility(View.VISIBLE);
        history_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });

        // Initial badge: for a count of 3 the badge reads "3"; zero or less hides it.
        int num = jobAwokeService.getJobAwokeNum();
        if (num > 0) {
            job_awoke_num.setText(String.valueOf(num));
        } else {
            job_awoke_num.setVisibility(View.GONE);
        }

        main_layout_jb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clearBt runs before the repeat-click check in the other handlers, so the return
                // and zx buttons are hidden even when the tab does not change.
                clearBt();
                tagName = "main_layout_jb";
                jb_tb_v.setImageResource(R.drawable.jb_tb_bs);
                job_tb_v.setImageResource(R.drawable.job_tb_hs);
                work_tb_v.setImageResource(R.drawable.work_tb_hs);
                more_tb_v.setImageResource(R.drawable.more_tb_hs);
                Log.e("main_tab_addExam", "clicked");

                // toggle would open a closed menu, so it is called only when the open listener
                // last left closed false.
                if (!closed) {
                    slidingMenu.toggle();
                }
                history_bt.setVisibility(View.VISIBLE);
                // Switching to "second" and back makes TabHost really change tabs, because
                // selecting the tab that is already current does nothing.
                tabHost.setCurrentTabByTag("second");
                tabHost.setCurrentTabByTag("first");
                header.setText(R.string.jb_content);

            }
        });

        main_layout_job_awoke.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                clearBt();
                if ("main_layout_job_awoke".equals(tagName)) {
                    return;
                }
                tagName = "main_layout_job_awoke";
                jb_tb_v.setImageResource(R.drawable.jb_tb_hs);
                job_tb_v.setImageResource(R.drawable.job_bt_bs);
                work_tb_v.setImageResource(R.drawable.work_tb_hs);
                more_tb_v.setImageResource(R.drawable.more_tb_hs);
                tabHost.setCurrentTabByTag("second");
                header.setText(R.string.job_supervise);
                history_bt.setVisibility(View.GONE);
            }
        });

        main_layout_work.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearBt();
                if ("main_layout_work".equals(tagName)) {
                    return;
                }
                tagName = "main_layout_work";
                jb_tb_v.setImageResource(R.drawable.jb_tb_hs);
                job_tb_v.setImageResource(R.drawable.job_tb_hs);
                work_tb_v.setImageResource(R.drawable.work_tb_bs);
                more_tb_v.setImageResource(R.drawable.more_tb_hs);
                tabHost.setCurrentTabByTag("third");
                header.setText(R.string.my_work);
                history_bt.setVisibility(View.GONE);
            }
        });

        main_layout_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearBt();
                if ("main_layout_more".equals(tagName)) {
                    return;
                }
                tagName = "main_layout_more";
                jb_tb_v.setImageResource(R.drawable.jb_tb_hs);
                job_tb_v.setImageResource(R.drawable.job_tb_hs);
                work_tb_v.setImageResource(R.drawable.work_tb_hs);
                more_tb_v.setImageResource(R.drawable.more_bt_bs);
                tabHost.setCurrentTabByTag("four");
                header.setText(R.string.more);
                history_bt.setVisibility(View.GONE);
            }
        });

        // Launch extras choose the starting tab: history equal to "1" sets the refresh preference
        // and opens the second tab; otherwise flag equal to "1" opens the first. With no extras,
        // flag stays "" and neither branch runs.
        String history = this.getIntent().getStringExtra("history");

        String flag = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getString("flag");
        }
        if ("1".equals(history)) {
            sharedPrefs.edit().putBoolean("refresh", true).commit();
            main_layout_job_awoke.performClick();
        } else if ("1".equals(flag)) {
            main_layout_jb.performClick();
        }
    }

    private void initTab() {
        tabHost = this.getTabHost();
        // The tags "first", "second", "third" and "four" are the strings the bottom-bar handlers
        // pass to setCurrentTabByTag, so a rename must change both places.
        tabHost.addTab(tabHost.newTabSpec("first").setIndicator("first").setContent(new Intent(this, BriefingShowList.class)));
        tabHost.addTab(tabHost.newTabSpec("second").setIndicator("second").setContent(new Intent(this, JobAwoke.class)));
        tabHost.addTab(tabHost.newTabSpec("third").setIndicator("third").setContent(new Intent(this, WorkList.class)));
        tabHost.addTab(tabHost.newTabSpec("four").setIndicator("four").setContent(new Intent(this, MoreActivityGroup.class)));
    }

    /**
     * findViewById returns null when an id is not in the current layout, hence the null checks
     * before hiding each button.
     */
    private void clearBt() {
        if (return_bt != null) {
            return_bt.setVisibility(View.GONE);
        }
        if (zx_bt != null) {
            zx_bt.setVisibility(View.GONE);
        }
    }

    /**
     * version update
     */
    class UpdateHandler implements Runnable {

        @Override
        public void run() {
            // Gives this worker thread a Looper for any code on it that needs one; loop() then
            // blocks, so the thread keeps running after the update check finishes.
            Looper.prepare();
            UpdateManage update = new UpdateManage(YjkStartActivity.this);
            // The update check is skipped when NetWorkUtil reports no network; the thread still
            // enters its loop.
            if (NetWorkUtil.checkNetWork(YjkStartActivity.this)) {
                update.checkUpdate();
            }
            Looper.loop();
        }
    }

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            // handleMessage is called directly, so the sync work runs on the timer's thread rather
            // than through the handler's queue.
            synchronizeHandler.handleMessage(msg);
        }
    };

    private Handler synchronizeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Reads the stored cop id, with 0 when none was saved, and passes it to the briefing
            // sync.
            long copId = sharedPrefs.getLong("cop_id", 0L);
            //同步巡视报告
            Log.d("synchronizeHandler", "定时同步数据");
            // A fresh BriefingService replaces the field before each briefing sync.
            manager = new BriefingService(YjkStartActivity.this);
            DataAccessUtil.saveBriefings(copId, "http://reporter.example/servlet/YyjbServlet", manager, "1");
            //同步督导
            DataAccessUtil.saveJobAwoke("http://reporter.example/servlet/JobAwokeForMobileServlet", jobAwokeService, YjkStartActivity.this);
            super.handleMessage(msg);
        }
    };


    private Handler jobAwokeNumHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the unread count from the background thread in onCreate; for 5 the
            // badge is shown with "5", and for 0 or less it is hidden.
            int result = msg.what;
            if (result > 0) {
                job_awoke_num.setVisibility(View.VISIBLE);
                job_awoke_num.setText(String.valueOf(result));
            } else {
                job_awoke_num.setVisibility(View.GONE);
            }
        }
    };
}
