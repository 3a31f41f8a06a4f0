/*
 * Drives the app's activities from a list of ActivityControllers that mirrors Android's back
 * stack, bottom first. settle runs the main looper in real time and calls follow after each step;
 * follow turns every Intent the app started into a new controller, stops the one below, removes
 * finished screens and hands their results back by calling onActivityResult. The other and asker
 * fields hold a request for another app's result until answer or back ends it, and answered marks
 * the permission request already handled. Each public action ends with settle, so show and picture
 * see the screen its effects lead to. roots lists windows topmost first, and find, back, show and
 * picture all rely on that order.
 */
package com.garsalio.ny.run;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's host under Robolectric: starts an activity, follows each Intent it starts to the next
 * screen as Android would (the previous one pauses, a finished one goes and the one below
 * resumes, a result goes back to the screen that asked for it), and finds, taps, types into and
 * scrolls the views of the screen on top, dialogs first. It answers permission requests as
 * Android's dialog would, and plays the other apps (camera, file picker) a screen asks for a result.
 */
public class Screens {
    /**
     * Bottom of the back stack first; top() is the last entry.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * For a screen started for a result, the request code its caller used; removed when that
     * screen goes, and its result is then sent to the screen right below.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Screens that follow paused and stopped because another was started above them; only these
     * are restarted and resumed when they come back on top.
     */
    private final Set<Activity> stopped = new HashSet<>();
    /** Another app's screen that the screen {@link #asker} started for a result, until answered. */
    private IntentForResult other;
    /**
     * The screen that gets other's result, read by answer and back.
     */
    private Activity asker;
    /**
     * The last request permit handled; the top screen's last requested permission stays readable
     * after it is answered, so identity with this marks it done.
     */
    private PermissionsRequest answered;
    /**
     * How many toasts show has already reported, so each new one is printed once.
     */
    private int toasts;

    /**
     * The screen returned can be one that the started screen went on to, after half a second of
     * settling.
     */
    public Activity launch(Intent intent) {
        start(intent);
        settle(500);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs what the main thread has queued, and the answers of background work, for a while; the
     * app's clock moves on as real time passes, so delayed work runs when it is due.
     */
    public void settle(long millis) {
        // Each pass moves the app's clock by the real time since the pass before and runs what is
        // due, then follows started screens and sleeps 20 ms. The first pass moves the clock by 0,
        // and a last pass always runs at or after the end, so settle(0) still runs one pass.
        long last = System.currentTimeMillis();
        long end = last + millis;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            follow();
            if (now >= end) {
                return;
            }
            sleep(20);
        }
    }

    private void follow() {
        // Takes every Intent started since the last call, in the order the app started them.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            Activity below = top();
            // An Intent with no component names no class here: a camera, picker, viewer or
            // permission request.
            if (next.getComponent() == null) {
                // Peeked, so the record stays; a request code below zero marks an Intent started
                // without asking for a result, and filterEquals ties the record to this Intent.
                IntentForResult asked = below == null ? null : shadowOf(below).peekNextStartedActivityForResult();
                if (asked != null && asked.requestCode >= 0 && asked.intent.filterEquals(next)
                        && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    other = asked;   // another app's screen (camera, picker): `answer` plays it
                    asker = below;
                }
                continue;   // a viewer, or Android's permission dialog (`allow`, `deny`): nothing to show here
            }
            // Taken from the queue, so the next started Intent is matched with the next record.
            IntentForResult asked = below == null ? null : shadowOf(below).getNextStartedActivityForResult();
            // A finishing screen is not stopped here; the loop below destroys it.
            if (below != null && !below.isFinishing()) {
                controller(below).pause().stop();
                stopped.add(below);
            }
            start(next);
            if (asked != null && asked.intent.filterEquals(next)) {
                // Kept against the new top, so its result goes to the screen below when it
                // finishes.
                requestCodes.put(top(), asked.requestCode);
            }
        }
        // Walks from the top down, so removing an entry shifts none still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                ActivityController<? extends Activity> gone = stack.remove(i);
                // A screen that is finishing but not yet destroyed is taken through pause, stop
                // and destroy; an already destroyed one is only dropped.
                if (!activity.isDestroyed()) {
                    gone.pause().stop().destroy();
                }
                Activity caller = i > 0 && i - 1 < stack.size() ? stack.get(i - 1).get() : null;
                Integer requestCode = requestCodes.remove(activity);
                if (caller != null && requestCode != null) {
                    // The result goes to the caller before the step below restarts and resumes it.
                    result(caller, requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
            }
        }
        if (stopped.remove(top())) {
            // E.g. A starts B, so A is stopped; B finishes and is removed, A is on top again and
            // in stopped, so it restarts and resumes once.
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /**
     * onActivityResult is protected, so it is called by reflection, straight on the screen and
     * outside any lifecycle step.
     */
    private static void result(Activity caller, int requestCode, int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(caller, "onActivityResult", from(int.class, requestCode),
                from(int.class, resultCode), from(Intent.class, data));
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            // The component's class must load in this sandbox; an unknown name becomes an
            // IllegalStateException, which run prints.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the new screen through create, start and resume and makes it visible
            // before it joins the stack.
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Matches by identity; a screen not on the stack is a state error.
     */
    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException("not on the stack: " + activity);
    }

    /**
     * The windows of the top screen, topmost first: its open popups (a spinner's dropdown), its
     * showing dialogs (each once, where it was last shown), then the screen itself.
     */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            // The screen's own window goes in first, so after the reverse below it comes last.
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                // Removing before adding moves a dialog that was shown again to its latest place,
                // so none is listed twice.
                roots.remove(dialog.getWindow().getDecorView());
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        // A popup belongs to this screen only if its window token is one of these, which leaves
        // out popups of screens below and of closed dialogs.
        Set<IBinder> tokens = new HashSet<>();
        for (View root : roots) {
            tokens.add(root.getWindowToken());
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (popup(window) && tokens.contains(((WindowManager.LayoutParams) window.getLayoutParams()).token)) {
                roots.add(window);
            }
        }
        // E.g. [screen, dialog, popup] becomes [popup, dialog, screen].
        Collections.reverse(roots);
        return roots;
    }

    /** A popup window: a window placed over another one of the screen. */
    private static boolean popup(View root) {
        // A view without window layout params gets type 0, outside the sub-window range, so it is
        // no popup.
        int type = root.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
        return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    /**
     * The first shown view, with a visible area on the screen, whose id name or text is the target;
     * with #N after it (checkBox#3) the N-th, in the order {@link #show()} lists them.
     */
    public View find(String target) {
        String name = name(target);
        // "checkBox#3" gives name "checkBox" and n 3; a plain "ok" gives n 1; "ok#0" gives n 0 and
        // fails below.
        int n = name.equals(target) ? 1 : Integer.parseInt(target.substring(name.length() + 1));
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            find(root, name, found);
        }
        if (n < 1 || found.size() < n) {
            throw new IllegalArgumentException(found.isEmpty() ? "nothing shown is called " + name
                    : found.size() + " shown are called " + name + ", not " + n);
        }
        return found.get(n - 1);
    }

    /** The id or text of a target, without its #N. */
    private static String name(String target) {
        // The greedy group takes the last #N only: "a#1#2" is the second view called "a#1", and
        // "a#b" is taken whole.
        Matcher numbered = Pattern.compile("(.+)#\\d+").matcher(target);
        return numbered.matches() ? numbered.group(1) : target;
    }

    private void find(View view, String target, List<View> found) {
        // A hidden view hides its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // A match is by resource id name, the whole text, or the text of a clickable span, and
        // needs a visible area; children are searched even when the parent matched, in the order
        // describe prints them.
        if ((target.equals(idName(view)) || view instanceof TextView && (target.equals(((TextView) view).getText().toString()) || span(((TextView) view), target) != null))
                && view.getGlobalVisibleRect(new Rect())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), target, found);
            }
        }
    }

    private static ClickableSpan span(TextView view, String target) {
        if (!(view.getText() instanceof Spanned)) {
            return null;
        }
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The span's own text must equal the target exactly.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(target)) {
                return span;
            }
        }
        return null;
    }

    /**
     * Taps the view (a link inside a text too); a view that takes no click passes it to its parent,
     * a list's row to the list (a dropdown's item is picked so).
     */
    public void tap(String target) {
        View view = find(target);
        // The span is looked up by the target without its #N.
        ClickableSpan link = view instanceof TextView ? span((TextView) view, name(target)) : null;
        if (link != null) {
            link.onClick(view);
        } else {
            // Climbs until something takes the click: performClick is true only when a click
            // listener ran, and itemClick when the view is a row of an AdapterView. E.g. a text in
            // a list row: the text and the row layout take no click, then the row's list takes an
            // item click. It stops at the window's root.
            while (!view.performClick() && !itemClick(view) && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
        }
        // Done before settling, so the page a tap chose is in place when the screen is shown.
        for (View root : roots()) {
            endPageScrolls(root);
        }
        settle(800);
    }

    private static boolean itemClick(View row) {
        if (!(row.getParent() instanceof AdapterView)) {
            return false;
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The position comes from the row itself, so the item click carries that row's position
        // and id.
        int position = list.getPositionForView(row);
        return list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Ends the page scroll that a tab tap starts, as its animation would: Robolectric draws no frames. */
    private static void endPageScrolls(View view) {
        if (view instanceof ViewPager) {
            // completeScroll is private to ViewPager, so it is called by reflection; every pager
            // in the tree is ended.
            ReflectionHelpers.callInstanceMethod(ViewPager.class, view, "completeScroll", from(boolean.class, false));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endPageScrolls(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Types into a field; into a wheel's number it turns the wheel to it, as typing and done do on a
     * device; on a seek bar it drags the bar to that progress.
     */
    public void type(String target, String text) {
        View view = find(target);
        if (view instanceof SeekBar) {
            SeekBar bar = (SeekBar) view;   // the finger takes the thumb and moves it to the progress
            int[] at = new int[2];
            bar.getLocationInWindow(at);
            float left = at[0] + bar.getPaddingLeft();
            // Pixels per progress unit. E.g. width 600, padding 20 on each side, min 0 and max 100
            // give a step of 5.6; moving from progress 10 to 50 drags from 76 to 300 past the
            // bar's left edge in the window.
            float step = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / (float) (bar.getMax() - bar.getMin());
            float y = at[1] + bar.getHeight() / 2f;
            drag(bar, left + step * (bar.getProgress() - bar.getMin()), y, left + step * (Integer.parseInt(text) - bar.getMin()), y);
        } else {
            ((EditText) view).setText(text);
            if (view.getParent() instanceof NumberPicker) {
                view.getOnFocusChangeListener().onFocusChange(view, false);   // the wheel reads its number when typing ends
            }
        }
        settle(100);
    }

    /**
     * Drags the view, or its nearest parent that scrolls, by most of its height with a finger: down
     * shows what is below (at a list's end it pulls load-more), up what is above (at its top, refresh).
     */
    public void scroll(String target, boolean down) {
        scroll(find(target), down);
    }

    public void scroll(View view, boolean down) {
        // Climbs to the first view that can scroll either way; if none can, the target itself is
        // dragged.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                view = v;
                break;
            }
        }
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        // E.g. a visible area from 200 with height 1000: down drags the finger from 1050 up to
        // 350, over 70% of the height, and up drags the other way.
        float from = shown.top + shown.height() * (down ? 0.85f : 0.15f);
        float to = shown.top + shown.height() * (down ? 0.15f : 0.85f);
        drag(view, shown.centerX(), from, shown.centerX(), to);
        settle(800);
    }

    /** A finger on the view's window: down at one point, moving to the other in steps, resting there and lifting. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        View root = view.getRootView();
        // All events share one down time, so the view takes them as one gesture; moves come 10 ms
        // apart in ten equal steps.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The last move repeats the end point 290 ms later, so the drag ends still rather than as
        // a fling.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, x1, y1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 310, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The top screen's permission request that is not answered yet, or null. */
    private PermissionsRequest asks() {
        PermissionsRequest request = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        // Null also when the last request is the one already answered.
        return request == answered ? null : request;
    }

    /** Answers the permission request as Android's dialog would: allow or deny all it asks. */
    public void permit(boolean allow) {
        PermissionsRequest request = asks();
        if (request == null) {
            throw new IllegalStateException("no permission is asked");
        }
        answered = request;
        // One result per permission asked, all the same, as allowing or denying the whole dialog
        // does.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // The shadow application's grant or deny makes later permission checks agree with the
            // answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // dispatchRequestPermissionsResult is the Activity method, called by reflection, that
        // hands the names and results in this Intent on to the screen's permission callback.
        ReflectionHelpers.callInstanceMethod(Activity.class, top(), "dispatchRequestPermissionsResult",
                from(int.class, request.requestCode), from(Intent.class, answer));
        settle(800);
    }

    /**
     * Plays the other app asked for a result with a file of this machine: a camera writes it to the
     * Uri it was given, a picker returns its Uri; the screen that asked gets RESULT_OK.
     */
    public void answer(File file) throws IOException {
        if (other == null) {
            throw new IllegalStateException("no other app is asked");
        }
        Intent asked = asked();
        // An output Uri marks a camera, which writes the picture there and returns no data;
        // without one, a picker returns the file's Uri.
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        if (output != null) {
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), out);
            }
        } else {
            data = new Intent().setData(Uri.fromFile(file.getAbsoluteFile()));
        }
        int requestCode = other.requestCode;
        // Cleared before the result is sent, so a later back or answer finds nothing pending even
        // if the screen's result handling throws.
        other = null;
        result(asker, requestCode, Activity.RESULT_OK, data);
        settle(800);
    }

    /** The other app's Intent; a chooser's is inside it. */
    private Intent asked() {
        // E.g. a chooser around a GET_CONTENT Intent for images yields the inner Intent, whose
        // action and type show prints.
        Intent inner = other.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner != null ? inner : other.intent;
    }

    /**
     * Leaves the other app asked for a result (RESULT_CANCELED), else closes the popup or the dialog
     * on top, else presses back.
     */
    public void back() {
        // The other app, a popup, a dialog, then the screen: each back ends just the topmost of
        // these.
        if (other != null) {
            result(asker, other.requestCode, Activity.RESULT_CANCELED, null);
            other = null;
            settle(100);
            return;
        }
        List<View> roots = roots();
        View topmost = roots.isEmpty() ? null : roots.get(0);
        if (topmost != null && popup(topmost)) {
            // A key down and up pair, as a device sends, so the popup sees a whole back press.
            topmost.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            topmost.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            settle(100);
            return;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The latest shown dialog that still shows goes first; cancel runs its cancel handling
        // before it closes.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).cancel();
                settle(100);
                return;
            }
        }
        // With no screen on top this throws, and run prints the error; settling afterwards lets
        // follow remove a screen that finished.
        top().onBackPressed();
        settle(500);
    }

    /**
     * The top screen's shown texts and ids, one view a line, dialogs first; before them a new toast,
     * the permission request and the other app asked for, if any.
     */
    public String show() {
        StringBuilder out = new StringBuilder(top() == null ? "(no screen)\n" : "== " + top().getClass().getSimpleName() + "\n");
        // Only the latest toast's text is printed: with 3 shown and 1 reported, the third one's
        // text appears.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("(toast: ").append(ShadowToast.getTextOfLatestToast()).append(")\n");
        }
        if (asks() != null) {
            // E.g. "android.permission.CAMERA" is printed as "CAMERA".
            out.append("(asks: ").append(String.join(", ", asks().requestedPermissions).replace("android.permission.", "")).append(")\n");
        }
        if (other != null) {
            out.append("(another app asked: ").append(asked().getAction())
                    .append(asked().getType() == null ? "" : " " + asked().getType()).append(")\n");
        }
        for (View root : roots()) {
            describe(root, out);
            // A line of "--" ends each window's views, topmost window first.
            out.append("--\n");
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        // A view with no visible area is left out with its subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null || id != null) {
                // Text is printed when there is some, else the hint in parentheses: an empty field
                // with id edt_username and hint Name prints "[edt_username] (Name)". Views of
                // other kinds are listed only when they are clickable and have an id, with their
                // class name.
                out.append(id == null ? "" : "[" + id + "] ").append(text.length() > 0 || hint == null ? text : "(" + hint + ")").append('\n');
            }
        } else if (id != null && view.isClickable()) {
            out.append('[').append(id).append("] (").append(view.getClass().getSimpleName()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String idName(View view) {
        // Only ids whose top byte is 0x7f belong to the app's own resources; framework and
        // generated ids get no name and are matched by text only.
        if (view.getId() == View.NO_ID || view.getId() >>> 24 != 0x7f) {
            return null;
        }
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId());
    }

    /** Writes a picture of the top screen with its dialogs and popups; false where the graphics can't draw. */
    public boolean picture(File file) {
        try {
            List<View> roots = roots();
            // The last root is the screen itself, which sets the picture's size; at least 1 by 1
            // when it has not been laid out.
            View decor = roots.get(roots.size() - 1);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Drawn bottom up, so the topmost window paints last.
            for (int i = roots.size() - 1; i >= 0; i--) {
                View root = roots.get(i);
                canvas.save();
                if (popup(root)) {   // where the popup placed itself
                    canvas.translate(((WindowManager.LayoutParams) root.getLayoutParams()).x, ((WindowManager.LayoutParams) root.getLayoutParams()).y);
                } else {
                    // Dialogs are drawn centred: in a 1080 by 1920 screen a 900 by 600 dialog
                    // moves by 90 and 660.
                    canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
                }
                root.draw(canvas);
                canvas.restore();
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            // Any failure, native graphics errors included, gives false and no picture.
            return false;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again, so code after the sleep can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
