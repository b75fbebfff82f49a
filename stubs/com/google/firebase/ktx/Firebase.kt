// Stand-in for Firebase's Kotlin entry point (Google's services are not rebuilt here).
package com.google.firebase.ktx

object Firebase
