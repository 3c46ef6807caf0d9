// Stand-in for Firebase Dynamic Links (a hosted link service, not served): only the members this app calls.
// Links are built locally; the short link is derived from the long link without any network call and remembered,
// so a launching intent's short or long link is handed on as its deep link (the long link's "link" parameter).
package com.google.firebase.dynamiclinks

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks {

    fun createDynamicLink() = DynamicLink.Builder()

    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> = Tasks.forResult(intent?.data?.let {
        val long = shortLinks[it.toString()] ?: it
        PendingDynamicLinkData(long.getQueryParameter("link")?.let(Uri::parse) ?: long)
    })

    companion object {
        private val instance = FirebaseDynamicLinks()
        internal val shortLinks = HashMap<String, Uri>()

        fun getInstance() = instance
    }
}

class PendingDynamicLinkData(val link: Uri?)

class ShortDynamicLink(val shortLink: Uri, val previewLink: Uri)

class DynamicLink(val uri: Uri) {

    class AndroidParameters(val packageName: String?) {
        class Builder(private val packageName: String? = Application.getProcessName()) {
            fun build() = AndroidParameters(packageName)
        }
    }

    class Builder {
        private var link: Uri? = null
        private var domain = ""
        private var packageName: String? = null
        private var longLink: Uri? = null

        fun setLink(link: Uri) = apply { this.link = link }

        fun setDynamicLinkDomain(domain: String) = apply { this.domain = domain }

        fun setAndroidParameters(parameters: AndroidParameters) = apply { packageName = parameters.packageName }

        fun setLongLink(longLink: Uri) = apply { this.longLink = longLink }

        fun buildDynamicLink() = DynamicLink(longLink ?: Uri.Builder().scheme("https").authority(domain).path("/")
            .appendQueryParameter("link", link.toString())
            .appendQueryParameter("apn", packageName ?: "")
            .build())

        fun buildShortDynamicLink(): Task<ShortDynamicLink> {
            val long = buildDynamicLink().uri
            val code = Integer.toHexString(long.toString().hashCode())
            val short = Uri.Builder().scheme("https").authority(long.authority).path(code).build()
            FirebaseDynamicLinks.shortLinks[short.toString()] = long
            return Tasks.forResult(ShortDynamicLink(short, Uri.parse("$long&d=1")))
        }
    }
}
