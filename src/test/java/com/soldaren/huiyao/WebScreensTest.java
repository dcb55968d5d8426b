/*
 * Opens the forum, customer-service and terms activities directly with a url extra and checks what
 * their WebViews load and how they handle other links, load progress and back. open builds and
 * sets up each activity, so the extra has been read and any page loaded by the time it returns.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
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
		// A null url still adds the extra, with a null value.
		return Robolectric.buildActivity(type, new Intent().putExtra("url", url)).setup().get();
	}

	@Test
	public void forumLoadsOnlyWebPagesAndHandsOtherLinksToTheSystem() {
		// An ftp address and a null address load nothing.
		assertNull(shadowOf((WebView) v(open(ZalleRen_FloatBBSActivity.class, "ftp://127.0.0.1/x"), "zalleren_bss_webview")).getLastLoadedUrl());
		assertNull(shadowOf((WebView) v(open(ZalleRen_FloatBBSActivity.class, null), "zalleren_bss_webview")).getLastLoadedUrl());
		// An upper-case HTTP scheme still loads, so the scheme check ignores case.
		Activity forum = open(ZalleRen_FloatBBSActivity.class, "HTTP://127.0.0.1/bbs");
		WebView web = v(forum, "zalleren_bss_webview");
		assertEquals("HTTP://127.0.0.1/bbs", shadowOf(web).getLastLoadedUrl());
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://127.0.0.1/next"));
		// A market link is not loaded in the view; the screen starts an Intent carrying the link
		// as its data.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
		Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=x", handed.getDataString());
		// back steps through the pages first
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/bbs");
		// Two history entries make goBack possible, so back calls it once and the forum stays
		// open.
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/next");
		forum.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(forum.isFinishing());
	}

	@Test
	public void customerServiceLoadsOnlyWebPages() {
		assertNull(shadowOf((WebView) v(open(ZalleRen_FloatCustomerService.class, null), "zalleren_cs_webview")).getLastLoadedUrl());
		Activity service = open(ZalleRen_FloatCustomerService.class, "https://127.0.0.1/cs");
		WebView web = v(service, "zalleren_cs_webview");
		assertEquals("https://127.0.0.1/cs", shadowOf(web).getLastLoadedUrl());
		// the progress bar goes when a page is loaded and comes back with the next one
		WebChromeClient progress = shadowOf(web).getWebChromeClient();
		// Progress 100 hides the bar, and any later progress below 100 shows it again.
		progress.onProgressChanged(web, 100);
		assertEquals(View.GONE, v(service, "zalleren_cs_pro").getVisibility());
		progress.onProgressChanged(web, 30);
		assertEquals(View.VISIBLE, v(service, "zalleren_cs_pro").getVisibility());
		// The back button closes the screen.
		tap(service, "zalleren_cs_back_btn");
		assertTrue(service.isFinishing());
		// a page still loading when back was tapped
		progress.onProgressChanged(web, 60);
	}

	@Test
	public void termsPageLoadsItsUrlAndClosesOnItsButton() {
		// The terms page loads the address from its url extra and closes on its quit button.
		Activity terms = open(ZalleRen_ServiceTermActivity.class, "http://127.0.0.1/terms.html");
		assertEquals("http://127.0.0.1/terms.html", shadowOf((WebView) v(terms, "u9game_term_webview")).getLastLoadedUrl());
		tap(terms, "u9game_term_quite");
		assertTrue(terms.isFinishing());
	}
}
