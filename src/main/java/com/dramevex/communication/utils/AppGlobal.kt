/*
 * Gathers app-wide helpers: date parsing and reformatting between fixed text patterns, input
 * checks by regular expression, exact decimal wallet arithmetic, distance and address lookups,
 * file and image helpers, and a family of full-screen message dialogs. Everything lives in the
 * companion object, so Kotlin callers use AppGlobal.x and Java callers go through the @JvmStatic
 * members or the Companion. Most date helpers build a fresh SimpleDateFormat per call and, on a
 * parse failure, log it and return an empty string instead of throwing. getDiffMonth, the wallet
 * helpers and getShortName let exceptions reach the caller. Each dialog method creates a Dialog,
 * requests no title before setting its layout, fills its text views, wires its buttons, and
 * stretches the window through setLayoutParams before showing it.
 */
package com.dramevex.communication.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Geocoder
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.text.format.DateFormat
import android.util.Patterns
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.dramevex.communication.BNPLApp
import com.dramevex.communication.R
import com.dramevex.communication.ui.dth.DTHRechargeActivity
import com.dramevex.communication.ui.postpaid.PostPaidRechargeActivity
import com.dramevex.communication.ui.prepaid.PrePaidRechargeActivity
import com.dramevex.communication.ui.utilityrecharge.UtilityBillActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.IOException
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.regex.Pattern
import okhttp3.MediaType
import okhttp3.RequestBody

// App-wide helper functions
class AppGlobal {
    /**
     * Every member sits in the companion, so these act as static helpers and need no AppGlobal
     * instance. The only state is tag, DATEFORMAT and format.
     */
    companion object {
        /**
         * Here javaClass is the companion's own class, so the tag holds the AppGlobal.Companion
         * canonical name, not AppGlobal's.
         */
        val tag: String = javaClass.canonicalName!!

        /**
         * Default source pattern read by convertToOnlyDate and getDateFromUTC. The getter is
         * public, but only code inside this companion may reassign it.
         */
        var DATEFORMAT = "yyyy-MM-dd HH:mm:ss"
            private set
        /**
         * One shared formatter for year-month-day in the default locale. A SimpleDateFormat keeps
         * mutable parsing state, so callers on different threads must not use this instance at the
         * same time.
         */
        val format = SimpleDateFormat("yyyy-MM-dd")

        /**
         * Reduces a DATEFORMAT timestamp to day/month/year with slashes, so yyyy-MM-dd HH:mm:ss
         * text comes back as dd/MM/yyyy. An empty input or any parse failure yields an empty
         * string.
         */
        private fun convertToOnlyDate(date: String): String {
            try {
                if (date.isEmpty())
                    return ""
                val simpleDateFormat = SimpleDateFormat(DATEFORMAT, Locale.US)
                val dt = simpleDateFormat.parse(date)
                val simpleDate: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                return simpleDate.format(dt)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""
        }

        /**
         * Counts calendar-month boundaries between the parsed start and now, ignoring the day of
         * month. A start in month index 11 of one year and now in month index 2 of the next gives
         * 1*12 + 2 - 11 = 3. The last day of one month and the first of the next give 1. A future
         * start gives a negative count, and a malformed input throws ParseException to the caller.
         */
        @Throws(ParseException::class)
        fun getDiffMonth(startDate: String): Int {
            val start = GregorianCalendar()
            val sDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    .parse(startDate)
            start.time = sDate
            val end = Calendar.getInstance()
            val diffYear = end.get(Calendar.YEAR) - start.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based for both dates, so the offset cancels out in the
            // difference.
            val diff = diffYear * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH)
            AppLogger.e("Month_Diff", "" + diff)
            return diff
        }

        /**
         * Treats the literal text "null" as empty, along with null and the empty string.
         * Whitespace-only input such as " " counts as not empty.
         */
        fun isEmpty(str_value: String?): Boolean {
            return if (str_value == null || str_value == "null" || str_value == "")
                true
            else
                false
        }

        /**
         * Today's date in the default time zone, written with slashes as yyyy/MM/dd. Unlike the
         * public convertDate overload, it takes no input and is visible only inside the module.
         */
        internal fun convertDate(): String {
            val myDate = Date()
            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
            return simpleDateFormat.format(myDate)
        }

        /**
         * Today as yyyy-MM-dd in the default time zone. Locale.US keeps the digits ASCII whatever
         * the device locale is.
         */
        fun getCurrentDate(): String {
            val myDate = Date()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            return simpleDateFormat.format(myDate)
        }

        /**
         * Epoch milliseconds of today's local midnight. HOUR is the 12-hour field, so it is set to
         * 0 together with AM_PM = AM; with HOUR 0 alone, an afternoon call would land on noon
         * instead of midnight.
         */
        fun getCurrentDateInMilli(): Long {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.set(Calendar.AM_PM, Calendar.AM)
            return calendar.timeInMillis
        }

        /**
         * Current month and year as digits: the two-digit month, a dash, then the four-digit year,
         * such as 03 followed by the year for March.
         */
        fun getMonth(): String {
            val myDate = Date()
            val simpleDateFormat = SimpleDateFormat("MM-yyyy", Locale.US)
            return simpleDateFormat.format(myDate)
        }

        /**
         * Same as getMonth, but with the English short month name such as Mar, because the
         * formatter is pinned to Locale.US.
         */
        fun getMDate(): String {
            val myDate = Date()
            val simpleDateFormat = SimpleDateFormat("MMM-yyyy", Locale.US)
            return simpleDateFormat.format(myDate)
        }

        /**
         * Reformats date text into newFormat. The first oldFormat, if given, overrides the default
         * 24-hour source pattern, and any further ones are ignored. Null, "null" or empty input
         * returns "". A parse failure is logged, and the input is returned after its T and Z
         * replacements, not in its original form.
         */
        @JvmStatic
        fun convertDate(newFormat: String, date: String, vararg oldFormat: String): String {
            if (isEmpty(date)) return ""
            var newDate = date
            // ISO-style text has its T and Z turned into spaces, so yyyy-MM-ddTHH:mm:ssZ parses
            // with the space-separated default pattern. SimpleDateFormat.parse reads from the
            // start and ignores the trailing space.
            if (newDate.contains("T")) newDate = newDate.replace("T", " ")
            if (newDate.contains("Z")) newDate = newDate.replace("Z", " ")
            val oldDateFormat = if (oldFormat.isNotEmpty()) oldFormat[0] else "yyyy-MM-dd HH:mm:ss" //if old date is not mention then takes default if
            try {
                val simpleDateFormat = SimpleDateFormat(oldDateFormat, Locale.US)
                val formatter: SimpleDateFormat
                // Input with a time part (a space) or with an explicit source pattern uses that
                // source pattern. A bare date with no pattern falls back to yyyy-MM-dd, so a
                // date-only input does not fail for lacking a time.
                formatter = when {
                    newDate.contains(" ") -> simpleDateFormat
                    oldFormat.isNotEmpty() -> simpleDateFormat
                    else -> SimpleDateFormat("yyyy-MM-dd", Locale.US)
                }

                val date = formatter.parse(newDate)
                val sdf = SimpleDateFormat(newFormat, Locale.US)
                newDate = sdf.format(date)
            } catch (e: ParseException) {
                AppLogger.e("ParseException", e)
            }

            return newDate
        }

        /**
         * Today's date shifted by the given number of days, written as dd MMM yyyy with the device
         * locale's month name. A negative count moves backwards.
         */
        fun getExtendDate(days: Int): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val cal: Calendar = Calendar.getInstance()
            try {
                // Formatting and re-parsing with yyyy-MM-dd drops the time of day, so the shift
                // starts from local midnight.
                cal.time = sdf.parse(sdf.format(cal.time))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            cal.add(Calendar.DATE, days)
            val sdf1 = SimpleDateFormat("dd MMM yyyy")
            var resultdate: String = sdf1.format(cal.time)
            AppLogger.e("Extends Date", resultdate)
            resultdate = sdf1.format(cal.time)
            return resultdate
        }

        /**
         * Today in the same dd MMM yyyy shape as getExtendDate with zero days, with the month name
         * in the default locale.
         */
        fun getTodayDate(): String {
            val myDate = Date()
            val simpleDateFormat = SimpleDateFormat("dd MMM yyyy")
            return simpleDateFormat.format(myDate)
        }

        /**
         * Blocks or restores touch input for a view and, by recursion, for every descendant. A
         * touch listener that returns true consumes each touch event before the view handles it,
         * while false passes the event on. The enabled state is left unchanged, and each call
         * replaces any touch listener the view already had.
         */
        fun disableEnableView(v: View?, isDisable: Boolean) {
            if (v != null) {
                v.setOnTouchListener { view, motionEvent ->
                    isDisable
                }
            }
            // Children are visited depth first, so nested layouts at any depth receive the same
            // listener.
            if (v is ViewGroup) {
                var i = 0
                while (i < v.childCount) {
                    val child = v.getChildAt(i)
                    disableEnableView(child, isDisable)
                    i++
                }
            }
        }

        @JvmStatic
        fun isNotEmpty(str_value: String?): Boolean {
            return !isEmpty(str_value)
        }

        /**
         * Delegates to the platform email pattern. matches() requires the whole string to fit, so
         * leading or trailing spaces make it fail.
         */
        fun isEmailValid(email: String): Boolean {
            val EMAIL_PATTERN = Patterns.EMAIL_ADDRESS
            return EMAIL_PATTERN.matcher(email).matches()
        }

        /**
         * The pattern is anchored at both ends, so find() acts as a whole-string match. The host
         * needs at least one dot-separated label after the first and allows only lower-case
         * letters, digits and hyphens. So sub.dom/x passes, word fails for lack of a dot, and
         * Sub.dom fails on the capital.
         */
        fun containsUrl(url: String): Boolean {
            val URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$"
            val p = Pattern.compile(URL_REGEX)
            val m = p.matcher(url)
            return m.find()
        }

        /**
         * Three lookaheads require at least one lower-case letter, one upper-case letter and one
         * digit. The body then allows only ASCII letters and digits, eight or more. Abcdefg1
         * passes, abcdefg1 lacks a capital, and Abcdef1! fails on the symbol.
         */
        fun isPasswordValid(password: String): Boolean {
            val pass = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$"
            val pattern = Pattern.compile(pass)
            val matcher = pattern.matcher(password)
            return matcher.find()

        }

        /**
         * Accepts 4 to 30 ASCII letters or spaces across the whole string. Ab C passes, Ab is too
         * short, and a name with an accent or hyphen is rejected. The possessive {4,30}+ gives the
         * same result here as a plain range.
         */
        fun isFullNameValid(name: String): Boolean {
            val pass = "^[a-zA-Z ]{4,30}+$"
            val pattern = Pattern.compile(pass)
            val matcher = pattern.matcher(name)
            return matcher.find()
        }

        /**
         * Wraps plain text as an OkHttp body typed multipart/form-data, for sending as a text
         * field next to file parts in a multipart request.
         */
        fun createPartFromString(message: String): RequestBody {
            return RequestBody.create(MediaType.parse("multipart/form-data"), message)
        }

        /**
         * Shows a long Snackbar from the given view. Any exception from make or show is swallowed,
         * so the caller carries on and no message appears.
         */
        fun showSnakeBar(view: View, message: String) {
            try {
                val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                snackbar.show()
            } catch (ex: Exception) {

            }
        }

        /**
         * Wraps the activity in a dialog theme. The fallback theme applies only below API 11, and
         * the returned wrapper is never null despite the nullable type.
         */
        @SuppressLint("ObsoleteSdkInt")
        fun getDialogTheme(activity: Activity): Context? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ContextThemeWrapper(activity, R.style.Theme_Holo_Light_Dialog_NoActionBar) else ContextThemeWrapper(activity, R.style.Theme_Light_NoTitleBar)
        }

        /**
         * Builds the Authorization header value by putting the Bearer scheme in front of the token
         * held by the app preferences helper. The token is looked up on each call, not cached
         * here.
         */
        fun getAuthentication(): String {
            return "Bearer " + BNPLApp.instance.appPreferencesHelper.token
        }

        /**
         * Returns true when an active network exists and is connected or still connecting. Returns
         * false when the system reports no active network.
         */
        @SuppressLint("MissingPermission")
        fun isNetworkConnected(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return if (activeNetwork != null) {
                activeNetwork.isConnectedOrConnecting

            } else {
                false
            }
        }

        /**
         * The window token comes from the view's root, so any view in the window will do. A view
         * not yet attached has no token, and the call then does nothing. The input method service
         * is fetched from the application instance, so no activity reference is needed.
         */
        fun hideKeyboard(view: View) {
            val token = view.rootView?.windowToken
            if (token != null) {
                val inputMethodManager = BNPLApp.instance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(token, 0)
            }
        }

        private fun deg2rad(deg: Double): Double {
            return deg * Math.PI / 180.0
        }

        private fun rad2deg(rad: Double): Double {
            return rad * 180.0 / Math.PI
        }

        /**
         * Great-circle distance by the spherical law of cosines. The central angle is the acos of
         * the sines and cosines of both latitudes and the longitude gap; it is turned into degrees
         * and scaled by 69.09 per degree. Two points one degree of latitude apart on the same
         * meridian give 69.09, and identical points give 0.
         */
        fun getDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            var distance = 0.0
            var theta = 0.0
            theta = lon1 - lon2
            var dist = Math.sin(deg2rad(lat1))
            dist = dist * Math.sin(deg2rad(lat2)) + (Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
                    * Math.cos(deg2rad(theta)))
            // Rounding can push the cosine of equal points just past 1, where acos gives NaN.
            dist = Math.acos(dist.coerceIn(-1.0, 1.0))
            dist = rad2deg(dist)
            distance = dist * 69.09
            return distance
        }

        /**
         * Builds a directions request with origin and destination each written as
         * latitude,longitude. The values are appended without URL encoding, so they must already
         * be plain numeric text.
         */
        fun getUrl(originLat: String, originLon: String, destinationLat: String, destinationLon: String): String {
            val url = StringBuilder()
            url.append("https://maps.googleapis.com/maps/api/directions/json")
            url.append("?origin=")//from
            url.append(originLat).append(",")
            url.append(originLon)
            url.append("&destination=")//to
            url.append(destinationLat).append(",")
            url.append(destinationLon)
            url.append("&key=YOUR_GOOGLE_MAPS_API_KEY")
            return url.toString()
        }

        /**
         * Shows the generic error layout with the message and an OK button that only dismisses it.
         * Tapping outside also closes it.
         */
        fun alertDialog(context: Context?, message: String, vararg type: String) {
            if (context != null) {
                try {
                    val dialog = Dialog(context);
                    // requestFeature must run before setContentView, so the no-title request comes
                    // first. The transparent window background leaves only the layout's own
                    // drawing visible.
                    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val typeDialog = dialog.window;
                    if (typeDialog != null) {
                        // Setting windowAnimations on the live attributes before show makes the
                        // dialog open and close with the bounce style. setLayoutParams later
                        // copies these attributes, so the animation survives the resize.
                        val wlp: WindowManager.LayoutParams = typeDialog!!.getAttributes();
                        if (wlp != null)
                            wlp.windowAnimations = R.style.DialogBounceStyle
                    }


                    dialog.setContentView(R.layout.dialog_error)
                    dialog.setCanceledOnTouchOutside(true)
                    val tvMessage = dialog.findViewById<TextView>(R.id.tvErrorMsg)
                    tvMessage.text = message

                    val okBtn = dialog.findViewById<TextView>(R.id.tvOkay)

                    okBtn.setOnClickListener {
                        dialog.dismiss()
                    }
                    // Stretches the window to fill the screen once the content is set. Any
                    // exception while building is caught below, and the dialog is then never
                    // shown.
                    setLayoutParams(dialog)
                    dialog.show()

                } catch (e: Exception) {

                }
            }
        }

        /**
         * Same construction as alertDialog, but with the recharge error layout and its own message
         * and button ids.
         */
        fun alertErrorDialog(context: Context?, message: String) {
            if (context != null) {
                try {
                    val dialog = Dialog(context);
                    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val typeDialog = dialog.window;
                    if (typeDialog != null) {
                        val wlp: WindowManager.LayoutParams = typeDialog!!.getAttributes();
                        if (wlp != null)
                            wlp.windowAnimations = R.style.DialogBounceStyle
                    }

                    dialog.setContentView(R.layout.dialog_error_recharge)
                    dialog.setCanceledOnTouchOutside(true)
                    val tvMessage = dialog.findViewById<TextView>(R.id.tvErrorRechargeMsg)
                    tvMessage.text = message

                    val okBtn = dialog.findViewById<TextView>(R.id.tvErrorOkay)

                    okBtn.setOnClickListener {
                        dialog.dismiss()
                    }
                    setLayoutParams(dialog)
                    dialog.show()

                } catch (e: Exception) {

                }
            }
        }

        /**
         * Success counterpart for recharges, with its own layout and ids. The OK button only
         * dismisses.
         */
        fun alertSuccessRechargeDialog(context: Context?, message: String) {
            if (context != null) {
                try {
                    val dialog = Dialog(context);
                    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val typeDialog = dialog.window;
                    if (typeDialog != null) {
                        val wlp: WindowManager.LayoutParams = typeDialog!!.getAttributes();
                        if (wlp != null)
                            wlp.windowAnimations = R.style.DialogBounceStyle
                    }


                    dialog.setContentView(R.layout.dialog_success_recharge)
                    dialog.setCanceledOnTouchOutside(true)
                    val tvMessage = dialog.findViewById<TextView>(R.id.tvSuccessRechargeMsg)
                    tvMessage.text = message

                    val okBtn = dialog.findViewById<TextView>(R.id.tvOkaySRecharge)

                    okBtn.setOnClickListener {
                        dialog.dismiss()
                    }
                    setLayoutParams(dialog)
                    dialog.show()

                } catch (e: Exception) {

                }
            }
        }

        /**
         * Pending-status dialog for recharges, with its own layout. It behaves like the other
         * single-button dialogs.
         */
        fun alertPendingDialog(context: Context?, message: String) {
            if (context != null) {
                try {
                    val dialog = Dialog(context);
                    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val typeDialog = dialog.window;
                    if (typeDialog != null) {
                        val wlp: WindowManager.LayoutParams = typeDialog!!.getAttributes();
                        if (wlp != null)
                            wlp.windowAnimations = R.style.DialogBounceStyle
                    }


                    dialog.setContentView(R.layout.dialog_pending_recharge)
                    dialog.setCanceledOnTouchOutside(true)
                    val tvMessage = dialog.findViewById<TextView>(R.id.tvPendingRechargeMsg)
                    tvMessage.text = message

                    val okBtn = dialog.findViewById<TextView>(R.id.tvPendingOkay)

                    okBtn.setOnClickListener {
                        dialog.dismiss()
                    }
                    setLayoutParams(dialog)
                    dialog.show()

                } catch (e: Exception) {

                }
            }
        }

        /**
         * Reuses the error layout and turns it into a success message by swapping the icon and the
         * title text. The layout must therefore contain ivError and tvTitle as well as the message
         * and OK views.
         */
        fun alertSuccessDialog(context: Context?, message: String, vararg type: String) {
            if (context != null) {
                try {
                    val dialog = Dialog(context);
                    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val typeDialog = dialog.window;
                    if (typeDialog != null) {
                        val wlp: WindowManager.LayoutParams = typeDialog!!.getAttributes();
                        if (wlp != null)
                            wlp.windowAnimations = R.style.DialogBounceStyle
                    }


                    dialog.setContentView(R.layout.dialog_error)
                    dialog.setCanceledOnTouchOutside(true)
                    val tvMessage = dialog.findViewById<TextView>(R.id.tvErrorMsg)
                    tvMessage.text = message

                    val ivError = dialog.findViewById<ImageView>(R.id.ivError)
                    ivError.setImageResource(R.drawable.sucess_popup)

                    val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
                    tvTitle.text = "Success"

                    val okBtn = dialog.findViewById<TextView>(R.id.tvOkay)

                    okBtn.setOnClickListener {
                        dialog.dismiss()
                    }
                    setLayoutParams(dialog)
                    dialog.show()

                } catch (e: Exception) {

                }
            }
        }


        /**
         * Works like alertSuccessDialog, but OK also finishes the given activity after dismissing.
         * Tapping outside closes only the dialog and leaves the activity open.
         */
        fun alertSuccessExitDialog(context: Context?, message: String, activity: Activity, vararg type: String) {
            if (context != null) {
                try {
                    val dialog = Dialog(context);
                    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val typeDialog = dialog.window;
                    if (typeDialog != null) {
                        val wlp: WindowManager.LayoutParams = typeDialog!!.getAttributes();
                        if (wlp != null)
                            wlp.windowAnimations = R.style.DialogBounceStyle
                    }


                    dialog.setContentView(R.layout.dialog_error)
                    dialog.setCanceledOnTouchOutside(true)
                    val tvMessage = dialog.findViewById<TextView>(R.id.tvErrorMsg)
                    tvMessage.text = message

                    val ivError = dialog.findViewById<ImageView>(R.id.ivError)
                    ivError.setImageResource(R.drawable.sucess_popup)

                    val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
                    tvTitle.text = "Success"

                    val okBtn = dialog.findViewById<TextView>(R.id.tvOkay)

                    okBtn.setOnClickListener {
                        dialog.dismiss()
                        activity.finish()
                    }
                    setLayoutParams(dialog)
                    dialog.show()

                } catch (e: Exception) {

                }
            }
        }

        /**
         * Error layout with a changed title. OK finishes the context when it is an Activity and
         * otherwise does nothing. A tap outside still cancels the dialog without finishing
         * anything.
         */
        fun alertAuthDialog(context: Context?, message: String, vararg type: String) {
            if (context != null) {
                try {
                    val dialog = Dialog(context);
                    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val typeDialog = dialog.window;
                    if (typeDialog != null) {
                        val wlp: WindowManager.LayoutParams = typeDialog!!.getAttributes();
                        if (wlp != null)
                            wlp.windowAnimations = R.style.DialogBounceStyle
                    }


                    dialog.setContentView(R.layout.dialog_error)
                    dialog.setCanceledOnTouchOutside(true)
                    val tvMessage = dialog.findViewById<TextView>(R.id.tvErrorMsg)
                    tvMessage.text = message

                    val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
                    tvTitle.text = "Opps"

                    val okBtn = dialog.findViewById<TextView>(R.id.tvOkay)

                    okBtn.setOnClickListener {
                        (context as? Activity)?.finish()
                    }
                    setLayoutParams(dialog)
                    dialog.show()

                } catch (e: Exception) {

                }
            }
        }

        /**
         * Information dialog with its own layout and ids. OK only dismisses.
         */
        fun alertInfoDialog(context: Context?, message: String, vararg type: String) {
            if (context != null) {
                try {
                    val dialog = Dialog(context);
                    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val typeDialog = dialog.window;
                    if (typeDialog != null) {
                        val wlp: WindowManager.LayoutParams = typeDialog!!.getAttributes();
                        if (wlp != null)
                            wlp.windowAnimations = R.style.DialogBounceStyle
                    }


                    dialog.setContentView(R.layout.dialog_info)
                    dialog.setCanceledOnTouchOutside(true)
                    val tvMessage = dialog.findViewById<TextView>(R.id.tvInfoMsg)
                    tvMessage.text = message


                    val okBtn = dialog.findViewById<TextView>(R.id.tvInfoOkay)

                    okBtn.setOnClickListener {
                        dialog.dismiss()
                    }
                    setLayoutParams(dialog)
                    dialog.show()

                } catch (e: Exception) {

                }
            }
        }

        /**
         * Copies the window's current attributes before widening them, so earlier settings such as
         * windowAnimations are kept while width and height become MATCH_PARENT. The dialog must
         * have a window, as the !! on the first read requires.
         */
        fun setLayoutParams(dialog: Dialog) {
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(dialog.window!!.getAttributes())
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            val window = dialog.getWindow()
            if (window != null)
                window!!.setAttributes(lp)
        }


        /**
         * Checks in two steps. The URL constructor rejects text with no known protocol, such as a
         * bare host name. toURI then rejects characters a URI does not allow, such as a space. Any
         * exception means false.
         */
        fun isValidURL(url: String): Boolean {
            try {
                val parsedUrl: URL = URL(url);
                parsedUrl.toURI();
                return true;
            } catch (exception: Exception) {
                return false;
            }
        }

        /**
         * Turns a UTC timestamp shaped like yyyy-MM-ddTHH:mm:ss.000Z into local 12-hour text. The
         * T becomes a space, the .000Z suffix is dropped, and the text is parsed as UTC. The
         * result is then rendered by convertDate as dd-MM-yyyy hh:mm aa. Any failure gives an
         * empty string.
         */
        fun getDateFromUTC(dateStr: String): String {
            try {
                var dateStr = dateStr
                dateStr = dateStr.replace("T", " ")
                dateStr = dateStr.replace(".000Z", "")
                val sdf = SimpleDateFormat(DATEFORMAT, Locale.ENGLISH)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val date = sdf.parse(dateStr)
                // Switching the zone on the same formatter is what moves the clock: parse read the
                // text as UTC, and format now writes that instant in the device zone. At UTC+5:30,
                // 10:00 UTC becomes 15:30 and finally 03:30 PM.
                sdf.timeZone = TimeZone.getDefault()
                dateStr = sdf.format(date)
                return convertDate("dd-MM-yyyy hh:mm aa", dateStr)
            } catch (e: Exception) {
                AppLogger.e("Tag", "Error=>" + e.message)
                return ""
            }
        }

        /**
         * Reads a T-separated timestamp with no zone conversion. It writes the result as
         * dd-MM-yyyy hh:mm aa in the device locale, so the AM/PM marker follows that locale. A
         * parse failure yields an empty string.
         */
        fun getDateFromLocal(dateStr: String): String {

            var formate= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            var toFormate= SimpleDateFormat("dd-MM-yyyy hh:mm aa")

            try {
                var date = formate.parse(dateStr)
                return toFormate.format(date)

            } catch (e:ParseException) {
                e.printStackTrace()
            }

            return ""
        }


        /**
         * Subtracts the transaction from the balance in exact decimal. 10 minus 2.50 gives 7.50,
         * because the result keeps the larger scale, and toPlainString avoids exponent notation.
         * Non-numeric text, including an empty string, throws NumberFormatException to the caller.
         * A negative result is returned as is.
         */
        fun removeWalletBal(transBal: String, mainBal: String): String {
            val trascAmt = transBal.toBigDecimal()
            val balAmt = mainBal.toBigDecimal()
            val amount = balAmt - trascAmt
            return amount.toPlainString()
        }

        fun addWalletBal(transBal: String, mainBal: String): String {
            val trascAmt = transBal.toBigDecimal()
            val balAmt = mainBal.toBigDecimal()
            // Same exact decimal sum and formatting as removeWalletBal: "10" plus "5" gives "15",
            // "0.2" plus "0.1" gives "0.3".
            val amount = balAmt + trascAmt
            return amount.toPlainString()
        }



        /**
         * Today as yyyy-MM-dd in the default locale and zone. As a side effect, it logs the full
         * current time.
         */
        fun getCurrDate(): String {
            val c = Calendar.getInstance().time
            val df = SimpleDateFormat("yyyy-MM-dd")
            val formattedDate = df.format(c)
            AppLogger.e("Current time => ", c.toString())
            return formattedDate
        }

        /**
         * Exposes getCurrDate as a property. The JvmName is required because the property's
         * default JVM getter would also be named getCurrDate and clash with the function above.
         */
        val currDate: String
            @JvmName("currDate") get() = getCurrDate()

        /**
         * Parses the text as UTC, where kk is the 1 to 24 hour field. The platform DateFormat then
         * renders it in the device zone as dd-MM-yyyy hh:mm, a 12-hour clock with no AM/PM marker.
         * A parse failure returns an empty string.
         */
        @JvmStatic
        fun getDateTime(date: String): String {
            val utcFormat = SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.ENGLISH)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            try {
                val parsedDate = utcFormat.parse(date)
                return DateFormat.format("dd-MM-yyyy hh:mm", parsedDate).toString()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Keeps only the date part of a yyyy-MM-dd HH:mm:ss value, with no zone change, so a
         * late-evening time stays on the same day. A malformed input returns an empty string.
         */
        fun getBOD(dtStart: String): String {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val formatExpected = SimpleDateFormat("yyyy-MM-dd")
            try {
                val date = format.parse(dtStart)
                AppLogger.e("Date is ", "" + formatExpected.format(date))
                return "" + formatExpected.format(date);
            } catch (e: ParseException) {
                e.printStackTrace()

            }
            return ""
        }

        /**
         * Renders a timestamp as short weekday, two-digit year and short month name, with no day
         * of month, in the device locale. A failure yields an empty string.
         */
        fun getReviewDate(dtStart: String): String {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val formatExpected = SimpleDateFormat("EEE, yy MMM")
            try {
                val date = format.parse(dtStart)
                AppLogger.e("Review Date is ", "" + formatExpected.format(date))
                return "" + formatExpected.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Takes the same input as getReviewDate, but outputs year, short month name and day.
         */
        fun getVoucherRateDate(dtStart: String): String {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val formatExpected = SimpleDateFormat("yyyy MMM dd")
            try {
                val date = format.parse(dtStart)
                AppLogger.e("Review Date is ", "" + formatExpected.format(date))
                return "" + formatExpected.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Works like getVoucherRateDate but takes a date-only yyyy-MM-dd input. Text with a time
         * part still parses, since parsing stops after the date.
         */
        fun getVoucherDate(dtStart: String): String {
            val format = SimpleDateFormat("yyyy-MM-dd")
            val formatExpected = SimpleDateFormat("yyyy MMM dd")
            try {
                val date = format.parse(dtStart)
                AppLogger.e("Review Date is ", "" + formatExpected.format(date))
                return "" + formatExpected.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Current wall-clock time in UTC. The platform DateFormat writes the calendar's own
         * fields, so the calendar's UTC zone decides the hour shown.
         */
        fun getCurrentTimeInUTC(): String {
            val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            return DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString()
        }

        /**
         * The UTC calendar does not change the value, because epoch milliseconds are the same in
         * every zone. The result equals the current system time in milliseconds.
         */
        fun getDateInUTCMills(): Long {

            val mcurrentTime: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            return mcurrentTime.getTimeInMillis()
        }

        /**
         * Matches the fully qualified class name against the running-service list from
         * ActivityManager. Newer Android versions limit that list to the caller's own services, so
         * only this app's services are found there.
         */
        fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Loop through the running services
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName() == service.service.getClassName()) {
                    // If the service is running then return true
                    return true
                }
            }
            return false
        }


        /**
         * Builds initials from the first character and the first character of the second
         * space-separated word. Ab Cd gives AC and Ab gives A. A double space leaves the second
         * piece empty, so only A is kept. Words after the second are ignored, and an empty name
         * throws.
         */
        fun getShortName(name: String): String {
            var shortName = name.get(0).toString()
            if (name.contains(" ")) {
                val surName = name.split(" ")[1]
                if (surName.isNotEmpty()) {
                    shortName += surName[0].toString()
                }
            }
            return shortName
        }

        /**
         * Creates an empty, uniquely named .jpg in the app's external Pictures directory.
         * createTempFile inserts random digits between the timestamp prefix and the suffix, so two
         * calls in the same second still get different files. If external storage is unavailable,
         * the directory is null and the !! throws.
         */
        @Throws(IOException::class)
        fun createImageFile(activity: Activity): File {
            // Create an image file name
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val imageFileName = "JPEG_" + timeStamp + "_"
            val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            if (!storageDir!!.exists()) {
                storageDir!!.mkdirs()
            }
            return File.createTempFile(
                    imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir      /* directory */
            )
        }

        /**
         * Returns a uniform integer from 1 to maxNumber inclusive. nextInt(maxNumber) gives 0 to
         * maxNumber - 1 and the + 1 shifts it up, so 6 yields 1 to 6. A maxNumber below 1 makes
         * nextInt throw.
         */
        fun getRandom(maxNumber: Int): Int {
            val rand = Random()
            return rand.nextInt(maxNumber - 1 + 1) + 1
        }

        /**
         * Circular reveal or collapse of view around a point under the button, lasting 300 ms
         * either way.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        fun revealShow(floatingActionButton: ImageView, view: View,  isShow: Boolean) {

            val width = view.width
            val height = view.height
            // Using the view's diagonal as radius covers every corner from any center inside the
            // view; a 300 by 400 view gives 500.
            val finalRadius = Math.hypot(width.toDouble(), height.toDouble()).toInt()
            val cx = floatingActionButton.x.toInt() + floatingActionButton.width / 2
            // cx sits at the button's horizontal center and cy 56 pixels below its bottom edge.
            // Both come from the button's position in its parent and are used as coordinates
            // within view.
            val cy = floatingActionButton.y.toInt() + floatingActionButton.height + 56
            if (isShow) {
                val anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, finalRadius.toFloat())
                // The view is made visible before the animation starts, so the growing circle is
                // drawn from the first frame.
                view.visibility = android.view.View.VISIBLE
                anim.duration = 300
                anim.start()
            } else {
                val anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, finalRadius.toFloat(), 0f)
                // hide the view once the collapsing reveal has finished
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        view.visibility = View.INVISIBLE
                    }
                })
                anim.duration = 300
                anim.start()
            }
        }

        /**
         * Reverse-geocodes to the first address line of the best match. An empty result leaves
         * address null, so the !! throws and the catch returns an empty string, as it does for
         * geocoder I/O errors.
         */
        fun getAddress(context: Context, lat: Double, lng: Double): String {
            try {
                val geocoder = Geocoder(context, Locale.getDefault())
                val addresses = geocoder.getFromLocation(lat, lng, 1)
                var address: String? = null
                if (!addresses.isEmpty()) {
                    address = addresses[0].getAddressLine(0)
                    AppLogger.e("Address", address)
                }
                return address!!
            } catch (e: Exception) {
                return "";
            }
        }

        /**
         * Integer division truncates at each step, so the check accepts anything under 3 MiB.
         * 3,145,727 bytes gives 3071 KB, then 2 MB and true, while 3,145,728 gives exactly 3 and
         * false. A missing file has length 0 and passes.
         */
        fun checkFileSize(pickerPath:String):Boolean{
            val file = java.io.File(pickerPath)
            val fileSizeInBytes = file.length()
            val fileSizeInKB = fileSizeInBytes / 1024
            val fileSizeInMB = fileSizeInKB / 1024

            AppLogger.e("filesize",fileSizeInMB.toString())
            return fileSizeInMB.toInt()<3
        }



        /**
         * Loads the path into the view with center cropping. A null path is passed straight to
         * Glide, and exceptions from Glide.with, such as for a destroyed activity, are ignored.
         */
        fun loadImage(context: Context, image_path: String?, view: ImageView) {
            try {
                Glide.with(context)
                        .load(image_path)
                        .apply(RequestOptions().centerCrop())
                        .into(view)
            } catch (ignored: Exception) {
            }

        }

        /**
         * Returns the same themed wrapper as getDialogTheme.
         */
        fun SetDialogTheme(activity: Activity): Context? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ContextThemeWrapper(activity, R.style.Theme_Holo_Light_Dialog_NoActionBar) else ContextThemeWrapper(activity, R.style.Theme_Light_NoTitleBar)
        }

        /**
         * Confirmation dialog listing service, number and amount. Cancel only dismisses. Confirm
         * dismisses and then calls the recharge API method of the screen chosen by type, reached
         * through that screen class's newInstance().
         */
        fun alertRechargeDialog(context: Context?, serviceName: String, mobileNo: String, amount: String, type: Int) {
            if (context != null) {
                try {
                    val dialog = Dialog(context)
                    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val typeDialog = dialog.window;
                    if (typeDialog != null) {
                        val wlp: WindowManager.LayoutParams = typeDialog!!.getAttributes();
                        if (wlp != null)
                            wlp.windowAnimations = R.style.DialogBounceStyle
                    }


                    dialog.setContentView(R.layout.dialog_transfer_confirm_recharge)
                    dialog.setCanceledOnTouchOutside(true)

                    val tvServiceName = dialog.findViewById<TextView>(R.id.tvRecServiceName)
                    tvServiceName.text = serviceName

                    val tvMobileNo = dialog.findViewById<TextView>(R.id.tvRecMobileNo)
                    tvMobileNo.text = mobileNo

                    val tvAmount = dialog.findViewById<TextView>(R.id.tvRecAmount)
                    tvAmount.text = amount

                    val tvCancel = dialog.findViewById<TextView>(R.id.tvRecCancel)
                    tvCancel.setOnClickListener {
                        dialog.dismiss()
                    }

                    val tvConfirm = dialog.findViewById<TextView>(R.id.tvRecConfirm)

                    tvConfirm.setOnClickListener {
                        dialog.dismiss()
                        // type values 1 to 4 select prepaid, postpaid, DTH and utility, in that
                        // order. Any other value just closes the dialog.
                        when (type) {
                            1 -> PrePaidRechargeActivity.newInstance().callPrepaidRechargeTypeAPI()
                            2 -> PostPaidRechargeActivity.newInstance().callPostPaidRechargeTypeAPI()
                            3 -> DTHRechargeActivity.newInstance().callDTHRechargeTypeAPI()
                            4 -> UtilityBillActivity.newInstance().callUtilityRechargeTypeAPI()
                        }
                    }
                    setLayoutParams(dialog)
                    dialog.show()

                } catch (e: Exception) {

                }
            }
        }
    }
}
