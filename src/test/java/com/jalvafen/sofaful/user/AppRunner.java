package com.jalvafen.sofaful.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the part of Android's activity manager under Robolectric: starts the launcher activity that
 * the manifest names, lets time pass on the main looper, starts every activity the app starts (for
 * result or not), answers permission requests by granting them, and hands each finished activity's
 * result back to the one that asked for it.
 */
public final class AppRunner {
  private static final class Entry {
    final ActivityController<? extends Activity> controller;
    final int requestCode;
    final Intent intent;
    /** The activity that started this one, which gets its result. */
    final Activity caller;

    Entry(ActivityController<? extends Activity> controller, int requestCode, Intent intent, Activity caller) {
      this.controller = controller;
      this.requestCode = requestCode;
      this.intent = intent;
      this.caller = caller;
    }
  }

  private final List<Entry> stack = new ArrayList<>();
  /** Every intent the app started that named no activity of this app (dial, share, market...). */
  public final List<Intent> outsideIntents = new ArrayList<>();
  /** Whether permission requests are granted (true) or denied (false), as the user answers. */
  public boolean grantPermissions = true;
  private ShadowActivity.PermissionsRequest answered;
  private Intent outsideForResult;
  /** Every permission request the app made, in order. */
  public final List<ShadowActivity.PermissionsRequest> permissionRequests = new ArrayList<>();
  /** The activity that started each outside intent for result (a picker...). */
  private final Map<Intent, Activity> askedBy = new IdentityHashMap<>();

  /** The intent Android builds from the manifest's MAIN/LAUNCHER entry. */
  public static Intent launcherIntent() {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (intent == null) {
      throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
    }
    return intent;
  }

  /** Starts the launcher activity and lets the app run until it waits for the user. */
  public static AppRunner start() {
    return start(launcherIntent());
  }

  public static AppRunner start(Intent intent) {
    // A new process: the app's static state starts as a fresh class load leaves it (Robolectric
    // keeps classes loaded from one test to the next).
    MainFrameActivity.stoptime = null;
    MainFrameActivity.num_activity = 0;
    AppRunner runner = new AppRunner();
    runner.launch(intent, -1);
    runner.settle();
    return runner;
  }

  public Activity top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
  }

  @SuppressWarnings("unchecked")
  public <T extends Activity> T top(Class<T> type) {
    Activity a = top();
    if (!type.isInstance(a)) {
      throw new AssertionError("top activity is " + (a == null ? "none" : a.getClass().getSimpleName())
          + ", not " + type.getSimpleName());
    }
    return (T) a;
  }

  public int depth() {
    return stack.size();
  }

  /** Lets the given time pass on the main looper, in frames, with other threads' work between them. */
  public void advance(long millis) {
    long step = 16;
    for (long t = 0; t < millis; t += step) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
    }
  }

  /**
   * Runs the app until nothing moves: the main looper idles (with time passing, so animations and
   * delayed posts run), background work posts back, started activities start and finished ones
   * return their results.
   */
  public AppRunner settle() {
    int quiet = 0;
    for (int round = 0; round < 2000 && quiet < 8; round++) {
      boolean moved = step();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      moved |= step();
      if (moved) {
        quiet = 0;
      } else {
        quiet++;
        try {
          Thread.sleep(5);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }
    return this;
  }

  private boolean step() {
    boolean moved = false;
    Activity top = top();
    if (top == null) {
      // the last activity finished after starting another (e.g. a restart of the main screen)
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next != null) {
        launch(next, -1);
      }
      return next != null;
    }
    ShadowActivity shadow = shadowOf(top);
    ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
    if (request != null && request != answered) {
      answered = request;
      permissionRequests.add(request);
      int[] results = new int[request.requestedPermissions.length];
      for (int i = 0; i < results.length; i++) {
        results[i] = grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
      }
      if (grantPermissions) {
        shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
      }
      top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
      moved = true;
    }
    IntentForResult started;
    while ((started = shadow.getNextStartedActivityForResult()) != null) {
      shadowOf(top.getApplication()).getNextStartedActivity();
      launch(started.intent, started.requestCode);
      moved = true;
      top = top();
      shadow = shadowOf(top);
    }
    Intent plain;
    while ((plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      launch(plain, -1);
      moved = true;
    }
    for (int i = stack.size() - 1; i >= 0; i--) {
      Entry e = stack.get(i);
      if (e.controller.get().isFinishing()) {
        finish(i);
        moved = true;
      }
    }
    return moved;
  }

  @SuppressWarnings("unchecked")
  private void launch(Intent intent, int requestCode) {
    ComponentName component = intent.getComponent();
    if (component == null) {
      component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
    }
    Class<? extends Activity> type = null;
    if (component != null) {
      try {
        Class<?> c = Class.forName(component.getClassName());
        if (Activity.class.isAssignableFrom(c)) {
          type = (Class<? extends Activity>) c;
        }
      } catch (ClassNotFoundException e) {
        type = null;
      }
    }
    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
      return; // answered through getLastRequestedPermission in step()
    }
    if (type == null) {
      outsideIntents.add(intent);
      if (requestCode >= 0) {
        outsideForResult = intent;
        askedBy.put(intent, top());
      }
      return;
    }
    // CLEAR_TASK empties the task; CLEAR_TOP finishes the newest instance of the activity and all
    // above it (a standard activity is then made anew), when there is one.
    int clearFrom = stack.size();
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
      clearFrom = 0;
    } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
      for (int i = stack.size() - 1; i >= 0; i--) {
        if (type.isInstance(stack.get(i).controller.get())) {
          clearFrom = i;
          break;
        }
      }
    }
    while (stack.size() > clearFrom) {
      destroy(stack.remove(stack.size() - 1));
    }
    Activity previous = top();
    if (previous != null) {
      stack.get(stack.size() - 1).controller.pause();
    }
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
    stack.add(new Entry(controller, requestCode, intent, previous));
    controller.setup();
    if (previous != null && !previous.isFinishing()) {
      for (Entry e : stack) {
        if (e.controller.get() == previous) {
          e.controller.stop();
        }
      }
    }
  }

  private void finish(int index) {
    Entry e = stack.remove(index);
    Activity done = e.controller.get();
    ShadowActivity shadow = shadowOf(done);
    int resultCode = shadow.getResultCode();
    Intent data = shadow.getResultIntent();
    boolean wasTop = index == stack.size();
    destroy(e);
    if (e.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
      shadowOf(e.caller).receiveResult(e.intent, resultCode, data);
    }
    if (wasTop && !stack.isEmpty()) {
      stack.get(stack.size() - 1).controller.restart().resume();
    }
  }

  private static void destroy(Entry e) {
    try {
      e.controller.pause().stop().destroy();
    } catch (IllegalStateException | NullPointerException ignored) {
      // already past that state
    }
  }

  /** Clicks the view with the given id in the top activity and lets the app run. */
  public AppRunner click(int id) {
    View v = top().findViewById(id);
    if (v == null) {
      throw new AssertionError("no view " + top().getResources().getResourceEntryName(id) + " in " + top().getClass().getSimpleName());
    }
    return click(v);
  }

  public AppRunner click(View v) {
    if (!v.performClick()) {
      throw new AssertionError("view " + v + " takes no click");
    }
    return settle();
  }

  /**
   * The dialog shown last that is still showing (CustomDialog and the others are plain Dialogs),
   * or null: a loading dialog shown and closed after it leaves the one below on screen.
   */
  public Dialog dialog() {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (shown.get(i).isShowing()) {
        return shown.get(i);
      }
    }
    return null;
  }

  /** Clicks the view with the given id in the dialog shown last and lets the app run. */
  public AppRunner clickInDialog(int id) {
    Dialog d = dialog();
    if (d == null) {
      throw new AssertionError("no dialog is showing");
    }
    View v = d.findViewById(id);
    if (v == null) {
      throw new AssertionError("no view " + top().getResources().getResourceEntryName(id) + " in the dialog");
    }
    return click(v);
  }

  /** Presses Back while the dialog shown last is up (a cancelable one closes) and lets the app run. */
  public AppRunner backInDialog() {
    Dialog d = dialog();
    if (d == null) {
      throw new AssertionError("no dialog is showing");
    }
    d.onBackPressed();
    return settle();
  }

  /** Types text into the view with the given id in the top activity. */
  public AppRunner type(int id, String text) {
    ((TextView) top().findViewById(id)).setText(text);
    return settle();
  }

  /** Presses Back on the top activity. */
  public AppRunner back() {
    top().onBackPressed();
    return settle();
  }

  /** The texts shown on screen, in layout order. */
  public List<String> screenTexts() {
    List<String> out = new ArrayList<>();
    if (top() != null) {
      collect(top().getWindow().getDecorView(), out);
    }
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText();
      if (t != null && t.toString().trim().length() > 0) {
        out.add(t.toString().trim());
      }
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        collect(g.getChildAt(i), out);
      }
    }
  }

  /** Draws the top activity's window into a PNG. */
  public File screenshot(File png) throws Exception {
    View root = top().getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    png.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    return png;
  }

  /**
   * Answers the outside app that the top activity started for a result last (a gallery picker...),
   * as the user does there, and lets the app run.
   */
  public AppRunner answerOutside(int resultCode, Intent data) {
    return answer(outsideForResult, resultCode, data);
  }
  /** Starts an intent from outside the app (the launcher, a link) in this runner and lets the app run. */
  public AppRunner open(Intent intent) {
    launch(intent, -1);
    return settle();
  }

  /** The request code the top activity was started with, or -1 when it was not started for result. */
  public int topRequestCode() {
    return stack.get(stack.size() - 1).requestCode;
  }

  /** The user leaves the app (Home): the top activity pauses and stops. */
  public AppRunner leave() {
    stack.get(stack.size() - 1).controller.pause().stop();
    return this;
  }

  /** The user comes back to the app left with leave(): the top activity restarts, and the app runs. */
  public AppRunner comeBack() {
    stack.get(stack.size() - 1).controller.restart().resume();
    return settle();
  }

  /**
   * Lets the given time pass frame by frame, drawing the top window each frame as the display does:
   * views that move as they are drawn (a drawer opening, a smooth scroll) get there.
   */
  public AppRunner frames(long millis) {
    View root = top().getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    for (long t = 0; t < millis; t += 16) {
      advance(16);
      root.draw(new Canvas(bitmap));
    }
    return settle();
  }

  /**
   * The row at position of the list (AdapterView or RecyclerView) with the given id in the top
   * activity, scrolled into view as the user would.
   */
  public View row(int listId, int position) {
    View list = top().findViewById(listId);
    if (list instanceof AdapterView) {
      ((AdapterView<?>) list).setSelection(position);
      settle();
      return ((AdapterView<?>) list).getChildAt(position - ((AdapterView<?>) list).getFirstVisiblePosition());
    }
    ((RecyclerView) list).scrollToPosition(position);
    settle();
    RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
    if (holder == null) {
      throw new AssertionError("no row " + position + " in " + top().getResources().getResourceEntryName(listId));
    }
    return holder.itemView;
  }

  /** Taps the row at position of the AdapterView with the given id and lets the app run. */
  public AppRunner clickRow(int listId, int position) {
    AdapterView<?> list = top().findViewById(listId);
    View row = row(listId, position);
    list.performItemClick(row, position, list.getItemIdAtPosition(position));
    return settle();
  }

  /** The texts shown in the dialog shown last, in layout order (empty when none is showing). */
  public List<String> dialogTexts() {
    List<String> out = new ArrayList<>();
    if (dialog() != null) {
      collect(dialog().getWindow().getDecorView(), out);
    }
    return out;
  }

  /** The texts shown under the given view (a dialog's window, a list row), in layout order. */
  public static List<String> textsIn(View root) {
    List<String> out = new ArrayList<>();
    collect(root, out);
    return out;
  }

  /** The last intent the app started that no activity of this app takes, or null. */
  public Intent lastOutsideIntent() {
    return outsideIntents.isEmpty() ? null : outsideIntents.get(outsideIntents.size() - 1);
  }

  /**
   * Answers an outside intent the app started for result, as the other app (a picker...) would:
   * the activity that asked gets the result, and the app runs on.
   */
  public AppRunner answer(Intent outside, int resultCode, Intent data) {
    shadowOf(askedBy.get(outside)).receiveResult(outside, resultCode, data);
    return settle();
  }
}
