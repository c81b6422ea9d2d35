package coroutines;

import checks.Checks;
import context.ExecutionContext;
import context.Interceptor;
import context.Resumable;
import keys.ContextKeys;
import kotlinx.coroutines.internal.c_2;

public abstract class AbstractJobNode extends AbstractResumable {
   
   public final ExecutionContext context;
   public transient Resumable handle;

   public AbstractJobNode(Resumable handle) {
      // A null handle leaves context null, so context() fails its check later.
      this(handle, handle != null ? handle.context() : null);
   }

   @Override
   public ExecutionContext context() {
      ExecutionContext context = this.context;
      Checks.checkNotNull(context);
      return context;
   }

   @Override
   public void release() {
      Resumable handle = this.handle;
      if (handle != null && handle != this) {
         // value unused; the read initializes Interceptor
         int classInit = Interceptor.classInit;
         // Throws if the context holds no interceptor, before handle is touched.
         Interceptor job = (Interceptor)this.context().get(ContextKeys.INTERCEPTOR);
         Checks.checkNotNull(job);
         ((c_2)handle).m();
      }
      // Set on every path, including when handle was null or this node itself.
      this.handle = ReleasedMarker.INSTANCE;
   }

   public AbstractJobNode(Resumable handle, ExecutionContext context) {
      super(handle);
      this.context = context;
   }
}
