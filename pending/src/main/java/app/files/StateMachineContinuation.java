package app.files;

import async.Resumption;
import coroutines.AbstractJobNode;

public final class StateMachineContinuation extends AbstractJobNode {
  
  public Object result;
  
  public int label;
  
  public final FileListCollector owner;
  
  public StateMachineContinuation(FileListCollector owner, Resumption completion) {
    this.owner = owner;
    super(completion);
  }
  
  @Override
  public final Object invokeSuspend(Object object) {
    this.result = object;
    // Setting the sign bit leaves the lower bits of label unchanged before emit is re-entered.
    this.label |= Integer.MIN_VALUE;
    return this.owner.emit(null, this);
  }
}
