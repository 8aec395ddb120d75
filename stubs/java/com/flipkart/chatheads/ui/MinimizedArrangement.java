/* Small stand-in (flipkart chat heads, unavailable), written for this project: the heads alone. */
package com.flipkart.chatheads.ui;

public class MinimizedArrangement extends ChatHeadArrangement {
}
