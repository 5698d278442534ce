/*
 * Calls each Cordova plugin the shell offers through the bridge and checks what the page receives.
 * The plugins cover the org chart picker, device info, file download and picture pick, the map
 * screen, GPS fixes, the floating quick menu, speech, version update and web view controls.
 * ShellAccess.Answers gathers every result a call gets, in order. awaitAnswer waits for the nth
 * result, so plugins that answer more than once or later can be checked. Platform services are
 * driven through Robolectric shadows: telephony, location, content resolver, text-to-speech and
 * the window manager. Results from started activities are fed back with receiveResult.
 */
package com.melbetec.hybrid.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melbetec.hybrid.main.ui.MainActivity;
import com.melbetec.hybrid.plugin.ui.CorpListActivity;
import com.melbetec.hybrid.plugin.ui.GoogleMapActivity;
import com.melbetec.testing.ServerTest;
import com.nortalor.logiutility.util.AndroidUtils;

import org.apache.cordova.PluginResult;
import org.apache.cordova.ShellAccess;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest extends ServerTest {

    /**
     * getStatus returns an int, so the statuses are kept as ordinals to compare against it.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    private MainActivity shell;

    @Before
    public void openShell() throws Exception {
        shell = openShell(null);
        ShellAccess.openBridge(shell);
    }

    /**
     * Unlike a last-result helper, this returns the whole Answers, so a test can wait for results
     * that arrive after the call returns.
     */
    private ShellAccess.Answers exec(String plugin, String action, String args) throws Exception {
        ShellAccess.Answers answers = ShellAccess.exec(shell, plugin, action, args);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /** Runs the action on another thread, as the page's bridge does, so its UI tasks wait for the main looper. */
    private ShellAccess.Answers execFromBridge(final String plugin, final String action, final String args) throws Exception {
        final ShellAccess.Answers[] answers = new ShellAccess.Answers[1];
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runnable.run cannot throw checked exceptions, so any failure is wrapped.
                    // join returns only after exec has returned on the bridge thread.
                    answers[0] = ShellAccess.exec(shell, plugin, action, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        bridge.start();
        bridge.join();
        return answers[0];
    }

    /**
     * count is 1-based: count 2 waits for at least two results and returns results.get(1).
     */
    private static PluginResult awaitAnswer(final ShellAccess.Answers answers, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.results.size() >= count;
            }
        });
        return answers.results.get(count - 1);
    }

    /** What the page gets: a string as it is, anything else as JSON. */
    private static String text(PluginResult result) {
        return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
    }

    /**
     * getNextStartedActivity removes what it returns, so each poll looks at the next started
     * activity until one appears.
     */
    private Intent awaitStarted() throws Exception {
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(shell).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    @Test
    public void orgChartPicksAPersonByInitials() throws Exception {
        assertEquals(OK, exec("BeoCorpListPlugin", "setPeopelList", "[{DEPT_LVL:'1',DEPT_NM:'영업본부',DEPT_CD_P_NM:''},"
                + "{DEPT_LVL:'2',DEPT_NM:'서울1팀',DEPT_CD_P_NM:'영업본부',WORK_PERMISSION:'',RETIRE_YN:'N'},"
                + "{DEPT_LVL:'99',DEPT_NM:'김영업',DEPT_CD_P_NM:'서울1팀',DEPT_CD:'1001',WORK_PERMISSION:'1',RETIRE_YN:'N'},"
                + "{DEPT_LVL:'99',DEPT_NM:'이영업',DEPT_CD_P_NM:'서울1팀',DEPT_CD:'1002',WORK_PERMISSION:'1',RETIRE_YN:'N'}]").last().getStatus());
        ShellAccess.Answers pick = exec("BeoCorpListPlugin", "showPeopleList", "[{gubun:'emp'}]");
        Intent open = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(CorpListActivity.class.getName(), open.getComponent().getClassName());

        CorpListActivity list = Robolectric.buildActivity(CorpListActivity.class, open).setup().get();
        ListView rows = (ListView) list.findViewById(com.melbetec.hybrid.kwcow.R.id.listview);
        // Three of the four rows are listed.
        assertEquals(3, rows.getAdapter().getCount());
        ((EditText) list.findViewById(com.melbetec.hybrid.kwcow.R.id.serchText)).setText("ㄱㅇ");
        assertEquals(1, rows.getAdapter().getCount());
        // Tapping the row sets the result and finishes the list.
        rows.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());

        // Passing the list's result back to the shell is what answers the pending showPeopleList
        // call with the chosen row.
        shadowOf(shell).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        PluginResult chosen = awaitAnswer(pick, 1);
        assertEquals(OK, chosen.getStatus());
        assertEquals("1001", new JSONObject(chosen.getMessage()).getString("DEPT_CD"));

        exec("BeoCorpListPlugin", "setBridgeList", "[]");
        // An empty bridge list makes showBridgeList answer ERROR with the no-data message instead
        // of opening the list.
        PluginResult empty = exec("BeoCorpListPlugin", "showBridgeList", "[{gubun:''}]").last();
        assertEquals(ERROR, empty.getStatus());
        assertTrue(text(empty).contains("조직도 데이터가 없습니다"));
    }

    @Test
    public void orgChartSearchCopesWithRowsNamedByDeptNms() throws Exception {
        exec("BeoCorpListPlugin", "setPeopelList", "[{DEPT_LVL:'99',DEPT_NM:'김영업',DEPT_CD_P_NM:'서울1팀',DEPT_CD:'1001',WORK_PERMISSION:'1',RETIRE_YN:'N'},"
                + "{DEPT_LVL:'99',DEPT_NM:'이영업',DEPTNMS:'부산1팀',DEPT_CD:'2001',WORK_PERMISSION:'1',RETIRE_YN:'N'}]");
        exec("BeoCorpListPlugin", "showPeopleList", "[{gubun:'emp'}]");
        CorpListActivity list = Robolectric.buildActivity(CorpListActivity.class, shadowOf(shell).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) list.findViewById(com.melbetec.hybrid.kwcow.R.id.serchText)).setText("ㅅㅇ");
        assertEquals(1, ((ListView) list.findViewById(com.melbetec.hybrid.kwcow.R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void orgChartAnswersEachCallerAndAClosedListToo() throws Exception {
        ShellAccess.Answers set = execFromBridge("BeoCorpListPlugin", "setPeopelList",
                "[{DEPT_LVL:'99',DEPT_NM:'김영업',DEPT_CD_P_NM:'서울1팀',DEPT_CD:'1001',WORK_PERMISSION:'1',RETIRE_YN:'N'}]");
        // Both calls come from other threads, as the page's do. The pick stays unanswered while
        // the list is open.
        ShellAccess.Answers pick = execFromBridge("BeoCorpListPlugin", "showPeopleList", "[{gubun:'emp'}]");
        assertEquals(OK, awaitAnswer(set, 1).getStatus());
        Intent open = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(0, pick.results.size());

        // Closing the list without a choice still answers the waiting caller, with ERROR.
        shadowOf(shell).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(ERROR, awaitAnswer(pick, 1).getStatus());
    }

    @Test
    public void deviceInfoAnswersThePhone() throws Exception {
        TelephonyManager phone = (TelephonyManager) shell.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("+821012345678");
        shadowOf(phone).setDeviceId("356938035643809");
        // The line number +821012345678 is answered as 01012345678: the 82 country code is
        // replaced by a leading 0.
        JSONObject info = new JSONObject(awaitAnswer(exec("BeoDevicePlugin", "callDeviceInfo", "['x']"), 1).getMessage());
        assertEquals("01012345678", info.getString("mobile"));
        assertEquals("A", info.getString("type"));
        assertEquals("356938035643809", info.getString("uuid"));
        assertEquals("1.0", info.getString("appversion"));

        // Without the phone-state permission, callDeviceInfo answers ERROR instead of the info.
        shadowOf(phone).setReadPhoneStatePermission(false);
        assertEquals(ERROR, awaitAnswer(exec("BeoDevicePlugin", "callDeviceInfo", "['x']"), 1).getStatus());
    }

    @Test
    public void downloadSavesTheFileAndOpensIt() throws Exception {
        ShellAccess.Answers answers = exec("BeoGetFilePlugin", "DownloadFile",
                "['http://127.0.0.1:18080/melbetec/file/download_melbetec?FILE_ID=report.txt']");
        // The plugin answers 999 when the file is saved, then opens it with a view intent.
        PluginResult done = awaitAnswer(answers, 1);
        assertEquals(OK, done.getStatus());
        assertEquals("999", done.getMessage());
        Intent view = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File saved = new File(view.getData().getPath());
        // The file is saved as Download/Temp.txt, with the MIME type text/plain taken from its
        // extension.
        assertEquals("Download", saved.getParentFile().getName());
        assertEquals("Temp.txt", saved.getName());
        assertEquals("text/plain", view.getType());
        assertEquals("visit report of the stand-in server\n", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));

        // An empty URL answers 900 instead of starting a download.
        assertEquals("900", exec("BeoGetFilePlugin", "DownloadFile", "['']").last().getMessage());
    }

    @Test
    public void pickedPictureReachesThePage() throws Exception {
        ShellAccess.Answers answers = exec("BeoGetFilePlugin", "getImgFile", "['photo']");
        // getImgFile first echoes its argument, then starts the gallery pick.
        assertEquals("photo", text(awaitAnswer(answers, 1)));
        Intent pick = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // Serves a real 4x4 PNG at the picked URI, so the plugin can decode it after the result
        // arrives.
        shadowOf(shell.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(shell).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        String script = ShellAccess.scripts(shell);
        // The picture reaches the page through a returnImgae(...) script as JPEG base64 plus the
        // source URI. The JSON writer escapes every / as \/, which is why the expected text
        // contains \\/.
        assertTrue(script, script.contains("returnImgae({\"IMAGE\":\"data:image\\/jpeg;base64,"));
        assertTrue(script, script.contains("\"URI\":\"content:\\/\\/media\\/external\\/images\\/media\\/7\""));

        exec("BeoGetFilePlugin", "getImgFileURI", "['uri']");
        pick = shadowOf(shell).getNextStartedActivityForResult().intent;
        // The stream is registered again because the first read has already used it up.
        shadowOf(shell.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(shell).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(ShellAccess.scripts(shell).contains("\"URI\":\"content:\\/\\/media\\/external\\/images\\/media\\/7\""));
    }

    @Test
    public void showMapOpensTheMapScreen() throws Exception {
        // onShowMap answers the text 성공 and starts the map screen for a result.
        assertEquals("성공", text(exec("BeoGoogleMapPlugin", "onShowMap", "[]").last()));
        Intent map = shadowOf(shell).getNextStartedActivityForResult().intent;
        GoogleMapActivity screen = Robolectric.buildActivity(GoogleMapActivity.class, map).setup().get();
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(com.melbetec.hybrid.kwcow.R.id.google_map));
    }

    private ShadowLocationManager locations() {
        // Grants fine location and enables both providers so the GPS plugins can register for
        // fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) shell.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return locations;
    }

    private static Location fix(double lat, double lng, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        if (mock) {
            Bundle extras = new Bundle();
            // The mockLocation extra marks the fix as coming from a mock provider.
            extras.putBoolean("mockLocation", true);
            location.setExtras(extras);
        }
        return location;
    }

    @Test
    public void gpsAnswersFixesFromThePlatform() throws Exception {
        ShadowLocationManager locations = locations();
        ShellAccess.Answers once = exec("BeoGpsPlugin", "onStartGps", "[{toast:'N'}]");
        // settle before simulateLocation lets the plugin register its listener. A fix sent earlier
        // would reach no one.
        settle();
        locations.simulateLocation(fix(37.5665, 126.978, false));
        JSONObject one = new JSONObject(awaitAnswer(once, 1).getMessage());
        assertEquals("37.5665", one.getString("LAT"));
        assertEquals("126.978", one.getString("LNG"));
        // TYPE G is the answer for a fix that came from the GPS provider.
        assertEquals("G", one.getString("TYPE"));

        // onRunGps keeps the callback open for lazytime milliseconds and answers each fix with
        // keepCallback set. When the window ends, it sends a final answer with loop false, here
        // the third result.
        ShellAccess.Answers stream = exec("BeoGpsPlugin", "onRunGps", "[{toast:'N',lazytime:'4000'}]");
        settle();
        locations.simulateLocation(fix(37.1, 127.1, false));
        locations.simulateLocation(fix(37.2, 127.2, false));
        assertEquals("37.2", new JSONObject(awaitAnswer(stream, 2).getMessage()).getString("LAT"));
        assertTrue(stream.results.get(1).getKeepCallback());
        JSONObject end = new JSONObject(awaitAnswer(stream, 3).getMessage());
        assertEquals(false, end.getBoolean("loop"));

        ShellAccess.Answers mock = exec("BeoGpsPlugin", "onStartGps", "[{toast:'N'}]");
        settle();
        locations.simulateLocation(fix(37.0, 127.0, true));
        // A mocked fix is answered with an error text starting 3811 instead of coordinates.
        assertTrue(text(awaitAnswer(mock, 1)).startsWith("3811 : "));
    }

    @Test
    public void gpsWindowEndsOnlyItsOwnRequest() throws Exception {
        ShadowLocationManager locations = locations();
        ShellAccess.Answers stream = exec("BeoGpsPlugin", "onRunGps", "[{toast:'N',lazytime:'1000'}]");
        ShellAccess.Answers once = exec("BeoGpsPlugin", "onStartGps", "[{toast:'N'}]");
        // The 1000 ms window ends with no fix, so its first answer is the loop-false end. The
        // single request made meanwhile still gets the next fix.
        assertEquals(false, new JSONObject(awaitAnswer(stream, 1).getMessage()).getBoolean("loop"));
        locations.simulateLocation(fix(37.5665, 126.978, false));
        assertEquals("37.5665", new JSONObject(awaitAnswer(once, 1).getMessage()).getString("LAT"));
    }

    @Test
    public void connectionGpsAnswersItsFix() throws Exception {
        ShadowLocationManager locations = locations();
        ShellAccess.Answers answers = exec("BeoGpsConnectionPlugin", "onConnectionGps", "['start']");
        // onConnectionGps first echoes its argument, then answers the fix as its second result.
        assertEquals("start", text(awaitAnswer(answers, 1)));
        settle();
        locations.simulateLocation(fix(35.1, 129.0, false));
        assertEquals("35.1", new JSONObject(awaitAnswer(answers, 2).getMessage()).getString("LAT"));

        // After the app exits and a new shell opens, a new connection request must again receive
        // fixes.
        exec("BeoWebViewControlPlugin", "onAppExit", "[]");
        shell = openShell(null);
        ShellAccess.Answers again = exec("BeoGpsConnectionPlugin", "onConnectionGps", "['again']");
        settle();
        locations().simulateLocation(fix(35.2, 129.1, false));
        assertEquals("35.2", new JSONObject(awaitAnswer(again, 2).getMessage()).getString("LAT"));
    }

    /** The floating button the app puts over every screen, or null. */
    private static android.widget.LinearLayout quickButton() {
        // Scans the views added to the window manager and takes the first LinearLayout as the
        // floating button.
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class))).getViews()) {
            if (view instanceof android.widget.LinearLayout) {
                return (android.widget.LinearLayout) view;
            }
        }
        return null;
    }

    @Test
    public void quickMenuPickCallsThePage() throws Exception {
        // setEmpId answers COMPLITE and adds the floating button, which appears after a delay,
        // hence the wait.
        assertEquals("COMPLITE", text(exec("BeoRulletPlugin", "setEmpId", "['1001']").last()));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return quickButton() != null;
            }
        });
        quickButton().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View wheel = menu.getContentView();
        View label = wheel.findViewById(com.melbetec.hybrid.kwcow.R.id.txv_menu_01);
        int[] at = new int[2], base = new int[2];
        label.getLocationInWindow(at);
        wheel.getLocationInWindow(base);
        // Turns the label's window position into the wheel's own coordinates at the label's
        // center. For example, a label at (300,500) in a wheel at (100,200), sized 80x40, gives
        // (240,320).
        float x = at[0] - base[0] + label.getWidth() / 2f, y = at[1] - base[1] + label.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        String script = ShellAccess.scripts(shell);
        // Picking the first wheel entry runs doRoulette on the page with the daily report entry.
        assertTrue(script, script.contains("doRoulette(") && script.contains("일일보고"));

        // destroyRullet removes the floating button at once. createRullet adds it back after a
        // delay.
        assertEquals("DESTROY_RULLET", text(exec("BeoRulletPlugin", "destroyRullet", "['x']").last()));
        assertEquals(null, quickButton());
        assertEquals("COMPLITE", text(exec("BeoRulletPlugin", "createRullet", "['x']").last()));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return quickButton() != null;
            }
        });
    }

    @Test
    public void speechSpeaksTheText() throws Exception {
        // The Korean locale must be marked available, or readyTTS cannot set the language.
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.KOREAN);
        ShellAccess.Answers ready = exec("BeoTTSPlugin", "readyTTS", "['ko']");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // readyTTS answers 999 only after the engine reports a successful init.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("999", awaitAnswer(ready, 1).getMessage());

        assertEquals("안녕하세요", text(awaitAnswer(exec("BeoTTSPlugin", "sendTTS", "['안녕하세요']"), 1)));
        assertEquals("안녕하세요", tts.getLastSpokenText());
        // sendArrayTTS answers with the array as JSON and speaks its items in order, after the
        // earlier single text.
        assertEquals("[\"가\",\"나\"]", awaitAnswer(exec("BeoTTSPlugin", "sendArrayTTS", "['가','나']"), 1).getMessage());
        assertEquals(java.util.Arrays.asList("안녕하세요", "가", "나"), tts.getSpokenTextList());
        // exitTTS sends no answer but shuts the engine down.
        assertEquals(0, exec("BeoTTSPlugin", "exitTTS", "['x']").results.size());
        assertTrue(tts.isShutdown());
    }

    @Test
    public void pageUpdateInstallsOrAnswers() throws Exception {
        // TYPE_SELECT answers COMPLITE and an unknown type answers ERROR. TYPE_FORCED downloads
        // the update, starts the installer and finishes the shell.
        assertEquals("COMPLITE", text(exec("BeoVersionUpdatePlugin", "doVersionUpdate", "['TYPE_SELECT']").last()));
        assertEquals(ERROR, exec("BeoVersionUpdatePlugin", "doVersionUpdate", "['TYPE_OTHER']").last().getStatus());

        exec("BeoVersionUpdatePlugin", "doVersionUpdate", "['TYPE_FORCED']");
        Intent install = awaitStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(shell.isFinishing());
    }

    @Test
    public void webViewControlsServeThePage() throws Exception {
        assertEquals(OK, exec("BeoWebViewControlPlugin", "onClearHistory", "[]").last().getStatus());

        exec("BeoWebViewControlPlugin", "onConnectChange", "[]");
        AlertDialog servers = ShadowAlertDialog.getLatestAlertDialog();
        // The server list has two entries. Choosing entry 1 saves the development address as
        // CONNECT_IP and loads it in the web view.
        assertEquals(2, servers.getListView().getAdapter().getCount());
        shadowOf(servers).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://dev.example:30080/order/", AndroidUtils.getSharedPreferences(shell, "CONNECT", "CONNECT_IP"));
        assertEquals("http://dev.example:30080/order/",
                shadowOf((WebView) ShellAccess.appView(shell).getView()).getLastLoadedUrl());
        exec("BeoWebViewControlPlugin", "onConnectChange", "[]");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A second onConnectChange builds a new dialog rather than showing the earlier one again.
        assertTrue(again != servers && again.isShowing() && again.getListView() != null);

        exec("BeoWebViewControlPlugin", "on3rdParty", "[{PACKAGE:'com.example.partner'}]");
        // While the partner package has no launcher activity, on3rdParty opens its market page.
        assertEquals("market://details?id=com.example.partner", awaitStarted().getData().toString());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.partner");
        ComponentName partner = new ComponentName("com.example.partner", "com.example.partner.Start");
        shadowOf(shell.getPackageManager()).addActivityIfNotPresent(partner);
        // Once the package has an activity with a MAIN/LAUNCHER filter, on3rdParty starts that
        // activity instead.
        shadowOf(shell.getPackageManager()).addIntentFilterForActivity(partner, new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        exec("BeoWebViewControlPlugin", "on3rdParty", "[{PACKAGE:'com.example.partner'}]");
        assertEquals("com.example.partner", awaitStarted().getComponent().getPackageName());

        exec("BeoWebViewControlPlugin", "onAppExit", "[]");
        assertTrue(shell.isFinishing());
    }
}
