/*
 * Checks that FileDownloadManager reports each download to its listener exactly once. A served
 * file ends in complete, a missing one in fail with ERROR_DOWNLOAD_FAIL, and a dialog cancelled
 * before the background work runs ends in fail with ERROR_DOWNLOAD_CANCEL. Listener calls are
 * collected as strings in reports, so a duplicate call would appear as a second entry and break
 * the comparison.
 */
package com.melbetec.hybrid.manager;

import static org.junit.Assert.assertEquals;

import com.melbetec.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest extends ServerTest {

    /**
     * Shared by every download in a test and cleared between cases, so each assertion sees only
     * one download's reports.
     */
    private final List<String> reports = new ArrayList<String>();

    /** Starts a cancelable download of the stand-in's file, noting what the listener is told. */
    private void download(String fileId) {
        FileDownloadManager mgr = new FileDownloadManager(activity);
        // The saved name keeps this base name and takes the extension from the download. For
        // example, report.txt is saved as Temp.txt.
        mgr.setFileName("Temp");
        mgr.setFolderName("Download");
        // Cancelable lets the progress dialog be cancelled, which is the path the last case
        // checks.
        mgr.setCancelable(true);
        mgr.setDownloadCompleteListener(new FileDownloadManager.OnDownloadListener() {
            @Override
            public void complete(File file, String mimeType) {
                reports.add("complete " + file.getName());
            }

            @Override
            public void fail(int code) {
                reports.add("fail " + code);
            }
        });
        mgr.downloadExecute("http://127.0.0.1:18080/melbetec/file/download_melbetec?FILE_ID=" + fileId);
    }

    private void awaitReport() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !reports.isEmpty();
            }
        });
        // settle after the first report gives a second report time to arrive, so the equality
        // check also rules out duplicates.
        settle();
    }

    @Test
    public void cancelableDownloadIsToldOnceOfItsEndOrOfTheUsersCancel() throws Exception {
        download("report.txt");
        awaitReport();
        assertEquals("[complete Temp.txt]", reports.toString());

        reports.clear();
        download("missing.txt");
        awaitReport();
        assertEquals("[fail " + FileDownloadManager.ERROR_DOWNLOAD_FAIL + "]", reports.toString());

        reports.clear();
        // The download waits until the user has cancelled its dialog.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        download("report.txt");
        // Cancels the progress dialog while the download's background work is still held. runAll
        // then lets that work run after the cancel.
        ShadowDialog.getLatestDialog().cancel();
        background.runAll();
        awaitReport();
        assertEquals("[fail " + FileDownloadManager.ERROR_DOWNLOAD_CANCEL + "]", reports.toString());
    }
}
