/*
 * Shows a long toast with the purchase result: a monthly or plain success message, or a network or
 * billing error message if isMonthly throws BRException.
 */
package app.launcher

import android.widget.Toast
import dralalio.launcher.R
import dralalio.launcher.util.BRException

suspend fun BillingRepository.showResultToast() {
    val message = try {
        if (isMonthly()) {
            R.string.msg_success_monthly
        } else {
            R.string.msg_success
        }
    } catch (e: BRException) {
        if (e.isNetworkError) {
            R.string.msg_error_network
        } else {
            R.string.msg_error_billing
        }
    }
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
