/*
 * Keeps one fragment per Tab value in the FragmentManager, tagged with the tab's label, and
 * switches between them by hiding and showing instead of replacing. Selection arrives two ways:
 * through the tab bar listener, and through handleIntent, which runs for the launching intent and
 * for each intent delivered to a running instance. Both paths end in showTab, which records
 * currentTab. The Chats tab's custom view carries an unread badge fed by a database query. The
 * companion's launch, open and navigate build the intent that handleIntent reads.
 */
package com.melnolia.mate.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.common.AppPreferences
import app.events.TabReselectedEvent
import app.logging.Logger
import app.push.PushFilter
import app.push.PushHandler
import app.tabs.DoubleTapTabListener
import app.ui.Tab
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melnolia.mate.R
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.databinding.TabTextBinding
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.notification.MainNotificationDialogFragment
import com.melnolia.mate.ui.main.push.DeepLinkHelper
import foundation.getApplication
import scroll.UnreadScrollable

/**
 * 首页：底部四个 Tab（首页、动态、聊天、我的）
 */
class MainActivity : AbsBaseActivity(), PushFilter, PushHandler {

    private lateinit var tabLayout: TabLayout

    /**
     * Custom tab views by tab, kept so the unread observer can reach the Chats badge later.
     */
    private val tabBindings = mutableMapOf<Tab, TabTextBinding>()

    /**
     * Null until the first showTab; handleIntent falls back to it when an intent names no tab.
     */
    private var currentTab: Tab? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabLayout = requireViewById(R.id.main_tabs)
        Tab.values().forEach { tab ->
            val tabBinding = TabTextBinding.inflate(layoutInflater)
            tabBinding.tabText.text = tab.label
            tabBinding.chatNumLayout.visibility = View.GONE
            tabBinding.loadingBar.visibility = View.GONE
            tabBindings[tab] = tabBinding
            // Tabs are added unselected, and handleIntent below selects the starting tab once the
            // listener is attached.
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabBinding.root).setTag(tab), false)
        }
        tabLayout.addOnTabSelectedListener(object : DoubleTapTabListener() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tab.tag as Tab, null)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                super.onTabReselected(tab)
                // A reselect is posted on the event bus with the tab's position, for any observer
                // of TabReselectedEvent.
                LiveEventBus.get(TabReselectedEvent::class.java).post(TabReselectedEvent(tab.position))
            }

            override fun onTabDoubleTap(tab: TabLayout.Tab) {
                val fragment = supportFragmentManager.findFragmentByTag((tab.tag as Tab).label)
                // Only pages implementing UnreadScrollable respond to a double tap; other pages,
                // and a tab with no page yet, ignore it.
                if (fragment is UnreadScrollable) fragment.scrollToUnread()
            }
        })
        observeUnread()
        // handleIntent calls showTab and then selects the tab. That selection fires onTabSelected,
        // whose showTab returns early because the tab is already current and its page exists.
        handleIntent(intent)
        showNotificationPromptOnce()
        // The link the app was started with (Splash keeps it pending) goes to its target once signed in.
        DeepLinkHelper.pendingDeepLink?.let { DeepLinkHelper.handleDeepLink(it) }
    }

    /** The notification prompt, once while notifications are off (the test config menu's op-limit reset clears the flag). */
    private fun showNotificationPromptOnce() {
        if (!PermissionLite.areNotificationsEnabled(this) && !AppPreferences.getMainNotificationTitle()) {
            // The flag is written before the dialog is shown, so later launches skip the prompt
            // even if this one is dismissed without action.
            AppPreferences.setMainNotification(true)
            MainNotificationDialogFragment.show(supportFragmentManager)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent rather than the launching one.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // An extra naming a Tab constant, such as "Chats", picks that tab. A missing or unknown
        // name falls back to the current tab, or to Home before any tab has been shown.
        val tab = intent?.getStringExtra(EXTRA_TAB)?.let { name -> Tab.values().firstOrNull { it.name == name } }
            ?: currentTab ?: Tab.Home
        Logger.info(TAG, "navigate: tab=$tab, source=${intent?.getStringExtra(EXTRA_SOURCE)}")
        showTab(tab, intent?.getStringExtra(EXTRA_CHANNEL_SLUG))
        tabLayout.getTabAt(tab.index)?.takeIf { !it.isSelected }?.select()
    }

    private fun showTab(tab: Tab, channelSlug: String?) {
        val fm = supportFragmentManager
        var fragment = fm.findFragmentByTag(tab.label)
        // A channel slug reaches a page only through its arguments at creation, so an existing
        // page is removed and built again to receive it.
        if (fragment != null && channelSlug != null) {
            fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
            fragment = null
        }
        // Nothing to do when the current tab's page is already in place.
        if (tab == currentTab && fragment != null) return
        val transaction = fm.beginTransaction()
        Tab.values().filter { it != tab }.forEach { other ->
            fm.findFragmentByTag(other.label)?.let { transaction.hide(it) }
        }
        if (fragment == null) {
            fragment = createFragment(tab)
            fragment.arguments = bundleOf("channelSlug" to channelSlug, "page_source" to PAGE_NAME)
            transaction.add(R.id.main_container, fragment, tab.label)
        } else {
            transaction.show(fragment)
        }
        // commitNowAllowingStateLoss applies the change at once, so the next findFragmentByTag
        // sees it, and it does not throw when state is already saved.
        transaction.commitNowAllowingStateLoss()
        currentTab = tab
    }

    /** The tab pages are found by class name, so a page that is not built yet shows empty. */
    private fun createFragment(tab: Tab): Fragment {
        return try {
            // A tab missing from TAB_PAGES makes getValue throw inside the try, so that tab also
            // gets the blank Fragment.
            supportFragmentManager.fragmentFactory.instantiate(classLoader, TAB_PAGES.getValue(tab))
        } catch (e: Exception) {
            Logger.warn(TAG, "tab page missing: $tab, ${e.message}")
            Fragment()
        }
    }

    private fun observeUnread() {
        val unread = try {
            // When the database cannot be opened or queried, the badge stays hidden as set in
            // onCreate.
            DBManager.getOrCreateDatabase().conversationDao().getTotalUnreadNum()
        } catch (e: Exception) {
            Logger.warn(TAG, "unread unavailable: ${e.message}")
            return
        }
        unread.observe(this) { count ->
            val badge = tabBindings[Tab.Chats] ?: return@observe
            // A null count is taken as zero. For example, 5 shows "5", 150 shows "99+", and 0
            // hides the badge.
            val num = count ?: 0
            badge.chatNumLayout.visibility = if (num > 0) View.VISIBLE else View.GONE
            badge.chatNumText.text = if (num > 99) "99+" else num.toString()
        }
    }

    companion object {
        private const val TAG = "tag_main"
        private const val PAGE_NAME = "main"
        const val EXTRA_TAB = "selectedTab"
        const val EXTRA_CHANNEL_SLUG = "channelSlug"
        const val EXTRA_SOURCE = "source"
        const val EXTRA_THIRD_PARAMS = "thridParams"

        private val TAB_PAGES = mapOf(
            Tab.Home to "com.melnolia.mate.home.ui.FeedTabFragment",
            Tab.Moment to "com.melnolia.mate.home.ui.moment.list.MomentTabFragment",
            Tab.Chats to "com.melnolia.mate.chat.ChatListFragment",
            Tab.Me to "com.melnolia.mate.me.MeFragment",
        )

        fun launch() {
            navigate()
        }

        fun open(pageName: String? = null) {
            navigate(source = pageName)
        }

        /** Opens the main screen (a running one comes to the front) on [selectedTab]. */
        fun navigate(
            selectedTab: Tab? = null,
            channelSlug: String? = null,
            source: String? = null,
            thridParams: String? = null
        ) {
            val context = getApplication()
            val intent = Intent(context, MainActivity::class.java).apply {
                // The application context has no task, so NEW_TASK is required. CLEAR_TOP with
                // SINGLE_TOP reuses a running MainActivity, clearing activities above it and
                // delivering the intent to onNewIntent.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // A null selectedTab stores no tab name, so handleIntent keeps whichever tab is
                // current.
                putExtra(EXTRA_TAB, selectedTab?.name)
                putExtra(EXTRA_CHANNEL_SLUG, channelSlug)
                putExtra(EXTRA_SOURCE, source)
                putExtra(EXTRA_THIRD_PARAMS, thridParams)
            }
            context.startActivity(intent)
        }
    }
}
