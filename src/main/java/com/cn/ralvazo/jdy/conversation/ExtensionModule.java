/*
 * Extends the RongIM default extension module, adding only an ExtenPlugin field.
 */
package com.cn.ralvazo.jdy.conversation;

import io.rong.imkit.DefaultExtensionModule;

public class ExtensionModule extends DefaultExtensionModule {
    
    private ExtenPlugin extenPlugin;
}
