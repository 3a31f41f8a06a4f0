package com.garsalio.ny.run;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's host under Robolectric: starts an activity, follows each Intent it starts to the next
 * screen as Android would (the previous one pauses, a finished one goes and the one below
 * resumes, a result goes back to the screen that asked for it), and finds, taps and types into
 * the views of the screen on top, dialogs first.
 */
public class Screens {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<>();

    public Activity launch(Intent intent) {
        start(intent);
        settle(500);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs what the main thread has queued, and the answers of background work, for a while. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                continue;   // another app's screen (viewer, camera, picker): nothing to show here
            }
            Activity below = top();
            IntentForResult asked = below == null ? null : shadowOf(below).getNextStartedActivityForResult();
            if (below != null && !below.isFinishing()) {
                controller(below).pause().stop();
                stopped.add(below);
            }
            start(next);
            if (asked != null && asked.intent.filterEquals(next)) {
                requestCodes.put(top(), asked.requestCode);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                ActivityController<? extends Activity> gone = stack.remove(i);
                if (!activity.isDestroyed()) {
                    gone.pause().stop().destroy();
                }
                Activity caller = i > 0 && i - 1 < stack.size() ? stack.get(i - 1).get() : null;
                Integer requestCode = requestCodes.remove(activity);
                if (caller != null && requestCode != null) {
                    ReflectionHelpers.callInstanceMethod(caller, "onActivityResult", from(int.class, requestCode),
                            from(int.class, shadowOf(activity).getResultCode()), from(Intent.class, shadowOf(activity).getResultIntent()));
                }
            }
        }
        if (stopped.remove(top())) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException("not on the stack: " + activity);
    }

    /** The windows of the top screen, its showing dialogs first. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The first shown view whose id name or text is the target. */
    public View find(String target) {
        for (View root : roots()) {
            View found = find(root, target);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing shown is called " + target);
    }

    private View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        if (target.equals(idName(view)) || view instanceof TextView && (target.equals(((TextView) view).getText().toString()) || span(((TextView) view), target) != null)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ClickableSpan span(TextView view, String target) {
        if (!(view.getText() instanceof Spanned)) {
            return null;
        }
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(target)) {
                return span;
            }
        }
        return null;
    }

    /** Taps the view (a link inside a text too); a view that takes no click passes it to its parent. */
    public void tap(String target) {
        View view = find(target);
        ClickableSpan link = view instanceof TextView ? span((TextView) view, target) : null;
        if (link != null) {
            link.onClick(view);
        } else {
            while (!view.performClick() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
        }
        for (View root : roots()) {
            endPageScrolls(root);
        }
        settle(800);
    }

    /** Ends the page scroll that a tab tap starts, as its animation would: Robolectric draws no frames. */
    private static void endPageScrolls(View view) {
        if (view instanceof ViewPager) {
            ReflectionHelpers.callInstanceMethod(ViewPager.class, view, "completeScroll", from(boolean.class, false));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endPageScrolls(((ViewGroup) view).getChildAt(i));
        }
    }

    public void type(String target, String text) {
        ((EditText) find(target)).setText(text);
        settle(100);
    }

    public void back() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).cancel();
                settle(100);
                return;
            }
        }
        top().onBackPressed();
        settle(500);
    }

    /** The top screen's shown texts and ids, one view a line, dialogs first. */
    public String show() {
        StringBuilder out = new StringBuilder(top() == null ? "(no screen)\n" : "== " + top().getClass().getSimpleName() + "\n");
        for (View root : roots()) {
            describe(root, out);
            out.append("--\n");
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null || id != null) {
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
        if (view.getId() == View.NO_ID || view.getId() >>> 24 != 0x7f) {
            return null;
        }
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId());
    }

    /** Writes a picture of the top screen with its dialogs; false where the graphics can't draw. */
    public boolean picture(File file) {
        try {
            List<View> roots = roots();
            View decor = roots.get(roots.size() - 1);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (int i = roots.size() - 1; i >= 0; i--) {
                View root = roots.get(i);
                canvas.save();
                canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            return false;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
