/*
 * Kotlin coroutine continuation for FileListCollector.emit. On resume it stores the result and
 * sets the sign bit of label while keeping its lower bits. It then calls emit again with itself
 * and returns whatever emit returns.
 */
package app.files;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineContinuation extends ContinuationImpl {
  
  public Object result;
  
  public int label;
  
  public final FileListCollector owner;
  
  public StateMachineContinuation(FileListCollector owner, Continuation<Object> completion) {
    super(completion);
    this.owner = owner;
  }
  
  @Override
  public final Object invokeSuspend(Object object) {
    this.result = object;
    this.label |= Integer.MIN_VALUE;
    return this.owner.emit(null, this);
  }
}
