// Stand-in for a part of sardine-android, which the registry does not serve (see README.md).
package com.thegrizzlylabs.sardineandroid.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Stand-in for sardine-android's PROPFIND body model (the library is not served): the
 * {@code <D:propfind xmlns:D="DAV:">} element that simple-xml writes. Only what the app calls.
 */
@Root(name = "propfind")
@Namespace(prefix = "D", reference = "DAV:")
public class Propfind {
    @Element(required = false)
    @Namespace(prefix = "D", reference = "DAV:")
    private Allprop allprop;

    public void setAllprop(Allprop allprop) {
        this.allprop = allprop;
    }
}
