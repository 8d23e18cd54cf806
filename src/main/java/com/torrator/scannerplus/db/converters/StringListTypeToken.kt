/*
 * Subclassing TypeToken keeps the ArrayList<String> element type available to Gson at runtime.
 */
package com.torrator.scannerplus.db.converters

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class StringListTypeToken : TypeToken<ArrayList<String>>()
