/*
 * Records from the microphone into an MP3 file. start opens the file and recorder, then runs a
 * thread that reads PCM, packs it into little-endian bytes, reports each block to the listener and
 * encodes it. stop clears the volatile flag, stops the recorder and waits for the thread to flush
 * the encoder and close the file, so the returned path names a finished file. The listener is
 * called on the recording thread.
 */
package co.tormefen.rent.common.helper.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import co.tormefen.rent.controller.listener.OnSoundWaveUpdateListener;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音并编码成 MP3 文件：AudioRecord 采集 16kHz 单声道 16 位 PCM，LAME 的 Java 移植（jump3r）编码，
 * 每读到一段声音就把它和峰值交给声波监听者
 */
public class MP3Recorder {

	private static final int SAMPLE_RATE = 16000;
	/** MP3 码率，单位 kbps */
	private static final int BIT_RATE = 32;

	private final File mFile;
	private OnSoundWaveUpdateListener soundWaveUpdateListener;

	private AudioRecord audioRecord;
	private Thread recordThread;
	private volatile boolean isRecording = false;

	public MP3Recorder(File file) {
		mFile = file;
	}

	public void setSoundWaveUpdateListener(OnSoundWaveUpdateListener listener) {
		soundWaveUpdateListener = listener;
	}

	/**
	 * 开始录音，已在录音时不做任何事
	 * @throws IOException 文件无法写入或录音设备不可用
	 */
	public void start() throws IOException {
		if (isRecording) {
			return;
		}
		final FileOutputStream output = new FileOutputStream(mFile);
		int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// 16000 / 10 * 2 = 3200 bytes, which is 100 ms of 16-bit mono; the buffer is never smaller
		// than that or than the device minimum.
		final int bufferSize = Math.max(minBufferSize, SAMPLE_RATE / 10 * 2);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// On this failure the recorder is released and the file closed before throwing, so neither
		// stays open.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			audioRecord = null;
			output.close();
			throw new IOException("录音设备不可用");
		}
		// The LAME input is set to 16 kHz, 16-bit, mono, signed and little-endian, which must
		// match the byte packing in the loop below.
		final LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
				BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		audioRecord.startRecording();
		// Set before the thread starts, because the loop runs only while the flag is true;
		// volatile lets the thread see stop's write.
		isRecording = true;

		recordThread = new Thread() {
			@Override
			public void run() {
				// bufferSize is in bytes, so halving it gives the number of 16-bit samples per
				// read.
				short[] buffer = new short[bufferSize / 2];
				byte[] pcm = new byte[buffer.length * 2];
				byte[] mp3 = new byte[encoder.getMP3BufferSize()];
				try {
					while (isRecording) {
						int readSize = audioRecord.read(buffer, 0, buffer.length);
						// Zero or a negative error code means nothing was read; the loop simply
						// reads again while recording lasts.
						if (readSize <= 0) {
							continue;
						}
						float peak = 0;
						for (int i = 0; i < readSize; i++) {
							peak = Math.max(peak, Math.abs(buffer[i]));
							// Low byte first, then the high byte: the little-endian order the
							// encoder was told to expect.
							pcm[2 * i] = (byte) buffer[i];
							pcm[2 * i + 1] = (byte) (buffer[i] >> 8);
						}
						if (soundWaveUpdateListener != null) {
							soundWaveUpdateListener.update(buffer, readSize, peak);
						}
						int encoded = encoder.encodeBuffer(pcm, 0, readSize * 2, mp3);
						output.write(mp3, 0, encoded);
					}
					// After the flag drops, encodeFinish flushes the frames still buffered in the
					// encoder so the end of the recording is kept.
					int encoded = encoder.encodeFinish(mp3);
					output.write(mp3, 0, encoded);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The encoder and file are closed on every way out of the loop, including a
					// failed write.
					encoder.close();
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		recordThread.start();
	}

	/**
	 * 停止录音，等编码写完后返回 MP3 文件路径
	 */
	public String stop() {
		if (isRecording) {
			isRecording = false;
			// The recorder is stopped before the join, and the join makes stop wait until the last
			// frames are written. The recorder is released only after the thread no longer reads
			// from it.
			audioRecord.stop();
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			audioRecord.release();
			audioRecord = null;
			recordThread = null;
		}
		return mFile.getPath();
	}
}
