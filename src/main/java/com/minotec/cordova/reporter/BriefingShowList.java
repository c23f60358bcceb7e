/*
 * Builds the whole briefing as one block of text in a single TextView. Every time the screen comes
 * to the front it chooses a briefing: the id saved in preferences, otherwise the newest one. It
 * then appends a titled section per channel and ends with the keyword list and the two bestseller
 * lists. The BriefingService and preferences are fetched once in onCreate, and everything else is
 * redone on each resume.
 */
package com.minotec.cordova.reporter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.minotec.service.BriefingService;
import com.minotec.util.Bestsellers;
import com.minotec.util.BriefingContent;
import com.minotec.util.KeyWord;

import java.util.List;

/**
 * 简报内容：shows the briefing picked in the history menu, else the newest stored one. It loads
 * each time it is shown, since the bottom bar re-selects this tab after a pick.
 */
public class BriefingShowList extends Activity {
	private BriefingService manager;
	private SharedPreferences sharedPrefs;
	private TextView content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.briefing_show);
		manager = new BriefingService(this);
		// This is the same preferences file the history screens write briefing_id into.
		sharedPrefs = getSharedPreferences("yjk_data", MODE_PRIVATE);
		content = (TextView) findViewById(R.id.briefing_show_content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// HistoryList stores briefing_id as a String, HistoryActivity as an int.
		Object briefingId = sharedPrefs.getAll().get("briefing_id");
		BriefingContent briefing = null;
		if (briefingId != null) {
			// Calling toString and then parseLong accepts both stored types: the string "42" and
			// the int 42 both give 42L. A non-numeric string would throw here.
			briefing = manager.getBriefingById(Long.parseLong(briefingId.toString()));
		}
		// If no id was saved, or the lookup returns null for the saved id, the newest stored
		// briefing is shown instead.
		if (briefing == null) {
			briefing = manager.getNewBriefing();
		}
		// With no briefing stored at all, a placeholder replaces the content and the sections are
		// skipped.
		if (briefing == null) {
			content.setText("暂无简报");
			return;
		}
		// The header line gives the report period and the creation time; each later section starts
		// after a blank line with a bracketed title.
		StringBuilder sb = new StringBuilder();
		sb.append("报告周期：").append(briefing.getStartReportDate()).append(" 至 ")
				.append(briefing.getEndReportDate()).append("\n生成时间：").append(briefing.getCreateDt());
		sb.append("\n\n【企业官网】\n浏览量：").append(briefing.getPvNum())
				.append("\n访问IP数：").append(briefing.getIpNum())
				.append("\n信息数：").append(briefing.getInfoNum())
				.append("\n留言数：").append(briefing.getMessageNum())
				.append("\n已读留言数：").append(briefing.getMessageReadNum())
				.append("\n故障数：").append(briefing.getFaultNum())
				.append("\n最后更新：").append(briefing.getLastUpdateDate());
		sb.append("\n\n【网聆通】\n访客数：").append(briefing.getWltVistorNum())
				.append("\n留言数：").append(briefing.getWltMessageNum())
				.append("\n最后登录：").append(briefing.getWltLoginDate());
		sb.append("\n\n【商务平台】\n信息数：").append(briefing.getTrade86InfoNum())
				.append("\n最后更新：").append(briefing.getTrade86UpdateDate());
		sb.append("\n\n【3G官网】\n浏览量：").append(briefing.getMobilePvNum())
				.append("\n访问IP数：").append(briefing.getMobileIpNum())
				.append("\n信息数：").append(briefing.getMobileInfoNum())
				.append("\n留言数：").append(briefing.getMobileMessageNum())
				.append("\n已读留言数：").append(briefing.getMobileMessageReadNum())
				.append("\n新留言：").append(briefing.getMessage3gNew())
				.append("\n产品留言：").append(briefing.getMessage3gProduct())
				.append("\n留言本：").append(briefing.getNoteBook3gNum())
				.append("\n最后更新：").append(briefing.getMobileLastUpdateDate());
		sb.append("\n\n【网店】\n新会员（PC/手机）：").append(briefing.getShopNewMembersPc()).append(" / ")
				.append(briefing.getShopNewMembersM())
				.append("\n新订单（PC/手机）：").append(briefing.getShopNewOrdersPc()).append(" / ")
				.append(briefing.getShopNewOrdersM())
				.append("\n新订单金额（PC/手机）：").append(briefing.getShopNewAmountPc()).append(" / ")
				.append(briefing.getShopNewAmountM());
		sb.append("\n\n【关键词】");
		// Only the wlt keywords are listed; the tool keyword list of BriefingContent is not shown
		// on this screen.
		for (KeyWord keyWord : briefing.getWltKeyWord()) {
			// A positive isRise shows an up arrow; zero or a negative value shows a down arrow.
			sb.append("\n").append(keyWord.getKeyWord()).append(keyWord.getIsRise() > 0 ? " ↑" : " ↓");
		}
		appendBestsellers(sb, "\n\n【PC热销产品】", briefing.getPc());
		appendBestsellers(sb, "\n\n【手机热销产品】", briefing.getMobile());
		content.setText(sb.toString());
	}

	/**
	 * The title is appended even when the list is empty, so every section heading always appears.
	 * Each product takes one line with its name and count.
	 */
	private static void appendBestsellers(StringBuilder sb, String title, List<Bestsellers> list) {
		sb.append(title);
		for (Bestsellers bestsellers : list) {
			sb.append("\n").append(bestsellers.getProduct_name()).append("：").append(bestsellers.getProduct_nums());
		}
	}
}
