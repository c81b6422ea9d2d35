/*
 * Base for suspend lambdas that reports Kotlin's FunctionBase arity and builds a readable
 * toString. It passes the completion continuation to its superclass.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

public abstract class SuspendLambda extends AbstractJobNode implements FunctionBase {
   public final int arity;

   public SuspendLambda(Continuation completion) {
      super(completion);
      // Every subclass reports arity 2.
      this.arity = 2;
   }

   @Override
   public final int getArity() {
      return this.arity;
   }

   @Override
   public final String toString() {
      String name;
      // without a caller, describe this function itself
      if (this.getCompletion() == null) {
         // Reflection.renderLambdaToString renders the lambda's parameter and return types, the
         // form Kotlin uses to print lambdas.
         name = Reflection.renderLambdaToString(this);
      } else {
         name = super.toString();
      }

      return name;
   }
}
