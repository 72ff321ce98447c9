/*
 * Caches the child views of one inflated chat-message row, so each view is looked up once and then
 * read through getters. initHolder must run first: it stores the row view and item type, then
 * finds the send progress bar, the send-failure icon, the timestamp and the avatar. Subclasses
 * call it and then find their own views. The timestamp and avatar getters look the view up again
 * while their field is null. The progress-bar and status getters only return what initHolder or a
 * setter stored.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.meet.R;

public abstract class BaseHolder {
    public int itemType;//显示样式id
    public View baseView;
    private TextView timestamp;//时间戳
    public ProgressBar pb_sending;// 显示消息发送progress
    public ImageView msg_status;// 显示消息发送失败图标
    private ImageView iv_userhead;//用户头像


    public ImageView getIv_userhead() {
        if(iv_userhead==null){
            // Relies on baseView being set by initHolder. If the layout has no iv_userhead,
            // findViewById returns null, so this lookup runs again on every call.
            iv_userhead=(ImageView) baseView.findViewById(R.id.iv_userhead);
        }
        return iv_userhead;
    }

    public void setIv_userhead(ImageView iv_userhead) {
        this.iv_userhead = iv_userhead;
    }

    /**
     * 初始化控件
     */
    public BaseHolder initHolder(final View baseView, int itemType) {
        // Stored before any lookup, because the lazy getters here and in subclasses search this
        // view. Returning this lets an override call super and return the same object.
        this.baseView = baseView;
        setItemType(itemType);
        pb_sending = (ProgressBar) baseView.findViewById(R.id.pb_sending);
        msg_status = (ImageView) baseView.findViewById(R.id.msg_status);
        timestamp = (TextView) baseView.findViewById(R.id.timestamp);
        iv_userhead=(ImageView) baseView.findViewById(R.id.iv_userhead);
        return this;
    }

    public TextView getTimestamp() {
        if(timestamp==null){
            timestamp=(TextView) baseView.findViewById(R.id.timestamp);
        }
        return timestamp;
    }

    public void setTimestamp(TextView timestamp) {
        this.timestamp = timestamp;
    }

    public ProgressBar getPb_sending() {
        return pb_sending;
    }

    public void setPb_sending(ProgressBar pb_sending) {
        this.pb_sending = pb_sending;
    }

    public ImageView getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(ImageView msg_status) {
        this.msg_status = msg_status;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


}
