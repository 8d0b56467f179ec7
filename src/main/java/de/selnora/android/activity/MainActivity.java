/*
 * Shows the home screen: a looping banner and a list of root navigation entries, while a worker
 * thread runs the app's initializers. The worker posts END to mHandler, and posts ERROR before it
 * if initialization fails. The handler then switches the view animator to its next child and
 * starts the banner. Tapping an entry starts whatever activity handles that entry's action,
 * passing its category id and label.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.common.CommonSimpleAdapter;
import de.selnora.android.config.ActivityActionConfig;
import de.selnora.android.config.NavigationConfig;
import de.selnora.android.init.InitializationException;
import de.selnora.android.init.InitializerManager;
import de.selnora.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {

	private AnimationDrawable mFrameAnimation;
	private ArrayList<HashMap<String, Object>> mHomeList = null;
	// 开启工作线程
	private Thread mThread = new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				InitializerManager initializerManager = new InitializerManager(MainActivity.this);
				initializerManager.initialize();
			} catch (InitializationException e) {
				// After a failure, ERROR is sent and then END as well, so the error
				// alert is shown and the home view still switches.
				mHandler.sendEmptyMessage(AppConstants.ERROR);
			}
			mHandler.sendEmptyMessage(AppConstants.END);
		}
	});
	/**
	 * Declared after mThread but assigned during construction, so it is set before onCreate starts
	 * the thread that posts to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 更新主页
			case AppConstants.END:
				ViewAnimator animHome = (ViewAnimator)findViewById(R.id.animHome);
				// 为View添加进入动画和退出动画
				Animation animIn = AnimationUtils.loadAnimation(MainActivity.this, R.anim.alpha_in);
				Animation animOut = AnimationUtils.loadAnimation(MainActivity.this, R.anim.alpha_out);
				animHome.setInAnimation(animIn);
				animHome.setOutAnimation(animOut);
				// 开始切换
				animHome.showNext();
				// 图片循环显示
				mFrameAnimation.start();
				break;

			case AppConstants.ERROR:
				CommonUtils.showAlertMessage(MainActivity.this, R.string.MESSAGE_NETWORK_ERROR);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);

		// Banner图片循环
		ImageView imgBanner = (ImageView) findViewById(R.id.imgBanner);
		imgBanner.setBackgroundResource(R.anim.frameanimation);
		mFrameAnimation = (AnimationDrawable) imgBanner.getBackground();
		mFrameAnimation.setOneShot(false);

		// The banner drawable is fetched before the worker starts, so the END handler finds
		// mFrameAnimation set.
		mThread.start();

		ListView lsvHome = (ListView) findViewById(R.id.lstHome);
	
		// 获取Home(根)项目单击数据
		NavigationConfig navigationConfig = NavigationConfig.getInstance(this);
		mHomeList = navigationConfig.getRootList();
		// With a null root list the ListView gets no adapter and stays empty, though the click
		// listener is still attached.
		if (mHomeList != null) {
			CommonSimpleAdapter adapter = new CommonSimpleAdapter(this, mHomeList, R.layout.item, new String[] {
					AppConstants.CATEGORY_LABEL, AppConstants.CATEGORY_ICON }, new int[] { R.id.TextView_item, R.id.IconView_item});
			lsvHome.setAdapter(adapter);
		}
		// 罗列Home(根)项目单击事件
		lsvHome.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * 用于判断用户触发了哪个条目，并启动相应的Activity
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final Intent intent = new Intent();
			// Each root entry must hold an action name, a numeric category id and a label; the
			// action selects the target activity. An id stored as "3" becomes the int extra 3,
			// while a non-numeric id makes parseInt throw NumberFormatException.
			intent.setAction(mHomeList.get(position).get(AppConstants.ACTION_NAME).toString());
			intent.putExtra(AppConstants.CATEGORY_ID, Integer.parseInt(mHomeList.get(position).get(AppConstants.CATEGORY_ID).toString()));
			// The label travels as CATEGORY_KEY; PhotoGalleryActivity shows it as its title.
			intent.putExtra(AppConstants.CATEGORY_KEY, mHomeList.get(position).get(AppConstants.CATEGORY_LABEL).toString());
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return ActivityActionConfig.createOptionsMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ActivityActionConfig.executeAction(this, item.getItemId());
		return super.onOptionsItemSelected(item);
	}
}
