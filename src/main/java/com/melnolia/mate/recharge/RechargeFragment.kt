/*
 * Shows a recharge dialog in which the user picks a diamond product from a two-column grid, sees
 * the wallet balance and starts a purchase through the payment client. The view model's product
 * state fills the grid with the first product preselected, and a tap on a grid item rebuilds the
 * list so that only that item is selected. The buy button stores the selected product and requests
 * payment. The payment client's state LiveData then drives the button's loading state, toasts,
 * wallet reloads and analytics events, all of which read that stored product. On success the host
 * activity may close itself with a result.
 */
package com.melnolia.mate.recharge

import app.account.UserManager
import app.analytics.AdjustTracker
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClipboardUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.recharge.api.bean.Product
import com.melnolia.mate.recharge.databinding.FragmentRechargeBinding
import com.melnolia.mate.recharge.vm.RechargeViewModel
import com.melnolia.mate.webview.H5Activity
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.common.ResourceUtils
import app.recharge.diamond.DiamondAdapter
import app.logging.Logger
import app.payment.google.GooglePaymentClient
import app.payment.google.GooglePaymentClient.PaymentState
import app.richtext.ClickSpan
import android.text.SpannableStringBuilder as SpannableBuilder
import app.toast.ToastHelper
import app.scope2.finishActivity
import app.scope2.setOnThrottledClickListener
import java.math.BigDecimal
import wallet.WalletModel

class RechargeFragment : BaseDialogFragment() {
    private lateinit var binding: FragmentRechargeBinding

    private val viewModel: RechargeViewModel by viewModels()
    /**
     * Holds the Product items shown in the grid, and the buy button reads the current selection
     * from it, so its items must stay a List of Product.
     */
    private var adapter = MultiTypeAdapter()

    /**
     * Set only when the buy button starts a payment and read by updatePaymentState for amount and
     * currency; while it is still null, amounts are reported as 0.0.
     */
    private var selectedProduct: Product? = null

    /**
     * Pages opened in the in-app web screen from the agreement text below the grid.
     */
    companion object {
        const val PRIVACY_POLICY_URL = "https://oss.site.example/service/privacy_policy.html"
        const val TERMS_OF_SERVICE_URL = "https://oss.site.example/service/terms_service.html"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRechargeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModels()
    }

    // Closes the hosting activity with RESULT_OK when it was opened with auto_finish = 1
    private fun finishIfAutoFinish() {
        val intent = requireActivity().intent
        val autoFinish = intent.getIntExtra("auto_finish", 0)
        if (autoFinish == 1) {
            val data = Intent()
            requireActivity().setResult(Activity.RESULT_OK, data)
            finishActivity()
        }
    }

    private fun setupAgreementText() {
        // A transparent highlight keeps a tapped span from being tinted, and LinkMovementMethod is
        // what passes taps on the text to its click spans.
        binding.tvAgree.highlightColor = Color.TRANSPARENT
        binding.tvAgree.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgree.text = SpannableBuilder().apply {
            append(
                ResourceUtils.getString4(R.string.text_recharge_tips),
                ForegroundColorSpan(ResourceUtils.getColor(R.color.white_50)),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(
                "《${ResourceUtils.getString4(R.string.text_privacy_policy)}》",
                ClickSpan(ResourceUtils.getColor(R.color.cameraBg)) {
                    onPrivacyPolicy(it)
                },
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(
                ResourceUtils.getString4(R.string.text_recharge_tips_and),
                ForegroundColorSpan(ResourceUtils.getColor(R.color.cameraBg)),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            append(
                "《${ResourceUtils.getString4(R.string.text_terms_of_service)}》",
                ClickSpan(ResourceUtils.getColor(R.color.cameraBg)) {
                    onTermsOfService(it)
                },
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun setupViews() {
        setupAgreementText()
        // Two products per row.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)

        binding.recyclerView.adapter = adapter

        // 绑定钻石适配器并设置记录单选
        adapter.register(
            Product::class.java, DiamondAdapter { clickItem ->
                val list = (adapter.items as List<Product>).map {
                    // Selection is matched by number, so tapping B in [A, B, C] yields copies
                    // flagged false, true, false; products that share a number would all be
                    // selected together.
                    it.copy(selected = clickItem.number == it.number)
                }
                // Swapping in new copies and refreshing the whole list makes every cell redraw
                // with its new flag.
                adapter.items = list
                adapter.notifyDataSetChanged()
            }
        )

        // Starts the button idle and enabled; only the Loading payment state disables it again.
        binding.btnNext.hideLoading()
        binding.btnNext.isEnabled = true
        binding.btnNext.setOnThrottledClickListener {
            val product =
                (adapter.items as List<Product>).firstOrNull { it.selected } ?: return@setOnThrottledClickListener
            selectedProduct = product
            Logger.logWithTag("tag_pay", "requestPayment product=$selectedProduct")
            GooglePaymentClient.requestPayment(
                requireActivity(),
                selectedProduct?.number ?: ""
            )
        }

        binding.ivCopy.setOnThrottledClickListener {
            // The fixed support handle is copied to the clipboard for the user to paste elsewhere.
            val text = "@support_account"
            ClipboardUtils.copyText("support_account", text)

            // Show a toast message to indicate successful copy
            ToastHelper.showShortToastRes(R.string.copy_success_msg)
        }

    }

    private fun observeViewModels() {
        // Observed with viewLifecycleOwner so that payment callbacks stop touching the binding
        // once the view is destroyed.
        GooglePaymentClient.getState().observe(viewLifecycleOwner, this::updatePaymentState)
        viewModel.productState.observe(viewLifecycleOwner) { state ->
            if (!state.isLoading) {
                // A failed load shows its error instead of leaving only an empty grid.
                state.errorMessage?.let { ToastHelper.showShortToast(it) }
                val list = state.productList.orEmpty()
                // Mutates the loaded products in place so that the first one starts selected; an
                // empty list leaves nothing selected.
                list.forEachIndexed { index, product ->
                    product.selected = index == 0
                }
                adapter.items = list
                adapter.notifyDataSetChanged()
            }
        }
        // Starts the fetch whose result the observer above renders once isLoading is false.
        viewModel.loadProducts()

        // 加载钱包，设置钻石余额
        WalletModel.walletLiveData.observe(viewLifecycleOwner) {
            it?.let {
                // stripTrailingZeros removes zero decimals and toPlainString avoids exponent
                // notation, so a balance of 100.0 shows as "100" rather than "1E+2", and 1.50
                // shows as "1.5".
                val diamond = BigDecimal(it.balance.toString()).stripTrailingZeros().toPlainString()
                binding.tvDiamond.text = diamond
            }
        }
        WalletModel.loadWallet()
    }

    /**
     * Opens the privacy page with its title; the activity?.let skips the launch when the fragment
     * is detached.
     */
    private fun onPrivacyPolicy(view: View) {
        Logger.d("onPrivacyPolicy: view=$view")
        activity?.let {
            val intent = Intent(it, H5Activity::class.java)
            intent.putExtra("url", PRIVACY_POLICY_URL)
            intent.putExtra("title", getString(R.string.text_privacy_policy))
            startActivity(intent)
        }
    }

    /**
     * Same launch as onPrivacyPolicy, but for the terms page and its title.
     */
    private fun onTermsOfService(view: View) {
        Logger.d("onTermsOfService: view=$view")
        activity?.let {
            val intent = Intent(it, H5Activity::class.java)
            intent.putExtra("url", TERMS_OF_SERVICE_URL)
            intent.putExtra("title", getString(R.string.text_terms_of_service))
            startActivity(intent)
        }
    }

    /**
     * Every terminal state re-enables the button, and null or unknown states fall through to the
     * empty else branch.
     */
    private fun updatePaymentState(state: GooglePaymentClient.PaymentState?) {
        when (state) {
            is PaymentState.Failure -> {
                binding.btnNext.hideLoading()
                binding.btnNext.isEnabled = true
                ToastHelper.showShortToastRes(R.string.text_pay_fail)

                WalletModel.loadWallet()
                // The event name depends on the user's recharge history; when userInfo is null the
                // comparison with false fails, so the second name is used.
                val event = if (UserManager.userInfo?.alreadyRecharge == false) "vr930w"
                else "vvad0l"

                val extraInfo = mapOf(
                    "amount" to selectedProduct?.price.toString(),
                    "account_id" to UserManager.userInfo?.accountId.toString(),
                    "recharge_state" to "fail",
                    "fail_message" to "code=${state.code}, message=${state.message}"
                )
                AdjustTracker.trackEvent(
                    event,
                    extraInfo
                )
                // The statistics amount is a number with a 0.0 fallback, unlike the tracker map
                // above, which stringifies the possibly null price.
                val amount = selectedProduct?.price ?: 0.0
                StatisticsCenter.addEvent(
                    "recharge_fail", mapOf(
                        "amount" to amount,
                        "reason" to "code=${state.code}, message=${state.message}"
                    ), true
                )
            }

            PaymentState.Cancelled -> {
                binding.btnNext.hideLoading()
                binding.btnNext.isEnabled = true
                ToastHelper.showShortToastRes(R.string.text_pay_cancel)
                val amount = selectedProduct?.price ?: 0.0
                StatisticsCenter.addEvent("recharge_cancel", mapOf("amount" to amount), true)
            }

            PaymentState.Success -> {
                binding.btnNext.hideLoading()
                binding.btnNext.isEnabled = true
                ToastHelper.showShortToastRes(R.string.text_pay_success)

                WalletModel.loadWallet()

                // 更新充值状态
                val userInfo = UserManager.userInfo
                // The flag is flipped at most once, on the first success seen while it is false.
                if (userInfo?.alreadyRecharge == false) {
                    UserManager.userInfo =
                        UserManager.userInfo?.copy(
                            alreadyRecharge = true,
                        )
                }

                // 事件上报
                val event = if (userInfo?.alreadyRecharge == false) "vr930w"
                else "vvad0l"

                val extraInfo = mapOf(
                    "amount" to selectedProduct?.price.toString(),
                    "account_id" to UserManager.userInfo?.accountId.toString(),
                    "recharge_state" to "success",
                )
                // A success is sent as a revenue event together with the product's currency and
                // price.
                AdjustTracker.trackRevenueEvent(
                    event, extraInfo,
                    selectedProduct?.currency.toString(),
                    selectedProduct?.price ?: 0.0
                )

                val amount = selectedProduct?.price ?: 0.0
                StatisticsCenter.addEvent("recharge_success", mapOf("amount" to amount), true)

                // Only a success can close the host activity; the other states keep the dialog
                // open.
                finishIfAutoFinish()
            }

            PaymentState.Pending -> {
                binding.btnNext.hideLoading()
                binding.btnNext.isEnabled = true
                ToastHelper.showShortToastRes(R.string.text_pay_pending)

                // 刷新钱包
                WalletModel.loadWallet()
                val amount = selectedProduct?.price ?: 0.0
                StatisticsCenter.addEvent("recharge_pending", mapOf("amount" to amount), true)
            }

            // 加载中 显示进度框
            PaymentState.Loading -> {
                // Disabling the button while the request is in progress prevents a second payment
                // request.
                binding.btnNext.showLoading()
                binding.btnNext.isEnabled = false
            }

            else -> {}
        }
    }


}
