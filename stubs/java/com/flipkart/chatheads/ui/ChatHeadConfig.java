/* Small stand-in written for this project for the unavailable flipkart chat heads library: head
 * size in px (0: 56dp) and the first head's position. */
package com.flipkart.chatheads.ui;

public class ChatHeadConfig {
	private int headSize, initialX, initialY;

	public int getHeadSize() { return headSize; }
	public void setHeadSize(int px) { headSize = px; }
	public int getInitialX() { return initialX; }
	public int getInitialY() { return initialY; }
	public void setInitialPosition(int x, int y) { initialX = x; initialY = y; }
}
