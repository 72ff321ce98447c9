/*
 * Shows download progress as an ongoing status-bar notification built on a custom RemoteViews
 * layout, and opens the finished package file once the download ends. The constructor fills the
 * inherited Notification fields, show posts it under the id given at construction, and
 * updateProgress rewrites the text and bar before posting it again.
 */
package com.prilavia.meet.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.prilavia.meet.R;
import com.prilavia.meet.common.AppConstants;

import java.io.File;

public class DownNotification extends Notification
{
    private int id;
    private Context mContext;
    public NotificationManager mManager;// 管理器

    public DownNotification(Context context, int id)
    {
        this.mContext = context;

        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        icon = R.drawable.ic_launcher;
        tickerText = "下载中";

        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.notification_download);
        contentView = views;
        flags = Notification.FLAG_ONGOING_EVENT;
        this.id = id;
    }

    public void show()
    {
        mManager.notify(id, this);
    }

    /**
     * Below 100 the notification stays ongoing; at 100 or more it becomes auto-cancel, is
     * cancelled, and a non-null file is opened as a package through a FileProvider content URI.
     */
    public void updateProgress(int precent, File t)
    {
        if (precent < 100)
        {
            contentView.setTextViewText(R.id.tv_download, "正在下载中...");
            flags = Notification.FLAG_ONGOING_EVENT;
        } else
        {
            contentView.setTextViewText(R.id.tv_download, "下载完毕");
            flags = Notification.FLAG_AUTO_CANCEL;
            mManager.cancel(id);
            clone();
            // With a null file at 100 the method returns here, so the cancelled notification is
            // not reposted.
            if (t == null)
                return;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The grant flag lets the app that handles the view intent read the content URI served
            // by the provider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(mContext, AppConstants.FILE_PROVIDER, t);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }

        // The bar runs from 0 to a maximum of 100, so precent is used directly as its position.
        contentView.setProgressBar(R.id.progress_down, 100, precent, false);// 更新进度

        show();
    }
}
