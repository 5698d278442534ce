/*
 * Sends a five-byte file and a three-byte in-memory signature through FileUploader to the file
 * upload URL, then checks the parsed server reply. Info.init runs before the URL is read. Params
 * added with addParam travel with the upload and come back in the reply rows. The callback stores
 * either the row list or "fail" in a shared slot that await polls.
 */
package com.melbetec.hybrid.common.file;

import static org.junit.Assert.assertEquals;

import com.melbetec.client.Info;
import com.melbetec.hybrid.common.file.callback.OnFileUploadListener;
import com.melbetec.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest extends ServerTest {

    @Test
    public void filesReachTheServerAndItsAnswerIsParsed() throws Exception {
        Info.init(activity);
        File photo = new File(activity.getCacheDir(), "visit.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3, 4, 5});
        out.close();
        ByteArrayOutputStream sign = new ByteArrayOutputStream();
        sign.write(new byte[]{9, 9, 9});

        // A one-slot array lets the anonymous callback hand its result to the test. Null means no
        // answer yet.
        final Object[] result = new Object[1];
        FileUploader uploader = new FileUploader(activity);
        uploader.addParam("EMP_ID", "1001");
        uploader.addParam("DEPT_NM", "R&D 1팀");
        // The signature stream is added as a file part named sign, and the reply lists it as
        // sign.png.
        uploader.addFileBody("sign", sign);
        uploader.upload(Info.getMelbetecFileUploadUrl(), photo.getPath(), new OnFileUploadListener() {
            @Override
            public void success(List<Map<String, Object>> list) {
                result[0] = list;
            }

            @Override
            public void fail() {
                result[0] = "fail";
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> stored = (List<Map<String, Object>>) result[0];
        // Two rows come back. The photo is first, with its size as the string "5". The signature
        // is second and carries the params, whose Korean text and ampersand in DEPT_NM must arrive
        // unchanged.
        assertEquals(2, stored.size());
        assertEquals("visit.jpg", stored.get(0).get("FILE_NAME"));
        assertEquals("5", stored.get(0).get("FILE_SIZE"));
        assertEquals("sign.png", stored.get(1).get("FILE_NAME"));
        assertEquals("1001", stored.get(1).get("EMP_ID"));
        assertEquals("R&D 1팀", stored.get(1).get("DEPT_NM"));
    }
}
