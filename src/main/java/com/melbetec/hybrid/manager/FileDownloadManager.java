/*
 * An AsyncTask that downloads one URL over HTTP into memory, writes it into a folder on external
 * storage, and reports to an OnDownloadListener. Callers set the listener and options, then call
 * downloadExecute, which checks the URL and runs execute. onPreExecute shows a horizontal
 * ProgressDialog and makes the folder, doInBackground fetches and writes the file, and
 * onPostExecute dismisses the dialog and calls complete or fail. The saved name takes its
 * extension from a Content-Disposition file name or else from the Content-Type, which also sets
 * fileMimeType. As with any AsyncTask, each instance runs only once.
 */
package com.melbetec.hybrid.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownloadManager  extends AsyncTask<String, Void, File> {

    /**
     * Result codes; fail receives the 90x values.
     */
    public static final int SUCCESS 				= 999;
    public static final int ERROR_INVALID_ACTION    = 900;
    public static final int ERROR_NOT_FILE          = 901;
    public static final int ERROR_DOWNLOAD_FAIL     = 902;
    public static final int ERROR_DOWNLOAD_CANCEL   = 903;
    public static final int ERROR_NO_URL            = 904;

    private  Context context;
    /**
     * Path relative to the external storage root, used both by createFolder and by the final
     * write.
     */
    private String folderName = "DownloadFile";
    private String url = "";
    /**
     * onPreExecute turns an empty name into tempFileName, and a null name fails with
     * ERROR_NOT_FILE. An extension is then appended: "report" with filename="a.pdf" in the headers
     * becomes "report.pdf", and an empty name becomes "temp.pdf.pdf".
     */
    private String fileName = "";
    private ProgressDialog progressDialog;

    private OnDownloadListener listener;
    /**
     * Must be set before downloadExecute, because createProgressDialog copies it into the dialog
     * when the task starts.
     */
    private boolean isCancelable = false;
    private final String tempFileName = "temp.pdf";
    /**
     * Set in getDownloadFileSize. If it stays "", onPostExecute reports ERROR_DOWNLOAD_FAIL even
     * though the file was written.
     */
    private String fileMimeType = "";
    private String fileExtension = "";

    public FileDownloadManager(Context context) {
        super();
        this.context = context;
    }

    public void setFolderName(String name) {
        folderName = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    /**
     * The user's cancelling of the dialog, possible only when isCancelable is set, cancels the
     * download. A dismissal by the task itself is no cancellation.
     */
    private void dialogEvent() {
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if( isCancelable) {
                    onCancelled();
                    cancel(true);
                    // A cancelled AsyncTask does not run onPostExecute, so this is the only report
                    // for a user cancel.
                    listener.fail(ERROR_DOWNLOAD_CANCEL);
                }
            }
        });
    }

    @Override
    protected void onPreExecute() {
        if( fileName != null) {
            if( fileName.equals("")) {
                fileName = tempFileName;
            }
            // The dialog must exist before doInBackground runs, because the download sets its
            // maximum and progress.
            createProgressDialog(context, "다운로드중");
            progressDialog.show();
            dialogEvent();
            // mkdir creates only the last path level and returns false, without an exception, when
            // the folder already exists.
            createFolder( url);
            super.onPreExecute();
        } else {
            onCancelled();
            listener.fail(ERROR_NOT_FILE);
        }
    }

    @Override
    protected File doInBackground(String... urls) {
        // Only the first argument is read; downloadExecute passes exactly one.
        return downloadFile(urls[0]);
    }



    @Override
    protected void onPostExecute(File file) {
        if( progressDialog != null) {
            progressDialog.dismiss();
        }
        // null means downloadFile failed. Its catch calls the listener only for an already
        // cancelled task, which never gets here, so an ordinary failure is reported once, here.
        if( file == null) {
            onCancelled();
            listener.fail(ERROR_DOWNLOAD_FAIL);
        } else {
            if( fileMimeType == null) {
                onCancelled();
                listener.fail(ERROR_DOWNLOAD_FAIL);
            }else if (fileMimeType.equals("")) {
                onCancelled();
                listener.fail(ERROR_DOWNLOAD_FAIL);
            }else {
                listener.complete(file, fileMimeType);
            }
        }
    }

    @Override
    protected void onCancelled() {
        if( progressDialog != null) {
            progressDialog.dismiss();
        }
        // This only repeats a cancellation already made. A direct call from a failure path just
        // dismisses the dialog and does not cancel the task.
        if( isCancelled()) {
            cancel(true);
        }
        super.onCancelled();
    }

    private void createFolder(String url) {

        String fileRoot = Environment.getExternalStorageDirectory().toString();

        File folder = new File(fileRoot, folderName);
        folder.mkdir();
    }

    private File downloadFile(String fileUrl) {

        InputStream input = null;
        ByteArrayOutputStream output = null;

        try {
            HttpParams httpParameters = new BasicHttpParams();
            // 10,000 ms, used both for connecting and for each socket read.
            int timeout = 1000 * 10;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
            HttpConnectionParams.setSoTimeout(httpParameters, timeout);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.setParams(httpParameters);
            HttpGet getRequest = new HttpGet(fileUrl);

            HttpResponse response = httpClient.execute(getRequest);
            // An answer other than 200, e.g. 404 for a missing file, carries no file.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException(response.getStatusLine().toString());
            }
            HttpEntity httpEntity = response.getEntity();

            //set progress size
            getDownloadFileSize(response, httpEntity);

            // getDownloadFileSize may already have cancelled the task. The known-length loop below
            // then reads nothing, and the other loop reads one chunk before checking.
            input = httpEntity.getContent();

            // Reads go through a 65,535-byte buffer.
            byte data[] = new byte[0xffff];
            long readBytes = 0;
            output = new ByteArrayOutputStream();

            // With a known Content-Length, reads until that many bytes are collected or the task
            // is cancelled; an earlier end of stream fails the download. Otherwise reads to end of
            // stream.
            if(httpEntity.getContentLength() > -1) {
                // Example: with a Content-Length of 150000 and full reads, total goes 65535,
                // 131070, 150000, and the loop ends. Shorter reads only add passes.
                for(int total = 0; total < (int) httpEntity.getContentLength() && !isCancelled(); ) {
                    if ((readBytes = input.read(data)) != -1) {
                        output.write(data, 0, (int) readBytes);
                        total += readBytes;
                        progressDialog.setProgress(total);
                    } else {
                        throw new EOFException("connection closed before Content-Length");
                    }
                }
            } else {
                // The read comes before the cancel check, so a chunk read after cancellation is
                // dropped without being written.
                for(int total = 0; (readBytes = input.read(data)) != -1 && !isCancelled() ;) {
                    output.write(data, 0, (int) readBytes);
                    total += readBytes;
                    progressDialog.setProgress(total);
                }
            }

            // The whole body is held in memory and written in one go, overwriting any file of the
            // same name.
            File file = new File(Environment.getExternalStorageDirectory(), folderName + "/" + fileName);
            FileOutputStream fileOutputstream = new FileOutputStream(file);
            fileOutputstream.write(output.toByteArray());
            fileOutputstream.flush();
            fileOutputstream.close();
            return file;

        } catch (Exception ex) {
            ex.printStackTrace();
            // Unless the task was already cancelled, this only dismisses the dialog, and the null
            // result leads onPostExecute to report the failure.
            onCancelled();
            if( isCancelled()) {
                listener.fail(ERROR_DOWNLOAD_FAIL);
            }
            return null;
        }
    }

    private void getDownloadFileSize(HttpResponse response, HttpEntity httpEntity) {
        // An unknown length of -1 is passed on unchanged.
        progressDialog.setMax((int)httpEntity.getContentLength());

        for (Header header : response.getAllHeaders()){
            if(header.getName().equalsIgnoreCase("Content-Disposition")){
                // A Content-Disposition without "filename" in any case ends the header scan, and
                // the Content-Type is used instead.
                if( !header.getValue().matches("(?i).*filename.*")) {
                    break;
                }
                // Example: attachment; filename="report.v2.pdf" splits on quotes with the trailing
                // empty piece dropped, leaving report.v2.pdf, and its last dot piece gives "pdf".
                // An unquoted filename=a.pdf also ends in "pdf".
                String[] contentDispositionList = header.getValue().split("\"");
                String[] fileNameList = contentDispositionList[contentDispositionList.length-1].split("\\.");
                String fileWalidationExtension = fileNameList[fileNameList.length-1];
                String validationMimeType = getMimeType("TEMP." + fileWalidationExtension);
                // When MimeTypeMap does not know the extension, the scan moves on to later headers
                // and then to the Content-Type.
                if(validationMimeType != null) {
                    fileName += "." + fileWalidationExtension;
                    fileMimeType = validationMimeType;
                    fileExtension = fileWalidationExtension;
                    return;
                }
            }
        }

        // Example: "application/pdf; charset=UTF-8" gives the type "application/pdf", whose
        // extension from MimeTypeMap is appended to the name.
        String contentType = httpEntity.getContentType().getValue();
        String[] typeList = contentType.split(";");
        String type = typeList[0];
        String typeExtention = getExtentionFromMimeType(type);
        if( typeExtention == null) {
            onCancelled();
            listener.fail(ERROR_DOWNLOAD_FAIL);
            // Cancelled, so the download stops and onPostExecute reports nothing more.
            cancel(true);
            return;
        }
        fileName += "." + typeExtention;
        fileMimeType = type;
        fileExtension = typeExtention;
    }

    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private String getExtentionFromMimeType(String mimeType) {
        // The URL's own extension only gates the lookup: null there gives null, and otherwise the
        // result is MimeTypeMap's extension for mimeType, whatever the URL ends in.
        String extension = MimeTypeMap.getFileExtensionFromUrl(this.url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
                extension = mime.getExtensionFromMimeType(mimeType);
        } else {
            extension = null;
        }
        return extension;
    }

    public void setDownloadCompleteListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any URL given to setUrl. A null or empty URL is reported as ERROR_NO_URL, and the
     * task is not started.
     */
    public void downloadExecute(String url) {
        this.url = url;

        if( this.url != null) {
            if( this.url.length() == 0) {
                listener.fail(ERROR_NO_URL);
                return;
            }
            // The listener must be set by now, since every failure path calls it without a null
            // check.
            execute(url);
        } else {
            listener.fail(ERROR_NO_URL);
        }
    }

    private void createProgressDialog(Context context, String msg) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(msg);
        // The maximum stays 0 until the response's length is known.
        progressDialog.setCancelable(isCancelable);
        progressDialog.setMax(0);
    }

    /**
     * complete gets the written file and its MIME type, such as "application/pdf"; fail gets one
     * of the 90x codes.
     */
    public interface OnDownloadListener {
        public void complete(File file, String mimeType);
        public void fail(int code);
    }
}
