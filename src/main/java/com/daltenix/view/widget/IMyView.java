/*
 * Lets the grid and pager be handled alike, each returning itself.
 */
package com.daltenix.view.widget;

import android.view.View;

/**
 * <p/>
 * ——————————————————————————————
 * 功能描述：
 * 1、GridView和ViewPager的基类，定义统一接口，便于统一管理
 * <p/>
 * ——————————————————————————————
 */
public interface IMyView {
    public View getView();
}
