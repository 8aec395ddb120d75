/* Small stand-in (flipkart chat heads, unavailable), written for this project: base of the arrangements. */
package com.flipkart.chatheads.ui;

public abstract class ChatHeadArrangement {
}
