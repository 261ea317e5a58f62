/*
 * Plays one voice source at a time, from a URL or a local path, with a fresh MediaPlayer each
 * time. Preparation is asynchronous and playback starts once the player is prepared. When a
 * progress bar is given, a self-reposting runnable on the handler moves the bar every 200 ms while
 * a player exists. stop releases the player and resets the bar, which also ends the reposting at
 * the runnable's next turn.
 */
package co.tormefen.rent.common.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ProgressBar;

/**
 * 播放网络或本地的语音文件，有进度条时每 200 毫秒更新一次播放进度
 */
public class AudioPlayUtil {

	private static final long PROGRESS_INTERVAL = 200;

	private MediaPlayer mediaPlayer;
	private ProgressBar progressBar;
	private MediaPlayer.OnCompletionListener completionListener;
	/**
	 * The Handler binds to the looper of the constructing thread, so the object has to be created
	 * on a thread with a looper, such as the main thread.
	 */
	private Handler handler = new Handler();
	private String dataSource;

	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && progressBar != null) {
				if (mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0) {
					// The long multiply keeps position times max from overflowing int; 30000 ms of
					// 60000 with max 100 gives 50.
					progressBar.setProgress((int) ((long) mediaPlayer.getCurrentPosition() * progressBar.getMax()
							/ mediaPlayer.getDuration()));
				}
				// The runnable reposts itself for as long as a player and a bar exist, including
				// while paused, and stops once stop has nulled the player.
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public AudioPlayUtil(ProgressBar progressBar, MediaPlayer.OnCompletionListener completionListener, Context context) {
		this.progressBar = progressBar;
		this.completionListener = completionListener;
	}

	public void playUrl(String url) {
		playSource(url);
	}

	public void playLocalFile(String path) {
		playSource(path);
	}

	/**
	 * 从头播放一个新的音源，先停掉正在播放的
	 */
	private void playSource(String source) {
		// Any player still playing is released first, so only one plays at a time.
		stop();
		dataSource = source;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(completionListener);
		// Playback begins only when preparation finishes, so playUrl returns before any sound
		// starts.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			mediaPlayer.setDataSource(source);
			// prepareAsync keeps a network fetch off the calling thread.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// 音源打不开：不留无用的播放器
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}
		if (progressBar != null) {
			// The callback is removed before posting so that only one update loop runs after
			// repeated plays.
			handler.removeCallbacks(progressRunnable);
			handler.post(progressRunnable);
		}
	}

	/**
	 * 继续暂停了的播放
	 */
	public void play() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 停止播放并释放播放器，进度归零
	 */
	public void stop() {
		if (mediaPlayer != null) {
			// Releasing the player frees it for good; play and pause do nothing until the next
			// playSource.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
	}

	public void stopTimer() {
		handler.removeCallbacks(progressRunnable);
	}

	public String getDataSource() {
		return dataSource;
	}
}
