// Robolectric has no TabActivity host: this shadow does the host's part of LocalActivityManager,
// building each tab's activity with Robolectric and keeping the real manager's rules.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private static final int CREATED = 0, STOPPED = 1, PAUSED = 2, RESUMED = 3;

    @RealObject
    private LocalActivityManager realManager;
    private final Map<String, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<String, Intent> intents = new HashMap<>();
    private final Map<String, Integer> states = new HashMap<>();
    private String current;
    private boolean resumed;

    /** A tab's activity is given its parent and the parent's window before it is created, as Android does. While the parent is being created a tab's activity is only created; once it is resumed, the tab shown is resumed. */
    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        // Intent flags are not read here; the real manager also uses FLAG_ACTIVITY_CLEAR_TOP to
        // decide whether a tab's activity is destroyed and started afresh.
        if (intents.containsKey(id) && !intents.get(id).filterEquals(intent))
            destroy(id);
        if (!controllers.containsKey(id)) {
            Activity parent = ReflectionHelpers.getField(realManager, "mParent");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            shadowOf(controller.get()).setParent(parent);
            ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
            controller.get().getWindow().setContainer(parent.getWindow());
            controller.create();
            controllers.put(id, controller);
            intents.put(id, intent);
            states.put(id, CREATED);
        }
        if (resumed && current != null && !current.equals(id))
            moveTo(current, PAUSED);
        current = id;
        if (resumed)
            moveTo(id, RESUMED);
        return controllers.get(id).get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return controllers.containsKey(id) ? controllers.get(id).get() : null;
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : getActivity(current);
    }

    /**
     * Ignores the bundle; the real manager restores each embedded activity's saved state from it.
     */
    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Bundle saveInstanceState() {
        // Always null here, so no tab's state is saved; the real manager returns its activities'
        // saved states in a bundle when any has one.
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        resumed = true;
        if (current != null)
            moveTo(current, RESUMED);
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        resumed = false;
        if (current != null)
            moveTo(current, PAUSED);
    }

    @Implementation
    protected void dispatchStop() {
        for (String id : new ArrayList<>(controllers.keySet()))
            moveTo(id, STOPPED);
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        removeAllActivities();
    }

    @Implementation
    protected void removeAllActivities() {
        for (String id : new ArrayList<>(controllers.keySet()))
            destroy(id);
        current = null;
    }

    /** The state is recorded before the call, so that a tab that changes the tabs while it resumes is not resumed twice. */
    private void moveTo(String id, int target) {
        ActivityController<? extends Activity> controller = controllers.get(id);
        int state = states.get(id);
        if (target == RESUMED && state != RESUMED) {
            states.put(id, RESUMED);
            if (state == CREATED)
                controller.start().postCreate(null);
            else if (state == STOPPED)
                controller.restart();
            controller.resume();
        }
        if (target <= PAUSED && state == RESUMED) {
            states.put(id, state = PAUSED);
            controller.pause();
        }
        if (target == STOPPED && state == PAUSED) {
            states.put(id, STOPPED);
            controller.stop();
        }
    }

    private void destroy(String id) {
        moveTo(id, STOPPED);
        controllers.remove(id).destroy();
        intents.remove(id);
        states.remove(id);
    }
}
