/*
 * Shows the user's DMenu list and lets them delete entries, add one through AddDMenuFragment, and
 * reorder entries by long-press drag. onCreate wires the title bar, the adapter and an
 * ItemTouchHelper, then observes the view model's state and requests the list. A non-empty list is
 * shown as its DMenu items plus one trailing add entry, so adapter sizes count that extra slot.
 * When a drag ends, the adapter calls back into submitMenuOrder, which sends the new order to the
 * view model.
 */
package com.melnolia.mate.host.dmenu

import drag.DragListener
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import app.push.PushFilter
import app.push.PushHandler
import app.scope2.setGone
import app.scope2.setVisible
import app.toast.ToastHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.ActivityDmenuBinding
import com.melnolia.mate.host.dmenu.vm.DMenuViewModel
import com.melnolia.mate.live.api.model.DMenu
import com.melnolia.mate.res.widget.rev.helper.SimpleItemTouchHelperCallback
import com.hjq.bar.TitleBar
import com.hjq.bar.OnTitleBarListener
import ui.bar.StatusBarSpec
import ui.bar.ThemeUtils

/**
 * 款单编辑
 *
 */
@Route(path = "/host/dmenu")
internal class DMenuActivity : AbsBaseActivity(), PushFilter, PushHandler, DragListener {


  private val viewModel by viewModels<DMenuViewModel>()
  private val binding by lazy { ActivityDmenuBinding.inflate(layoutInflater) }
  private val adapter = DMenuAdapter()
  /**
   * Null until initViews attaches it; startDrag hands held rows to this helper.
   */
  private var itemTouchHelper: ItemTouchHelper? = null

  override val themeConfig: StatusBarSpec
    get() = StatusBarSpec(statusMode = StatusBarSpec.StatusMode.Dark)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ThemeUtils.getInstance().setMode(1)
    setContentView(binding.root)
    initViews()
    observeViewModel()
  }

  private fun initViews() {
    binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
      override fun onLeftClick(titleBar: TitleBar?) {
        finish()
      }

      // The limit is 11 adapter entries, meaning 10 menus plus the add entry. For example, with 10
      // menus the size is 11, so the toast shows instead of the dialog.
      override fun onRightClick(titleBar: TitleBar?) {
        // menu.size counts +1
        if (adapter.data.size >= 11) {
          ToastHelper.showShortToastRes(R.string.text_add_dmenu_limit)
          return
        }
        AddDMenuFragment().show(supportFragmentManager, AddDMenuFragment::class.java.simpleName)
      }
    })
    // menu list
    binding.menuList.layoutManager = LinearLayoutManager(this)
    binding.menuList.adapter = adapter
    adapter.dragListener = this
    val itemTouchHelperCallback = SimpleItemTouchHelperCallback(adapter)
    // The callback wraps the adapter, so drag moves and dismissals land in the adapter's
    // onItemMove and onItemDismiss.
    ItemTouchHelper(itemTouchHelperCallback).also {
      itemTouchHelper = it
      it.attachToRecyclerView(binding.menuList)
    }
    // Clicks arrive with a view type. A menu's delete area passes its DMenu, and the add row
    // passes null.
    adapter.itemClickListener = { itemType, obj ->
      when (itemType) {
        // del
        DMenuAdapter.VIEW_TYPE_MENU -> {
          val dMenu = obj as DMenu
          // Deletion is only requested here; the view is updated later from the view model's
          // state.
          viewModel.delDMenu(dMenu.menuId)
        }
        // add
        DMenuAdapter.VIEW_TYPE_ADD -> {
          // menu.size counts +1
          if (adapter.data.size >= 11) {
            ToastHelper.showShortToastRes(R.string.text_add_dmenu_limit)
          } else {
            AddDMenuFragment().show(supportFragmentManager, AddDMenuFragment::class.java.simpleName)
          }
        }
      }
    }
  }

  private fun observeViewModel() {
    viewModel.state.observe(this) {
      when {
        // A delete result takes this branch and skips the vos handling below, so the list is not
        // rebuilt here.
        it.delMenuDone == true -> {
          // 删除成功
          // menu.size counts +1
          if (adapter.data.size <= 11) {
            binding.titleBar.setRightTitleColor(ResourceUtils.getColor(R.color.colorAccent))
          }
        }

        else -> {
          // A state without a list leaves both views as they are.
          val vos = it.vos ?: return@observe
          if (vos.isEmpty()) {
            // 空样式
            binding.stateView.setVisible()
            binding.menuList.setGone()
            binding.stateView.setStateRes(
              R.string.text_dmenu_no_menu,
              R.string.text_dmenu_no_menu_desc
            )
          } else {
            // 列表
            binding.stateView.setGone()
            binding.menuList.setVisible()
            // 最多只有10个menu
            val items: MutableList<Any> = mutableListOf<Any>()
            items.addAll(vos)
            // The trailing Int is not a DMenu, so the adapter draws it as the add row. For
            // example, 3 menus give 4 entries.
            items.add(1)
            adapter.setItems(items)
            // menu.size counts +1
            if (vos.size >= 10) {
              binding.titleBar.setRightTitleColor(ResourceUtils.getColor(R.color.main_color_c5c5c5))
            }
          }
        }
      }
    }
    // Requests the list once the observer is registered.
    viewModel.getMyDMenuList()
  }

  /**
   * 移动后提交排序
   */
  override fun submitMenuOrder() {
    // Only DMenu entries are numbered, so the add entry is left out. For example, menus A then B
    // give serialNo 1 and 2.
    val list = mutableListOf<Map<String, Any>>()
    adapter.data
      .filterIsInstance<DMenu>()
      .forEachIndexed { i, menu ->
        // 数组从0开始
        list.add(mapOf("id" to menu.menuId, "serialNo" to i + 1))
      }
    viewModel.dragSort(list)
  }

  override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
    // Reached from the adapter's long press on a menu row's drag area.
    itemTouchHelper?.startDrag(viewHolder)
  }
}
