/*
 * Single no-argument callback that implementers use to react when publishing ends.
 */
package co.tormefen.rent.controller.listener;

public interface OnPublishOver {
	void onPublishOver();
}
