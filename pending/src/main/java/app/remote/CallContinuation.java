package app.remote;

import app.webdav.WebDavClient;

public final class CallContinuation extends a5.c_2 {
    public Object result;
    public int label;
    public final WebDavClient client;
    public CallContinuation (WebDavClient client, y4.e_2 baseContinuation)
    {
        super (baseContinuation);
        this.client = client;
    }
    @Override
    public final Object i (Object result)
    {
        this.result = result;
        // Sets the sign bit of label before re-entering call with this continuation and the stored
        // result.
        label |= 0x80000000;
        return client.call (null, this);
    }
}
