/*
 * Records a voice introduction of up to 15 seconds as an MP3, lets the user play it back or record
 * again, and uploads it. A start tap begins MP3Recorder and a one-second Timer that counts
 * `seconds` down from 15; each tick runs on the Timer thread and posts to handleProgress, which
 * updates the label, turns the button into a stop button with 10 seconds left and calls stop() at
 * zero. stop() saves the recorded length in audioDurTime and the recorder's returned path in mp3,
 * which preview plays through MediaPlayer while counting down that same length. isRunning keeps
 * recording and preview from starting while either is active. The OK button uploads the file,
 * registers it at the "audios" endpoint, stores the returned id on the user and finishes with
 * RESULT_OK.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.helper.UpdateUserInfoHelper;
import co.tormefen.rent.common.helper.audio.MP3Recorder;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.listener.OnSoundWaveUpdateListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EUploadFileCode;
import co.tormefen.rent.view.customview.VolumeLikeWeChatView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordAudio4IntroActivity extends ParentActivity implements View.OnClickListener, OnSoundWaveUpdateListener, MediaPlayer.OnCompletionListener {
    /**
     * View states for setViewStatus. CAN_STOP is still recording, but the start button now reads
     * "over" and ends the recording.
     */
    static final  int INIT_STATUS = 0;
    static final  int RECORDING_STATUS = 1;
    static final  int STOP_STATUS = 2;
    static final int PLAYING_STATUS = 3;
    static final int CAN_STOP = 4;
    /**
     * The recorder is built once with this name, so every take in this activity goes to the same
     * file in the external cache directory.
     */
    static final  String MP3_TEMP_NAME = "audioDesc.mp3";
    Context mContext;
    ImageView closeImgV;
    TextView timeTv;
    VolumeLikeWeChatView soundWaveView;
    RelativeLayout waveLayout;
    Button startRecordBtn;
    Button okBtn;
    Button previewBtn;
    Button reRecordBtn;
    /**
     * Path returned by the recorder's stop(). It is null until the first stop, and preview does
     * nothing while it is null or empty.
     */
    String mp3;
    MediaPlayer mediaPlayer;
    /**
     * A cancelled Timer cannot be scheduled again, so stopTimer drops it and startTimer creates a
     * new one when the field is null.
     */
    Timer timer = new Timer();
    /**
     * Seconds left in the current countdown. The Timer thread decrements it and the main thread
     * reads it. stopTimer resets it to 0, which startTimer turns back into 15.
     */
    short seconds = 0;
    /**
     * Length of the last recording in seconds, computed in stop() as 15 minus the seconds left.
     * For example, stopping with 6 left gives 9.
     */
    short audioDurTime = 0;
    /**
     * True while a recording or a preview is in progress. It blocks the start branch and preview,
     * and both stop() and onCompletion clear it.
     */
    boolean isRunning = false;
    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_record_audio_introduce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        mContext = this;
        // The recorder and its listener are set up before the views are looked up; update() uses
        // soundWaveView only once recording has produced samples.
        mRecorder = new MP3Recorder(new File(mContext.getExternalCacheDir().getPath(), MP3_TEMP_NAME));
        mRecorder.setSoundWaveUpdateListener(this);
        waveLayout = (RelativeLayout) findViewById(R.id.activity_record_audio_introduce_wave_layout);
        soundWaveView = (VolumeLikeWeChatView)findViewById(R.id.activity_record_audio_introduce_wave_surfacev);
        startRecordBtn = (Button) findViewById(R.id.activity_record_audio_introduce_start_record_btn);
        okBtn = (Button) findViewById(R.id.activity_record_audio_introduce_ok_btn);
        previewBtn = (Button) findViewById(R.id.activity_record_audio_introduce_preview_btn);
        reRecordBtn = (Button) findViewById(R.id.activity_record_audio_introduce_re_record_btn);
        closeImgV = (ImageView) findViewById(R.id.activity_record_audio_introduce_close_img);
        timeTv = (TextView) findViewById(R.id.activity_record_audio_introduce_time_tv);
        // Must run after all the findViewById calls, because it sets visibility and text on those
        // views.
        setViewStatus(INIT_STATUS);
        startRecordBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);
        reRecordBtn.setOnClickListener(this);
        closeImgV.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecordAudio4IntroActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecordAudio4IntroActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick reaches the handler after destroy, and stops the
        // recorder.
        stop();

        // mediaPlayer is kept after the last preview; onCompletion is reused here to stop and
        // release it and reset the timer.
        if (null != mediaPlayer) {
            onCompletion(mediaPlayer);
        }
        super.onDestroy();
    }

    /**
     * Shows one of five button layouts. STOP_STATUS hides the start button; handleProgress relies
     * on this to tell a preview countdown from a recording one.
     */
    private void setViewStatus(int status) {
        switch (status) {
            case INIT_STATUS:
                startRecordBtn.setVisibility(View.VISIBLE);
                okBtn.setVisibility(View.GONE);
                previewBtn.setVisibility(View.GONE);
                reRecordBtn.setVisibility(View.GONE);
                startRecordBtn.setText(R.string.start_recording);
                timeTv.setText("00:15");
                break;
            case RECORDING_STATUS:
                startRecordBtn.setVisibility(View.VISIBLE);
                startRecordBtn.setText(R.string.ellipsis);
                okBtn.setVisibility(View.GONE);
                previewBtn.setVisibility(View.GONE);
                reRecordBtn.setVisibility(View.GONE);
                break;
            case  STOP_STATUS:
                startRecordBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.VISIBLE);
                previewBtn.setVisibility(View.VISIBLE);
                reRecordBtn.setVisibility(View.VISIBLE);
                previewBtn.setText(R.string.preview_listen);
                timeTv.setText("00:00");
                break;
            case PLAYING_STATUS:
                startRecordBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.VISIBLE);
                previewBtn.setVisibility(View.VISIBLE);
                reRecordBtn.setVisibility(View.VISIBLE);
                previewBtn.setText(R.string.ellipsis);
                break;
            case CAN_STOP:
                startRecordBtn.setVisibility(View.VISIBLE);
                startRecordBtn.setText(R.string.over);
                okBtn.setVisibility(View.GONE);
                previewBtn.setVisibility(View.GONE);
                reRecordBtn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_record_audio_introduce_close_img:
                this.setResult(RESULT_CANCELED);
                this.finish();
                break;
            case R.id.activity_record_audio_introduce_start_record_btn:
                // The wave panel slides in only on the first tap; after that it stays visible.
                if (waveLayout.getVisibility() != View.VISIBLE)
                    showWaveLayout();
                if (!isRunning) {
                    isRunning = true;
                    setViewStatus(RECORDING_STATUS);
                    if (mRecorder != null) {
                        try {
                            // An IOException here is only logged, so the countdown and the
                            // recording layout still start.
                            mRecorder.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The duration is cleared before the new countdown; stop() sets it again from
                    // the seconds left.
                    audioDurTime = 0;
                    startTimer();
                }
                break;
            case R.id.activity_record_audio_introduce_ok_btn:
                uploadAudio();
                break;
            case R.id.activity_record_audio_introduce_preview_btn:
                if (null != mp3 && mp3.length() != 0 && !isRunning) {
                    isRunning = true;
                    setViewStatus(PLAYING_STATUS);
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setOnCompletionListener(this);
                        mediaPlayer.setDataSource(mp3);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // startTimer sets seconds to 15 minus the current value, so this pre-set
                        // makes the preview count down from the recorded length. For example,
                        // audioDurTime 8 gives 7 here, then 15 − 7 = 8 in startTimer.
                        seconds = (short)(15 - audioDurTime);
                        startTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.activity_record_audio_introduce_re_record_btn:
                // The start button is GONE in the stopped layout, but performClick still calls
                // onClick. This runs the start branch, because stop() has cleared isRunning.
                startRecordBtn.performClick();
                break;
        }
    }

    /**
     * Created once in onCreate and reused for every take.
     */
    private MP3Recorder mRecorder = null;

    private void stop() {
        // Must run before stopTimer, because stopTimer resets seconds to 0. When the countdown ran
        // out, seconds is 0 and the duration is 15.
        audioDurTime = (short)Math.abs(15 - seconds);
        stopTimer();

        try {
            if (mRecorder != null) {
                mp3 = mRecorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setViewStatus(STOP_STATUS);
        // Undoes the stopListener swap, so the next tap on the start button starts a new
        // recording.
        startRecordBtn.setOnClickListener(this);
        isRunning = false;
    }

    private void stopTimer() {
        try {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        } finally {
            seconds = 0;
        }
    }

    private void startTimer() {
        if (timer == null)
            timer = new Timer();
        // After stopTimer, seconds is 0, so a recording countdown starts at 15. Preview relies on
        // the same subtraction, as shown in onClick.
        seconds = (short) Math.abs(15 - seconds);
        // The first tick comes after one second, then one per second. The task runs on the Timer
        // thread, so UI work is posted to handleProgress instead of done here.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    --seconds;
                    handleProgress.sendEmptyMessage(0);
                } catch (Exception e) {
                }
            }
        }, 1000, 1000);
    }

    /**
     * Installed by handleProgress once 10 seconds are left. A tap before then reaches the start
     * branch, which does nothing while isRunning is true, so a tap can end a recording only after
     * about 5 seconds.
     */
    View.OnClickListener stopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startRecordBtn.setOnClickListener(RecordAudio4IntroActivity.this);
            stop();
        }
    };

    /**
     * Created without a Looper argument during activity construction, so ticks are handled on the
     * main thread where views can be changed.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When the count reaches 0 while recording, stop() records the duration, cancels the
            // timer and shows the stopped layout. During preview only the timer is cancelled.
            if (seconds <= 0) {
                // Only the recording layouts (RECORDING and CAN_STOP) leave the start button
                // visible.
                if (startRecordBtn.getVisibility() == View.VISIBLE)
                    stop();
                else
                    stopTimer();
            } else {
                timeTv.setText(buildTimeStr());
                // once 10 seconds are left while recording, the record button becomes a stop button
                if (seconds == 10 && startRecordBtn.getText().equals(getString(R.string.ellipsis))) {
                    setViewStatus(CAN_STOP);
                    // From here on, a tap on the start button reaches stopListener instead of
                    // onClick.
                    startRecordBtn.setOnClickListener(stopListener);
                }
            }
        }
    };

    @Override
    public void update(final short[] bytes, final int length, final float sampleLength) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                soundWaveView.setData(bytes, length, sampleLength);
            }
        });
    }

    /**
     * Formats the seconds left as "00:ss". For example, 7 gives "00:07" and 12 gives "00:12";
     * values outside 0 to 59 show "00:00".
     */
    private String buildTimeStr() {
        String result = "00:";
        if (seconds >= 0 && seconds < 10)
            result += "0" + seconds;
        else if (seconds >= 10 && seconds < 60)
            result += seconds;
        else
            result = "00:00";
        return result;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            mp.stop();
        } catch (Exception e) {
        }
        try {
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopTimer();
        isRunning = false;
        // Setting the stopped layout also restores the preview label and resets the time to
        // "00:00".
        setViewStatus(STOP_STATUS);
    }

    private void uploadAudio() {
        LogUtils.SystemOut("--- mp3 path = " + mp3);
        // Stops before any network work if no recording file is at the path, for example when
        // nothing has been recorded.
        if (!FileUtil.isFileExist(mp3)) {
            Toast.makeText(mContext, R.string.audio_file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog cannot be cancelled; every success and failure branch below hides
        // it.
        showProgressBar(R.string.uploading, false);
        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
        params.file = new File(mp3);
        params.type = EUploadFileCode.AUDIO_INTRODUCE;

        new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // The first callback value is the upload id as a string, or null when the upload
                // failed. A positive id means the file upload succeeded.
                Integer uuid = obj[0] != null ? Integer.valueOf((String)obj[0]) : null;
                if (null != uuid && uuid > 0) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("upload_id", uuid);
                    // Reports the duration saved by stop(), so a preview does not change the
                    // reported length.
                    params.put("duration", Math.abs(audioDurTime));
                    params.put("type", 1);
                    RentApi.post(mContext, "audios", params, null,
                            new RentApi.SuccessCallback() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    try {
                                        // Saves the new audio record's id under "audio_id" on the
                                        // user. The activity finishes with RESULT_OK only after
                                        // that update succeeds.
                                        UpdateUserInfoHelper.upDateUser(mContext, "audio_id",
                                                object.getJSONObject("data").getInt("id"),
                                                new UpdateUserInfoHelper.CompletedCallback() {
                                                    @Override
                                                    public void onCompleted(boolean b) {
                                                        hideProgressBar();
                                                        if (b) {
                                                            Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        } else {
                                                            Toast.makeText(mContext, R.string.upload_failed_check, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        hideProgressBar();
                                        Toast.makeText(mContext, R.string.upload_failed_check, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new RentApi.FailCallback() {
                                @Override
                                public void onFail(JSONObject object, String message) {
                                    hideProgressBar();
                                    // Shows the server's message when one is given, and the
                                    // generic failure text otherwise.
                                    Toast.makeText(mContext, (null == message || message.length() <= 0) ? mContext.getString(R.string.upload_failed_check) : message, Toast.LENGTH_SHORT).show();
                                }
                            }, new RentApi.CompleteCallback() {
                                @Override
                                public void onComplete() {
                                }
                            }
                    );
                }
                else {
                    // The file upload failed, so the user is asked whether to retry.
                    hideProgressBar();
                    AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                    params.mTitleResId = R.string.audio_upload_fail_try_again;
                    params.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                    params.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(DialogFragment dialogFragment, int i, Integer integer, View view) {
                            dialogFragment.dismiss();
                            if (i == 0) {
                                // The first item retries; uploadAudio checks the file again and
                                // starts a fresh upload.
                                uploadAudio();
                            }
                        }
                    };
                    params.fragmentManager = getSupportFragmentManager();
                    params.fragmentTag = "tryAgainD";
                    AlertDialogUtil.singleChoseAlert(mContext, params, -1);
                }
            }
        }).start(params);
    }


    TaskOverCallback setAudioProfileOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errInfo = (BaseAPI.ErrorInfo)obj[0];
            if (null == errInfo || errInfo.errorCode != 0) {
                Toast.makeText(mContext, (null == errInfo || null == errInfo.errorMsg || errInfo.errorMsg.length() <= 0) ? mContext.getString(R.string.upload_failed_check) : errInfo.errorMsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void showProgressBar(int resId, boolean canCanceled) {
        // A negative resource id shows nothing. No dialog is shown once the activity is finishing.
        if (resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mCancleable = canCanceled;
            params.mMessageResId = resId;
            if (!isFinishing()) {
                ProgressDialogUtil.showProgressDialog(this, params);
            }
        }
    }

    @Override
    protected void hideProgressBar() {
        ProgressDialogUtil.hideProgressDialog();
    }

    /**
     * Slides the wave panel in from the bottom.
     */
    private void showWaveLayout() {
        Animation waveEnterAnim = AnimationUtils.loadAnimation(this, R.anim.my_slide_from_bottom_enter);
        waveEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is made visible when the animation starts, so it appears as the slide
                // begins, and later taps see it as visible and skip the animation.
                waveLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        waveLayout.startAnimation(waveEnterAnim);
    }
}
