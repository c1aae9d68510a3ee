/*
 * Keeps the calls in progress, keyed by phone number, in three collections: a session map, a
 * number list in insertion order, and start times in milliseconds. putCall adds or replaces a
 * session and lists the number once, while removeCall drops the number from all three collections.
 * getCurrentNumber and getNumberList read through App.callRegistry to pick numbers by session
 * state. getElapsedSeconds turns a start time into the seconds shown by the notification timer.
 */
package app.callshow;

import com.albenex.callshow.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallRegistry {

    private HashMap<String, CallSession> sessions = new HashMap<String, CallSession>();
    /**
     * Numbers are kept in the order of their first putCall; a repeated putCall keeps the number's
     * place.
     */
    private List<String> phoneNumbers = new ArrayList<String>();
    private HashMap<String, Long> startTime = new HashMap<String, Long>();

    private static class SingletonHolder {
        private static CallRegistry instance = new CallRegistry();
    }

    CallRegistry() {

    }

    public static CallRegistry getInstance() {
        return SingletonHolder.instance;
    }

    public void putCall(String number, CallSession session) {
        if (null != sessions) {
            sessions.put(number, session);
        }

        if (phoneNumbers != null && !phoneNumbers.contains(number)) {
            phoneNumbers.add(number);
        }
    }

    public void removeCall(String number) {
        if (null != sessions) {
            sessions.remove(number);
        }
        if (phoneNumbers != null) {
            phoneNumbers.remove(number);
        }
        if (startTime != null) {
            startTime.remove(number);
        }
    }

    public List<String> getPhoneNumbers() {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<String>();
        }
        return phoneNumbers;
    }

    public CallSession getSession(String number) {
        if (null != sessions) {
            return sessions.get(number);
        }

        return null;
    }

    /**
     * True for zero or one tracked numbers.
     */
    public boolean hasSingleCall() {
        return (phoneNumbers == null || phoneNumbers.size() <= 1);
    }

    /**
     * Returns the first number, in insertion order, whose state is 6, 3 or 1, or "" when none
     * matches. It reads through App.callRegistry rather than this instance's fields.
     */
    public String getCurrentNumber() {
        List<String> phones = App.callRegistry.getPhoneNumbers();
        for (String number : phones) {
            CallSession session = App.callRegistry.getSession(number);
            if (session != null
                    && session.getCallInfo() != null
                    && (session.getCallInfo().getState() == 6
                    || session.getCallInfo().getState() == 3
                    || session.getCallInfo().getState() == 1)) {
                return number;
            }
        }
        return "";
    }

    /**
     * Returns, in insertion order, the numbers whose session state is 5, or an empty list when
     * none match.
     */
    public List<String> getNumberList() {
        List<String> phones = App.callRegistry.getPhoneNumbers();
        List<String> result = new ArrayList<String>();
        for (String number : phones) {
            CallSession session = App.callRegistry.getSession(number);
            if (session != null
                    && session.getCallInfo() != null
                    && (session.getCallInfo().getState() == 5)) {
                result.add(number);
            }
        }
        return result;
    }

    /**
     * The value is subtracted from System.currentTimeMillis in getElapsedSeconds, so it must be in
     * milliseconds.
     */
    public void setStartTime(String number, long millis) {
        if (startTime != null) {
            startTime.put(number, millis);
        }
    }

    /**
     * A number with no recorded start gets the current time, so its elapsed seconds come out as 0.
     */
    public long getStartTime(String number) {
        if (startTime != null && startTime.get(number) != null) {
            return startTime.get(number);
        }
        return System.currentTimeMillis();
    }

    /**
     * e.g. a start 65,500 ms ago gives 65, because integer division drops the partial second.
     */
    public int getElapsedSeconds(String number) {
        return (int) ((System.currentTimeMillis() - getStartTime(number)) / 1000);
    }
}
