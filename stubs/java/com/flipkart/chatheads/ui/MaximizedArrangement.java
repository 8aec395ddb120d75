/* Small stand-in (flipkart chat heads, unavailable), written for this project: heads and content. */
package com.flipkart.chatheads.ui;

public class MaximizedArrangement extends ChatHeadArrangement {
}
