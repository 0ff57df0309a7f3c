/*
 * Checks the activity's static calls that reach the device rather than the game server: share,
 * rating and feedback intents, the FAQ web view and its back key, haptic pulses, toasts, deep
 * links and device facts. Every test except the cipher test launches through GameTestBase first.
 * Started intents are read back from Robolectric's record in the order the game started them, and
 * each read consumes one entry, so the assertions must follow the order of the calls.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.yz.common.ept.EU;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Share, rate, feedback, FAQ page, haptics, toasts, deep links and device facts.
 */
public class DeviceCallsTest extends GameTestBase {

    /**
     * The intent inside the chooser that the game started last.
     */
    private Intent chosen() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // activity started after the previous read; with nothing started it returns null and
        // getAction fails.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share or mail intent itself travels as the chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareAndRate() {
        launch();
        UnityPlayerActivity.shareApp();
        String text = chosen().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Prison Escape Captain") && text.contains("id=" + activity.getPackageName()));

        // Two ints both appear in the link; with three, as on the next lines, only the first two
        // (12 and 7) do, so extra elements are dropped.
        UnityPlayerActivity.shareBottle(new int[]{3, 4});
        assertEquals("http://www.appsite.example/share/bottle/3/4", chosen().getStringExtra(Intent.EXTRA_TEXT));
        UnityPlayerActivity.shareBottle(new int[]{12, 7, 9});
        assertEquals("http://www.appsite.example/share/bottle/12/7", chosen().getStringExtra(Intent.EXTRA_TEXT));

        // The store intent is started directly, without a chooser, so it is read without chosen.
        UnityPlayerActivity.rateUs();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());
    }

    @Test
    public void feedbackMailCarriesTheDeviceInItsSubject() {
        launch();
        UnityPlayerActivity.sendFeedback();
        Intent mail = chosen();
        assertEquals("mailto:support@appsite.example", mail.getDataString());
        // The subject is built from the default locale's language tag, brand, model and release,
        // then the version name 1.9.5 and the ANDROID_ID device-1 that GameTestBase stores before
        // launch, the same two values deviceFacts reads back.
        assertEquals("Feedback [" + java.util.Locale.getDefault().toLanguageTag() + "](" + Build.BRAND + " " + Build.MODEL
                + "_" + Build.VERSION.RELEASE + "_1.9.5_device-1)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void faqPageShowsAndKeysGoBackThenHideIt() {
        launch();
        WebView faq = activity.findViewById(R.id.faq_view);
        // showFAQ posts its work to the main looper, so the looper must idle before the visibility
        // and the loaded page can be checked; page 1 and page 2 load different support pages.
        UnityPlayerActivity.showFAQ(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, faq.getVisibility());
        assertEquals("http://www.appsite.example/support/title", shadowOf(faq).getLastLoadedUrl());
        // Each loaded URL is pushed onto the shadow's history so the web view has an earlier page
        // to go back to.
        shadowOf(faq).pushEntryToHistory(shadowOf(faq).getLastLoadedUrl());
        UnityPlayerActivity.showFAQ(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.appsite.example/support/message", shadowOf(faq).getLastLoadedUrl());
        shadowOf(faq).pushEntryToHistory(shadowOf(faq).getLastLoadedUrl());

        // With two history entries the first back press only goes back and leaves the page
        // visible; the second, with nothing left to go back to, hides it, and both presses are
        // reported as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, faq.getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, faq.getVisibility());
    }

    @Test
    public void cipherForUnity() {
        String json = "{\"coins\":10}";
        // EUD is given the Base64 form of what EU.d returns for the JSON and 15, and must return
        // the JSON unchanged; a second document checks the same round trip.
        String encoded = Base64.getEncoder().encodeToString(EU.d(json, 15).getBytes(StandardCharsets.UTF_8));
        assertEquals(json, UnityPlayerActivity.EUD(encoded));
        String other = "{\"lives\":[1,2]}";
        assertEquals(other, UnityPlayerActivity.EUD(Base64.getEncoder().encodeToString(EU.d(other, 15).getBytes(StandardCharsets.UTF_8))));
        // Text that is not Base64 gives an empty string rather than an exception.
        assertEquals("", UnityPlayerActivity.EUD("%%not base64%%"));
        // EUDD returns the same string as EU.d with 15, with no Base64 step.
        assertEquals(EU.d(json, 15), UnityPlayerActivity.EUDD(json));
    }

    @Test
    public void hapticsAndToasts() throws Exception {
        launch();
        List<Integer> pulses = new ArrayList<>();
        View hidden = new View(activity) {
            @Override
            public boolean performHapticFeedback(int feedbackConstant, int flags) {
                pulses.add(feedbackConstant);
                return true;
            }
        };
        // The private hiddenView is reached by reflection, checked to be the layout's hidden view,
        // then replaced by a view that records each haptic constant instead of vibrating.
        Field field = UnityPlayerActivity.class.getDeclaredField("hiddenView");
        field.setAccessible(true);
        assertEquals(R.id.hidden_view, ((View) field.get(activity)).getId());
        field.set(activity, hidden);
        UnityPlayerActivity.performHapticFeedback();
        // After 150 ms five pulses have run and the sixth comes within 30 ms more, so the pulses
        // are spread over time on the main looper; all six use VIRTUAL_KEY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(5, pulses.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertEquals(Collections.nCopies(6, HapticFeedbackConstants.VIRTUAL_KEY), pulses);

        // The latest toast carries exactly the text passed.
        UnityPlayerActivity.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinksReachUnity() {
        // A VIEW intent with the game's own scheme, given at launch, is kept as the launch URL.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("fastone://level/3")));
        assertEquals("fastone://level/3", UnityPlayerActivity.getLaunchURLString());
        // A later intent with that scheme reaches Unity as ApplicationStart.HandleOpenURL with the
        // full link; an https link is sent nowhere.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fastone://gift/9")));
        assertTrue(sent("ApplicationStart.HandleOpenURL(fastone://gift/9)"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://appsite.example/x")));
        assertTrue(com.unity3d.player.UnityPlayer.sentMessages.stream().noneMatch(m -> m.contains("https://")));

        // After relaunching with an https link the launch URL is null, so the earlier fastone link
        // does not carry over to the new activity.
        controller.pause().stop().destroy();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://appsite.example/x")));
        assertNull(UnityPlayerActivity.getLaunchURLString());
    }

    @Test
    public void deviceFacts() {
        launch();
        // The data folder is the app's files folder, and the user keyword is empty when nothing
        // has set it.
        assertEquals(activity.getFilesDir().getAbsolutePath(), UnityPlayerActivity.getDataFilesDir());
        assertEquals("1.9.5", UnityPlayerActivity.getVersionName());
        assertEquals("device-1", UnityPlayerActivity.getAndroidUuid());
        assertEquals("", UnityPlayerActivity.getUserKeyword());
    }
}
