package com.ZaldaTo.PictureSlider;

/***
 * Simple interface for photo/slide show actions listeners
 * 
 */
public interface IPhotoActionBarNotifier {
	/**
	 * Callback to send notification about current status of action bar
	 * 
	 * @param barVisible
	 *            bar visibility status
	 */
	public void showHideActionsBar(boolean barVisible);
}
