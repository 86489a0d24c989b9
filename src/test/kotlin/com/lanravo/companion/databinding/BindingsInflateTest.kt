/*
 * Inflates every generated view binding class found beside ActivityLoginBinding on the test
 * classpath, with the app theme applied. A layout that lacks a view its binding expects fails the
 * test through bind().
 */
package com.lanravo.companion.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.lanravo.companion.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    /** bind() throws "Missing required view with ID" or ClassCastException when a layout lacks a view. */
    @Test
    fun everyBindingInflatesItsLayout() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_LanraVoCompanion))
        // File(URI) needs a file: URI, so this works only when the binding classes sit in a
        // directory rather than a jar.
        val dir = File(ActivityLoginBinding::class.java.getResource("ActivityLoginBinding.class")!!.toURI()).parentFile!!
        val names = dir.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
        // The count is fixed, so adding or removing a layout means updating 25.
        assertEquals(25, names.size)
        for (name in names) {
            // Each binding's static inflate(LayoutInflater) is called by reflection with no
            // receiver.
            val binding = Class.forName("com.lanravo.companion.databinding.$name")
                .getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            assertNotNull(name, binding.root)
        }
    }
}
