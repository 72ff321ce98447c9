/*
 * Runs one file download per start request and mirrors its progress in a DownNotification.
 * onStartCommand reads url and version from the intent, shows the notification and starts a
 * FinalHttp download to external storage. The callbacks post messages to a main-thread Handler,
 * which updates the notification and stops the service on success; a failure cancels the
 * notification and stops the service directly.
 */
package com.prilavia.meet.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.prilavia.meet.utils.Utils;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.client.CookieStore;

public class DownloadService extends Service
{
    private DownNotification mNotification;

    /**
     * Message what 1 carries progress in arg1; what 2 carries the finished File in obj and 100 in
     * arg1, which drives updateProgress into its completion branch before the service stops
     * itself.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    mNotification.updateProgress(msg.arg1, null);
                    break;
                case 2:
                    mNotification.updateProgress(msg.arg1, (File) msg.obj);
                    DownloadService.this.stopSelf();
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent or a missing url returns 0 without starting a download or creating a
        // notification.
        if (intent != null)
        {
            String url = intent.getStringExtra("url");
            String version = intent.getStringExtra("version");
            if (url != null)
            {
                // Id 1004 must match the id that onFailure cancels, or a failed download would
                // leave this notification on screen.
                mNotification = new DownNotification(getApplicationContext(), 1004);// 新建状态栏通知
                mNotification.show();

                String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                FinalHttp fh = new FinalHttp();
                // The target is the external storage root plus meet_, the version and .apk; a
                // missing version extra concatenates as the text null.
                fh.download(url, sdpath + "/meet_" + version + ".apk", new AjaxCallBack<File>()
                {
                    @Override
                    public void onLoading(long count, long current)
                    {
                        super.onLoading(count, current);

                        Message msg = handler.obtainMessage();
                        // Example: 500 of 2000 bytes gives 0.25, times 100, so 25; a count of zero
                        // or less reports 0 instead of dividing.
                        msg.arg1 = count > 0 ? (int) (((float) current / count) * 100) : 0;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        Utils.showToast("开始下载");
                    }

                    // Success hands the file to the Handler rather than touching the notification
                    // here, so progress and completion are applied in posting order on one thread.
                    @Override
                    public void onSuccess(int errorNo, File t, CookieStore cookieStore)
                    {
                        super.onSuccess(errorNo, t, cookieStore);
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = t;
                        msg.arg1 = 100;
                        handler.sendMessage(msg);
                        Utils.showToast("下载成功");
                    }

                    // Failure changes the notification and stops the service directly, bypassing
                    // the Handler, so no completion message is sent and no file is opened.
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg)
                    {
                        super.onFailure(t, errorNo, strMsg);
                        Utils.showToast("下载失败");
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        mNotification.mManager.cancel(1004);
                        DownloadService.this.stopSelf();
                    }
                });
            } else
                return 0;
        } else
            return 0;
        return 1;
    }

}
