/*
 * Full-screen viewer for the album's .jpg photos, with a "current/total" counter, delete and share
 * actions and bars that a single tap slides away. init turns the EXTRA_PATH extra into a base file
 * name, and loadAlbum builds the sorted list of paths and opens the pager at the file that matches
 * it. Page changes rewrite the counter, and a delete takes its new counter text from the pager. A
 * counter of "0/0" disables delete and share. Views are bound in onCreate after setContentView and
 * released in onDestroy.
 */
package com.bradalia.pulse.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.utils.ShareUtils;
import com.linj.FileOperateUtil;
import com.linj.album.view.AlbumViewPager;
import com.linj.album.view.MatrixImageView;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumItemActivity extends BaseActivity implements MatrixImageView.OnSingleTapListener{
	
	@InjectView(R.id.root)
	View root;
	@InjectView(R.id.albumviewpager)
	AlbumViewPager mViewPager;
	@InjectView(R.id.photo_count)
	TextView mCountView; 
	@InjectView(R.id.rl_topbar)
	RelativeLayout rl_topbar;
	@InjectView(R.id.ll_bottom)
	LinearLayout ll_bottom;
	@InjectView(R.id.tv_delete)
	TextView tv_delete;
	@InjectView(R.id.tv_share)
	TextView tv_share;
	private String mSaveRoot;

	private boolean isHide;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_album_item);
		// Runs after setContentView so the required views exist.
		ButterKnife.inject(this);
		init();
	}
	private void init() {
		// The album folder is derived from this fixed root passed to loadAlbum.
		mSaveRoot = "test";
		mViewPager.setOnPageChangeListener(pageChangeListener);
		mViewPager.setOnSingleTapListener(this);
		// Example: "/dir/IMG_01.jpg" becomes "IMG_01.jpg" and then "IMG_01". The check uses the
		// first dot but the cut uses the last dot, so "a.b.jpg" becomes "a.b", and a name starting
		// with a dot is kept whole. A null or empty extra matches no file, so the pager opens at
		// position 0.
		String path = getIntent().getStringExtra("EXTRA_PATH");
		if(!TextUtils.isEmpty(path)){
			File f = new File(path);
			path = f.getName();
			int idx = path.indexOf(".");
			if(idx>0){
				path = path.substring(0,path.lastIndexOf("."));
			}
		}
		loadAlbum(mSaveRoot, path);
	}
	public void loadAlbum(String saveRoot,String path){
		String folder = FileOperateUtil.getFolderPath(this, 1, saveRoot);
		List<File> list = FileOperateUtil.listFiles(folder, ".jpg");
		List<File> listNew = new ArrayList<File>();
		// A null or empty listing leaves listNew empty, which leads to the "0/0" branch below.
		if (list != null && list.size() > 0)
			listNew.addAll(list);

		int pos = 0;
		// The list is sorted before positions are taken, so pos matches the order the pager shows.
		FileOperateUtil.sortList(listNew, false);
		if (listNew.size() > 0) {
			List<String> pathList = new ArrayList<String>();
			for (File file : listNew) {
				// The loop keeps overwriting pos, so if several file names contain the base name,
				// the last one in sorted order is selected.
				if (path != null && file.getName().contains(path)) {
					pos = listNew.indexOf(file);
				}
				pathList.add(file.getAbsolutePath());
			}

			mViewPager.setAdapter(mViewPager.new ViewPagerAdapter(pathList));
			mViewPager.setCurrentItem(pos);
			// pos is 0-based and the counter is 1-based: pos 2 of 5 files shows "3/5".
			mCountView.setText((pos + 1) + "/" + pathList.size());
		} else {
			mCountView.setText("0/0");
			tv_delete.setEnabled(false);
			tv_delete.setTextColor(getResources().getColor(R.color.textcolor_default_gray));
			tv_share.setEnabled(false);
			tv_share.setTextColor(getResources().getColor(R.color.textcolor_default_gray));
		}
	}
	
	@Override
	@OnClick({R.id.iv_back,R.id.btn_take_photo,R.id.tv_delete,R.id.tv_share})
	public void onClick(View v){
		switch(v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_take_photo:
				// Before leaving, the capture screen's static instance is closed if it is set.
				if(null!=CameraLibraryActivity.instance){
					CameraLibraryActivity.instance.finish();
				}
				finish();
				break;
			case R.id.tv_delete:
				// deleteCurrentPath returns the new counter text, or null, which leaves the
				// counter as it is.
				String photoCount=mViewPager.deleteCurrentPath();
				if(photoCount!=null){
					mCountView.setText(photoCount);
					if(photoCount.equals("0/0")){
						tv_delete.setEnabled(false);
						tv_delete.setTextColor(getResources().getColor(R.color.textcolor_default_gray));
						tv_share.setEnabled(false);
						tv_share.setTextColor(getResources().getColor(R.color.textcolor_default_gray));
					}
				}
				break;
			case R.id.tv_share:
				ShareUtils.showShareDialog(this,root);
				break;
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			
			if(mViewPager.getAdapter()!=null){
				// index is 0-based, so the first of 4 pages shows "1/4".
				String pageNo = (index + 1) + "/"+ mViewPager.getAdapter().getCount();
				mCountView.setText(pageNo);
			}else{
				mCountView.setText("0/0");
				tv_delete.setEnabled(false);
				tv_delete.setTextColor(getResources().getColor(R.color.textcolor_default_gray));
				tv_share.setEnabled(false);
				tv_share.setTextColor(getResources().getColor(R.color.textcolor_default_gray));

			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
	}

	@Override
	public void onSingleTap() {
		// The flag flips on every tap: true slides the top bar up and the bottom bar down, and
		// false slides them back. Each move is the bar's width over 300 ms.
		isHide = !isHide;
		if(isHide){
			TranslateAnimation outAnimation = new TranslateAnimation(0, 0, 0, -rl_topbar.getWidth());
			outAnimation.setDuration(300);
			// setFillAfter keeps each bar at its end position until the reverse animation runs.
			outAnimation.setFillAfter(true);

			TranslateAnimation outAnimation1 = new TranslateAnimation(0, 0, 0, ll_bottom.getWidth());
			outAnimation1.setDuration(300);
			outAnimation1.setFillAfter(true);

			rl_topbar.startAnimation(outAnimation);
			ll_bottom.startAnimation(outAnimation1);
		}else{
			TranslateAnimation showAnimation = new TranslateAnimation(0, 0, -rl_topbar.getWidth(), 0);
			showAnimation.setDuration(300);
			showAnimation.setFillAfter(true);

			TranslateAnimation showAnimation1 = new TranslateAnimation(0, 0, ll_bottom.getWidth(), 0);
			showAnimation1.setDuration(300);
			showAnimation1.setFillAfter(true);

			rl_topbar.startAnimation(showAnimation);
			ll_bottom.startAnimation(showAnimation1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to UMShareAPI so a share started from this screen can finish its
		// flow.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
		onResume();
	}
}
