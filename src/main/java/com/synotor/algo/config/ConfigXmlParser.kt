/*
 * Collects version numbers from the bundled model/alg_version_config.json by walking it with an
 * XML pull parser. It takes the version attribute of every start tag except Config, in document
 * order. Any failure is printed, and the versions gathered before it are returned, so the list may
 * be partial or empty.
 */
package com.synotor.algo.config

import android.content.Context
import android.util.Xml

import java.io.InputStream

import org.xmlpull.v1.XmlPullParser

object ConfigXmlParser {

    private const val CONFIG = "Config"
    private const val ALG_PARAM = "ALGParam"
    private const val VERSION = "version"
    private const val MF_MODEL = "MFModel"
    private const val SAMPLE = "Sample"
    private const val PIANO_WAVE = "PianoWave"

    @JvmStatic
    fun parseConfigXml(context: Context): List<Int> {
        val verList = mutableListOf<Int>()
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open(
                "model/alg_version_config.json"
            )
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setInput(inputStream, "UTF-8")
            var eventType: Int = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // name is null outside of tags, e.g. at the document start
                val name: String? = parser.name
                // The Config element is skipped, so only the other elements add a version.
                if (CONFIG != name) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> {
                            // A missing or non-numeric attribute makes toInt throw. That ends the
                            // walk and keeps the versions already added.
                            val version = parser.getAttributeValue(null, VERSION)
                            verList.add(version.toInt())
                        }
                        else -> {
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The stream is closed on both success and failure.
            inputStream?.close()
        }
        return verList
    }
}
