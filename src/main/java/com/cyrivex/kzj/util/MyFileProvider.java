/*
 * Subclasses the AndroidX FileProvider without adding or overriding anything.
 */
package com.cyrivex.kzj.util;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
