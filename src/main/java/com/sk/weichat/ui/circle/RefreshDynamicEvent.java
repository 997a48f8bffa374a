package com.sk.weichat.ui.circle;

/**
 * Tells the life circle that its posts have changed elsewhere, so it loads them again.
 */
public class RefreshDynamicEvent {
}
