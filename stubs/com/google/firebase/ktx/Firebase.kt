// Stand-in for com.google.firebase.ktx.Firebase (Firebase is not served here): only the members this app calls.
package com.google.firebase.ktx

object Firebase
