/*
 * Shows a swipeable full-screen gallery of chat image messages and lets the user save the current
 * image to the device's camera album. The caller passes a list of ChatMsg and a starting index
 * through start. initData reads both and builds the pager, and each ImageBig page reads its
 * message from the activity's msgs list by position. Changing page updates the time and sender
 * name, a tap on an image toggles the title and bottom bars, and the title's right button copies
 * the current page's image file into DCIM/Camera.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.chat.ChatMsg;
import com.prilavia.meet.model.chat.ChatUser;
import com.prilavia.meet.view.HackyViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import uk.co.senab.photoview.PhotoView;

import unnamed.ChatUtil;
import unnamed.CommonUtil;
import unnamed.ImagePagerAdapter;
import unnamed.StringUtils;
import unnamed.UserPrefs;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ChatBigActivity extends BaseActivity {

	private HackyViewPager viewPager;
	private TextView timeView;
	private TextView nameView;
	/**
	 * Messages in page order; a pager position is used directly as an index into this list, both
	 * by ImageBig and by the page listener.
	 */
	private ArrayList<ChatMsg> msgs;
	private ImagePagerAdapter pagerAdapter;
	private ChatUser selfUser;
	/**
	 * Looked up from the first message's session, and left null when the list is empty.
	 */
	private ChatUser peerUser;
	/**
	 * Month-day and 24-hour time, for example 03-07 14:05:09; the year is not shown.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
	View titleBar,moreView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatbig_activity);
		setTitle(null, true, true, true, false, null, null,getString(R.string.btn_save_to_phone));
		// Views must be found before initData, which attaches the adapter to viewPager and fills
		// the text views.
		initView();
		initData();
		linstener();	
	}

	@Override
	protected void initView() {
		viewPager = (HackyViewPager) findViewById(R.id.vp_user_big);
		timeView = (TextView) findViewById(R.id.tv_big_time);
		nameView = (TextView) findViewById(R.id.tv_big_name);
		titleBar=findViewById(R.id.ll_title);
		moreView=findViewById(R.id.rl_more);
	}

	@Override
	protected void initData() {
		msgs = (ArrayList) getIntent().getExtras().get("chatmsgs");
		int currentPic = getIntent().getExtras().getInt("currentPic", 0);
		selfUser = ChatUtil.getChatUser(mContext, UserPrefs.getInstance(mContext).getUserId());
		// With an empty list peerUser stays null; the currentPic check below then also fails, so
		// no info is shown for the opening page.
		if (msgs.size()>0) {
			ChatMsg chatMsg = msgs.get(0);
			if (chatMsg.senderUserId==selfUser.userId) {
				peerUser = DBAdapter.instance(mContext).getChatUser(mContext,chatMsg.session);
			}else {
				peerUser = DBAdapter.instance(mContext).getChatUser(mContext,chatMsg.session);
			}
		}
		
		pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				ChatMsg chatMsg = msgs.get(position);
				showMessageInfo(chatMsg);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// Setting the current item need not report a selection, for example when currentPic is 0
		// and that page is already current, so the info is shown directly below. The bounds check
		// skips this when currentPic is at or past the list size.
		viewPager.setCurrentItem(currentPic);
		if (currentPic < msgs.size()) {
			ChatMsg chatMsg = msgs.get(currentPic);
			showMessageInfo(chatMsg);
		}
	}
	
	private void showMessageInfo(ChatMsg chatMsg) {
		if (chatMsg != null) {
			// createTime is in seconds.
			String timeStr = timeFormat.format(new Date(chatMsg.createTime * 1000));	
			// Own messages show the current user's name; any other sender goes through peerUser,
			// so peerUser must be set whenever such a message is shown. The seconds value is
			// multiplied by 1000 because Date takes milliseconds, so 90 becomes 90000.
			if (chatMsg.senderUserId==selfUser.userId) {
				timeView.setText(timeStr);
				nameView.setText(selfUser.userName);
			}else {
				timeView.setText(timeStr);
				// With customType 4 the name comes from the group member lookup, preferring that
				// member's remark. If the lookup returns null, nameView is cleared.
				if (peerUser.customType == 4) {
					// The member is found by the meet id derived from the sender and by the
					// message's target user id; the remark is keyed by the peer's user id and the
					// found member's id.
					ChatUser groupChatUser = DBAdapter.instance(mContext).getgroupUser(mContext, ChatUtil.getMeetId(mContext, chatMsg.senderUserId), chatMsg.targetUserId);
					if (groupChatUser!=null) {
						String groupUserRemark = DBAdapter.instance(mContext).getGroupUserRemark(peerUser.userId, groupChatUser.userId);
						nameView.setText(StringUtils.isEmpty(groupUserRemark)?groupChatUser.userName:groupUserRemark);
					} else {
						nameView.setText("");
					}			
				}else {
					nameView.setText(peerUser.userName);
				}
			}
		}
	}

	@Override
	protected void linstener() {

	}

	public static void start(Context context, ArrayList<ChatMsg> msgs,
			int currentPic) {
		Intent intent = new Intent(context, ChatBigActivity.class);
		intent.putExtra("chatmsgs", msgs);
		intent.putExtra("currentPic", currentPic);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		// 返回
		case R.id.ll_title_left:
			finish();
			break;
			//右按钮
		case R.id.ll_title_right:
			saveImage();
			break;
		default:
			break;

		}
	}
	
	public void saveImage() {
        // Only the current page's message is checked. When its text is null or already begins with
        // the external storage root path, the else branch reports success without copying.
        // Otherwise the file at imagePath is copied, and both a missing file and a failed copy
        // show the not-exist message.
        if (msgs.get(viewPager.getCurrentItem()).text != null && !msgs.get(viewPager.getCurrentItem()).text.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            ChatMsg tempMsg = msgs.get(viewPager.getCurrentItem());
            File picFile = new File(tempMsg.imagePath);
            if (picFile.exists()) {
                try {
                	 copyImageToAlbum(tempMsg.imagePath);
                	 Toast.makeText(mContext,R.string.pic_save_success,Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					 Toast.makeText(mContext,R.string.photo_file_not_exist,Toast.LENGTH_SHORT).show();
				}
               
            } else {
            	 Toast.makeText(mContext,R.string.photo_file_not_exist,Toast.LENGTH_SHORT).show();
            }
        }else {
        	//图片在设备上找得到，也当作保存成功
          	 Toast.makeText(mContext,R.string.pic_save_success,Toast.LENGTH_SHORT).show();
		}
    }
	
	
	public void  copyImageToAlbum(String filepath) throws IOException {
		// The millisecond time in the name makes each save of the same image a separate file; the
		// Camera directory is created first if it is absent.
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/DCIM/Camera/jj_" + System.currentTimeMillis() + ".jpg");
		File directory = new File(file.getParent());
		if (! directory.exists() )
			directory.mkdirs();
		
		// The output is opened before the try, so if opening it fails the exception goes straight
		// to the caller with nothing open; the nested finally closes the input even when closing
		// the output throws.
		FileOutputStream outputStream = new FileOutputStream(file);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filepath);
			// Copies in 16384-byte chunks and writes only count bytes of each read, so the last
			// partial chunk is not padded.
			int NUM_OF_READ = 16384;
			byte[] buffer = new byte[NUM_OF_READ];
			int count;
			while ( (count = inputStream.read(buffer)) != -1 )
				outputStream.write(buffer, 0, count);
		} finally {
			try {
				outputStream.close();
			} finally {
				if (inputStream != null)
					inputStream.close();
			}
		}
		Toast.makeText(mContext,R.string.pic_save_path,Toast.LENGTH_SHORT).show();
		// The scan broadcast lets gallery apps see the new file; saveImage then shows its own
		// success toast as well.
		Uri uri = Uri.fromFile(file);  
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);  
        sendBroadcast(scannerIntent); 
	}
	
	
	/**
	 * 图片展示
	 * 
	 */
	@SuppressLint("ValidFragment")
	public static class ImageBig extends Fragment {

		private PhotoView photoView;
		private int position;
		
		private ChatMsg msg;

		/** The fragment manager makes the page again with this after the activity is recreated. */
		public ImageBig() {
		}

		/**
		 * Keeps the position in the arguments bundle so it is still there after recreation;
		 * onCreateView reads it back.
		 */
		public ImageBig(int position) {
			Bundle arguments = new Bundle();
			arguments.putInt("position", position);
			setArguments(arguments);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final ChatBigActivity activity = (ChatBigActivity) getActivity();
			// The message is taken from the host activity each time the view is built, so its msgs
			// list must already be set, and the position must be below its size.
			position = getArguments().getInt("position");

			View view = View.inflate(activity, R.layout.big_image_view, null);

			photoView = (PhotoView) view.findViewById(R.id.iv_big);
			msg = (ChatMsg) getMsgs(activity).get(position);
			// Loads the local file at imagePath as a file URI and shows the loading drawable until
			// it arrives.
			activity.imageLoader.displayImage(Uri.fromFile(new File(msg.imagePath)).toString(),
					photoView, CommonUtil.getDrawable(R.drawable.card_loading_bitmap));
			// a tap on the photo toggles the title bar and the bottom bar
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					// The title bar's state decides both bars, so they are always hidden or shown
					// together.
					if (activity.titleBar.isShown()) {
						activity.titleBar.setVisibility(View.GONE);
						activity.moreView.setVisibility(View.GONE);
					}else {
						activity.titleBar.setVisibility(View.VISIBLE);
						activity.moreView.setVisibility(View.VISIBLE);
					}
					
				}
			});

			return view;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}
	}
	
	/**
	 * Lets the static ImageBig class reach the private list; it hands back the activity's own
	 * list, not a copy.
	 */
	public static ArrayList getMsgs(ChatBigActivity activity){
		return activity.msgs;
	}

}
