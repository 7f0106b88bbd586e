/*
 * Routes push-service actions for the app. A lazily created singleton, from a(), caches the
 * application context and some per-process flags in b(Context), which runs once per instance. It
 * then either starts PushService directly with an action and bundle through c, or hands the work
 * to a j task. access$3200 handles an action by dispatching on its string to methods of
 * cn.jiguang.c.b.e, or to Protocol.SendData using the connection value in cn.jiguang.c.b.g.a_4.
 * Every log tag, action name and bundle key comes from the table z, which the static initializer
 * fills before any method runs.
 */
package cn.jiguang.c.d;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.c.a_2;
import cn.jiguang.service.Protocol;
import cn.jpush.android.service.PushService;

import java.util.Iterator;

public final class i {
  /**
   * Table of 23 strings used as log tags, log message prefixes, action names and bundle keys; only
   * the static initializer fills it.
   */
  static final String[] z;
  /**
   * Shared instance, created on the first call to a() while holding the lock c.
   */
  private static i d_3;
  /**
   * Lock guarding the creation of d_3; it is created as the last step of the static initializer.
   */
  private static Object c;
  /**
   * Application context, set by b(Context).
   */
  Context b_3;
  /**
   * Result of cn.jiguang.f.a.p for the context, and the value a(Context) returns; when it is
   * false, b(Context) also resets cn.jiguang.c.b.b.a_4 to 0.
   */
  private boolean e_3;
  /**
   * Set only at the end of b(Context), so its setup runs once; an exception thrown before that
   * point leaves it false, and the next call runs the setup again.
   */
  private boolean a_4;
  /**
   * True only when the name of the current process equals the package name.
   */
  boolean g_2;
  /**
   * Holds e_3 && cn.jiguang.f.a.q(context); when it is false, b(Context) calls f.a().a(context).
   */
  private boolean f_2;

  // builds the string table and the singleton lock
  static
  {
    // Each pass of the outer loop takes one encoded entry, transforms it character by character,
    // interns the result and stores it in strings[index]; next starts at -1 and picks both the
    // slot to fill and the step that follows.
    String[] strings = new String[23];
    int index = 0;
    String encoded = "";
    int next = -1;
    outer: while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int state;
      if (length <= 1)
      {
        state = 0;
      }
      else
      {
        state = 1;
      }
      while (true)
      {
        if (state == 0)
        {
          int keyPos = pos;
          char[] buffer = chars;
          while (true)
          {
            char ch = buffer[pos];
            int key;
            // The key cycles with the character position modulo 5, so positions 0 and 5 use the
            // same key; the XOR overwrites chars in place.
            switch (keyPos % 5)
            {
              case 0:
                key = 71;
                break;
              case 1:
                key = 94;
                break;
              case 2:
                key = 3;
                break;
              case 3:
                key = 95;
                break;
              default:
                key = 125;
                break;
            }
            buffer[pos] = (char) (key ^ ch);
            pos = keyPos + 1;
            // Leaves after one character, so the length check below decides whether to transform
            // the next position or finish the entry.
            if (length != 0)
            {
              break;
            }
            buffer = chars;
            keyPos = pos;
            pos = length;
          }
          state = 1;
          continue;
        }
        if (length <= pos)
        {
          String decoded = new String(chars).intern();
          // The default case fills slot 0, case 0 fills slot 1, and so on through case 20, which
          // fills slot 21; each case then clears encoded and advances next.
          switch (next)
          {
            case 0:
              strings[index] = decoded;
              index = 2;
              encoded = "";
              next = 1;
              continue outer;
            case 1:
              strings[index] = decoded;
              index = 3;
              encoded = "";
              next = 2;
              continue outer;
            case 2:
              strings[index] = decoded;
              index = 4;
              encoded = "";
              next = 3;
              continue outer;
            case 3:
              strings[index] = decoded;
              index = 5;
              encoded = "";
              next = 4;
              continue outer;
            case 4:
              strings[index] = decoded;
              index = 6;
              encoded = "";
              next = 5;
              continue outer;
            case 5:
              strings[index] = decoded;
              index = 7;
              encoded = "";
              next = 6;
              continue outer;
            case 6:
              strings[index] = decoded;
              index = 8;
              encoded = "";
              next = 7;
              continue outer;
            case 7:
              strings[index] = decoded;
              index = 9;
              encoded = "";
              next = 8;
              continue outer;
            case 8:
              strings[index] = decoded;
              index = 10;
              encoded = "";
              next = 9;
              continue outer;
            case 9:
              strings[index] = decoded;
              index = 11;
              encoded = "";
              next = 10;
              continue outer;
            case 10:
              strings[index] = decoded;
              index = 12;
              encoded = "";
              next = 11;
              continue outer;
            case 11:
              strings[index] = decoded;
              index = 13;
              encoded = "";
              next = 12;
              continue outer;
            case 12:
              strings[index] = decoded;
              index = 14;
              encoded = "";
              next = 13;
              continue outer;
            case 13:
              strings[index] = decoded;
              index = 15;
              encoded = "";
              next = 14;
              continue outer;
            case 14:
              strings[index] = decoded;
              index = 16;
              encoded = "";
              next = 15;
              continue outer;
            case 15:
              strings[index] = decoded;
              index = 17;
              encoded = "";
              next = 16;
              continue outer;
            case 16:
              strings[index] = decoded;
              index = 18;
              encoded = "";
              next = 17;
              continue outer;
            case 17:
              strings[index] = decoded;
              index = 19;
              encoded = "";
              next = 18;
              continue outer;
            case 18:
              strings[index] = decoded;
              index = 20;
              encoded = "";
              next = 19;
              continue outer;
            case 19:
              strings[index] = decoded;
              index = 21;
              encoded = "";
              next = 20;
              continue outer;
            case 20:
              strings[index] = decoded;
              index = 22;
              encoded = "";
              next = 21;
              continue outer;
            // The last entry fills slot 22, then z is published and c created; a() locks on c, so
            // it relies on this step.
            case 21:
              strings[index] = decoded;
              z = strings;
              c = new Object();
              break outer;
            default:
              strings[index] = decoded;
              index = 1;
              encoded = "";
              next = 0;
              continue outer;
          }
        }
        state = 0;
      }
    }
  }

  /**
   * One-time setup of the context and flags; the public methods run it before they read b_3, e_3
   * or g_2.
   */
  private void b(Context paramContext)
  {
    if (this.a_4)
    {
      return;
    }
    this.b_3 = paramContext.getApplicationContext();
    boolean Jnet_status = cn.jiguang.f.a.p(paramContext);
    this.e_3 = Jnet_status;
    if (!this.e_3)
    {
      cn.jiguang.c.b.b.a_4 = 0;
    }
    // Because of &&, q is only consulted when e_3 is already true.
    this.f_2 = ((this.e_3) && (cn.jiguang.f.a.q(paramContext)));
    if (!this.f_2)
    {
      f.a().a(paramContext);
    }

    // Finds the current process name by matching this pid in the running-process list from the
    // service named by z[19]; the loop stops at the first match.
    Context localContext = this.b_3;
    int pid = android.os.Process.myPid();
    Iterator<ActivityManager.RunningAppProcessInfo> iterator = ((ActivityManager)localContext.getSystemService(z[19])).getRunningAppProcesses().iterator();
    // name of the process this code runs in, empty if not found
    String str1 = "";
    while (iterator.hasNext())
    {
      ActivityManager.RunningAppProcessInfo info = iterator.next();
      if (info.pid == pid)
      {
        str1 = info.processName;
        break;
      }
    }
    String packgName = this.b_3.getPackageName();
    // Example: a process whose name equals the package name gives true; a separate process whose
    // name adds a suffix to the package name gives false, and so does an unmatched pid that leaves
    // str1 empty.
    this.g_2 = ((packgName != null) && (str1 != null) && (this.b_3.getPackageName().equals(str1)));
    this.a_4 = true;
  }

  /**
   * The null check and the creation both happen under c, so two threads cannot each create an
   * instance.
   */
  public static i a()
  {
    synchronized (c)
    {
      if (d_3 == null)
      {
        d_3 = new i();
      }
    }
    return d_3;
  }

  /**
   * Logs the action, hands the application context to cn.jiguang.c.b.e, then picks a branch by
   * comparing action with entries of z; an action matching none of them is only logged.
   */
  static void access$3200(i helper, String action, Bundle bundle)
  {
    cn.jiguang.d.d.c(z[0], z[6] + action + z[1] + bundle);
    cn.jiguang.c.b.e.a().a(helper.b_3);
    if (action.equals(z[11]))
    {
      // A zero connection value makes both z[11] and z[10] call e.f() instead of sending anything.
      if (cn.jiguang.c.b.g.a_4.get() == 0L)
      {
        cn.jiguang.c.b.e.a().f();
      }
    }
    else if (action.equals(z[10]))
    {
      if (cn.jiguang.c.b.g.a_4.get() == 0L)
      {
        cn.jiguang.c.b.e.a().f();
      }
      else
      {
        // With a non-zero value, the byte array under key z[2] is passed through
        // cn.jiguang.c.e.a.a.b.a with argument 1 and sent on that value together with the int
        // under z[4]; when the value is zero, the payload is dropped.
        byte[] packet = cn.jiguang.c.e.a.a.b.a(bundle.getByteArray(z[2]), 1);
        int sendParam = bundle.getInt(z[4]);
        Protocol.SendData(cn.jiguang.c.b.g.a_4.get(), packet, sendParam);
      }
    }
    else if (z[7].equals(action))
    {
      cn.jiguang.c.b.e.a().b(bundle);
    }
    else if (z[12].equals(action))
    {
      cn.jiguang.c.b.e.a().a(bundle);
    }
    else if (action.equals(z[5]))
    {
      // Passes the name under key z[13], the current value of g.a_4 and the result of e.b() to
      // a.a(...).
      String name = bundle.getString(z[13]);
      a.a();
      a.a(helper.b_3, name, cn.jiguang.c.b.g.a_4.get(), bundle, cn.jiguang.c.b.e.a().b());
    }
    else if (action.equals(z[3]))
    {
      String name = bundle.getString(z[13]);
      cn.jiguang.c.b.e.a().a(name, bundle, a_2.f);
    }
    else if (action.equals(z[9]))
    {
      String name = bundle.getString(z[13]);
      cn.jiguang.c.b.e manager = cn.jiguang.c.b.e.a();
      String flag = a_2.f;
      manager.a(name, bundle);
    }
    else if (action.equals(z[15]))
    {
      // Reads the byte array, the int and the name from the bundle and passes them to the static
      // e.a(byte[], String, int).
      byte[] byteArray = bundle.getByteArray(z[2]);
      int param = bundle.getInt(z[14]);
      String name = bundle.getString(z[13]);
      cn.jiguang.c.b.e.a();
      cn.jiguang.c.b.e.a(byteArray, name, param);
    }
    else
    {
      cn.jiguang.d.d.g(z[0], z[8] + action);
    }
  }

  static boolean access$3400(i helper, Context context, String action, Bundle bundle)
  {
    // Forwards the same arguments to c(Context, String, Bundle) and returns its result.
    return c(context, action, bundle);
  }

  public final boolean a(Context context)
  {
    // Runs the one-time setup if it has not run yet, then reports e_3.
    b(context);
    return this.e_3;
  }

  /**
   * Starts PushService with paramString as the action, adding the extras only when paramBundle is
   * non-null. Returns true if startService returns normally, or false after logging when it throws
   * SecurityException; other exceptions propagate to the caller.
   */
  static boolean c(Context paramContext, String paramString, Bundle paramBundle)
  {
    try
    {
      Intent localIntent = new Intent(paramContext, PushService.class);
      localIntent.setAction(paramString);
      if (paramBundle != null)
      {
        localIntent.putExtras(paramBundle);
      }
      paramContext.startService(localIntent);
      return true;
    }
    catch (SecurityException e)
    {
      String error = z[16];
      String message = e.getMessage();
      cn.jiguang.d.d.h(z[0], error + message);
    }
    return false;
  }

  public final void a(Context paramContext, String action, Bundle data)
  {
    // z[17] stands in for the bundle text in the log when data is null.
    cn.jiguang.d.d.c(z[0], z[18] + action + z[1] + (data == null ? z[17] : data.toString()));

    b(paramContext);
    if (this.b_3 == null)
    {
      this.b_3 = paramContext.getApplicationContext();
    }
    // Always posts a j task built with 1 to the executor from cn.jiguang.c.f.d.a(), whereas
    // b(Context, String, Bundle) builds it with 0.
    cn.jiguang.c.f.d.a().a(new j(this, paramContext, action, data, 1));
  }

  public final void b(Context paramContext, String action, Bundle bundle)
  {
    cn.jiguang.d.d.c(z[0], z[22] + action + z[1] + (bundle == null ? z[17] : bundle.toString()));
    // Nothing else runs if JCoreInterface.init(context, false) returns false; the failure is only
    // logged.
    if (!JCoreInterface.init(paramContext, false))
    {
      cn.jiguang.d.d.g(z[0], z[20]);
      return;
    }
    b(paramContext);
    if (paramContext == null)
    {
      cn.jiguang.d.d.g(z[0], z[21]);
      return;
    }
    // When cn.jiguang.c.b.b.c() is false, the action is posted as a j task; otherwise PushService
    // is started right away.
    if (!cn.jiguang.c.b.b.c())
    {
      cn.jiguang.c.f.d.a().a(new j(this, paramContext, action, bundle, 0));
      return;
    }
    c(paramContext, action, bundle);
  }
}
