/*
 * The fields hold plain values with no checks or side effects, so each getter returns exactly what
 * its setter last stored. Before any setter runs, the fields read false, null and 0. There is no
 * synchronization, so if one thread writes and another reads, the callers must order those
 * accesses themselves.
 */
package app.callshow;

import android.telecom.Call;

import com.albenex.callshow.app.flash.phonecall.service.PhoneCallService;

/**
 * Mutable holder for the current call: number, name, telecom Call, the service and the direction,
 * and an int state. The setters accept null without checks.
 */
public class CallSessionState {

    /**
     * Stays false until setActive(true) is called.
     */
    private boolean isActive;
    private String number;
    private String displayName;
    private Call call;
    private PhoneCallService service;
    private PhoneCallService.CallDirection direction;
    /**
     * No range is enforced on state; any int is stored as given.
     */
    private int
            state;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public PhoneCallService getService() {
        return service;
    }

    public void setService(PhoneCallService service) {
        this.service = service;
    }

    public PhoneCallService.CallDirection getDirection() {
        return direction;
    }

    public void setDirection(PhoneCallService.CallDirection direction) {
        this.direction = direction;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
