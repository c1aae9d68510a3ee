package app.callshow;

/**
 * What PhoneLocator.getPhoneInfo finds for a number: string resource ids of its city and of its
 * label (operator, service or area), each 0 when unknown.
 */
public class CallCounters {
    public int firstCount = 0;
    public int cityResId = 0;
    public int labelResId = 0;
}
