/*
 * Parses sample server JSON with fastjson into the cached entity types, writes them in
 * transactions the way each screen does, clears the session's in-memory cache and reads everything
 * back. Mall banners and lock-screen ads share one table and are told apart only by the position
 * id each writer sets, so the read splits them by that tag. Categories are written twice to show
 * that a refresh leaves one category with two sub-categories. A last delete shows that lock ads
 * can be removed without touching the banner.
 */
package com.daltenix.dao;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
import com.daltenix.app.BlueBerryApplication;

/**
 * The offline cache the tabs and the lock screen keep: rows from the server's JSON stored through
 * DaoMaster/DaoSession the way MallFragment, LockScreenService and ActionFragment store them, and
 * loaded back the way they read them at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {

	@Test
	public void rowsStoredByTheTabsAndLockScreenLoadBack() {
		final DaoSession session = BlueBerryApplication.getDaoSession(RuntimeEnvironment.getApplication());
		// The session is process-wide, so rows of tests run before this one may still be there.
		session.getAdvertInfoDao().deleteAll();
		// Category, recommendation and activity rows are cleared inside the transactions below, as
		// their writers do, so only ads and sub-categories need clearing here.
		session.getSubCategoryDao().deleteAll();

		// MallFragment.getRecommendList: banners tagged "011", recommendations rewritten.
		final List<AdvertInfo> banners = JSONArray.parseArray(
				"[{\"id\":\"1\",\"adtype\":\"3\",\"content\":\"7\",\"preview\":\"ad/1.png\",\"title\":\"春季\"}]",
				AdvertInfo.class);
		final List<RecommendInfo> recommends = JSONArray.parseArray(
				"[{\"id\":\"7\",\"name\":\"咖啡\",\"price\":\"30\",\"viewCount\":\"5\",\"imagePath1\":\"m/7.png\",\"categoryId\":\"666\"}]",
				RecommendInfo.class);
		// MallFragment.getCategory, run twice as a refresh would: sub-categories are upserted.
		for (int n = 0; n < 2; n++) {
			final List<CategoryInfo> categories = JSONArray.parseArray(
					"[{\"id\":\"10\",\"name\":\"美食\",\"uploadicon\":\"c/10.png\",\"categorylist\":["
							+ "{\"id\":\"11\",\"name\":\"火锅\",\"parentId\":\"10\"},"
							+ "{\"id\":\"12\",\"name\":\"外卖\",\"type\":\"2\",\"website\":\"http://www.store.example\",\"parentId\":\"10\"}]}]",
					CategoryInfo.class);
			// Each pass deletes all categories, then upserts; sub-categories are not deleted but
			// replaced by ids 11 and 12, so two passes still leave one category and two
			// sub-categories instead of four.
			session.runInTx(new Runnable() {
				public void run() {
					session.getCategoryInfoDao().deleteAll();
					for (CategoryInfo c : categories) {
						session.getCategoryInfoDao().insertOrReplace(c);
						for (SubCategory s : c.getCategorylist()) {
							session.getSubCategoryDao().insertOrReplace(s);
						}
					}
				}
			});
		}
		// LockScreenService.getPictureList: lock ads tagged "009", then one marked downloaded.
		final List<AdvertInfo> lockAds = JSONArray.parseArray(
				"[{\"id\":\"2\",\"preview\":\"lock/2.png\",\"website\":\"http://www.store.example\"},{\"id\":\"3\",\"preview\":\"lock/3.png\"}]",
				AdvertInfo.class);
		// ActionFragment: the activity list rewritten.
		final List<ActionInfo> actions = JSONArray.parseArray(
				"[{\"id\":\"20\",\"title\":\"读书会\",\"praiseTotal\":\"3\"}]", ActionInfo.class);
		// One transaction covers every writer, so a failure part way through leaves none of these
		// rows written.
		session.runInTx(new Runnable() {
			public void run() {
				for (AdvertInfo a : banners) {
					a.setPositionId("011");
					session.getAdvertInfoDao().insertOrReplace(a);
				}
				session.getRecommendInfoDao().deleteAll();
				for (RecommendInfo r : recommends) {
					session.getRecommendInfoDao().insertOrReplace(r);
				}
				for (AdvertInfo a : lockAds) {
					a.setPositionId("009");
					session.getAdvertInfoDao().insertOrReplace(a);
				}
				// Changing the same object and calling insertOrReplace again updates row 3 in
				// place instead of adding a third lock ad.
				lockAds.get(1).setIsdownload("1");
				session.getAdvertInfoDao().insertOrReplace(lockAds.get(1));
				session.getActionInfoDao().deleteAll();
				for (ActionInfo a : actions) {
					session.getActionInfoDao().insertOrReplace(a);
				}
			}
		});

		// Next start: nothing held in memory, everything read from the database.
		session.clear();

		// After clear the DAOs no longer hand back the objects inserted above, so matching values
		// show that the stored columns themselves round-trip.
		List<AdvertInfo> mallAds = new ArrayList<AdvertInfo>();
		List<AdvertInfo> lockList = new ArrayList<AdvertInfo>();
		for (AdvertInfo a : session.getAdvertInfoDao().loadAll()) {
			// equals on getPositionId would throw on a null tag; every ad row here has one because
			// the table was emptied first.
			if (a.getPositionId().equals("011")) {
				mallAds.add(a);
			} else if (a.getPositionId().equals("009")) {
				lockList.add(a);
			}
		}
		assertEquals(1, mallAds.size());
		assertEquals("7", mallAds.get(0).getContent());
		assertEquals(2, lockList.size());
		// Index 1 is taken to be ad 3, the one marked downloaded, which assumes loadAll returns
		// rows in key order.
		assertEquals("1", lockList.get(1).getIsdownload());
		assertEquals("http://www.store.example", lockList.get(0).getWebsite());

		List<CategoryInfo> categories = session.getCategoryInfoDao().loadAll();
		assertEquals(1, categories.size());
		assertEquals("c/10.png", categories.get(0).getUploadicon());
		// Read through the category's relation from the database, yielding the two upserted
		// sub-categories.
		List<SubCategory> subs = categories.get(0).getCategorylist();
		assertEquals(2, subs.size());
		assertEquals("2", subs.get(1).getType());

		List<RecommendInfo> recommendList = session.getRecommendInfoDao().loadAll();
		assertEquals("咖啡", recommendList.get(0).getName());
		assertEquals("666", recommendList.get(0).getCategoryId());

		List<ActionInfo> actionList = session.getActionInfoDao().loadAll();
		assertEquals(1, actionList.size());
		assertEquals("读书会", actionList.get(0).getTitle());

		// The lock screen swaps its ads: the old rows go, the new ones stay.
		session.getAdvertInfoDao().deleteInTx(lockList);
		// Only the mall banner is left, since deleteInTx removed the two lock ads by key.
		assertEquals(1, session.getAdvertInfoDao().loadAll().size());
	}
}
