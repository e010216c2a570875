/*
 * A help browser that takes its title and page from the help_title and help_type extras instead of
 * title and url.
 */
package com.daltenix.activity;

import com.daltenix.util.Config;

/**
 * 帮助页面：按帮助类别 1~5 打开官网对应的说明页
 */
public class HelpActivity extends BrowserActivity {

	public static final String KEY_HELP_TYPE = "help_type";
	public static final String KEY_HELP_TITLE_KEY = "help_title";

	private static final String[] HELP_URLS = { Config.HELP_GAIN_COIN_URL, Config.HELP_EXCHANGE_URL,
			Config.HELP_ACTIVITY_URL, Config.HELP_PUBLISH_ACTIVITY_URL, Config.HELP_COMMON_PROBLEM_URL };

	@Override
	protected String getPageTitle() {
		return getIntent().getStringExtra(KEY_HELP_TITLE_KEY);
	}

	@Override
	protected String getPageUrl() {
		int type = getIntent().getIntExtra(KEY_HELP_TYPE, 1);
		// Types 1 to 5 map to HELP_URLS[type - 1]. Any other value opens the first page, and a
		// missing extra defaults to 1. For example, 3 gives index 2 and 9 gives index 0.
		return HELP_URLS[type >= 1 && type <= 5 ? type - 1 : 0];
	}
}
