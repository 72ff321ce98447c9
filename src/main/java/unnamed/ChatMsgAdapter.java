/*
 * Binds each ChatMsg to a row holding one bubble view chosen by message type: picture, voice
 * (received or sent), or text for any other type. Row gravity and bubble background depend on
 * whether the sender is the logged-in user, and only that user's messages show a sending or failed
 * mark. Tapping a picture opens every picture of this chat full screen. Tapping a voice message
 * plays its local file through the chat session and broadcasts start and stop.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.ChatBigActivity;
import com.prilavia.meet.chat.view.MsgImageView;
import com.prilavia.meet.chat.view.MsgTextView;
import com.prilavia.meet.chat.view.MsgView;
import com.prilavia.meet.chat.view.MsgVoiceView;
import com.prilavia.meet.model.chat.ChatMsg;
import com.prilavia.meet.model.chat.ChatUser;
import com.prilavia.meet.model.chat.MsgType;
import com.taldelor.api.TaldelorStreamPlayListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The chat's message list: the user's own messages on the right, the other side's on the left, as
 * text, picture or voice bubbles with their send status. A picture opens the pictures of the chat
 * full screen; a voice message plays.
 */
public class ChatMsgAdapter extends BaseAdapter {
    private final Activity activity;
    private final ChatUser self;
    private final ArrayList<ChatMsg> messages;

    public ChatMsgAdapter(Activity activity, ChatUser self, ChatUser target, ArrayList<ChatMsg> messages) {
        this.activity = activity;
        this.self = self;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the three values getItemViewType returns, so a recycled row holds the
        // bubble kind its position needs.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = messages.get(position).msgType;
        // PICTURE maps to 1, VOICE and VOICE_SEND map to 2, and every other type maps to 0. For
        // example, a VOICE_SEND message gets a MsgVoiceView row.
        return type == MsgType.PICTURE ? 1 : type == MsgType.VOICE || type == MsgType.VOICE_SEND ? 2 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // The bubble is created only with a new row. A recycled row keeps its bubble, and the list
        // only hands back rows of the same view type.
        if (row == null) {
            row = new LinearLayout(activity);
            int type = getItemViewType(position);
            row.addView(type == 1 ? new MsgImageView(activity) : type == 2 ? new MsgVoiceView(activity) : new MsgTextView(activity));
        }
        final ChatMsg msg = messages.get(position);
        // When there is no self user, every message counts as the other side's and goes to the
        // left.
        boolean mine = self != null && msg.senderUserId == self.userId;
        row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        MsgView view = (MsgView) row.getChildAt(0);
        view.setBubbleBackground(mine ? R.drawable.msg_right_bg : R.drawable.msg_left_bg);
        view.bindMessage(msg);
        // The status is set on every bind, so a recycled bubble does not keep the previous
        // message's mark.
        if (msg.sendStatus == ChatMsg.STATUS_SENDING && mine) {
            view.showSending();
        } else if (msg.sendStatus == ChatMsg.STATUS_FAILED && mine) {
            view.showFailed();
        } else {
            view.hideStatus();
        }
        // The listener is replaced on each bind, so the captured msg is always this row's current
        // message.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msg.msgType == MsgType.PICTURE) {
                    showPictures(msg);
                } else if (msg.msgType == MsgType.VOICE || msg.msgType == MsgType.VOICE_SEND) {
                    play(msg);
                }
            }
        });
        return row;
    }

    private void showPictures(ChatMsg current) {
        ArrayList<ChatMsg> pictures = new ArrayList<ChatMsg>();
        for (ChatMsg msg : messages) {
            if (msg.msgType == MsgType.PICTURE) {
                pictures.add(msg);
            }
        }
        // The index is taken within the pictures only. For example, if the fifth message is the
        // first picture, tapping it passes 0.
        activity.startActivity(new Intent(activity, ChatBigActivity.class).putExtra("chatmsgs", pictures)
                .putExtra("currentPic", pictures.indexOf(current)));
    }

    private void play(final ChatMsg msg) {
        try {
            // If opening the file at localUrl or starting playback throws an IOException, it is
            // logged and nothing plays.
            CallManager.getInstance().getPlayer().startPlayStream(new FileInputStream(msg.localUrl), new TaldelorStreamPlayListener() {
                @Override
                public void onPlayStart() {
                    // The message id goes with both the start and stop broadcasts, so receivers
                    // can tell which message is playing.
                    activity.sendBroadcast(new Intent("com.prilavia.meet.voice_start_play").putExtra("message_id", msg.messageId)
                            .setPackage(activity.getPackageName()));
                }

                @Override
                public void onPlaying(float progress) {
                }

                @Override
                public void onPlayStop() {
                    activity.sendBroadcast(new Intent("com.prilavia.meet.voice_stop_play").putExtra("message_id", msg.messageId)
                            .setPackage(activity.getPackageName()));
                }
            });
        } catch (IOException e) {
            Analytics.error("ChatMsgAdapter", e, "play " + msg.localUrl);
        }
    }
}
