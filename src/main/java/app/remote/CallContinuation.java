package app.remote;

import app.webdav.WebDavClient;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final WebDavClient client;
    public CallContinuation (WebDavClient client, Continuation baseContinuation)
    {
        super (baseContinuation);
        this.client = client;
    }
    @Override
    public final Object invokeSuspend (Object result)
    {
        this.result = result;
        // Sets the sign bit of label before re-entering readProperties with this continuation and the stored
        // result.
        label |= 0x80000000;
        return client.readProperties (null, this);
    }
}
