/*
 * Records a short clip from the camera, the front one if there is one, into one temp MP4 in the
 * external cache dir, and returns that file's path to the caller. surfaceCreated opens the camera.
 * surfaceChanged runs initPreview, which sizes the preview and builds the recording profile. The
 * start and re-record buttons then run prepareMediaRecorder, and a TimerTask fills the progress
 * bar once per second. When the 5 s limit is hit, or recording fails, the recorder is released and
 * the UI switches to the end state. mCamera, mMediaRecorder, profile and isTimingFlag are shared
 * across these callbacks, and recording can only start once the camera is open and a profile
 * exists.
 */
package co.tormefen.rent.controller.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.helper.CameraHelper;
import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.ParentActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecordVideoActivity extends ParentActivity implements SurfaceHolder.Callback{
    
    public static final int RECORD_FIVE_SECS_VIDEO = 555;
    
    /**
     * Extra key under which the OK button returns the temp file path with RESULT_OK.
     */
    public static final String VIDEO_TEMP_FILE_PATH = "video_temp_file_path" ;
    
    Context mContext ;
    
    SurfaceHolder mSurfaceHolder ;
    
    SurfaceView mSurfaceView ;
    
    ProgressBar secondsPb ;
    
    /**
     * Absolute output path, built in onCreate as the external cache dir plus "/tempVideo.mp4".
     * Every recording, including a re-record, overwrites this same file.
     */
    String cameraTempFile ;
    static final int FRAME_RATE = 24;
    /**
     * Copied into profile.videoBitRate in initPreview, replacing the bit rate that
     * CamcorderProfile.QUALITY_HIGH supplies.
     */
    static final int BIT_RATE = 1800 * 1000 ; // - 1.8 Mbps
    static final int VIDEO_ENCODER = MediaRecorder.VideoEncoder.H264;
    
    /**
     * Passed to setMaxDuration. When it is reached, the info listener ends the recording;
     * TimerTask also returns 5000 / 1000 = 5 as the final progress.
     */
    static final int DERATION_MILL_SECS = 5000 ; //  5s 
    
    /**
     * Set only in initPreview when a preview size is found; prepareMediaRecorder records nothing
     * while it is null.
     */
    CamcorderProfile profile ;
    
    Camera mCamera;
    
    /**
     * Set true in TimerTask.onPreExecute and read by its background loop; onPause clears it so the
     * loop exits at its next check.
     */
    boolean isTimingFlag ;

    static final String TEMP_FILE_NAME = "tempVideo.mp4" ;
    
    View startV ;
    
    View smileTipsV ;
    
    View btnLy ;
    
    Button reviewBtn ;
    
    Button okBtn ;
    
    View reRecordBtn ;
    
    /**
     * States passed to changeUI, each fixing which of the progress bar, start view and action
     * buttons are visible.
     */
    static final int UI_STATUS_UN_START = 0 ;
    
    static final int UI_STATUS_START_RECORDING = 1 ;
    
    static final int UI_STATUS_END_RECORDING = 2 ;
    
    static final int UI_STATUS_RE_RECORDING = 3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initContentV();
        
        mContext = this ;
        cameraTempFile = mContext.getExternalCacheDir().getPath() + "/" + TEMP_FILE_NAME ; 
        
        LogUtils.SystemOut("-- cameraTempFile = " + cameraTempFile);
        mSurfaceView = (SurfaceView) findViewById(R.id.activity_record_video_preview_sv);
        
        secondsPb = (ProgressBar) findViewById(R.id.activity_record_video_progressbar);
        
        startV = findViewById(R.id.activity_record_video_start);
        
        reviewBtn = (Button) findViewById(R.id.activity_record_video_review_btn);
        okBtn = (Button) findViewById(R.id.activity_record_video_ok_btn);
        reRecordBtn = findViewById(R.id.activity_record_video_record_btn);
        
        smileTipsV = findViewById(R.id.activity_record_video_smile_tv);
        
        btnLy = findViewById(R.id.activity_record_video_btn_ly);
        
        mSurfaceHolder = mSurfaceView.getHolder();
        // From here the surface callbacks drive the camera: it is opened on create, previewed on
        // change and released on destroy.
        mSurfaceHolder.addCallback(this);
        
        // Before API 11 a camera preview surface must be of push-buffer type; later versions set
        // this automatically.
        if (Build.VERSION.SDK_INT < 11) {
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        
        // Runs after every findViewById above, because changeUI and the listeners use those views.
        init();
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecordVideoActivity");  //统计页面
        MobclickAgent.onResume(this);
     
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recorder goes before the camera because releaseMediaRecorder calls mCamera.lock(),
        // which needs the camera still set.
        releaseMediaRecorder();
        releaseCamera(); // release the camera immediately on pause event
        isTimingFlag = false ;
        MobclickAgent.onPageEnd("RecordVideoActivity"); 
        MobclickAgent.onPause(this);
    }
    
    private void init() {
        
        changeUI(UI_STATUS_UN_START);
        
        startV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // mCamera is null when it could not be opened or has been released, and the click
                // then does nothing.
                if (mCamera != null) {
                    prepareMediaRecorder();
                }
                
            }
        });
        
        reviewBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //预览录像
                Intent it = new Intent(Intent.ACTION_VIEW);  
                
                // The viewer is started only when the temp file is on disk, so no intent is sent
                // before the first recording.
                if (FileUtil.isFileExist(cameraTempFile)) {
                    
                    File videoFile = new File(cameraTempFile);  
                    it.setDataAndType(Uri.fromFile(videoFile), "video/mp4");  
                    startActivity(it); 
                }
            }
        });
        
        okBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //录制结束
                Intent data = new Intent();
                data.putExtra(VIDEO_TEMP_FILE_PATH, cameraTempFile);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        
        reRecordBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //重新录制
                if (mCamera != null) {
                    // Resets the progress bar to 0 and records again into the same cameraTempFile.
                    changeUI(UI_STATUS_RE_RECORDING);
                    prepareMediaRecorder();
                }
                
            }
        });
        
    }
    
    private void prepareMediaRecorder() {
      //开始录制
        mMediaRecorder = new MediaRecorder();

        // The camera must be unlocked before MediaRecorder can take it over; releaseMediaRecorder
        // locks it again.
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);

        // Both sources must be set before setProfile, which sets the output format and encoders
        // from the profile.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setVideoSource( MediaRecorder.VideoSource.CAMERA);

        // The profile is set only by initPreview once a preview size is found. If it is still null
        // here, the recorder is released, which relocks the camera, and nothing is recorded.
        if (profile == null) {
            releaseMediaRecorder();
            return;
        }
        mMediaRecorder.setProfile(profile);
        // After 5000 ms the recorder stops on its own and reports
        // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to the listener below.
        mMediaRecorder.setMaxDuration(DERATION_MILL_SECS);
        mMediaRecorder.setOutputFile(cameraTempFile);
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
        
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                LogUtils.SystemOut("******  mediaRecorder what = " + what);
                // Any other info code is only logged.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ) {
                    releaseMediaRecorder();
                    changeUI(UI_STATUS_END_RECORDING);
                    Toast.makeText(mContext, R.string.record_success, Toast.LENGTH_SHORT).show();
                    reviewBtn.setVisibility(View.VISIBLE);
                    okBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            
            @Override
            public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                // An error leaves the end layout but hides review and OK, so only re-record
                // remains.
                releaseMediaRecorder();
                changeUI(UI_STATUS_END_RECORDING);
                Toast.makeText(mContext, R.string.record_fail, Toast.LENGTH_SHORT).show();
                reviewBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.GONE);
            }
        });
        
        try {
            
            int rotation = CameraHelper.getPreviewOrientation(mContext);
            
            // A value of -1 leaves the orientation hint unset.
            if (rotation != -1) {
                mMediaRecorder.setOrientationHint(rotation);
            }
            
            // prepare must follow every setter above, and start must follow prepare. The UI switch
            // and the timer run only if start did not throw.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            changeUI(UI_STATUS_START_RECORDING);
            // A new task is created each time because an AsyncTask instance can be executed only
            // once.
            new TimerTask().startTiming();
            
        } catch (IllegalStateException e) {
            e.printStackTrace();
 
            // A duration of 1 is Toast.LENGTH_LONG; both checked exceptions show the same message
            // before releasing.
            Toast.makeText(mContext, "准备录制出错， 多次出错后请更换录制设备", 1).show();
            
            releaseMediaRecorder();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "准备录制出错， 多次出错后请更换录制设备", 1).show();
            releaseMediaRecorder();
        }catch (Exception e){
            e.printStackTrace();
            releaseMediaRecorder();
        }
    }
    
    /**
     * 改变布局中view的显示
     * @param status
     */
    private void changeUI(int status) {
        // START only hides the button row, and RE_RECORDING also resets progress to 0. END shows
        // review, re-record and OK, and UN_START shows only the start view.
        switch (status) {
        case UI_STATUS_UN_START:
            secondsPb.setVisibility(View.GONE);
            secondsPb.setProgress(0);
            startV.setVisibility(View.VISIBLE);
            btnLy.setVisibility(View.VISIBLE);
            
            reviewBtn.setVisibility(View.GONE);
            reRecordBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.GONE);
            break;
        case UI_STATUS_START_RECORDING:
            secondsPb.setVisibility(View.VISIBLE);
            btnLy.setVisibility(View.GONE);
            break;
        case UI_STATUS_END_RECORDING:
            secondsPb.setVisibility(View.GONE);
            btnLy.setVisibility(View.VISIBLE);
            startV.setVisibility(View.GONE);
            reviewBtn.setVisibility(View.VISIBLE);
            reRecordBtn.setVisibility(View.VISIBLE);
            okBtn.setVisibility(View.VISIBLE);
            break;
        case UI_STATUS_RE_RECORDING:
            secondsPb.setVisibility(View.VISIBLE);
            secondsPb.setProgress(0);
            btnLy.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // Runs on every surface size change; each run rebuilds the profile and restarts the
        // preview for the new size.
        if (mCamera != null) {
            initPreview();
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //如果在OnCreate中就开启预览，这时候SurfaceView还没有加载出来
        // mSurfaceView 还没有宽和高 获取不到
        // 所以使用OnSurfaceChangeListener中的onSurfaceChange中开启预览
        initCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseMediaRecorder();
        releaseCamera(); // release the camera immediately on surfaceDestroyed
    }

    private void initCamera() {
        // Prefer the front facing camera, fall back to the default one.
        mCamera = CameraHelper.getDefaultFrontFacingCameraInstance();
        // The default camera is tried only when no front camera opens. If both fail, the activity
        // finishes and later callbacks find mCamera null.
        if (mCamera == null) {
            mCamera=CameraHelper.getDefaultCameraInstance();
            if(mCamera == null) {
                finish();
                Toast.makeText(mContext, R.string.open_camera_failed, 1).show();
            }
        }
        // Rotates only the on-screen preview for portrait; the recorded frames are rotated through
        // setOrientationHint instead.
        if (mCamera != null)
            mCamera.setDisplayOrientation(90);
    }
    
    private void initPreview() {
        
        Camera.Parameters myParam = mCamera.getParameters();
        
        List<Camera.Size> mSupportedPreviewSizes = myParam.getSupportedPreviewSizes();
        
        Camera.Size optimalSize = CameraHelper.getOptimalPreviewSize(mSupportedPreviewSizes, 
                mSurfaceView.getWidth(), mSurfaceView.getHeight() , false);
        
        
        if(optimalSize!=null){
            
            // Starts from the QUALITY_HIGH profile, then replaces frame size, bit rate and codecs
            // so the recording matches the chosen preview size.
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            profile.videoFrameWidth = optimalSize.width;
            profile.videoFrameHeight = optimalSize.height;
            profile.videoBitRate = BIT_RATE;
            profile.videoCodec = VIDEO_ENCODER;
            profile.audioCodec = MediaRecorder.AudioEncoder.DEFAULT;
            
            int pw = mSurfaceView.getWidth(), ph = mSurfaceView.getHeight(); 
            
            double w = optimalSize.width,h = optimalSize.height;
            
            // Camera sizes are usually landscape, so swapping makes w the short side to match the
            // 90-degree display rotation.
            if(w>h){ //自动调整原来高宽
                    double tmp = w;
                    w = h;
                    h = tmp;
            }
        
            // Scales the view to the preview's aspect ratio. For example, a 1080x1776 surface with
            // a 1280x720 size gives w=720, h=1280 and new_h = 1080*1280/720 = 1920 >= 1776, so the
            // view becomes 1080x1920. When new_h is below ph, new_w is then larger than pw, so the
            // second branch applies.
            double new_h = pw*(h/w);
            double new_w =ph*(w/h);
            
            if(new_h>=ph){ //保持宽消除 顶部黑边
                mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(pw, (int) new_h));
                
            } else if(new_w>=pw){ //保持高消除 左右黑边
                mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams((int) new_w, ph));
            }
        
            // When no size is found, the preview size is left as it was and profile keeps its
            // previous value.
            myParam.setPreviewSize(optimalSize.width, optimalSize.height);
            
        }
        
        mCamera.setParameters(myParam);

        try {

            // If the preview fails to start, the camera is released and the start and re-record
            // buttons do nothing afterwards.
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();

        } catch (IOException e) {
            e.printStackTrace();
            releaseCamera();
        }catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }
    
    /**
     * Non-null only between prepareMediaRecorder and releaseMediaRecorder.
     */
    MediaRecorder mMediaRecorder;
    private void releaseMediaRecorder(){
        if (mMediaRecorder != null) {
            try {
                // Listeners are detached before stopping, so later callbacks from this recorder no
                // longer reach the activity's handlers.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                // stop throws a RuntimeException if the recorder was never started or captured no
                // valid data. That failure is caught and followed by a 100 ms pause.
                mMediaRecorder.stop();  // stop the recording
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e2) {
                }
                
            }
            
            // A second stop is tried with any exception ignored, then another 100 ms pause. Both
            // pauses block the calling thread, usually the main thread.
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
            }
            
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            
            // reset, release and nulling must happen in this order. After this the recorder object
            // cannot be reused, so prepareMediaRecorder always builds a new one.
            mMediaRecorder.reset();   // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            // Locking gives the camera back to this process's Camera calls once MediaRecorder is
            // done with it.
            mCamera.lock();           // lock camera for later use
        }
        
    }
    
    /**
     * 后台处理用户录制时间
     *
     */
    class TimerTask extends AsyncTask<Void, Integer, Integer> {
        
        /**
         * Counts whole seconds; it ends at 5 unless isTimingFlag is cleared first.
         */
        int seconds = 0;

        @Override
        protected void onPreExecute() {
            seconds = 0;
            secondsPb.setProgress(seconds);
            isTimingFlag = true;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Each pass sleeps 1 s, then raises seconds and publishes it: 1, 2, 3, 4, 5.
            while(isTimingFlag && seconds < 5){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(seconds > 5){
                    isTimingFlag = false;
                    break;
                }
                seconds ++;
                publishProgress(seconds);
            }
            // Returns 5 even when the loop stopped early, so onPostExecute then sets progress to
            // 5.
            return DERATION_MILL_SECS / 1000;
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            secondsPb.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            secondsPb.setProgress(result);
        }
        
        @SuppressLint("NewApi")
        public void startTiming(){
            // Uses the shared executor when AppTools reports thread-pool support, otherwise the
            // default execute().
            if(AppTools.isSupportThreadPool()){
                executeOnExecutor(ExecutorHelper.getExecutorService());
            }else {
                execute();
            }
        }
    }
    
    private void releaseCamera(){
        if (mCamera != null){
            // Setting the field to null marks the camera closed, which the click handlers and
            // surfaceChanged check.
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_record_video;
    }
    
}
