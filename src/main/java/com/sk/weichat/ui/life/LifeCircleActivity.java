package com.sk.weichat.ui.life;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * The life circle screen that the shared adapters recognise (avatar and comment taps do nothing
 * inside it); the plainest screen.
 */
public class LifeCircleActivity extends BaseActivity {
}
