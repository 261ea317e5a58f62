/*
 * Produces a blurred image of an activity's content. snapshotRender captures the window below the
 * status and title bars on the calling thread. It then blurs the capture in the background and
 * writes it to gaosiPicName.png in the external cache directory. Back on the main thread it
 * broadcasts intentKeyGaoSiOK. Both static helpers return null instead of throwing.
 */
package co.tormefen.rent.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.Window;

import co.tormefen.rent.common.tools.ImageTools;
import co.tormefen.rent.common.tools.LogUtils;

public class RenderHelper {
    public static Bitmap blurBitmap(Bitmap bitmap, Context context, float radius) {
    	Bitmap outBitmap = null;
    	try{
    		// The output has the same size as the input and uses ARGB_8888 to match the four 8-bit
    		// channel U8_4 elements the blur works on.
    		outBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            //Instantiate a new Renderscript
            RenderScript rs = RenderScript.create(context);

            //Create an Intrinsic Blur Script using the Renderscript
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
            Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
            Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
            //Set the radius of the blur
            blurScript.setRadius(radius);
            //Perform the Renderscript
            blurScript.setInput(allIn);
            blurScript.forEach(allOut);
            //Copy the final bitmap created by the out Allocation to the outBitmap
            allOut.copyTo(outBitmap);
            //After finishing everything, we destroy the Renderscript.
            rs.destroy();
    	}catch(Exception e){
    		// Any failure ends here and the method returns null, including a radius outside the
    		// above-0-to-25 range that ScriptIntrinsicBlur accepts.
    		e.printStackTrace();
    		outBitmap = null;
    	}
        return outBitmap;
    }
    
  //获取指定Activity的屏幕快照
    public static Bitmap getScreenSnapshot(Activity activity){
      View view=null;
      try{
          view=activity.getWindow().getDecorView();
          // 设置是否可以进行绘图缓存 
          view.setDrawingCacheEnabled(true);
          // 如果绘图缓存无法，强制构建绘图缓存 ,这个可以不需要
          view.buildDrawingCache(true);
          // 返回这个缓存视图 
          Bitmap bgBitmap = view.getDrawingCache();
          LogUtils.SystemOut("========= gaosi bgBitmap = "+bgBitmap);

          //获取状态栏高度 
          Rect frame= new Rect();
          activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
          // The crop starts at statusBarHeight + titleBarHeight, which equals contentTop; for
          // example, a status bar of 60 and a content top of 200 give a title bar of 140 and a
          // crop from y=200 with height h-200.
          int statusBarHeight = frame.top;

          //获取当前窗体界面中内容区的顶部位置
          int titleBarHeight = 0;
          int contentTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

          //titleBarHeight就是标题栏高度
          titleBarHeight =contentTop - statusBarHeight;
          Bitmap bm = Bitmap.createBitmap(bgBitmap, 0, statusBarHeight+titleBarHeight, bgBitmap.getWidth(), bgBitmap.getHeight() - statusBarHeight - titleBarHeight);
          
          return bm;
      }catch(Exception e){
          e.printStackTrace();
      }finally{
          // Runs on both the return path and the failure path, so the decor view's drawing cache
          // is always released and turned off.
          if(view!=null){
          view.destroyDrawingCache();
          view.setDrawingCacheEnabled(false);
          }
      }
      return null;
  }
    
    public void snapshotRender(final Activity activity){
    	// Taken on the calling thread, which has to be the UI thread because it reads views; only
    	// the blur and the file write run in the background.
    	final Bitmap snapshot = getScreenSnapshot(activity);
    	 new AsyncTask<Activity, Void, Void>() { 
    	        @Override
    	        protected Void doInBackground(Activity... params) { 
    	           // When the snapshot failed, nothing is written, yet onPostExecute still
    	           // broadcasts.
    	           if(params[0]!=null && snapshot!=null){
    	            Bitmap gaosiBm = blurBitmap(snapshot,params[0].getApplicationContext(),20);
    	            ImageTools.saveBitmap(
    	                  params[0].getExternalCacheDir().getAbsolutePath(),
    	                  "gaosiPicName.png", gaosiBm);
    	            snapshot.recycle();
    	           }
    	            return null; 
    	        } 
    	 
    	        @Override
    	        protected void onPostExecute(Void res) {
    	           Intent i = new Intent("intentKeyGaoSiOK");
    	           activity.sendBroadcast(i);
    	        } 
    	 
    	    }.execute(activity);
    }
}
