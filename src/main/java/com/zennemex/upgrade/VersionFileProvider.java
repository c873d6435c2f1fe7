package com.zennemex.upgrade;

import android.support.v4.content.FileProvider;

/**
 * Shares the app's files as content URIs under the authority "&lt;package&gt;.versionProvider";
 * the paths it may serve are in res/xml/version_paths.xml.
 */
public class VersionFileProvider extends FileProvider {
}
