/*
 * Holds one notification choice, the bar.
 */
package com.umeng.fb;

/**
 * Stand-in for the Umeng feedback service's notification choice.
 */
public enum NotificationType {
	NotificationBar
}
