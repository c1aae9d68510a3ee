/*
 * Keeps one app-wide list of activities used as a stack: callers push activities, peek returns the
 * last one pushed, and finishAll empties the list while finishing every entry. finishIfTop ties
 * the two together, tearing down the whole stack when the top activity has a given class. Only
 * finishAll removes entries.
 */
package app.callshow;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance(){
        return INSTANCE;
    }

    public void push(Activity activity){
        activities.add(activity);
    }

    public Activity peek(){
        if (activities.isEmpty()){
            return null;
        }
        return activities.get(activities.size()-1);
    }

    // Empties the stack, finishing each activity on it
    public void finishAll(Activity topActivity){
        // A null argument leaves the stack untouched; the argument is not used for anything else.
        if (topActivity!=null){
            Iterator<Activity> iterator = activities.iterator();
            while (iterator.hasNext()){
                Activity activity = iterator.next();
                // Removing through the iterator keeps the loop valid while the list shrinks, and
                // each entry leaves the list before finish is called on it.
                iterator.remove();
                activity.finish();
            }
        }
    }

    public void finishIfTop(Class clazz){
        if (activities!=null && activities.size()>0){
           // Matches the exact class, not subclasses, and then finishes every activity on the
           // stack, not just the top one.
           if (peek().getClass().equals(clazz)){
               finishAll(peek());
           }
        }
    }
}
