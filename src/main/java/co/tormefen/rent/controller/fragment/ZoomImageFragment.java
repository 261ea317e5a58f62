/*
 * Shows one photo in a zoomable view and loads it from a URL built from the photo's file name plus
 * a size suffix. newInstance puts the main and the preview photo and their suffixes into the
 * arguments, but keeps the tap listener only in a field. onCreateView reads the arguments back and
 * returns no view when the main photo has no name. Otherwise it first shows a cached smaller copy
 * from memory or disk, then asks ImageManager to load the full image. Progress reaches the text
 * view through MyLoadImgProgress, which posts each value to MyHandler; ImageTouch turns a still
 * one-finger tap into a call to the screen tap listener.
 */
package co.tormefen.rent.controller.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.pojo.PhotoModel;
import co.tormefen.rent.view.adapter.PreviewImageFragmentAdapter;
import co.tormefen.rent.view.customview.ZoomImageView;

import java.io.Serializable;

/**
 *  图片预览界面
 */
public class ZoomImageFragment extends Fragment implements Serializable{
	static final String			PHOTO_MODEL	= "photoModel";
	static final String			PIC_SUFFIX	= "picSuffix";

	static final String			TMP_PHOTO_MODEL	= "tmpPhotoModel";
	static final String			TMP_SUFFIX	= "tmpSuffix";


	PhotoModel		mPhotoModel;
	String			picSuffix;
	
	PhotoModel		tmpPhoto;
	String			tmpSuffix;
	
	View moduleView;
	ItemClass itemClass;
	
	String url;
	private static final String LOAD_IMG_PROGRESS = "loadImgProgress";
	PreviewImageFragmentAdapter.OnImageClickListener onImageClickListener;//该点击事件是屏幕单击事件，不是图片上单击事件
	
	public static ZoomImageFragment newInstance(PhotoModel photoModel, PreviewImageFragmentAdapter.OnImageClickListener onImageClickListener, String picSuffix, PhotoModel tmpPhoto, String tmpSuffix) {
		ZoomImageFragment zif = new ZoomImageFragment();
		Bundle args = new Bundle();
		args.putSerializable(PHOTO_MODEL, photoModel);
		args.putString(PIC_SUFFIX, picSuffix);
		args.putSerializable(TMP_PHOTO_MODEL, tmpPhoto);
		args.putString(TMP_SUFFIX, tmpSuffix);
		zif.setArguments(args);
		// The listener is kept in a field rather than in the bundle, so a fragment the system
		// recreates from its arguments has no listener and taps are ignored.
		zif.onImageClickListener = onImageClickListener;
		return zif;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Bundle bundle = getArguments();
		mPhotoModel = (PhotoModel) bundle.getSerializable(PHOTO_MODEL);
		picSuffix = bundle.getString(PIC_SUFFIX);
		tmpPhoto = (PhotoModel) bundle.getSerializable(TMP_PHOTO_MODEL);
		tmpSuffix = bundle.getString(TMP_SUFFIX);
		
		// A missing suffix falls back to this default size suffix.
		if(picSuffix == null){
			picSuffix = "@!l-webp";
		}
		
		// Without a usable file name there is nothing to load, so the fragment gets no view and
		// itemClass stays null.
		if ((null == mPhotoModel || null == mPhotoModel.fname || mPhotoModel.fname.length() <= 0)) {
			return null;
		}

		moduleView = inflater.inflate(R.layout.module_zoom_image_item, null);
		itemClass = new ItemClass();
		itemClass.zoomImgView = (ZoomImageView)moduleView.findViewById(R.id.module_zoom_image_item_zoomimage);
		itemClass.progressTV = (TextView) moduleView.findViewById(R.id.module_zoom_image_item_progresstv);
		
		// The progress text stays hidden until the first progress update arrives.
		hideProgressTV(itemClass);
		
		setImageContent(mPhotoModel, tmpPhoto);
		
		return moduleView;
	}

	private void setImageContent(PhotoModel photoModel, PhotoModel tmpPhoto) {	
		url = "http://img.photohost.example/photos/" + photoModel.fname + picSuffix;
		
		// The preview needs both a photo and its suffix. When neither cache holds it, the view
		// stays empty until the full image is loaded.
		if(tmpPhoto!= null && tmpSuffix != null){
			String tmpUrl = "http://img.photohost.example/photos/" + tmpPhoto.fname + tmpSuffix; //先在内存缓存里找已经加载好的小图
			Bitmap tmpBitmap = ImageManager.from(this.getActivity()).mMemoryCache.get(tmpUrl);
			if(tmpBitmap == null)//实在找不到再去disk里面找
				tmpBitmap = ImageManager.from(this.getActivity()).mDiskCache.get(tmpUrl);
			if(tmpBitmap != null)
				itemClass.zoomImgView.setImageBitmap(tmpBitmap);
		}

		itemClass.progressTV.setTag(url);
		itemClass.zoomImgView.setOnTouchListener(new ImageTouch());
		
		itemClass.zoomImgView.setTag(R.id.loadImgProgressKey, new MyLoadImgProgress(itemClass)); //用于显示加载进度
		
		ImageManager.from(this.getActivity()).displayImage(itemClass.zoomImgView, url, -1);
	}
	
	private void hideProgressTV(ItemClass item){
		item.progressTV.setText("");
		item.progressTV.setVisibility(View.GONE);
	}
	
	//识别单指单击，触发onImageClickListener
	class ImageTouch implements View.OnTouchListener
	{
		/**
		 * Tracks whether the current gesture still counts as a tap; it is reset on each one-finger
		 * ACTION_DOWN.
		 */
		boolean oneFingerTouch = true;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(event.getPointerCount() == 1){
					oneFingerTouch = true;
					startX = (int) event.getX();
					startY = (int) event.getY();
				}
				else
					oneFingerTouch = false;
			}
			
			// A second finger at any point rules the gesture out as a tap.
			if(event.getPointerCount() > 1)
				oneFingerTouch = false;
			
			if(event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_MOVE){
				int endX = (int) event.getX();
				int endY = (int) event.getY();
				// startX and startY stay at -1 until a one-finger down is seen, so a move before
				// any down never cancels. With a down at (100,100), a move to (104,100) gives a
				// distance of 4, which is more than 3, so there is no tap; a move to (102,103)
				// still counts as a tap.
				if(startX>=0 && startY>=0 && (Math.abs(endX - startX) > 3 || Math.abs(endY - startY) > 3))
					oneFingerTouch = false;
			}
					
			
			// After firing, the flag is cleared so a stray ACTION_UP cannot fire again. A
			// cancelled one-finger gesture sets it back to true instead.
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(event.getPointerCount() == 1 && oneFingerTouch){
					if(onImageClickListener!=null)
						onImageClickListener.onImageClickListener(); 
					oneFingerTouch = false; //reinitialize
				}
				else if(event.getPointerCount() == 1)
					oneFingerTouch = true;				
			}
			// Returning false lets the event carry on to the view's own touch handling, so zoom
			// and pan keep working alongside tap detection.
			return false;
		} 
	}
	
	class ItemClass implements Serializable{
		TextView progressTV;
		ZoomImageView zoomImgView;
	}
	
	 /**
	  * The Handler is created without a Looper argument, so it binds to the thread that builds it,
	  * which is the UI thread during onCreateView. Because of this, onProgressUpdate can safely
	  * post from a loading thread while the view updates happen on the UI thread.
	  */
	 class MyHandler extends Handler{
		 ItemClass item;
		 public MyHandler(ItemClass item){
			 this.item = item;
		 }
		@Override
		public void handleMessage(Message msg) {
			if(msg == null)
				hideProgressTV(item);
			else{
				String progressStr = msg.getData().getString(LOAD_IMG_PROGRESS);
				if(progressStr != null){
					item.progressTV.setVisibility(View.VISIBLE);
					item.progressTV.setText(progressStr+"%");
					
					try {
						// With "45" the text shows "45%" and stays visible. With "100" it is set
						// to "100%" and then hidden right away. A non-numeric value such as "n/a"
						// throws NumberFormatException and the text is hidden.
						int i = Integer.valueOf(progressStr);
						if(i==100)
							hideProgressTV(item);
					} catch (Exception e) {
						hideProgressTV(item);
					}
				}
				else
					hideProgressTV(item);
			}
		}		 
	 };
		
	public class MyLoadImgProgress implements ImageManager.LoadImgProgress {
		MyHandler myHandler;
		public MyLoadImgProgress(ItemClass item){
			myHandler = new MyHandler(item);
		}
		@Override
		public void onProgressUpdate(String... strings) {
			Message msg = new Message();
			Bundle data = new Bundle();
			// Only the first argument is read, and a call with no arguments would throw
			// ArrayIndexOutOfBoundsException here.
			data.putString(LOAD_IMG_PROGRESS, strings[0]);//0为进度
			msg.setData(data);
			myHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Start point of the current one-finger press, shared by every ImageTouch of this fragment; -1
	 * means no down has been recorded yet.
	 */
	int startX = -1;
	int startY = -1;
	
}
