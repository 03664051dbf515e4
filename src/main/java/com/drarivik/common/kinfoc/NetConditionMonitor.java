/*
 * Holds at most one connectivity-change receiver. register attaches a NetworkChangeReceiver for
 * CONNECTIVITY_ACTION and remembers the context it used. unregister detaches the receiver through
 * that same context and drops the reference, so a later register can attach a new one.
 */
package com.drarivik.common.kinfoc;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.drarivik.common.log.Logger;
import com.drarivik.common.network.NetworkChangeReceiver;

public class NetConditionMonitor
{
  private static final String TAG = "KinfocNetCondition";

  private NetworkChangeReceiver receiver = null;
  private Context context = null;

  public void register(Context context)
  {
    try
    {
      // A repeated register call keeps the existing receiver and the context it was registered on.
      if (this.receiver == null)
      {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.receiver = new NetworkChangeReceiver();
        context.registerReceiver(this.receiver, filter);
      }
    }
    catch (SecurityException securityException)
    {
      // The exception is logged and not rethrown, so callers of register never see it.
      Logger.error(TAG, securityException.getMessage());
    }
  }

  public void unregister()
  {
    try
    {
      if ((this.receiver != null) && (this.context != null))
      {
        this.context.unregisterReceiver(this.receiver);
        this.receiver = null;
      }
    }
    catch (IllegalArgumentException illegalArgumentException)
    {
      // A "Receiver not registered" error is tolerated; the receiver field then stays set, because
      // the assignment after the throwing call never ran. Any other IllegalArgumentException
      // propagates.
      if (!illegalArgumentException.getMessage().contains("Receiver not registered"))
      {
        throw illegalArgumentException;
      }
    }
  }
}
