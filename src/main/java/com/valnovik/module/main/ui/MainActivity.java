package com.valnovik.module.main.ui;

import com.valnovik.module.web.ui.MainWebActivity;

/**
 * 主界面：SplashActivity打开的H5容器
 */
public class MainActivity extends MainWebActivity {
}
