package coroutines;

import context.Resumable;
import functions.Arity;
import functions.Describer;
import functions.Descriptions;

public abstract class AbstractCoroutine extends AbstractJobNode implements Arity {
   public final int priority;

   public AbstractCoroutine(Resumable handle) {
      super(handle);
      // Every subclass reports arity 2.
      this.priority = 2;
   }

   @Override
   public final int arity() {
      return this.priority;
   }

   @Override
   public final String toString() {
      String name;
      // without a caller, describe this function itself
      if (this.caller == null) {
         Describer.INSTANCE.getClass();
         name = Descriptions.describe(this);
      } else {
         name = super.toString();
      }

      return name;
   }
}
