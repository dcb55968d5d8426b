package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.mironia.activity.floats.ZalleRen_FloatBBSActivity;
import com.mironia.activity.floats.ZalleRen_FloatCustomerService;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The forum, customer-service and terms pages. */
public class WebScreensTest extends JobTestBase {

	private static Activity open(Class<? extends Activity> type, String url) {
		return Robolectric.buildActivity(type, new Intent().putExtra("url", url)).setup().get();
	}

	@Test
	public void forumLoadsOnlyWebPagesAndHandsOtherLinksToTheSystem() {
		assertNull(shadowOf((WebView) v(open(ZalleRen_FloatBBSActivity.class, "ftp://127.0.0.1/x"), "zalleren_bss_webview")).getLastLoadedUrl());
		assertNull(shadowOf((WebView) v(open(ZalleRen_FloatBBSActivity.class, null), "zalleren_bss_webview")).getLastLoadedUrl());
		Activity forum = open(ZalleRen_FloatBBSActivity.class, "HTTP://127.0.0.1/bbs");
		WebView web = v(forum, "zalleren_bss_webview");
		assertEquals("HTTP://127.0.0.1/bbs", shadowOf(web).getLastLoadedUrl());
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://127.0.0.1/next"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
		Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=x", handed.getDataString());
		// back steps through the pages first
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/bbs");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/next");
		forum.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(forum.isFinishing());
	}

	@Test
	public void customerServiceLoadsOnlyWebPages() {
		assertNull(shadowOf((WebView) v(open(ZalleRen_FloatCustomerService.class, null), "zalleren_cs_webview")).getLastLoadedUrl());
		Activity service = open(ZalleRen_FloatCustomerService.class, "https://127.0.0.1/cs");
		assertEquals("https://127.0.0.1/cs", shadowOf((WebView) v(service, "zalleren_cs_webview")).getLastLoadedUrl());
		tap(service, "zalleren_cs_back_btn");
		assertTrue(service.isFinishing());
	}

	@Test
	public void termsPageLoadsItsUrlAndClosesOnItsButton() {
		Activity terms = open(ZalleRen_ServiceTermActivity.class, "http://127.0.0.1/terms.html");
		assertEquals("http://127.0.0.1/terms.html", shadowOf((WebView) v(terms, "u9game_term_webview")).getLastLoadedUrl());
		tap(terms, "u9game_term_quite");
		assertTrue(terms.isFinishing());
	}
}
