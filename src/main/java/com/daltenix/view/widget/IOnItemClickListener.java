package com.daltenix.view.widget;

/**
 * <p/>
 * ——————————————————————————————
 * 功能描述：
 * 1、GridView设置Item点击事件，回调至统一的文件夹中
 * 2、有效统一调用类的结构
 * <p/>
 * ——————————————————————————————
 */
public interface IOnItemClickListener {
    /**
     * @param position 为点击的item的位置
     */
    public void onItemClick(int position);
}
