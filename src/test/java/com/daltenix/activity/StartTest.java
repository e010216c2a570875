/*
 * Drives one fresh install from launch to the mall. The splash gives way to the guide after its
 * wait, and skipping the guide opens login. A seeded account's number and password then reach the
 * main screen, where the product list must show a seeded item.
 */
package com.daltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubphone.Phone;

/** The start: launcher → splash → guide (first run) → login → main, on the mall tab with the seeded products. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunGoesThroughGuideAndLoginToTheMall() throws Exception {
		Phone phone = new Phone();
		phone.start(null);
		assertEquals(SplashActivity.class, phone.top().getClass());
		phone.command("wait 3500");
		assertEquals(GuideVideoActivity.class, phone.top().getClass());
		phone.command("tap guide_skip");
		assertEquals(LoginActivityVFourTwo.class, phone.top().getClass());
		phone.command("type phone_edit 13800000001");
		phone.command("type pass_edit 123456");
		phone.command("tap login_btn");
		phone.command("wait 3000");
		assertEquals(MainActivity.class, phone.top().getClass());
		// Dismisses the prompt the main screen shows after this login, then waits for the mall's
		// list to load before its text is checked.
		phone.command("tap 以后再说");
		phone.command("wait 3000");
		assertTrue(phone.shown(), phone.shown().contains("龙抄手一碗"));
	}
}
