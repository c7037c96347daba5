/*
 * Declares three JNI functions from native-lib and wraps each in a static helper, so Kotlin
 * callers go through deriveKey, applyKeyMask and removeKeyMask. The library loads when the
 * companion is initialized, before any of the functions can run.
 */
package com.cytavel.library.encrypt

import android.content.res.AssetManager

// 类名与 native 方法名由 native-lib 的 JNI 符号决定，不可更改
class l {
    companion object {
        init {
            // If the library is missing, this throws UnsatisfiedLinkError and the companion fails
            // to initialize.
            System.loadLibrary("native-lib")
        }
        
        @JvmStatic
        external fun s(data: ByteArray, manager: AssetManager): ByteArray
    
        @JvmStatic
        external fun m(data: ByteArray, mask: Int): ByteArray
        
        @JvmStatic
        external fun d(data: ByteArray, mask: Int): ByteArray
        
        @JvmStatic
        fun deriveKey(bs: ByteArray, manager: AssetManager): ByteArray {
            return s(bs, manager)
        }
        
        @JvmStatic
        fun applyKeyMask(bs: ByteArray, i: Int): ByteArray {
            return m(bs, i)
        }
        
        @JvmStatic
        fun removeKeyMask(bs: ByteArray, i: Int): ByteArray {
            return d(bs, i)
        }
    }
}
