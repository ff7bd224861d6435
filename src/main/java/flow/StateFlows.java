/*
 * Factory for MutableStateFlow plus two shared sentinels. createState gives StateFlowImpl a
 * non-null initial value. The NONE and PENDING symbols are built once at class load.
 */
package flow;

import kotlinx.coroutines.flow.internal.NullSurrogateKt;
import kotlinx.coroutines.internal.Symbol;

public abstract class StateFlows {
   private static final Symbol noneSymbol = new Symbol("NONE");
   private static final Symbol pendingSymbol = new Symbol("PENDING");

   public static final MutableStateFlow createState(Object initialState) {
      // Null becomes NullSurrogateKt.NULL, so StateFlowImpl never receives null.
      if (initialState == null) {
         initialState = NullSurrogateKt.NULL;
      }

      return new StateFlowImpl(initialState);
   }

   /**
    * Every call returns the same instance, so callers can compare the result by reference.
    */
   public static final Symbol getNoneSymbol() {
      return noneSymbol;
   }

   public static final Symbol getPendingSymbol() {
      return pendingSymbol;
   }
}
