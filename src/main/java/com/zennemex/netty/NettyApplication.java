package com.zennemex.netty;

import com.zennemex.base.global.GlobalApplication;

/**
 * The app's Application, named in the manifest: GlobalApplication sets up the global context,
 * main handler and main thread id.
 */
public class NettyApplication extends GlobalApplication {
}
