/*
 * Lets the pager adapter ask its host to go back one page.
 */
package com.daltenix.view.widget;

public interface IOnPageNotExistedListener {
    public void moveToLastPage();
}
