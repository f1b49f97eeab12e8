/*
 * Builds the PictureSelector theme: a title bar style, a bottom navigation style and a main
 * selection style are each filled with app colors and drawables, then attached to one
 * PictureSelectorStyle that is returned. Colors are read through ResourceUtils on every call, and
 * each call returns new style objects.
 */
package app.picture.style

import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.belrovio.obs.R

import app.common.ResourceUtils

fun buildStyle(): PictureSelectorStyle {
    // 1.标题栏背景样式
    // 1.title bar background style
    val titleBarStyle = TitleBarStyle().apply {
        // windowBackground also fills the bottom bar and the main list, so the title bar, grid and
        // bottom bar share one background.
        titleBackgroundColor = ResourceUtils.getColor(R.color.windowBackground)
        titleTextColor = ResourceUtils.getColor(R.color.textColor)
        titleCancelTextColor = ResourceUtils.getColor(R.color.textColor)
        titleLeftBackResource = R.drawable.ps_ic_back_white
        titleDrawableRightResource = R.drawable.icon_down_arrow
    }
    // 2.底部导航背景样式
    // 2.bottom navigation background style
    val bottomBarStyle = BottomNavBarStyle().apply {
        // Preview text uses textColor normally and colorAccent once selected, the same pair the
        // selection text uses in the main style.
        bottomPreviewNormalTextColor = ResourceUtils.getColor(R.color.textColor)
        bottomPreviewSelectTextColor = ResourceUtils.getColor(R.color.colorAccent)
        bottomNarBarBackgroundColor = ResourceUtils.getColor(R.color.windowBackground)
        bottomSelectNumResources = R.drawable.ps_demo_blue_num_selected
        // The editor and original-image labels share the color ps_color_53575e.
        bottomEditorTextColor = ResourceUtils.getColor(R.color.ps_color_53575e)
        bottomOriginalTextColor = ResourceUtils.getColor(R.color.ps_color_53575e)
    }

    // 3.主设置样式
    // 3.main select style
    val selectMainStyle = SelectMainStyle().apply {
        // The status bar is set to ps_color_blue, and isDarkStatusBarBlack is set to true.
        statusBarColor = ResourceUtils.getColor(R.color.ps_color_blue)
        isDarkStatusBarBlack = true
                // Numbered selection is turned on for both the grid and the preview, drawn with
                // the selectBackground and previewSelectBackground drawables set below.
                isSelectNumberStyle = true
        isPreviewSelectNumberStyle = true
        selectBackground = R.drawable.ps_demo_blue_num_selector
        mainListBackgroundColor = ResourceUtils.getColor(R.color.windowBackground)
        previewSelectBackground = R.drawable.ps_demo_preview_blue_num_selector
        selectNormalTextColor = ResourceUtils.getColor(R.color.textColor)
        selectTextColor = ResourceUtils.getColor(R.color.colorAccent)
        // The confirm button text comes from the ps_completed string resource.
        setSelectText(R.string.ps_completed)
    }
    // 4.相册主题最终样式
    // 4.final select style
    return PictureSelectorStyle().apply {
        // The this prefix is needed because the local vals have the same names as the properties
        // they are assigned to.
        this.titleBarStyle = titleBarStyle
        this.bottomBarStyle = bottomBarStyle
        this.selectMainStyle = selectMainStyle
    }
}
