package com.landalor.app.data.model

/**
 * How the customer pays; landingPage is the PayPal Orders API landing_page value sent with the
 * create-order payload ("LOGIN" opens the PayPal sign-in, "BILLING" the guest card form).
 */
enum class PaymentMethodMode(val landingPage: String) {
    PAYPAL("LOGIN"),
    PAYPAL_EXPRESS("LOGIN"),
    DEBIT_OR_CREDIT_CARD("BILLING")
}
