/*
 * Exercises the briefing, reminder and work file services and the older DBManager on the app that
 * AppTestCase supplies, saving through each store and checking what the reads return. Each test
 * runs save, read, change and read again on its own service, so every assertion depends on the
 * saves made before it.
 */
package com.minotec.service;

import com.minotec.AppTestCase;
import com.minotec.bean.JobAwokeMessage;
import com.minotec.bean.JobAwokeMessageList;
import com.minotec.util.Bestsellers;
import com.minotec.util.Briefing;
import com.minotec.util.BriefingContent;
import com.minotec.util.DBManager;
import com.minotec.util.KeyWord;
import com.minotec.util.NonReadContent;
import com.minotec.util.WorkFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ServicesTest extends AppTestCase {

	@Test
	public void briefingsReadBackAndAnUpdateReplacesKeywordsAndBestSellers() throws Exception {
		BriefingService service = new BriefingService(app);
		service.addOrUpdateBriefings(Arrays.asList(sampleBriefing(0), sampleBriefing(1)));
		List<Briefing> list = service.getBriefings(0);
		assertEquals(2, list.size());
		// The listing is expected newest first: the second sample, briefing 102, comes ahead of
		// 101, and getNewBriefing also gives 102.
		assertEquals(102, list.get(0).getBriefId());
		assertEquals(102, service.getNewBriefing().getBriefingId());
		Briefing header = service.getBriefingByBriefingId(101);
		assertEquals("2026-11-23", header.getStartReportDt());
		BriefingContent stored = service.getBriefingById(101);
		assertEquals(1830, stored.getPvNum());
		assertEquals(2, stored.getWltKeyWord().size());
		assertEquals(2, stored.getPc().size());
		assertEquals("LED球泡 9W", stored.getMobile().get(0).getProduct_name());

		// Briefing 101 is saved again with one keyword (the first), one PC best seller (the
		// second) and no mobile ones. The assertions below expect each stored list to be replaced
		// by these rather than added to, while company 0 still lists 2 briefings.
		BriefingContent changed = sampleBriefing(0);
		changed.setPvNum(999);
		changed.setWltKeyWord(changed.getWltKeyWord().subList(0, 1));
		changed.setPc(changed.getPc().subList(1, 2));
		changed.setMobile(new ArrayList<Bestsellers>());
		service.addOrUpdateBriefings(Arrays.asList(changed));
		stored = service.getBriefingById(101);
		assertEquals(999, stored.getPvNum());
		List<KeyWord> keywords = stored.getWltKeyWord();
		assertEquals(1, keywords.size());
		assertEquals("LED灯管", keywords.get(0).getKeyWord());
		assertEquals(1, stored.getPc().size());
		assertEquals("吸顶灯 24W", stored.getPc().get(0).getProduct_name());
		assertEquals(0, stored.getMobile().size());
		assertEquals(2, service.getBriefings(0).size());

		// another company's briefing is not listed
		BriefingContent other = sampleBriefing(0);
		// A new briefing id as well as company 7, so this adds a row; the listing for company 0
		// must still hold only its 2.
		other.setBriefingId(201);
		other.setCopId(7);
		service.addOrUpdateBriefings(Arrays.asList(other));
		assertEquals(2, service.getBriefings(0).size());
		assertEquals(201, service.getBriefings(7).get(0).getBriefId());
	}

	@Test
	public void replacingAllBriefingsKeepsOneSetOfBestSellersAndRollsBackWhole() throws Exception {
		BriefingService service = new BriefingService(app);
		service.addBriefings(Arrays.asList(sampleBriefing(0)));
		// Saving the same briefing twice this way must leave the 2 PC best sellers of one copy,
		// not the 4 that two copies would give.
		service.addBriefings(Arrays.asList(sampleBriefing(0)));
		assertEquals(2, service.getBriefingById(101).getPc().size());

		// a briefing without keywords fails the batch: the stored briefing stays
		BriefingContent broken = sampleBriefing(1);
		broken.setWltKeyWord(null);
		service.addBriefings(Arrays.asList(broken));
		// 101 is still the newest, so nothing of briefing 102 from the failed batch was written,
		// and 101's keywords and best sellers are unchanged.
		assertEquals(101, service.getNewBriefing().getBriefingId());
		assertEquals(2, service.getBriefingById(101).getWltKeyWord().size());
		assertEquals(2, service.getBriefingById(101).getPc().size());
	}

	/**
	 * Builds a reminder of system wlt and type 1 with op 1; the test below sets op to 3 to remove
	 * one and sets status to 1 to mark one as read.
	 */
	private static JobAwokeMessage message(long id, int status, String createTime) {
		JobAwokeMessage message = new JobAwokeMessage();
		message.setMessageId(id);
		message.setSystem_code("wlt");
		message.setMessageType(1);
		message.setMessageStatus(status);
		message.setMessageContent("留言 " + id);
		message.setCreateTime(createTime);
		message.setOp(1);
		return message;
	}

	@Test
	public void remindersPageNewestFirstCountUpdateAndGo() throws Exception {
		JobAwokeService service = new JobAwokeService(app);
		List<JobAwokeMessage> messages = new ArrayList<JobAwokeMessage>();
		for (int i = 10; i < 22; i++) {
			messages.add(message(i, 0, "2026-12-" + i + " 08:00:00"));
		}
		messages.add(message(99, 2, "2026-12-01 08:00:00"));
		service.saveJobAwokeContent(messages);
		// Twelve unread reminders, ids 10 to 21, have create times in id order. Page 0 of size 10
		// holds ten of them, starting at 21, and page 1 holds the last two. Reminder 99, with
		// status 2, is left out of that listing and out of the unread count, and it comes first
		// when the first argument is 1.
		JobAwokeMessageList page = service.getJobAwokeMessage(0, 0, 10);
		assertEquals(10, page.getJobAwokeCount());
		assertEquals(21, page.getMessagelist().get(0).getMessageId());
		assertEquals(2, service.getJobAwokeMessage(0, 1, 10).getJobAwokeCount());
		assertEquals(99, service.getJobAwokeMessage(1, 0, 10).getMessagelist().get(0).getMessageId());
		assertEquals(12, service.countNonRead());

		// Saving 21 again with status 1 changes it in place, so the unread count falls from 12 to
		// 11 instead of a row being added.
		service.saveJobAwokeContent(message(21, 1, "2026-12-21 08:00:00"));
		assertEquals(11, service.countNonRead());
		assertEquals(1, service.getJobAwokeMessage("wlt", 21, 1).getMessageStatus());
		// With op 3, reminder 20 is removed even though its create time is empty, and the unread
		// count falls to 10.
		JobAwokeMessage gone = message(20, 0, "");
		gone.setOp(3);
		service.saveJobAwokeContent(gone);
		assertNull(service.getJobAwokeMessage("wlt", 20, 1));
		assertEquals(10, service.countNonRead());
		// one without a system code is not stored, and the save returns
		JobAwokeMessage uncoded = message(30, 0, "2026-12-30 08:00:00");
		uncoded.setSystem_code(null);
		service.saveJobAwokeContent(uncoded);
		assertEquals(10, service.countNonRead());
	}

	/**
	 * Share id, file name, day of the create date and size all follow id, so among ids 10 to 21
	 * the file with id 21 is the newest. File 25, with opt 0, is left out of the listing, which
	 * counts 12 of the 13 files saved.
	 */
	private static WorkFile file(int id, int opt) {
		WorkFile file = new WorkFile();
		file.setFile_share_id(String.valueOf(id));
		file.setFile_name("file" + id + ".txt");
		file.setCreate_date("2026-12-" + id);
		file.setOpt(opt);
		file.setFileSize(id);
		return file;
	}

	@Test
	public void workFilesAreReplacedAndPagedNewestFirst() throws Exception {
		WorkFileService service = new WorkFileService(app);
		List<WorkFile> files = new ArrayList<WorkFile>();
		for (int i = 10; i < 22; i++) {
			files.add(file(i, 1));
		}
		files.add(file(25, 0));
		service.saveWorkFiles(files);
		assertEquals(10, service.getWorkFiles(0, 10).getCount());
		assertEquals("file21.txt", service.getWorkFiles(0, 10).getMessagelist().get(0).getFile_name());
		assertEquals(2, service.getWorkFiles(1, 10).getCount());
		service.saveWorkFiles(Arrays.asList(file(30, 1)));
		assertEquals(1, service.getWorkFiles(0, 10).getCount());
		assertEquals("file30.txt", service.getWorkFileById(30).getFile_name());
	}

	@Test
	public void olderStoreReplacesPendingItemsAndKeepsMessages() throws Exception {
		DBManager manager = new DBManager(app);
		manager.saveJobAwokeContent(message(7, 0, "2026-12-07 08:00:00"));
		NonReadContent content = new NonReadContent();
		content.setContent("待办");
		Map<String, List<NonReadContent>> map = new HashMap<String, List<NonReadContent>>();
		map.put("wlt", Arrays.asList(content, content));
		manager.saveJobAwokeInfo(map);
		// Saving the same map twice leaves 2 pending items, not 4, and the message saved before
		// them still counts as unread.
		manager.saveJobAwokeInfo(map);
		assertEquals(2, manager.getJobAwokeNum());
		assertEquals(2, manager.getJobAwoke().get("wlt").size());
		assertEquals(1, manager.countNonRead());
	}
}
