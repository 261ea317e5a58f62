/*
 * Callback given a short array, a start offset and a float peak on each update.
 */
package co.tormefen.rent.controller.listener;

public interface OnSoundWaveUpdateListener {
	void update(short buf[], int offset, float peak);
}
