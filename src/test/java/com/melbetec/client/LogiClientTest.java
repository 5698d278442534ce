/*
 * Runs LogiClient under Robolectric against the test server. Login stores a JSESSIONID in the
 * "SESSION" preferences, and later calls use it. A failure shows an alert instead of calling the
 * listener, and several COAs can go in one request. Each test builds a fresh client whose listener
 * writes into the shared answer slot, then polls until that slot fills or an alert appears.
 */
package com.melbetec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LogiClientTest extends ServerTest {

    /**
     * A one-element array lets the anonymous listener store the result. client() clears it, so an
     * answer left from an earlier call is never taken for the new one.
     */
    private final LogiResponse[] answer = new LogiResponse[1];

    private LogiClient client() {
        answer[0] = null;
        LogiClient client = new LogiClient(activity);
        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                answer[0] = response;
            }
        });
        return client;
    }

    private LogiResponse awaitAnswer() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    /** Waits until the answer has taken the spinner down and shown its alert, and gives that alert. */
    private static AlertDialog awaitAlert() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ProgressDialog is a subclass of AlertDialog, so the wait ends only when the
                // latest dialog is some other alert. It also ends at once, returning null, if no
                // dialog was ever shown.
                return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * keyValues are read in pairs, key then value; an odd count throws on the last, unpaired key.
     */
    private static LogiRequest request(String coa, String... keyValues) {
        LogiRequest request = new LogiRequest();
        request.addCOA(coa);
        for (int i = 0; i < keyValues.length; i += 2) {
            request.addSendValue(keyValues[i], keyValues[i + 1]);
        }
        return request;
    }

    private void login(String userId) throws Exception {
        client().login(request("CO_LOGIN_T_001", "USER_ID", userId));
        awaitAnswer();
    }

    private String session() {
        return activity.getSharedPreferences("SESSION", Context.MODE_PRIVATE).getString("JSESSIONID", "");
    }

    @Test
    public void loginStoresTheSessionThatExecuteUses() throws Exception {
        login("kim");
        assertEquals("김영업", answer[0].getData("EMP_NAME"));
        assertFalse(session().isEmpty());

        client().execute(request("CO_COMMONCODE_R_001", "FLOWTYPE", "FA"));
        assertEquals(8, awaitAnswer().getListData().size());
    }

    @Test
    public void unknownUserGetsNoSession() throws Exception {
        client().login(request("CO_LOGIN_T_001", "USER_ID", "nobody"));
        // For an unknown user the listener is never called, no session is stored, and the alert's
        // message contains "sessionID not found".
        AlertDialog alert = awaitAlert();
        assertNull(answer[0]);
        assertEquals("", session());
        assertTrue(shadowOf(alert).getMessage().toString().contains("sessionID not found"));
    }

    @Test
    public void loginFailingToReachTheServerShowsTheErrorAndWithholdsTheListener() throws Exception {
        AlertDialog alert;
        // With the server stopped, the login fails when it tries to connect. finally restarts the
        // server so later tests still have one, even if waiting throws.
        server.stop();
        try {
            client().login(request("CO_LOGIN_T_001", "USER_ID", "kim"));
            alert = awaitAlert();
        } finally {
            server.start();
        }
        // awaitAlert returns null when no dialog exists, so null here means the failure never
        // reached an alert.
        assertNotNull("no alert: the listener was called as if logged in", alert);
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("에러: "));
        assertEquals("", session());
    }

    @Test
    public void loginThenExecuteOnOneClientEachRunInTheirOwnMode() throws Exception {
        // Pausing the AsyncTask executor queues both calls on the same client before either runs.
        // runAll then runs them, and the checks confirm that the login still stored a session and
        // the execute still got its list.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        LogiClient client = client();
        client.login(request("CO_LOGIN_T_001", "USER_ID", "kim"));
        client.execute(request("CO_COMMONCODE_R_001", "FLOWTYPE", "FA"));
        tasks.runAll();
        settle();
        assertFalse("the login ran as an execute", session().isEmpty());
        assertEquals(8, answer[0].getListData().size());
    }

    @Test
    public void executeWithoutSessionReachesTheServer() throws Exception {
        // Neither call logs in first. Version 0.9 gets DOWN_YN "Y" and version 1.0 gets "N".
        client().executeWithoutSession(request("CO_VERSION_INFO", "VER", "0.9"));
        assertEquals("Y", awaitAnswer().getData("DOWN_YN"));
        client().executeWithoutSession(request("CO_VERSION_INFO", "VER", "1.0"));
        assertEquals("N", awaitAnswer().getData("DOWN_YN"));
    }

    @Test
    public void sessionCheckAnswersNoOnceLoggedOut() throws Exception {
        login("kim");
        client().executeSessionCheck(request("CO_VERSION_INFO", "COMP_ID", "JEIL"));
        assertEquals("OK", awaitAnswer().isSessionOK());

        // Logout also answers through the listener, so awaitAnswer makes sure it has finished
        // before the session is checked again.
        client().logout();
        awaitAnswer();
        client().executeSessionCheck(request("CO_VERSION_INFO", "COMP_ID", "JEIL"));
        assertEquals("NO", awaitAnswer().isSessionOK());
    }

    @Test
    public void failingCoaShowsItsMessageAndWithholdsTheListener() throws Exception {
        login("kim");
        client().execute(request("CO_QUICKMENU_R_001"));
        AlertDialog alert = awaitAlert();
        assertNull(answer[0]);
        assertEquals("필수 항목이 없습니다: IN_EMP_ID", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void severalCoasAndRowsGoInOneRequest() throws Exception {
        login("kim");
        LogiRequest save = new LogiRequest();
        save.addCOA("TODO_DAILYREPORT_T_002");
        for (String client : new String[]{"C01", "C03"}) {
            save.addSendValue("IN_EMP_ID", "1002");
            save.addSendValue("IN_PLAN_DT", "20240307");
            save.addSendValue("IN_SFA_CUST_CD", "S" + client.substring(1));
            save.addSendValue("IN_CUST_SEQ", "1");
            save.addSendValue("IN_CLIENT_CD", client);
        }
        save.addCOA("TODO_DAILYREPORT_R_001");
        save.addSendValue("EMP_ID", "1002");
        save.addSendValue("PLAN_DT", "20240307");
        client().execute(save);

        LogiResponse response = awaitAnswer();
        assertEquals(2, response.getCoaCount());
        response.selectCOA("TODO_DAILYREPORT_T_002");
        assertEquals(2, response.getListData().size());
        // selectCOA takes either a key or an index. Index 1 is the second COA added, R_001, and
        // getData(1, ...) reads its second row.
        response.selectCOA(1);
        assertEquals("TODO_DAILYREPORT_R_001 lists what T_002 saved", 2, response.getListData().size());
        assertEquals("새봄병원", response.getData(1, "CLIENT_NAME"));
    }
}
