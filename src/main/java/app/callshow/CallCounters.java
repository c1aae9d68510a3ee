package app.callshow;

/**
 * Three public counters, each starting at 0, that callers change directly.
 */
public class CallCounters {
    public int firstCount = 0;
    public int secondCount = 0;
    public int thirdCount = 0;
}
