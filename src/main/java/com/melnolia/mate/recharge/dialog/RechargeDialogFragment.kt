/*
 * Shows a bottom-aligned recharge sheet that lists purchasable products in a two-column grid,
 * loads them from DiamondRuleApi, and shows the wallet balance. When the user taps Next, the
 * selected product is stored in selectedProduct and its number is passed to
 * GooglePaymentClient.requestPayment. The outcome comes back through the observed payment-state
 * LiveData into updatePaymentState. That method resets the button, refreshes the wallet, records
 * analytics using selectedProduct's price and currency, and notifies the optional listener. Wallet
 * and payment observers are bound to the view lifecycle, so setupViews must run before
 * observeData.
 */
package com.melnolia.mate.recharge.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import app.account.UserManager
import app.analytics.AdjustTracker
import app.common.ResourceUtils
import app.logging.Logger
import app.network.ApiClient
import app.payment.google.GooglePaymentClient
import app.richtext.ClickSpan
import android.text.SpannableStringBuilder as RichTextBuilder
import app.scope2.viewLifecycleScope
import app.toast.ToastHelper
import com.blankj.utilcode.util.ClipboardUtils
import com.melnolia.mate.account.wallet.Wallet
import com.melnolia.mate.recharge.R
import com.melnolia.mate.recharge.adapter.RechargeItemAdapter
import com.melnolia.mate.recharge.adapter.RechargeItemDecoration
import com.melnolia.mate.recharge.api.bean.Product
import com.melnolia.mate.recharge.databinding.LayoutRechargeDialogFragmentBinding
import com.melnolia.mate.webview.H5Activity
import com.aldavia.boba.log.statistics.StatisticsCenter
import kotlinx.coroutines.launch
import app.click.DebouncedClickListener
import app.recharge2.DiamondRuleApi
import wallet.WalletModel

class RechargeDialogFragment : DialogFragment() {

    companion object {
        /**
         * Creates the dialog and also adds it with its class name as the tag, so callers never
         * call show themselves. commitAllowingStateLoss keeps the commit from throwing after state
         * is saved. The returned instance lets the caller attach a listener.
         */
        fun newInstance(fragmentManager: FragmentManager, isCancelable: Boolean = true): RechargeDialogFragment {
            return RechargeDialogFragment().apply {
                // This is DialogFragment's own flag; onStart copies it onto the dialog for both
                // back-press and touch-outside cancelling.
                this.isCancelable = isCancelable
            }.also {
                fragmentManager.beginTransaction()
                    .add(it, RechargeDialogFragment::class.java.name)
                    .commitAllowingStateLoss()
            }
        }
    }

    private lateinit var binding: LayoutRechargeDialogFragmentBinding
    /**
     * Set only when Next is tapped with a selection. The payment callbacks read it for the price
     * and currency they report, so any state that arrives before a tap reports 0.0 or "null".
     */
    private var selectedProduct: Product? = null

    var listener: Listener? = null

    /**
     * Every callback has an empty default body, so an implementer overrides only the outcomes it
     * cares about.
     */
    interface Listener {
        fun onRechargeCancel() {}
        fun onRechargeFail() {}
        fun onRechargeSuccess() {}
        fun onRechargePending() {}
    }

    /**
     * The service is created on the first diamondsRule call, not when the fragment is built.
     */
    private val api by lazy {
        ApiClient.getService(DiamondRuleApi::class.java)
    }

    /**
     * Sends channel 2 and returns the response's data.vos as a mutable list. It returns null when
     * any link in that chain is null, and also when the request throws.
     */
    private suspend fun diamondsRule(): MutableList<Product>? {
        try {
            val params = mapOf(
                "channel" to 2
            )
            return api.fetchDiamondRules(params)?.data?.vos?.toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private val adapter by lazy {
        RechargeItemAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutRechargeDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // The dialog exists by onStart, so the cancel settings and window attributes are applied
        // here rather than in onCreateView.
        dialog?.apply {
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(isCancelable)
        }
        // 在这里设置 Dialog 的宽度和底部对齐
        dialog?.window?.apply {
            setWindowAnimations(R.style.DialogWindowAnimation)
            // The attributes are read, changed and assigned back; the window applies the new
            // width, height and gravity only on that reassignment.
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            attributes = params
        }
    }

    override fun getTheme(): Int {
        return R.style.CommonDialogWithoutDim
    }

    /**
     * Views and the adapter must be in place before observeData, because its observers and the
     * product load write to binding and adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        observeData()
    }

    /**
     * Builds four styled segments, two of which are clickable ClickSpans. LinkMovementMethod is
     * what routes taps to those spans, and a transparent highlight stops the tapped text from
     * being shaded.
     */
    private fun setupTipsText() {
        binding.tvAgree.highlightColor = Color.TRANSPARENT
        binding.tvAgree.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgree.text = RichTextBuilder().apply {
            append(
                ResourceUtils.getString(R.string.text_recharge_tips),
                ForegroundColorSpan(ResourceUtils.getColor(R.color.white_50)),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(
                "《${ResourceUtils.getString(R.string.text_privacy_policy)}》",
                ClickSpan(
                    ResourceUtils.getColor(R.color.cameraBg),
                    this@RechargeDialogFragment::onPrivacyPolicy
                ),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(
                ResourceUtils.getString(R.string.text_recharge_tips_and),
                ForegroundColorSpan(ResourceUtils.getColor(R.color.cameraBg)),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(
                "《${ResourceUtils.getString(R.string.text_terms_of_service)}》",
                ClickSpan(
                    ResourceUtils.getColor(R.color.cameraBg),
                    this@RechargeDialogFragment::onTermsOfService
                ),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun observeData() {
        // Both observers stop when the view is destroyed, so a late payment result cannot touch a
        // dead binding through this path.
        GooglePaymentClient.getState().observe(viewLifecycleOwner, this::updatePaymentState)
        WalletModel.walletLiveData.observe(viewLifecycleOwner, this::onWalletChanged)

        // 刷新钱包
        WalletModel.loadWallet()

        // 加载充值选项
        loadRechargeItems()
    }

    private fun setupViews() {
        setupTipsText()

        binding.flClose.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })
        // Products are laid out two per row, and item change animations are turned off.
        binding.rcvContent.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rcvContent.itemAnimator = null
        binding.rcvContent.addItemDecoration(RechargeItemDecoration())
        binding.rcvContent.adapter = adapter
        binding.ivCopy.setOnClickListener(DebouncedClickListener {
            // Copies a fixed support handle to the clipboard and confirms with a toast.
            ClipboardUtils.copyText("helpdesk", "@helpdesk")
            ToastHelper.showShortToastRes(R.string.copy_success_msg)
        })
        binding.btnNext.isEnabled = true
        // This listener is not debounced; double purchases are held back only by the Loading state
        // disabling the button.
        binding.btnNext.setOnClickListener {
            val currentProduct = adapter.getSelectedProduct()
            when {
                currentProduct == null -> {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
                }
                else -> {
                    selectedProduct = currentProduct
                    // The product's number serves as the payment id and falls back to an empty
                    // string when absent.
                    GooglePaymentClient.requestPayment(requireActivity(), currentProduct.number ?: "")
                }
            }
        }
    }

    /**
     * The view argument exists only to match the ClickSpan callback and is just logged.
     */
    private fun onPrivacyPolicy(view: View) {
        Logger.d("onPrivacyPolicy: view=$view")
        activity?.let {
            val intent = Intent(it, H5Activity::class.java)
            intent.putExtra("url", "https://static.example/service/privacy_policy.html")
            intent.putExtra("title", getString(R.string.text_privacy_policy))
            startActivity(intent)
        }
    }

    private fun onTermsOfService(view: View) {
        Logger.d("onTermsOfService: view=$view")
        activity?.let {
            val intent = Intent(it, H5Activity::class.java)
            intent.putExtra("url", "https://static.example/service/terms_service.html")
            intent.putExtra("title", getString(R.string.text_terms_of_service))
            startActivity(intent)
        }
    }

    private fun onWalletChanged(wallet: Wallet?) {
        wallet?.let {
            // Going through BigDecimal drops trailing zeros without switching to exponent form.
            // For example, 12.50 becomes "12.5" and 100.0 becomes "100", where stripTrailingZeros
            // alone would give 1E+2.
            binding.tvBalance.text = it.balance.toString().toBigDecimal().stripTrailingZeros().toPlainString()
        }
    }

    private fun loadRechargeItems() {
        // The coroutine is cancelled with the view, so a slow request cannot update a destroyed
        // layout.
        val scope = viewLifecycleScope
        scope.launch {
            // 加载充值项目
            showLoading(true)
            // On failure a toast is shown, but null is still handed to the adapter and position 0
            // is still selected.
            val products = diamondsRule()
            if (products == null) {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            }
            adapter.setProducts(products)
            // 默认选中第一项
            adapter.selectPosition(0)
            showLoading(false)
        }
    }

    private fun showLoading(isLoading: Boolean) {
        // INVISIBLE keeps the grid's space, so the sheet does not collapse while the spinner
        // shows.
        binding.rcvContent.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        binding.loadingProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Loading disables Next; every other handled state re-enables it and hides the spinner. A null
     * or unlisted state changes nothing.
     */
    private fun updatePaymentState(state: GooglePaymentClient.PaymentState?) {
        when (state) {
            GooglePaymentClient.PaymentState.Loading -> {
                binding.btnNext.showLoading()
                binding.btnNext.isEnabled = false
            }

            GooglePaymentClient.PaymentState.Pending -> {
                binding.btnNext.hideLoading()
                binding.btnNext.isEnabled = true
                ToastHelper.showShortToastRes(R.string.text_pay_pending)

                WalletModel.loadWallet()
                StatisticsCenter.addEvent(
                    "recharge_pending",
                    mapOf("amount" to (selectedProduct?.price ?: 0.0)),
                    uploadImmediately = true
                )

                listener?.onRechargePending()
            }

            GooglePaymentClient.PaymentState.Success -> {
                binding.btnNext.hideLoading()
                binding.btnNext.isEnabled = true
                ToastHelper.showShortToastRes(R.string.text_pay_success)

                // 刷新钱包
                WalletModel.loadWallet()

                // add 3rd track event here
                val isFirstRecharge = UserManager.userInfo?.alreadyRecharge == false
                if (isFirstRecharge) {
                    UserManager.userInfo = UserManager.userInfo?.copy(alreadyRecharge = true)
                }

                val eventName = if(isFirstRecharge) {
                    "YOUR_FIRST_RECHARGE_EVENT_TOKEN"
                } else {
                    "YOUR_RECHARGE_EVENT_TOKEN"
                }

                // String fields become "null" when selectedProduct or userInfo is missing, while
                // the numeric amount falls back to 0.0.
                AdjustTracker.trackRevenueEvent(
                    key = eventName,
                    map = mapOf(
                        "amount" to selectedProduct?.price.toString(),
                        "account_id" to UserManager.userInfo?.accountId.toString(),
                        "recharge_state" to "success"
                    ),
                    currency = selectedProduct?.currency.toString(),
                    amount = selectedProduct?.price ?: 0.0
                )

                StatisticsCenter.addEvent(
                    "recharge_success",
                    mapOf("amount" to (selectedProduct?.price ?: 0.0)),
                    uploadImmediately = true
                )

                // The sheet is dismissed before the listener runs, so the listener sees a closed
                // dialog.
                dismissAllowingStateLoss()

                listener?.onRechargeSuccess()
            }

            GooglePaymentClient.PaymentState.Cancelled -> {
                binding.btnNext.hideLoading()
                binding.btnNext.isEnabled = true
                ToastHelper.showShortToastRes(R.string.text_pay_cancel)

                StatisticsCenter.addEvent(
                    "recharge_cancel",
                    mapOf("amount" to (selectedProduct?.price ?: 0.0)),
                    uploadImmediately = true
                )

                listener?.onRechargeCancel()
            }

            is GooglePaymentClient.PaymentState.Failure -> {
                binding.btnNext.hideLoading()
                binding.btnNext.isEnabled = true
                ToastHelper.showShortToastRes(R.string.text_pay_fail)

                WalletModel.loadWallet()

                // add 3rd track event here
                val eventName = if(UserManager.userInfo?.alreadyRecharge == false) {
                    "YOUR_FIRST_RECHARGE_EVENT_TOKEN"
                } else {
                    "YOUR_RECHARGE_EVENT_TOKEN"
                }

                // Builds a combined reason string, for example "code=3, message=x", which is sent
                // to both trackers.
                val failMessage = "code=${state.code}, message=${state.message}"
                AdjustTracker.trackEvent(
                    key = eventName,
                    map = mapOf(
                        "amount" to selectedProduct?.price.toString(),
                        "account_id" to UserManager.userInfo?.accountId.toString(),
                        "recharge_state" to "fail",
                        "fail_message" to failMessage
                    )
                )

                StatisticsCenter.addEvent(
                    "recharge_fail",
                    mapOf(
                        "amount" to (selectedProduct?.price ?: 0.0),
                        "reason" to failMessage
                    ),
                    uploadImmediately = true
                )

                // Failure keeps the sheet open so the user can try again.
                listener?.onRechargeFail()
            }

            else -> {}
        }
    }
}
