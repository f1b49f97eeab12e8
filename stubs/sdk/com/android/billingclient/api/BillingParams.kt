// Stand-in for Google Play Billing's request parameters (com.android.billingclient.api): BillingFlowParams, QueryProductDetailsParams, QueryPurchasesParams, ConsumeParams.
package com.android.billingclient.api

class BillingFlowParams private constructor(
    val obfuscatedAccountId: String?,
    val obfuscatedProfileId: String?,
    val productDetailsParamsList: List<ProductDetailsParams>
) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            fun setProductDetails(productDetails: ProductDetails): Builder = apply { this.productDetails = productDetails }
            fun build(): ProductDetailsParams = ProductDetailsParams(requireNotNull(productDetails) { "ProductDetails is required" })
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        private var obfuscatedAccountId: String? = null
        private var obfuscatedProfileId: String? = null
        private var productDetailsParamsList: List<ProductDetailsParams> = emptyList()
        fun setObfuscatedAccountId(obfuscatedAccountId: String): Builder = apply { this.obfuscatedAccountId = obfuscatedAccountId }
        fun setObfuscatedProfileId(obfuscatedProfileId: String): Builder = apply { this.obfuscatedProfileId = obfuscatedProfileId }
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>): Builder = apply { productDetailsParamsList = list }
        fun build(): BillingFlowParams {
            require(productDetailsParamsList.isNotEmpty()) { "Details of the products must be provided" }
            return BillingFlowParams(obfuscatedAccountId, obfuscatedProfileId, productDetailsParamsList)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var productId: String? = null
            private var productType: String? = null
            fun setProductId(productId: String): Builder = apply { this.productId = productId }
            fun setProductType(productType: String): Builder = apply { this.productType = productType }
            fun build(): Product = Product(requireNotNull(productId) { "Product id must be provided" }, requireNotNull(productType) { "Product type must be provided" })
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        private var productList: List<Product> = emptyList()
        fun setProductList(productList: List<Product>): Builder = apply { this.productList = productList }
        /**
         * Accepts products of mixed types, which Play Billing's build rejects.
         */
        fun build(): QueryProductDetailsParams = QueryProductDetailsParams(productList)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var productType: String? = null
        fun setProductType(productType: String): Builder = apply { this.productType = productType }
        fun build(): QueryPurchasesParams = QueryPurchasesParams(requireNotNull(productType) { "Product type must be set" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String?) {
    class Builder internal constructor() {
        private var purchaseToken: String? = null
        fun setPurchaseToken(purchaseToken: String): Builder = apply { this.purchaseToken = purchaseToken }
        /**
         * Builds with no purchase token, where Play Billing's build throws; consuming it then
         * gives ITEM_NOT_OWNED.
         */
        fun build(): ConsumeParams = ConsumeParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
