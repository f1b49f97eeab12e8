/*
 * Lists countries from UserViewModel.countryList and returns the tapped one to the caller. The
 * observer rebuilds the shared countries list and refreshes the adapter, whose rows read that list
 * by position. An error or an empty result shows the no-result text. loadCountryList is called
 * after both observers are registered.
 */
package com.melnolia.mate.ui.login.country

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.databinding.FragmentSearchCityBinding
import com.melnolia.mate.ui.login.UserViewModel
import com.melnolia.mate.ui.login.country.bean.CountryInfo

/**
 * 选择国家/地区区号，结果码 257 回传 countryPhoneCode 和 countryName
 */
class SelectCountryActivity : AbsBaseActivity() {

    private val viewModel: UserViewModel by viewModels()

    private lateinit var binding: FragmentSearchCityBinding

    private val countries = mutableListOf<CountryInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentSearchCityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recy.layoutManager = LinearLayoutManager(this)
        binding.recy.adapter = CountryAdapter()
        viewModel.countryList.observe(this) { result ->
            // Hot countries first, then the rest, each code once.
            val all = (result.hotList.orEmpty() + result.list.orEmpty()).distinctBy { it.countryCode }
            countries.clear()
            // Hot entries come first and distinctBy keeps the first of each countryCode, so hot
            // [A] with list [B, A] becomes [A, B]. Any entry whose mobilePrefix is null or blank
            // is then removed, so every listed country has a non-blank prefix.
            countries.addAll(all.filter { !it.mobilePrefix.isNullOrBlank() })
            binding.recy.adapter?.notifyDataSetChanged()
            binding.tvNoResult.visibility = if (countries.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.countryError.observe(this) {
            binding.tvNoResult.visibility = View.VISIBLE
        }
        viewModel.loadCountryList()
    }

    private fun onCountryClick(country: CountryInfo) {
        setResult(RESULT_CODE, Intent().apply {
            // The leading plus is stripped, so "+44" is returned as "44", and a prefix without one
            // comes back unchanged.
            putExtra("countryPhoneCode", country.mobilePrefix?.removePrefix("+"))
            putExtra("countryName", country.countryEnName)
        })
        finish()
    }

    private inner class CountryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Rows are plain TextViews built in code, and setPadding takes pixels, so the
                // spacing does not scale with screen density.
                setPadding(40, 30, 40, 30)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The prefix is shown with exactly one plus whether or not the stored value starts
            // with one.
            val country = countries[position]
            (holder.itemView as TextView).text = "${country.countryEnName}  +${country.mobilePrefix?.removePrefix("+")}"
            // Each bind replaces the click listener, so a recycled row returns the country now at
            // its position.
            holder.itemView.setOnClickListener { onCountryClick(country) }
        }

        override fun getItemCount(): Int = countries.size
    }

    companion object {
        const val RESULT_CODE = 257
    }
}
