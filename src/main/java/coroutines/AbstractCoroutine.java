package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

public abstract class AbstractCoroutine extends AbstractJobNode implements FunctionBase {
   public final int priority;

   public AbstractCoroutine(Continuation handle) {
      super(handle);
      // Every subclass reports arity 2.
      this.priority = 2;
   }

   @Override
   public final int getArity() {
      return this.priority;
   }

   @Override
   public final String toString() {
      String name;
      // without a caller, describe this function itself
      if (this.getCompletion() == null) {
         name = Reflection.renderLambdaToString(this);
      } else {
         name = super.toString();
      }

      return name;
   }
}
