package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractJobNode extends BaseContinuationImpl {
   
   public final CoroutineContext context;
   public transient Continuation handle;

   public AbstractJobNode(Continuation handle) {
      // A null handle leaves context null, so getContext() fails its check later.
      this(handle, handle != null ? handle.getContext() : null);
   }

   @Override
   public CoroutineContext getContext() {
      CoroutineContext context = this.context;
      Intrinsics.checkNotNull(context);
      return context;
   }

   @Override
   public void releaseIntercepted() {
      Continuation handle = this.handle;
      if (handle != null && handle != this) {
         // value unused; the read initializes Interceptor
         Object classInit = ContinuationInterceptor.Key;
         // Throws if the context holds no interceptor, before handle is touched.
         ContinuationInterceptor job = (ContinuationInterceptor)this.getContext().get(ContinuationInterceptor.Key);
         Intrinsics.checkNotNull(job);
         job.releaseInterceptedContinuation(handle);
      }
      // Set on every path, including when handle was null or this node itself.
      this.handle = CompletedContinuation.INSTANCE;
   }

   public AbstractJobNode(Continuation handle, CoroutineContext context) {
      super(handle);
      this.context = context;
   }
}
