/*
 * Subclasses the support library FileProvider, adding no behaviour of its own.
 */
package com.velterix.go.green.wallpaper;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
