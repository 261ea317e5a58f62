/*
 * Runs a front-camera screen that waits for a well-centred face, photographs it, crops the face
 * out and uploads it. Each preview frame reaches onPreviewFrame, which unhooks the preview
 * callback and passes the frame to a background handler thread. There the detector runs, and the
 * thread either calls takePicture or hooks the callback up again. The picture goes through
 * MyJpegCallback (save, compress, crop and rotate, write), then sendFacePic (upload, then a
 * face-create request), and both upload outcomes end in jumpToMain. The camera is shared between
 * the main thread and the detection thread, so releasing it and the detection thread's use of it
 * both lock on the activity.
 */
package co.tormefen.rent.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.helper.CameraHelper;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.ImageTools;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.model.business.FacesCreateTask;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.FaceCreateParams;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EUploadFileCode;

import com.faceplusplus.api.FaceDetecter;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FaceRecogniseActivity extends ParentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Used both as the raw capture's file name and as the name handed to the compressor.
     */
    static final String TMP_PIC_NAME = "faceRecognisePicTmp.jpeg";
    Context mContext;
    SurfaceView mSurfaceView;
    Camera mCamera;
    SurfaceHolder mSurfaceHolder;
    FaceDetecter faceDetecter;

    static final String FACE_PP_API_KEY = "YOUR_FACEPP_API_KEY";
    /**
     * Background looper for face detection, so the detector never runs on the camera callback
     * thread or the main thread.
     */
    HandlerThread handleThread = null;
    Handler detectHandler = null;

    /**
     * Preview size in camera (landscape) orientation. initPreview overwrites it, and the detection
     * thread reads it; if no optimal size is found, the 320x480 default stays.
     */
    int width = 320;
    int height = 480;

    ToneGenerator tone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentV();
        mContext = this;
        mSurfaceView = (SurfaceView) findViewById(R.id.activity_face_recognise_surfaceview);

        // The thread is started before its looper is requested, because getLooper blocks until a
        // started thread has prepared one.
        handleThread = new HandlerThread("dt");
        handleThread.start();
        detectHandler = new Handler(handleThread.getLooper());

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);

        faceDetecter = new FaceDetecter();
        // A failed init is only logged, and setup continues with the same detector.
        if (!faceDetecter.init(this, FACE_PP_API_KEY)) {
            LogUtils.SystemOut("---- error -----");
        }
        faceDetecter.setTrackingMode(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FaceRecogniseActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released here as well as in surfaceDestroyed; releaseCamera's null check
        // makes the second call do nothing.
        releaseCamera();
        MobclickAgent.onPageEnd("FaceRecogniseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Skipped when initCamera found no camera and the activity is already finishing.
        if (mCamera != null)
            initPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void initCamera() {
        // Tries the front camera first and falls back to the default one; only when both return
        // null is the screen closed.
        mCamera = CameraHelper.getDefaultFrontFacingCameraInstance();
        if (mCamera == null) {
            mCamera = CameraHelper.getDefaultCameraInstance();
            if (mCamera == null) {
                finish();
                Toast.makeText(mContext, R.string.open_camera_failed, Toast.LENGTH_LONG).show();
            }
        }
        if (mCamera != null) {
            // Rotates the shown preview to portrait. Preview frame bytes stay in camera
            // orientation, which is why onPreviewFrame transposes them.
            mCamera.setDisplayOrientation(90);
        }
    }

    private void initPreview() {
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size optimalSize = CameraHelper.getOptimalPreviewSize(mSupportedPreviewSizes, mSurfaceView.getWidth(), mSurfaceView.getHeight(),false);
        if (optimalSize != null) {
            int pw = mSurfaceView.getWidth();
            int ph = mSurfaceView.getHeight();
            double w = optimalSize.width;
            double h = optimalSize.height;
            // Orders w and h as portrait (short side first) to match the rotated display.
            if (w > h) {
                double tmp = w;
                w = h;
                h = tmp;
            }
            // Stretches one side of the surface to keep the preview's aspect ratio. For a
            // 1080x1920 surface and a 1280x720 size, w=720 and h=1280, so
            // new_h=1080*1280/720=1920, which is at least 1920, so the view becomes 1080x1920.
            double new_h = pw * (h / w);
            double new_w = ph * (w / h);
            if (new_h >= ph) {
                mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(pw, (int) new_h));
            } else if (new_w >= pw) {
                mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams((int) new_w, ph));
            }
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            width = optimalSize.width;
            height = optimalSize.height;
        }
        mCamera.setParameters(parameters);
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            // The callback is set only after the preview has started, so detection begins with the
            // first live frame.
            mCamera.setPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    /**
     * Synchronized on the activity, the same lock the detection thread takes before using mCamera,
     * so the camera cannot be released halfway through a takePicture or callback re-hook.
     */
    private synchronized void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_face_recognise;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Unhooks the callback so that only one frame is examined at a time; the runnable hooks it
        // up again only when no usable face was found.
        camera.setPreviewCallback(null);
        detectHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first width*height bytes are read, which is the luma plane of the
                // preview frame. Each output row is one source column, starting from the
                // rightmost, read from bottom to top. For width 4 and height 2, ori starts
                // data[7], data[3], data[6], data[2].
                byte[] ori = new byte[width * height];
                int index = 0;
                for (int x = width - 1; x >= 0; --x) {
                    for (int y = height - 1; y >= 0; --y) {
                        ori[index] = data[y * width + x];
                        ++index;
                    }
                }
                // Height and width are passed swapped because the transposed buffer is height
                // bytes wide and width rows tall.
                FaceDetecter.Face[] faceinfo = faceDetecter.findFaces(ori, height, width);
                LogUtils.SystemOut("---- faceinfo = " + faceinfo);
                if (faceinfo != null && faceinfo.length > 0) {
                    FaceDetecter.Face face = faceinfo[0];
                    // Accepts only the first face, and only when its box lies inside the central
                    // 0.1 to 0.9 band on every side, so the later padded crop stays near the
                    // subject.
                    if (face != null && face.left > 0.1f && face.right < 0.9f && face.top > 0.1f && face.bottom < 0.9f) {
                        synchronized (FaceRecogniseActivity.this) {
                            // Comparing with the camera that delivered the frame skips the call if
                            // the camera was released or reopened while detection ran.
                            if (mCamera == camera)
                                mCamera.takePicture(shutterCallback, null, new MyJpegCallback(face));
                        }
                        return;
                    }
                }
                synchronized (FaceRecogniseActivity.this) {
                    if (mCamera == camera)
                        mCamera.setPreviewCallback(FaceRecogniseActivity.this);
                }
            }
        });
    }

    /**
     * Creates the cache folder if needed, writes the bytes, and returns the file path, or null if
     * writing failed. The file is marked for deletion when the VM exits.
     */
    private String savePic(byte[] data) {
        String cachePath = mContext.getExternalCacheDir().getAbsolutePath();
        if (!FileUtil.checkFolder(cachePath)) {
            File folder = new File(cachePath);
            folder.mkdirs();
        }
        cachePath += "/" + TMP_PIC_NAME;
        File file = new File(cachePath);
        file.deleteOnExit();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            return cachePath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private class MyJpegCallback implements Camera.PictureCallback {

        FaceDetecter.Face face;

        public MyJpegCallback(FaceDetecter.Face face) {
            this.face = face;
        }

        @Override
         public void onPictureTaken(byte[] data, Camera camera) {
            Camera.Parameters ps = camera.getParameters();
            LogUtils.SystemOut("--- ps.getPictureFormat() = " + ps.getPictureFormat());
            // Only JPEG data is handled; any other format ends the callback without saving,
            // uploading or leaving the screen.
            if (ps.getPictureFormat() == ImageFormat.JPEG) {
                String picPath = savePic(data);
                LogUtils.SystemOut("---- picPath = " + picPath);
                if (picPath != null) {
                    // The compressed copy's path replaces picPath, so everything below works on
                    // the compressed image.
                    picPath = ImageTools.compressImage(mContext, picPath, TMP_PIC_NAME);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(picPath, options);
                    // The bounds pass fills options, but inSampleSize 1 still decodes at full
                    // size. A resulting OutOfMemoryError is caught below.
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = false;
                    try {
                        // 获取Bitmap图片
                        Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
                        int picWidth = bitmap.getWidth();
                        int picHeight = bitmap.getHeight();
                        // The face box is given as fractions of the detector frame and is scaled
                        // to the captured bitmap here. For a 1280x960 bitmap with face.bottom 0.7,
                        // left becomes 384 - 50 = 334.
                        int left = (int) (picWidth * (1 - face.bottom)) - 50;
                        int top = (int) (picHeight * (1 - face.right)) - 50;
                        int right = (int) (picWidth * (1 - face.top)) + 50;
                        int bottom = (int) (picHeight * (1 - face.left)) + 50;
                        // 旋转和裁剪
                        Matrix matrix = new Matrix();
                        matrix.reset();
                        matrix.postRotate(270);
                        int maxWidth, maxHeight;
                        maxWidth = bitmap.getWidth();
                        maxHeight = bitmap.getHeight();
                        int x, y, newWidth, newHeight;
                        // Clamps the padded box to the bitmap. With left -20 and right 1330 on a
                        // 1280-wide bitmap, x=0 and newWidth=1280.
                        x = left < 0 ? 0 : left;
                        y = top < 0 ? 0 : top;
                        newWidth = right > maxWidth ? maxWidth - x : right - x;
                        newHeight = bottom > maxHeight ? maxHeight - y : bottom - y;
                        // Crops and rotates by 270 degrees in one step, with filtering, to turn
                        // the camera-oriented image upright.
                        Bitmap res = Bitmap.createBitmap(bitmap, x, y, newWidth, newHeight, matrix, true);
                        FileOutputStream fos = null;
                        BufferedOutputStream bos = null;
                        String resultPath = mContext.getExternalCacheDir().getAbsolutePath();
                        resultPath += "/ca_face_pic";
                        LogUtils.SystemOut("--- resultPath = " + resultPath);
                        File file = new File(resultPath);
                        file.deleteOnExit();
                        try {
                            fos = new FileOutputStream(file);
                            bos = new BufferedOutputStream(fos);
                            res.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();

                            // The upload starts only after the JPEG has been flushed to the file.
                            sendFacePic(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (bos != null) {
                                try {
                                    bos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            // Stops preview frames as the picture is taken; the tone generator is created once and
            // reused for later shots.
            mCamera.setPreviewCallback(null);
            if (tone == null)
                // 发出提示用户的声音
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC,
                        ToneGenerator.MAX_VOLUME);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
    };

    /**
     * Shows progress, uploads the cropped file as a face-recognition picture, and on success
     * passes the returned key to the face-create task.
     */
    private void sendFacePic(File file) {
        showProgressBar(R.string.submiting, false);
        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
        params.file = file;
        params.type = EUploadFileCode.FACE_RECOGNISE_PIC;
        new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // obj[0] holds the uploaded file key. When it is null, the failure is reported
                // and the screen moves on to the main screen.
                if (obj[0] != null) {
                    FaceCreateParams fcp = new FaceCreateParams();
                    fcp.file_key = (String) obj[0];
                    new FacesCreateTask(mContext, createFacePicOver).start(fcp);
                } else {
                    hideProgressBar();
                    // The upload failure is not retried; the user is told it will be checked next
                    // launch and is moved on.
                    Toast.makeText(mContext, "人脸识别图片上传失败，下次打开应用再次验证.", Toast.LENGTH_SHORT).show();
                    jumpToMain();
                }
            }
        }).start(params);
    }

    /**
     * Hides progress and shows the failure toast only when an error object carries a nonzero code.
     * A null error counts as success, and the screen moves to main in every case.
     */
    TaskOverCallback createFacePicOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode != 0) {
                Toast.makeText(mContext, "人脸识别图片上传失败，下次打开应用再次验证.", Toast.LENGTH_SHORT).show();
            }
            jumpToMain();
        }
    };

    private void jumpToMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP with the extra lets an existing main screen come to the front and know it was
        // reached after registration.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("afterRegister", true);
        startActivity(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
