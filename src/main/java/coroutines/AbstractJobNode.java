package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractJobNode extends BaseContinuationImpl {
   
   public final CoroutineContext context;
   public transient Continuation intercepted;

   public AbstractJobNode(Continuation completion) {
      // A null completion leaves context null, so getContext() fails its check later.
      this(completion, completion != null ? completion.getContext() : null);
   }

   @Override
   public CoroutineContext getContext() {
      CoroutineContext context = this.context;
      Intrinsics.checkNotNull(context);
      return context;
   }

   @Override
   public void releaseIntercepted() {
      Continuation intercepted = this.intercepted;
      if (intercepted != null && intercepted != this) {
         // Throws if the context holds no interceptor, before intercepted is touched.
         ContinuationInterceptor interceptor = (ContinuationInterceptor)this.getContext().get(ContinuationInterceptor.Key);
         Intrinsics.checkNotNull(interceptor);
         interceptor.releaseInterceptedContinuation(intercepted);
      }
      // Set on every path, including when intercepted was null or this continuation itself.
      this.intercepted = CompletedContinuation.INSTANCE;
   }

   public AbstractJobNode(Continuation completion, CoroutineContext context) {
      super(completion);
      this.context = context;
   }
}
