package com.melbetec.hybrid.common;

import static org.junit.Assert.assertEquals;

import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.testing.ServerTest;
import com.nortalor.logiutility.util.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommonCodeDownloadTest extends ServerTest {

    @Test
    public void downloadFillsTheLocalCodeTable() throws Exception {
        final boolean[] done = {false, false};
        LogiClient login = new LogiClient(activity);
        login.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                AndroidUtils.setLoginInfo(activity, "USER_INFO", response.getMapData());
                done[0] = true;
            }
        });
        LogiRequest request = new LogiRequest();
        request.addCOA("CO_LOGIN_T_001");
        request.addSendValue("USER_ID", "kim");
        login.login(request);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });

        AutoCommonCodeDownload download = new AutoCommonCodeDownload(activity);
        download.setOnCommonCodeDownloadListener(new AutoCommonCodeDownload.OnCommonCodeDownloadListener() {
            @Override
            public void onDownloadAfter() {
                done[1] = true;
            }
        });
        download.download();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[1];
            }
        });
        assertEquals("[브로셔, 샘플]", new DBHelper(activity).searchInfoList("S14").toString());
    }
}
