package com.tv.playnowmedia;

/** Ids of the binding variables of the TV layouts (item_subscription_plan_item's item). */
public class BR {
  /**
   * In data binding, id 0 signals that every variable changed, and item is the plan row's
   * variable.
   */
  public static final int _all = 0;

  public static final int item = 1;
}
