// Stand-in for a part of sardine-android, which the registry does not serve (see README.md).
package com.thegrizzlylabs.sardineandroid.model;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** Stand-in for sardine-android's model (not served): the empty {@code <D:allprop/>} element. */
@Root(name = "allprop")
@Namespace(prefix = "D", reference = "DAV:")
public class Allprop {
}
