// Stand-in for TitleBar's com.hjq.bar.OnTitleBarListener: the clicks on the bar's left, title and right views.
package com.hjq.bar;

public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {}

    default void onTitleClick(TitleBar titleBar) {}

    default void onRightClick(TitleBar titleBar) {}
}
