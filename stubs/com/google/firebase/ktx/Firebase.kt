// Stand-in for Firebase's com.google.firebase.ktx.Firebase (the Kotlin entry object; Firebase is not
// served). The services hang on it as extension properties in their own ktx packages.
package com.google.firebase.ktx

object Firebase
