package com.by.qiangliao.univ.com.microsoft.storage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.by.qiangliao.univ.XApp;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.IOException;

/**
 * Uploads one local file to blob container "one" under remoteName while a progress dialog is
 * shown, then reports the outcome through OnTaskListener.
 */
public class BlobGettingStartedTask extends AsyncTask<String, Void, Void> {
    private ProgressDialog pd;
    private final String storageConnectionString =
            "DefaultEndpointsProtocol=https;" +
                    "AccountName=YOUR_ACCOUNT_NAME;" +
                    "AccountKey=YOUR_ACCOUNT_KEY;" +
                    "EndpointSuffix=core.chinacloudapi.cn";

    private String localFilePath = "";
    private String remoteFileName = "";

    // set when the upload fails, so that onPostExecute does not report success
    private volatile boolean failed;

    private Activity activity;
    private OnTaskListener onTaskListener;
    /**
     * Paths come only from here; arguments passed to execute() are not read.
     */
    public BlobGettingStartedTask(Activity context , String localPath, String remoteName, OnTaskListener onTaskListener){
        localFilePath = localPath;
        remoteFileName = remoteName;
        activity = context;
        this.onTaskListener = onTaskListener;

    }

    @Override
    protected Void doInBackground(String... params) {

        // Any Throwable, not only storage or IO errors, sets failed; onPostExecute then calls
        // onFailed on the UI thread.
        try {


            XApp.Toast("doInBackground");

            //Retrieve storage account from connection-string.
            CloudStorageAccount storageAccount =
                    CloudStorageAccount.parse(storageConnectionString);

            //Create the blob client.
            CloudBlobClient blobClient = storageAccount.createCloudBlobClient();

            //Get a reference to a container.
            CloudBlobContainer container = blobClient.getContainerReference("one");

            CloudBlockBlob imageBlob = container.getBlockBlobReference(remoteFileName);
            try {
                imageBlob.uploadFromFile(localFilePath);
            } catch (StorageException e) {
                Log.d("BlobGettingStartedTask:", e.toString());

                failed = true;
            } catch (IOException e) {
                Log.d("BlobGettingStartedTask:", e.toString());

                failed = true;
            }

        }catch (Throwable t){
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before doInBackground, so pd exists before any failure path
        // calls dismiss on it.
        pd = ProgressDialog.show(activity, "","图片上传中");


    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        super.onPostExecute(aVoid);
        // onFailed replaces onSuccess whenever failed was set. The dialog is dismissed in both cases.
        if (!failed) {
            onTaskListener.onSuccess();
        } else {
            onTaskListener.onFailed();
        }
        pd.dismiss();

    }
}
