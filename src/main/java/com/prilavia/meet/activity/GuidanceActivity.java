/*
 * Runs a three-page intro screen. A ViewPager shows three fixed fragments while three SurfaceViews
 * each loop their own video, and a separate MediaPlayer loops background sound. initView wires the
 * pager listener first. initData then fills the fragment list, sets the adapter, starts the sound
 * and hooks each surface, so each video player is only built once Android creates its surface.
 * Scrolling slides the video surfaces left in step with the pages and moves a highlighted image
 * among three indicators. onPause stops every player that exists, and onDestroy also releases
 * them.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.prilavia.meet.R;
import com.prilavia.meet.fragments.GuidanceFragmentOne;
import com.prilavia.meet.fragments.GuidanceFragmentThree;
import com.prilavia.meet.fragments.GuidanceFragmentTwo;
import com.prilavia.meet.manager.DataCleanManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.utils.Utils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class GuidanceActivity extends BaseActivity{

	private ViewPager vp_pager;
	/**
	 * Pages for MyAdapter, which initFragment1 fills with three GuidanceFragmentOne instances.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	
	/**
	 * Pages handed to the pager through MyAdapter2; initFragment2 fills it with fragments one, two
	 * and three in page order.
	 */
	private ArrayList<Fragment> fragmentList2 = new ArrayList<Fragment>();
	
	private ImageView iv_page1,iv_page2,iv_page3;
	private SurfaceView gs_view1,gs_view2,gs_view3;
	private SurfaceHolder surfaceHolder1,surfaceHolder2,surfaceHolder3;
	/**
	 * player loops the background sound; player1 to player3 each play one video into the matching
	 * surface and stay null until that surface is first created.
	 */
	private MediaPlayer player,player1,player2,player3;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_guidance;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stop2();
	}
	@Override
	public void initView() {
		super.initView();
		vp_pager = (ViewPager) findViewById(R.id.vp_pager);
		iv_page1 = (ImageView) findViewById(R.id.iv_page1);
		iv_page2 = (ImageView) findViewById(R.id.iv_page2);
		iv_page3 = (ImageView) findViewById(R.id.iv_page3);
		
		// With only three pages, a limit of 3 keeps every page fragment alive, so none is torn
		// down and rebuilt while swiping.
		vp_pager.setOffscreenPageLimit(3);
		
		vp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Exactly one indicator gets the highlighted image; positions outside 0 to 2 leave
				// the indicators unchanged.
				switch (arg0) {
				case 0:
					iv_page1.setImageResource(R.drawable.tag_guid_onr);
					iv_page2.setImageResource(R.drawable.tag_guid_no);
					iv_page3.setImageResource(R.drawable.tag_guid_no);
					break;
				case 1:
					iv_page1.setImageResource(R.drawable.tag_guid_no);
					iv_page2.setImageResource(R.drawable.tag_guid_onr);
					iv_page3.setImageResource(R.drawable.tag_guid_no);
					break;
				case 2:
					iv_page1.setImageResource(R.drawable.tag_guid_no);
					iv_page2.setImageResource(R.drawable.tag_guid_no);
					iv_page3.setImageResource(R.drawable.tag_guid_onr);
					break;
				}
			}
			
			// The gs_view fields are assigned in initData, which must have run before any scroll
			// event reaches this method.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the left page of the scroll and arg2 its pixel offset, so shifting the
				// surface by -arg2 moves the video with the page. Example: halfway from page 0 to
				// page 1 on a 1080 px screen, arg2 is 540 and gs_view1 sits at -540.
				if(arg0 == 0){
					ViewHelper.setTranslationX(gs_view1,-arg2);
				}
				if(arg0 == 1){
					// On page 1 the first video is parked a full screen width to the left, keeping
					// it out of view while the second video tracks the offset.
					ViewHelper.setTranslationX(gs_view1,-Utils.getScreenWidth(mContext));
					ViewHelper.setTranslationX(gs_view2,-arg2);
				}
				if(arg0 == 3){
					ViewHelper.setTranslationX(gs_view1,-Utils.getScreenWidth(mContext));
					ViewHelper.setTranslationX(gs_view2,-Utils.getScreenWidth(mContext));
					ViewHelper.setTranslationX(gs_view3,-arg2);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	public void initData() {
		super.initData();
		// The list must be filled before the adapter is set, because MyAdapter2 reads its size and
		// items from it.
		initFragment2();
		vp_pager.setAdapter(new MyAdapter2(getSupportFragmentManager()));
		player = MediaPlayer.create(mContext, R.raw.sound1);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The sound loops on the music stream until stop or stop2 halts it.
		player.setLooping(true);
		// A failing start is only logged, so the rest of the setup still runs.
		try {
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each of these only registers a surface callback; the video players start later, when
		// Android creates the surfaces.
		initVideo();
		initVideo2();
		initVideo3();
		DataCleanManager.cleanApplicationData(mContext);
		PreManager.instance(mContext).setIsHuide(true);
	}
	
	public void initVideo() {
		gs_view1 = (SurfaceView) findViewById(R.id.gs_view1);
		surfaceHolder1 = gs_view1.getHolder();
		// The surface buffer is fixed at 100 by 100 pixels, and the SurfaceView's layout still
		// decides how large it appears.
		surfaceHolder1.setFixedSize(100, 100);
		// Push buffers are needed for video on old Android versions; newer versions ignore
		// setType.
		surfaceHolder1.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder1.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {
				
			}
			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
				try {
					// A surface can be created again, for example when the screen returns after
					// onPause. The earlier player is released and a fresh one is bound to the new
					// surface, so the video plays again.
					if(player1!=null)
						player1.release();
					player1 = MediaPlayer.create(mContext, R.raw.video1);
					player1.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player1.setDisplay(surfaceHolder1);
					player1.setLooping(true);
					player1.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			}
		});
	}
	
	public void initVideo2() {
		gs_view2 = (SurfaceView) findViewById(R.id.gs_view2);
		surfaceHolder2 = gs_view2.getHolder();
		surfaceHolder2.setFixedSize(100, 100);
		surfaceHolder2.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder2.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {
				
			}
			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
				try {
					// Same rebuild-on-create steps as initVideo, for the second video and surface.
					if(player2!=null)
						player2.release();
					player2 = MediaPlayer.create(mContext, R.raw.video2);
					player2.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player2.setDisplay(surfaceHolder2);
					player2.setLooping(true);
					player2.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			}
		});
	}
	
	public void initVideo3() {
		gs_view3 = (SurfaceView) findViewById(R.id.gs_view3);
		surfaceHolder3 = gs_view3.getHolder();
		surfaceHolder3.setFixedSize(100, 100);
		surfaceHolder3.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder3.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {
				
			}
			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
				try {
					// Same rebuild-on-create steps as initVideo, for the third video and surface.
					if(player3!=null)
						player3.release();
					player3 = MediaPlayer.create(mContext, R.raw.video3);
					player3.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player3.setDisplay(surfaceHolder3);
					player3.setLooping(true);
					player3.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			}
		});
	}
	
	@Override
	public boolean isTouch() {
		return false;
	}
	
	
	
	/**
	 * Insertion order fixes page order, which the indicator switch in onPageSelected assumes:
	 * index 0 is GuidanceFragmentOne.
	 */
	private void initFragment2() {
		GuidanceFragmentOne guidanceFragmentOne = new GuidanceFragmentOne();
		GuidanceFragmentTwo guidanceFragmentTwo = new GuidanceFragmentTwo();
		GuidanceFragmentThree guidanceFragmentThree = new GuidanceFragmentThree();
		
		fragmentList2.add(guidanceFragmentOne);
		fragmentList2.add(guidanceFragmentTwo);
		fragmentList2.add(guidanceFragmentThree);
	}
	
	private void initFragment1() {
		GuidanceFragmentOne guidanceFragmentOne = new GuidanceFragmentOne();
		GuidanceFragmentOne guidanceFragmentTwo = new GuidanceFragmentOne();
		GuidanceFragmentOne guidanceFragmentThree = new GuidanceFragmentOne();
		
		fragmentList.add(guidanceFragmentOne);
		fragmentList.add(guidanceFragmentTwo);
		fragmentList.add(guidanceFragmentThree);
	}
	
	public class MyAdapter extends FragmentStatePagerAdapter{

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {			
			return fragmentList.size();
		}
		
	}
	
	public class MyAdapter2 extends FragmentStatePagerAdapter{

		public MyAdapter2(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the prebuilt instance rather than a new fragment; the pager only asks for
			// positions below getCount, so the index stays within the list.
			return fragmentList2.get(arg0);
		}

		@Override
		public int getCount() {			
			return fragmentList2.size();
		}
		
	}
	
	public void stop(){
		// The null checks cover players whose surfaces were never created. Stopping does not
		// release them, so onDestroy can still release them.
		if(player!=null)
			player.stop();
		if(player1!=null)
			player1.stop();
		if(player2!=null)
			player2.stop();
		if(player3!=null)
			player3.stop();
	}
	
	public void stop2(){
		// Same steps as stop; onPause calls this one.
		if(player!=null)
			player.stop();
		if(player1!=null)
			player1.stop();
		if(player2!=null)
			player2.stop();
		if(player3!=null)
			player3.stop();
	}
	
	/**
	 * Stops whatever is still playing and releases the players when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping first and then releasing frees each player's native resources.
		stop();
		if(player!=null)
			player.release();
		if(player1!=null)
			player1.release();
		if(player2!=null)
			player2.release();
		if(player3!=null)
			player3.release();
	}
	
	public static void invoke(Activity activity){
		// Starts the screen with no extras.
		Intent intent = new Intent(activity,GuidanceActivity.class);
		activity.startActivity(intent);
	}
}
