// Stand-in for Forge's Event: something posted on an event bus, cancelable and with a result.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;
    private Result result = Result.DEFAULT;

    public void setCanceled(boolean canceled) {
        // Any event can be canceled here; Forge throws for events not marked cancelable.
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
